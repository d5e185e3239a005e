package app.catalog.sync;

import bi.u_2;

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

import nj.l_2;

import oj.r_2;
import oj.s_2;

import xj.m_2;

/**
 * Attaches final game scores when highlight rows are present or the retry registry asks for data.
 * If fetching fails, those rows fall back to the fiveacross layout.
 */
public final class PartialUpdateHighlightsFunction implements ei.h_2<PartialUpdateTransformData, u_2<PartialUpdateTransformData>> {

    private final VmsService videoApiClient;
    private final RepositoryRegistry daoRegistry;
    private final HighlightsRetryRegistry highlightsRetryRegistry;
    private final BuildInfo buildInfo;

    public PartialUpdateHighlightsFunction(VmsService videoApiClient,
                                           RepositoryRegistry daoRegistry,
                                           HighlightsRetryRegistry highlightsRetryRegistry,
                                           BuildInfo buildInfo) {
        r_2.f(videoApiClient, "videoApiClient");
        r_2.f(daoRegistry, "daoRegistry");
        r_2.f(highlightsRetryRegistry, "highlightsRetryRegistry");
        r_2.f(buildInfo, "buildInfo");
        this.videoApiClient = videoApiClient;
        this.daoRegistry = daoRegistry;
        this.highlightsRetryRegistry = highlightsRetryRegistry;
        this.buildInfo = buildInfo;
    }

    /**
     * Summarises game ids across the live and VOD items of every channel given.
     * allVideoHaveGameIds ends false for a null or empty list, for any item without an id, or when
     * no ids were collected.
     */
    private final RowGameIdInfo getRowGameIdInfo(List<Channel> highlightRows) {
        wl.a_2.a.a("[CSV-5810] PartialUpdateHighlightsFunction getRowGameIdInfo here");
        RowGameIdInfo rowGameIdInfo = new RowGameIdInfo(false, null, 2, null);

        Collection channels = highlightRows;
        if (channels == null || channels.isEmpty()) {
            return rowGameIdInfo;
        } else {
            // The flag is only raised once there is at least one row, so an empty list reports
            // false.
            rowGameIdInfo.setAllVideoHaveGameIds(true);

            for (Channel channel : highlightRows) {
                p.b_2<HighlightsHolder> videoItems = new p.b_2<>();
                videoItems.addAll(daoRegistry.getProfileRepository().getLiveItems(channel));
                videoItems.addAll(daoRegistry.getProfileRepository().getVodItems(channel));

                for (HighlightsHolder videoItem : videoItems) {
                    String id = null;
                    if (videoItem instanceof LiveItem) {
                        id = ((LiveItem) videoItem).getGameId();
                    } else if (videoItem instanceof VodItem) {
                        id = ((VodItem) videoItem).getGameId();
                    }

                    // A null id, or one caught by the m_2.y check, clears the flag. The remaining
                    // items are still scanned and their ids still collected.
                    if ((id == null || m_2.y(id))) {
                        rowGameIdInfo.setAllVideoHaveGameIds(false);
                        continue;
                    }
                    rowGameIdInfo.getGameIds().add(id);
                }
            }

            // A row set that yields no ids at all is never reported as fully covered, even though
            // no item cleared the flag.
            if (rowGameIdInfo.getGameIds().isEmpty()) {
                rowGameIdInfo.setAllVideoHaveGameIds(false);
            }
            return rowGameIdInfo;
        }
    }

    @Override
    public u_2<PartialUpdateTransformData> apply(PartialUpdateTransformData streamData) {
        r_2.f(streamData, "streamData");
        wl.a_2.a.a("[CSV-5810] PartialUpdateHighlightsFunction apply here");

        List<Channel> highlightRows = null;
        List<Channel> channelsList = streamData.getChannelsList();
        if (channelsList != null) {
            Iterable channels = channelsList;
            Collection filtered = new ArrayList();
            Iterator<Object> iterator = channels.iterator();
            while (iterator.hasNext()) {
                Object element = iterator.next();
                Channel channel = (Channel) element;
                // Layouts are compared case-insensitively in Locale.ROOT, so the match does not
                // depend on the device locale.
                String lowerCase = channel.getLayout().toLowerCase(Locale.ROOT);
                boolean isHighlightLayout = r_2.a(lowerCase, "threeacrosshighlight") || r_2.a(channel.getLayout().toLowerCase(Locale.ROOT), "fouracrosshighlight");
                if (isHighlightLayout) {
                    filtered.add(element);
                }
            }
            highlightRows = (List) filtered;
        }

        p.a_2<String, RowGameIdInfo> gameIdInfoForRows = new p.a_2<>();
        if (highlightRows != null) {
            for (Channel channel : highlightRows) {
                RowGameIdInfo rowGameIdInfo = getRowGameIdInfo(highlightRows);
                // Keyed by channel id, so a repeated id keeps only the last summary.
                gameIdInfoForRows.put(channel.getId(), rowGameIdInfo);
                if (this.buildInfo.isDebugBuild() && !rowGameIdInfo.getAllVideoHaveGameIds()) {
                    wl.a_2.a.a("Not all video in highlights row has gameIds: %s", channel.getId());
                }
            }
        }

        // The registry check lets games be fetched even with no highlight rows in this update, so
        // rows downgraded by an earlier failure can be restored.
        boolean needsScoringInfo = (this.highlightsRetryRegistry.needsHighlightsData()) || (gameIdInfoForRows.size() > 0);
        u_2<PartialUpdateTransformData> result;
        if (needsScoringInfo) {
            // Only final games with named teams reach the scores.
            u_2<Map<String, Game>> gamesSingle = this.videoApiClient.getGames().q(new GameFinalFilter());
            l_2<Map<String, Game>, PartialUpdateTransformData> mapper = map -> {
                // Scores are set on the existing response group, and the same streamData object is
                // passed on.
                streamData.getResponseGroup().setScores(map);
                return streamData;
            };
            u_2<PartialUpdateTransformData> scoredSingle = gamesSingle.q(o4 -> invokeMapper(mapper, o4));
            l_2 retryRowsUpdater = new RowDetailsUpdater(streamData);
            // Rows are restored from the registry only after scores were attached.
            u_2<PartialUpdateTransformData> responseSingle = scoredSingle.q(o4 -> invokeMapper2(retryRowsUpdater, o4));
            // Lambdas need an effectively final local, and highlightRows is reassigned above.
            List<Channel> rowsToTag = highlightRows;
            // The handler given to t gets the Throwable, downgrades the highlight rows and passes
            // on streamData without scores.
            result = responseSingle.t(error -> tagChannelsOnError(rowsToTag, streamData, error));
        } else {
            // No games are fetched, and streamData goes on unchanged.
            result = u_2.p(streamData);
        }
        return result;
    }

    private static final PartialUpdateTransformData invokeMapper(l_2 mapper, Object p0) {
        r_2.f(mapper, "$tmp0");

        return (PartialUpdateTransformData) mapper.invoke(p0);
    }

    private static final PartialUpdateTransformData invokeMapper2(l_2 mapper, Object p0) {
        r_2.f(mapper, "$tmp0");

        return (PartialUpdateTransformData) mapper.invoke(p0);
    }

    /**
     * Every highlight row is switched to fiveacross and the error is dropped. Unlike the full
     * path, nothing is added to the retry registry here.
     */
    private static final PartialUpdateTransformData tagChannelsOnError(List<Channel> highlightRows,
                                                                       PartialUpdateTransformData streamData,
                                                                       Throwable error) {
        r_2.f(streamData, "$streamData");
        if (highlightRows != null) {
            for (Channel channel : highlightRows) {
                channel.setLayout("fiveacross");
            }
        }

        return streamData;
    }

    /**
     * Static accessor used by the inner RowDetailsUpdater.
     */
    public static final HighlightsRetryRegistry getHighlightsRetryRegistry(PartialUpdateHighlightsFunction $this) {
        return $this.highlightsRetryRegistry;
    }

    // Restores the layout of rows waiting for a highlights retry and persists the registry.
    class RowDetailsUpdater extends s_2<PartialUpdateTransformData> implements l_2<PartialUpdateTransformData, PartialUpdateTransformData> {
        private final PartialUpdateTransformData streamData;

        RowDetailsUpdater(PartialUpdateTransformData streamData) {
            super(1);
            this.streamData = streamData;
        }

        @Override
        public final PartialUpdateTransformData invoke(PartialUpdateTransformData input) {
            // Rows recorded for retry, each with the layout it had before it was downgraded.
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
                        Iterator<Object> channelIterator = ((Iterable) channelsList).iterator();

                        while (channelIterator.hasNext()) {
                            Channel candidate = (Channel) channelIterator.next();
                            // Matched by id; the first channel with that id is used.
                            if (r_2.a(candidate.getId(), rowToFix.getId())) {
                                channel = candidate;
                                break;
                            }
                        }
                    }

                    // Rows not in this update stay in the registry for a later pass.
                    if (channel != null) {
                        channel.setLayout(rowToFix.getLayout());
                        function.getHighlightsRetryRegistry(function).removeRow(rowToFix.getId());
                    }
                }

                // The registry is saved on every pass, even when no row matched.
                function.getHighlightsRetryRegistry(function).save().p().s();
                // input is the object the scores mapper returned, which is streamData itself.
                return streamData;
            }
        }

    }
}
