/*
 * Fills a Page from a tag page DTO the same way as the league variant, except that no icon is set.
 * It registers one channel per content row, plus the related-leagues row when present.
 * arrangeChannels runs last and renumbers orders: ordinary channels go by their current order,
 * with the league tag row inserted at the front and the sport tag row in second place.
 */
package app.tags;

import kotlin.collections.CollectionsKt;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Network;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.dto.stats.Game;
import com.renvivex.common.dto.tag.ContentRow;
import com.renvivex.common.dto.tag.Header;
import com.renvivex.common.dto.tag.TagPage;

import app.settings.AppSettings;

import app.build.BuildInfo;

import app.transform.TransformResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OrderedTagPageTransformer extends TagPageTransformer {

    public OrderedTagPageTransformer(BuildInfo buildInfo, AppSettings appSettings) {
        super(buildInfo, appSettings);
        Intrinsics.checkNotNullParameter(buildInfo, "buildInfo");
        Intrinsics.checkNotNullParameter(appSettings, "appSettings");
    }

    /**
     * Each content row gets its index as its channel position, and a null content list adds no
     * content channels. Every channel must be registered before arrangeChannels runs at the end.
     */
    @Override
    public TransformResult transformPage(Page page, TagPage pageDto, Map<String, Network> networks, Map<String, Game> games) {
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(pageDto, "pageDto");

        TransformResult transformResult = new TransformResult(page);
        String autoplayId = pageDto.getAutoplay();
        if (autoplayId == null) {
            autoplayId = "";
        }
        page.setAutoplayVideoId(autoplayId);

        String title = pageDto.getTitle();
        if (title == null) {
            title = "";
        }
        page.setTitle(title);

        String description = pageDto.getDescription();
        if (description == null) {
            description = "";
        }
        page.setDescription(description);

        String headerImage;
        Header headerTag = pageDto.getHeader();

        if (headerTag != null) {
            headerImage = headerTag.getImageUrl();
        } else {
            headerImage = null;
        }

        if (headerImage == null) {
            headerImage = "";
        }
        page.setHeaderImageUrl(headerImage);

        String header = null;

        if (headerTag != null) {
            header = headerTag.getAnimationUrl();
        }
        if (header == null) {
            header = "";
        }
        page.setHeaderVideoUrl(header);

        List<ContentRow> rows = pageDto.getContent();
        if (rows != null) {
            int rowIndex = 0;
            for (ContentRow row : rows) {
                // page.getAutoplayVideoId() returns the value just set above, so it is never null here.
                addContentRow(transformResult, page, rowIndex, row, networks, page.getAutoplayVideoId(), games);
                rowIndex++;
            }
        }

        // An empty but non-null related-leagues list still adds the league tag row, with no items.
        if (pageDto.getRelatedLeagues() != null) {
            addTagItems(pageDto, transformResult);
        }

        arrangeChannels(transformResult);

        return transformResult;
    }

    /**
     * Renumbers channel orders from 0. Channels of type 5 or 6 are kept out of the first sorted
     * list. Of the type 6 ones, only those with id league_tag_row or sport_tag_row are placed back
     * in, so other type 6 channels and all type 5 channels get no new order here.
     */
    private final void arrangeChannels(TransformResult transformResult) {

        Collection<Channel> channelValues = transformResult.getChannels().values();
        Intrinsics.checkNotNullExpressionValue(channelValues, "transformResult.channels.values");
        Iterable channelList = channelValues;
        Collection destinationList = new ArrayList();

        for (Object o : channelList) {
            Channel networkChannel = (Channel) o;

            int channelType = networkChannel.getType();

            boolean ordinary = true;
            // tag rows are left out of the ordinary ordering
            if (channelType == 5 || channelType == 6) {
                ordinary = false;
            }
            if (ordinary) {
                destinationList.add(o);
            }
        }

        // The stable sort keeps ordinary channels with equal order values in the map's iteration
        // order.
        List sortedWithItems = CollectionsKt.toMutableList(CollectionsKt.sortedWith(destinationList, new ChannelOrderComparator()));
        Collection<Channel> collectionAll = transformResult.getChannels().values();
        Intrinsics.checkNotNullExpressionValue(collectionAll, "transformResult.channels.values");
        Iterable allChannelList = collectionAll;
        Collection allCollectionFiltered = new ArrayList();

        for (Object o : allChannelList) {
            Channel channel = (Channel) o;
            if (channel.getType() == 6) {
                allCollectionFiltered.add(o);
            }
        }

        // the league tag row goes first and the sport tag row second, otherwise they are appended
        kotlin.jvm.functions.Function2 comparer = LeagueTagFirstComparator.INSTANCE;
        // The leaguetags-first sort decides which id is placed first. The row built by
        // addLeagueTagRow has layout leaguetags, so it goes in at index 0 before a sport row
        // without that layout goes in at index 1. Example: ordinary channels A, B, C become L, A,
        // B, C, then L, S, A, B, C.
        for (Channel channel : (List<Channel>) CollectionsKt.sortedWith(allCollectionFiltered, (first, second) -> invokeComparison(comparer, first, second))) {
            if (channel.getType() == 6) {
                String id = channel.getId();
                if (Intrinsics.areEqual(id, "league_tag_row")) {
                    // With no ordinary channels the league row is appended, which also makes it
                    // the first entry.
                    if (sortedWithItems.size() > 0) {
                        sortedWithItems.add(0, channel);
                    } else {
                        sortedWithItems.add(channel);
                    }
                } else if (Intrinsics.areEqual(id, "sport_tag_row")) {
                    // Index 1 is used only when at least two channels are already present;
                    // otherwise the sport row is appended. Example: with only the league row
                    // present the size is 1, so S is appended, giving L, S. With an empty list, S
                    // becomes the only channel.
                    if (1 < sortedWithItems.size()) {
                        sortedWithItems.add(1, channel);
                    } else {
                        sortedWithItems.add(channel);
                    }
                }
            }
        }

        int channelPosition = 0;
        for (Object o : sortedWithItems) {
            // A negative channelPosition means the count wrapped past Integer.MAX_VALUE. The check
            // throws instead of storing a negative order.
            if (channelPosition < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            ((Channel) o).setOrder(channelPosition);
            channelPosition++;
        }
    }

    /**
     * Adapts the Kotlin two-argument function to the int result that the Comparator passed to
     * sortedWith must return.
     */
    private static final int invokeComparison(kotlin.jvm.functions.Function2 comparison, Object o, Object o1) {
        Intrinsics.checkNotNullParameter(comparison, "$tmp0");
        return ((Number) comparison.invoke(o, o1)).intValue();
    }

    /**
     * Orders channels on their getOrder() values.
     */
    public static final class ChannelOrderComparator<T> implements Comparator {
        @Override
        public final int compare(Object t, Object t1) {
            // Ascending on order values, with casts that assume both arguments are Channel
            // instances.
            return ComparisonsKt.compareValues(((Channel) t).getOrder(), ((Channel) t1).getOrder());
        }
    }

    /**
     * Returns -1 when only the first channel has layout "leaguetags", 1 when only the second has
     * it, and 0 when both or neither do. Ties are left to the stable sort's input order.
     */
    static final class LeagueTagFirstComparator extends Lambda<Integer> implements kotlin.jvm.functions.Function2<Channel, Channel, Integer> {
        public static final LeagueTagFirstComparator INSTANCE = new LeagueTagFirstComparator();

        LeagueTagFirstComparator() {
            super(2);
        }


        @Override
        public final Integer invoke(Channel o1, Channel o2) {
            int result = 0;
            Intrinsics.checkNotNullParameter(o1, "o1");
            Intrinsics.checkNotNullParameter(o2, "o2");

            if (!Intrinsics.areEqual(o1.getLayout(), "leaguetags") || !Intrinsics.areEqual(o2.getLayout(),
                    "leaguetags")) {
                if (Intrinsics.areEqual(o1.getLayout(), "leaguetags")) {
                    result = -1;
                } else if (Intrinsics.areEqual(o2.getLayout(), "leaguetags")) {
                    result = 1;
                }
            }

            return result;
        }
    }

}
