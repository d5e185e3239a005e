/*
 * Prepares the highlight rows of a full catalog fetch. It selects rows whose layout starts with a
 * three- or four-across highlight name, keeps only those with the "highlights" slug and downgrades
 * the rest to "fiveacross". If any such row remains, it requests games from the video service,
 * keeps only finished games with named teams via GameFinalFilter, and stores them as the scores of
 * the response group. If that request fails, each kept row is recorded in the retry registry with
 * its current layout and then downgraded to "fiveacross"; RowDetailsUpdater in the partial-update
 * path reads that registry to restore layouts.
 */
package app.catalog.sync;

import io.reactivex.rxjava3.core.Single;
import kotlin.collections.CollectionsKt;
import com.renvivex.common.dto.ks.Catalog;
import com.renvivex.common.dto.ks.Page;
import com.renvivex.common.dto.ks.row.RowItem;
import com.renvivex.common.dto.ks.row.RowMeta;
import com.renvivex.common.dto.ks.row.item.Identifiers;
import com.renvivex.common.dto.ks.row.item.Properties;
import com.renvivex.common.dto.ks.row.item.Video;
import com.renvivex.common.dto.stats.Game;
import com.renvivex.network.data.sync.ks.transactions.HighlightsRetryRegistry;

import app.config2.VmsService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
public final class FullHighlightsFunction implements io.reactivex.rxjava3.functions.Function<Catalog, Single<ApiResponseGroup>> {

    private final VmsService videoApiClient;
    /**
     * Receives the rows whose layout was downgraded after a failed games request, together with
     * the layout each had.
     */
    private final HighlightsRetryRegistry highlightsRetryRegistry;

    public FullHighlightsFunction(VmsService videoApiClient,
                                  HighlightsRetryRegistry highlightsRetryRegistry) {
        Intrinsics.checkNotNullParameter(videoApiClient, "videoApiClient");
        Intrinsics.checkNotNullParameter(highlightsRetryRegistry, "highlightsRetryRegistry");
        this.videoApiClient = videoApiClient;
        this.highlightsRetryRegistry = highlightsRetryRegistry;
    }

    /**
     * Scans a row's items for game ids. The flag is true only if the list is non-empty, every item
     * with a video has a non-blank game id, and at least one id was found; items without a video
     * are skipped and do not clear it. Example: game ids "g1", "g1" and a blank one give ids
     * {"g1"} and a false flag.
     */
    private final RowGameIdInfo getRowGameIdInfo(List<RowItem> rowItems) {
        timber.log.Timber.Forest.d("[CSV-5810] FullHighlightsFunction getRowGameIdInfo here");
        RowGameIdInfo rowGameIdInfo = new RowGameIdInfo(false, new androidx.collection.ArraySet<>());

        Collection rowItemsNL = rowItems;
        // A null or empty row yields the initial false flag with no ids.
        if (rowItemsNL == null || rowItemsNL.isEmpty()) {
            return rowGameIdInfo;
        } else {
            rowGameIdInfo.setAllVideoHaveGameIds(true);

            for (RowItem rowItem : rowItems) {
                Video video = rowItem.getVideo();
                if (video == null) {

                } else {
                    Properties properties = video.getProperties();
                    String gameId = properties == null ? null : properties.getValue();
                    if ((gameId == null || StringsKt.isBlank(gameId))) {
                        String videoId = null;
                        Identifiers identifiers = video.getIdentifiers();
                        if (identifiers != null) {
                            videoId = identifiers.getId();
                        }

                        // Timber.tag applies only to the next log call, so it is set again before
                        // each HQHIGH message.
                        timber.log.Timber.Forest.tag("HQHIGH");
                        timber.log.Timber.Forest.d("Full: *** video %s does not have a game id", videoId);
                        rowGameIdInfo.setAllVideoHaveGameIds(false);
                    } else {
                        Collection gameIds = rowGameIdInfo.getGameIds();
                        gameIds.add(gameId);
                    }
                }
            }

            // A row where no item had a game id is reported as not fully covered, for instance one
            // whose items all lack videos.
            if (rowGameIdInfo.getGameIds().isEmpty()) {
                rowGameIdInfo.setAllVideoHaveGameIds(false);
            }

            return rowGameIdInfo;
        }
    }

    @Override
    public Single<ApiResponseGroup> apply(Catalog catalog) {
        Intrinsics.checkNotNullParameter(catalog, "catalog");
        timber.log.Timber.Forest.d("[CSV-5810] FullHighlightsFunction apply here");
        // Every path returns this same group; only a successful games request sets its scores.
        ApiResponseGroup responseGroup = new ApiResponseGroup(catalog, null);
        List<RowMeta> highlightRows = null;

        List<RowMeta> rowMetas;
        Page page = catalog.getPage();
        if (page != null) {
            rowMetas = page.getRowMetas();
            if (rowMetas != null) {
                Iterable metas = rowMetas;
                Collection filtered = new ArrayList();
                Iterator<Object> iterator = metas.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    RowMeta rowMeta = (RowMeta) element;
                    String lowerCase = rowMeta.getLayout();
                    if (lowerCase != null) {
                        // Lower-casing with Locale.ROOT makes the prefix test case-insensitive and
                        // independent of the device locale, so "ThreeAcrossHighlightLarge"
                        // matches.
                        lowerCase = lowerCase.toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    }

                    // A null layout never matches, so such rows are dropped here.
                    boolean isHighlightLayout = lowerCase != null && StringsKt.startsWith(lowerCase, "threeacrosshighlight", false);
                    if (!isHighlightLayout) {
                        lowerCase = rowMeta.getLayout();
                        if (lowerCase != null) {
                            lowerCase = lowerCase.toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                        }

                        isHighlightLayout = lowerCase != null && StringsKt.startsWith(lowerCase, "fouracrosshighlight", false);
                    }

                    if (isHighlightLayout) {
                        filtered.add(element);
                    }
                }

                // The filtered list holds the same RowMeta objects as the page, so the layout
                // changes below also change the catalog.
                rowMetas = (List) filtered;
                highlightRows = rowMetas;
            }
        }

        // A missing page or row list leads to an empty list, which means no games request is made.
        if (highlightRows == null) {
            highlightRows = CollectionsKt.emptyList();
        }

        Iterable candidateRows = highlightRows;
        Collection slugFiltered = new ArrayList();
        Iterator<Object> iterator = candidateRows.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            RowMeta rowMeta = (RowMeta) item;
            boolean isHighlightsRow = Intrinsics.areEqual(rowMeta.getSlug(), "highlights");
            // Rows without the "highlights" slug are downgraded in place on the catalog and left
            // out of the list. They therefore neither trigger a games request nor enter the retry
            // registry.
            if (!isHighlightsRow) {
                rowMeta.setLayout("fiveacross");
            }

            if (isHighlightsRow) {
                slugFiltered.add(item);
            }
        }

        highlightRows = (List) slugFiltered;
        timber.log.Timber.Forest.tag("HQHIGH");
        timber.log.Timber.Forest.d("Full: highlight rows: %s", highlightRows);
        androidx.collection.ArrayMap<String, RowGameIdInfo> gameIdInfoForRows = new androidx.collection.ArrayMap<>();

        // Each kept row's items are looked up in the page's item map by row id; a missing id uses
        // "" as the key.
        for (RowMeta rowMeta : highlightRows) {
            List<RowItem> rowItems = null;
            Page rowPage;
            Map rowItemsByKey;
            rowPage = catalog.getPage();
            if (rowPage != null) {
                rowItemsByKey = rowPage.getRowItemsByKey();
                if (rowItemsByKey != null) {
                    String id = rowMeta.getId();
                    if (id == null) {
                        id = "";
                    }

                    rowItems = (List) rowItemsByKey.get(id);
                }
            }

            RowGameIdInfo rowGameIdInfo = this.getRowGameIdInfo(rowItems);
            timber.log.Timber.Forest.tag("HQHIGH");
            timber.log.Timber.Forest.d(
                    "Full: allVideoHaveGameIds: %s - gameIds count: %s",
                    rowGameIdInfo.getAllVideoHaveGameIds(),
                    rowGameIdInfo.getGameIds().size()
            );

            String rowId = rowMeta.getId();
            if (rowId == null) {
                rowId = "";
            }

            // Rows with the same id, or several rows without an id, share one entry, and the later
            // row overwrites the earlier one.
            gameIdInfoForRows.put(rowId, rowGameIdInfo);
        }

        // The decision depends only on whether any row was kept, not on the game ids found; a row
        // with no game ids still triggers the request.
        boolean needsScoringInfo = gameIdInfoForRows.size() > 0;
        timber.log.Timber.Forest.tag("HQHIGH");
        timber.log.Timber.Forest.d("Full: needsScoringInfo = %s", needsScoringInfo);
        Single<ApiResponseGroup> responseSingle;
        if (needsScoringInfo) {
            // GameFinalFilter runs on the emitted map before the scores are attached.
            Single<Map<String, Game>> gamesSingle = this.videoApiClient.getGames().map(new GameFinalFilter());
            Function1<Map<String, Game>, ApiResponseGroup> mapper = map -> {
                responseGroup.setScores(map);
                return responseGroup;
            };
            Single<ApiResponseGroup> scoredSingle = gamesSingle.map(games -> invokeMapper(mapper, games));
            List<RowMeta> rowsToUpdateLater = highlightRows;
            // On any error from the games request the stream still succeeds with the unscored
            // group, after the rows are queued for retry.
            responseSingle = scoredSingle.onErrorReturn(e -> recordRetryAndTag(rowsToUpdateLater, this, responseGroup, e));
        } else {
            responseSingle = Single.just(responseGroup);
        }

        return responseSingle;
    }

    /**
     * Adapts the Kotlin mapper to the Rx map callback, casting its result to ApiResponseGroup.
     */
    private static final ApiResponseGroup invokeMapper(Function1 mapper, Object p0) {
        Intrinsics.checkNotNullParameter(mapper, "$tmp0");
        return (ApiResponseGroup) mapper.invoke(p0);
    }

    private static final ApiResponseGroup recordRetryAndTag(List highlightRows,
                                                            FullHighlightsFunction this$0,
                                                            ApiResponseGroup responseGroup,
                                                            Throwable error) {
        Intrinsics.checkNotNullParameter(highlightRows, "$highlightRows");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(responseGroup, "$responseGroup");
        Iterator iterator = highlightRows.iterator();

        while (iterator.hasNext()) {
            RowMeta rowMeta = (RowMeta) iterator.next();
            HighlightsRetryRegistry registry = this$0.highlightsRetryRegistry;
            String rowId = rowMeta.getId();
            if (rowId == null) {
                rowId = "";
            }

            String layout = rowMeta.getLayout();
            if (layout == null) {
                layout = "";
            }

            // The layout is recorded before it is overwritten, so the registry keeps the highlight
            // layout to put back later.
            registry.addRow(rowId, layout);
            rowMeta.setLayout("fiveacross");
        }

        // Saving runs as its own subscription with errors swallowed by onErrorComplete, so a
        // failed save neither blocks nor fails the returned group.
        this$0.highlightsRetryRegistry.save().onErrorComplete().subscribe();
        return responseGroup;
    }
}
