/*
 * Decides whether the channels loaded during a partial update need game scores, and attaches the
 * scores to the response group. Highlight channels are those whose layout equals a three- or
 * four-across highlight name, ignoring case, and their game ids come from stored live and
 * on-demand items. Scores are requested when any highlight channel is present or the retry
 * registry still needs highlights data. After a successful request, RowDetailsUpdater restores
 * layouts for registry rows found among the channels; after a failure, the highlight channels are
 * downgraded to "fiveacross".
 */
package app.catalog.sync;

import io.reactivex.rxjava3.core.Single;
import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.items.LiveItem;
import com.renvivex.common.data.entities.page.items.VodItem;
import com.renvivex.common.dto.stats.Game;
import com.renvivex.network.data.sync.ks.transactions.HighlightsRetryRegistry;

import app.build.BuildInfo;
import app.channel.items.RepositoryRegistry;
import app.config2.VmsService;
import app.video.item.HighlightsHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
public final class PartialUpdateHighlightsFunction implements io.reactivex.rxjava3.functions.Function<PartialUpdateTransformData, Single<PartialUpdateTransformData>> {

    private final VmsService videoApiClient;
    private final RepositoryRegistry daoRegistry;
    /**
     * Holds rows whose highlight layout was downgraded earlier; its pending state alone can
     * trigger a games request here.
     */
    private final HighlightsRetryRegistry highlightsRetryRegistry;
    /**
     * Only used to limit the missing-game-id log to debug builds.
     */
    private final BuildInfo buildInfo;

    public PartialUpdateHighlightsFunction(VmsService videoApiClient,
                                           RepositoryRegistry daoRegistry,
                                           HighlightsRetryRegistry highlightsRetryRegistry,
                                           BuildInfo buildInfo) {
        Intrinsics.checkNotNullParameter(videoApiClient, "videoApiClient");
        Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
        Intrinsics.checkNotNullParameter(highlightsRetryRegistry, "highlightsRetryRegistry");
        Intrinsics.checkNotNullParameter(buildInfo, "buildInfo");
        this.videoApiClient = videoApiClient;
        this.daoRegistry = daoRegistry;
        this.highlightsRetryRegistry = highlightsRetryRegistry;
        this.buildInfo = buildInfo;
    }

    /**
     * Builds game-id coverage from the database items of the given channels. The flag ends true
     * only for a non-empty list where every live or on-demand item has a non-blank game id and at
     * least one id was found. Items of other HighlightsHolder types get a null id and clear the
     * flag.
     */
    private final RowGameIdInfo getRowGameIdInfo(List<Channel> highlightRows) {
        timber.log.Timber.Forest.d("[CSV-5810] PartialUpdateHighlightsFunction getRowGameIdInfo here");
        RowGameIdInfo rowGameIdInfo = new RowGameIdInfo(false, new androidx.collection.ArraySet<>());

        Collection channels = highlightRows;
        if (channels == null || channels.isEmpty()) {
            return rowGameIdInfo;
        } else {
            rowGameIdInfo.setAllVideoHaveGameIds(true);

            for (Channel channel : highlightRows) {
                // Live and on-demand items share one ArraySet, so an item equal to one already
                // added is scanned only once.
                androidx.collection.ArraySet<HighlightsHolder> videoItems = new androidx.collection.ArraySet<>();
                videoItems.addAll(daoRegistry.getChannelItemDao().getLiveItems(channel));
                videoItems.addAll(daoRegistry.getChannelItemDao().getVodItems(channel));

                for (HighlightsHolder videoItem : videoItems) {
                    String id = null;
                    if (videoItem instanceof LiveItem) {
                        id = ((LiveItem) videoItem).getGameId();
                    } else if (videoItem instanceof VodItem) {
                        id = ((VodItem) videoItem).getGameId();
                    }

                    // A null id, or one caught by the StringsKt.isBlank check, clears the flag. The remaining
                    // items are still scanned and their ids still collected.
                    if ((id == null || StringsKt.isBlank(id))) {
                        rowGameIdInfo.setAllVideoHaveGameIds(false);
                        continue;
                    }
                    rowGameIdInfo.getGameIds().add(id);
                }
            }

            // A channel with no stored items keeps the flag true through the loop, then gets false
            // here because no id was found.
            if (rowGameIdInfo.getGameIds().isEmpty()) {
                rowGameIdInfo.setAllVideoHaveGameIds(false);
            }
            return rowGameIdInfo;
        }
    }

    @Override
    public Single<PartialUpdateTransformData> apply(PartialUpdateTransformData streamData) {
        Intrinsics.checkNotNullParameter(streamData, "streamData");
        timber.log.Timber.Forest.d("[CSV-5810] PartialUpdateHighlightsFunction apply here");

        List<Channel> highlightRows = null;
        List<Channel> channelsList = streamData.getChannelsList();
        if (channelsList != null) {
            Iterable channels = channelsList;
            Collection filtered = new ArrayList();
            Iterator<Object> iterator = channels.iterator();
            while (iterator.hasNext()) {
                Object element = iterator.next();
                Channel channel = (Channel) element;
                // The layout is lower-cased without a null check, so each channel must carry a
                // layout. This is an exact match, unlike the prefix test of the full path, so
                // "threeacrosshighlightlarge" is not a highlight here.
                String lowerCase = channel.getLayout().toLowerCase(Locale.ROOT);
                boolean isHighlightLayout = Intrinsics.areEqual(lowerCase, "threeacrosshighlight") || Intrinsics.areEqual(channel.getLayout().toLowerCase(Locale.ROOT), "fouracrosshighlight");
                if (isHighlightLayout) {
                    filtered.add(element);
                }
            }
            // Stays null when the transform data has no channel list; the map then stays empty and
            // nothing is tagged on error.
            highlightRows = (List) filtered;
        }

        androidx.collection.ArrayMap<String, RowGameIdInfo> gameIdInfoForRows = new androidx.collection.ArrayMap<>();
        if (highlightRows != null) {
            for (Channel channel : highlightRows) {
                // Each channel is checked on its own, so the flag logged below describes that
                // single row.
                RowGameIdInfo rowGameIdInfo = getRowGameIdInfo(java.util.Collections.singletonList(channel));
                gameIdInfoForRows.put(channel.getId(), rowGameIdInfo);
                if (this.buildInfo.isDebugBuild() && !rowGameIdInfo.getAllVideoHaveGameIds()) {
                    timber.log.Timber.Forest.d("Not all video in highlights row has gameIds: %s", channel.getId());
                }
            }
        }

        // Pending retry rows force the request even with no highlight channels, so their layouts
        // can be restored once games are available.
        boolean needsScoringInfo = (this.highlightsRetryRegistry.needsHighlightsData()) || (gameIdInfoForRows.size() > 0);
        Single<PartialUpdateTransformData> result;
        if (needsScoringInfo) {
            Single<Map<String, Game>> gamesSingle = this.videoApiClient.getGames().map(new GameFinalFilter());
            Function1<Map<String, Game>, PartialUpdateTransformData> mapper = map -> {
                // Scores go onto the response group shared with earlier stages, and the same
                // streamData is returned.
                streamData.getResponseGroup().setScores(map);
                return streamData;
            };
            Single<PartialUpdateTransformData> scoredSingle = gamesSingle.map(games -> invokeMapper(mapper, games));
            Function1 retryRowsUpdater = new RowDetailsUpdater(streamData);
            // Runs only after the scores were set; an error thrown in this step is also caught by
            // the handler below.
            Single<PartialUpdateTransformData> responseSingle = scoredSingle.map(data -> invokeMapper(retryRowsUpdater, data));
            List<Channel> rowsToTag = highlightRows;
            // The handler given to onErrorReturn gets the Throwable, downgrades the highlight rows
            // and passes on streamData without scores.
            result = responseSingle.onErrorReturn(error -> tagChannelsOnError(rowsToTag, streamData, error));
        } else {
            // With no highlight channels and nothing pending, the data passes through unchanged
            // and no request is made.
            result = Single.just(streamData);
        }
        return result;
    }

    /**
     * Adapts a Kotlin function to an Rx map callback, casting its result to
     * PartialUpdateTransformData.
     */
    private static final PartialUpdateTransformData invokeMapper(Function1 mapper, Object p0) {
        Intrinsics.checkNotNullParameter(mapper, "$tmp0");

        return (PartialUpdateTransformData) mapper.invoke(p0);
    }

    private static final PartialUpdateTransformData tagChannelsOnError(List<Channel> highlightRows,
                                                                       PartialUpdateTransformData streamData,
                                                                       Throwable error) {
        Intrinsics.checkNotNullParameter(streamData, "$streamData");
        // The error is not inspected, and the downgraded rows are not added to the retry registry
        // on this path.
        if (highlightRows != null) {
            for (Channel channel : highlightRows) {
                channel.setLayout("fiveacross");
            }
        }

        return streamData;
    }

    /**
     * Static accessor through which RowDetailsUpdater reaches the registry.
     */
    public static final HighlightsRetryRegistry getHighlightsRetryRegistry(PartialUpdateHighlightsFunction $this) {
        return $this.highlightsRetryRegistry;
    }

    // Restores the layout of rows waiting for a highlights retry and persists the registry.
    class RowDetailsUpdater extends Lambda<PartialUpdateTransformData> implements Function1<PartialUpdateTransformData, PartialUpdateTransformData> {
        /**
         * The data captured at creation; invoke returns it and ignores its own argument, which on
         * the success path is this same object.
         */
        private final PartialUpdateTransformData streamData;

        RowDetailsUpdater(PartialUpdateTransformData streamData) {
            super(1);
            this.streamData = streamData;
        }

        @Override
        public final PartialUpdateTransformData invoke(PartialUpdateTransformData input) {
            // Each detail gives a row id and the layout to put back.
            Iterable<HighlightsRetryRegistry.RowDetail> rowsToFix = (Iterable) getHighlightsRetryRegistry(PartialUpdateHighlightsFunction.this).getRowDetails();

            PartialUpdateTransformData transformData = streamData;
            PartialUpdateHighlightsFunction function = PartialUpdateHighlightsFunction.this;
            Iterator rowIterator = rowsToFix.iterator();

            while (true) {
                while (rowIterator.hasNext()) {
                    Object element = rowIterator.next();
                    HighlightsRetryRegistry.RowDetail rowToFix = (HighlightsRetryRegistry.RowDetail) element;

                    Channel channel = null;
                    List<Channel> channelsList = transformData.getChannelsList();
                    if (channelsList != null) {
                        // Linear search that uses the first channel whose id equals the stored id.
                        Iterator<Object> channelIterator = ((Iterable) channelsList).iterator();

                        while (channelIterator.hasNext()) {
                            Channel candidate = (Channel) channelIterator.next();
                            if (Intrinsics.areEqual(candidate.getId(), rowToFix.getId())) {
                                channel = candidate;
                                break;
                            }
                        }
                    }

                    // Only matched rows are restored and removed; rows with no matching channel in
                    // this update stay in the registry for a later update.
                    if (channel != null) {
                        channel.setLayout(rowToFix.getLayout());
                        function.getHighlightsRetryRegistry(function).removeRow(rowToFix.getId());
                    }
                }

                // The registry is saved once after the scan, fire-and-forget, with save errors
                // swallowed so they cannot fail the stream.
                function.getHighlightsRetryRegistry(function).save().onErrorComplete().subscribe();
                return streamData;
            }
        }

    }
}
