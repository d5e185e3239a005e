/*
 * Fills a Page from a league tag page DTO and returns a TransformResult holding the channels built
 * for it. transformPage copies the autoplay id, title, description, header image, header video and
 * icon onto the page, turning each null into an empty string. It then turns each content row into
 * a channel through the base class addContentRow, and adds the related-leagues row when the DTO
 * has one. arrangeChannels runs last, because it only renumbers channels already registered in the
 * result.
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

import kotlin.text.StringsKt;

public final class LeagueTagPageTransformer extends TagPageTransformer {

    public LeagueTagPageTransformer(BuildInfo buildInfo, AppSettings appSettings) {
        super(buildInfo, appSettings);
        Intrinsics.checkNotNullParameter(buildInfo, "buildInfo");
        Intrinsics.checkNotNullParameter(appSettings, "appSettings");
    }

    /**
     * Each content row is given its index as its channel position, so rows keep the DTO order
     * until arrangeChannels renumbers them. A null content list adds no content channels.
     */
    @Override
    public TransformResult transformPage(Page page, TagPage pageDto, Map<String, Network> networks, Map<String, Game> games) {
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(pageDto, "pageDto");

        TransformResult transformResult = new TransformResult(page);
        String iconUrl;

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

        String tagIconResized = pageDto.getStaticImageUrl();

        // The static image is preferred, and a null or blank one falls back to the thumbnail. For
        // example, a static value of "  " with thumbnail "t.png" gives "t.png", while a static
        // value of "s.png" gives "s.png" whatever the thumbnail is.
        if (tagIconResized == null || StringsKt.isBlank(tagIconResized)) {
            iconUrl = pageDto.getThumbnail();
            if (iconUrl == null) {
                iconUrl = "";
            }
        } else {
            iconUrl = pageDto.getStaticImageUrl();
            if (iconUrl == null) {
                iconUrl = "";
            }
        }

        page.setIconUrl(iconUrl);

        List<ContentRow> rows = pageDto.getContent();
        if (rows != null) {
            int rowIndex = 0;
            for (ContentRow row : rows) {
                // page.getAutoplayVideoId() returns the value just set above, so it is never null here.
                addContentRow(transformResult, page, rowIndex, row, networks, page.getAutoplayVideoId(), games);
                rowIndex++;
            }
        }

        // The league tag row is added only for a non-null related-leagues list. An empty list
        // still adds the row, with no items.
        if (pageDto.getRelatedLeagues() != null) {
            addTagItems(pageDto, transformResult);
        }

        arrangeChannels(transformResult);

        return transformResult;
    }

    /**
     * Renumbers channel orders from 0. Channels whose type is neither 5 nor 6 come first, sorted
     * by their current order, and type 6 channels follow them. Type 5 channels are in neither
     * list, so setOrder is not called on them here. Example: ordinary channels with orders 2, 0, 1
     * and one type 6 row end as 0, 1, 2 by their old order, and 3 for the type 6 row.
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

        // Kotlin's sortedWith is stable, so ordinary channels with equal order values keep the
        // iteration order of the channel map's values.
        List sortedWithItems = CollectionsKt.toMutableList(CollectionsKt.sortedWith(destinationList, new ChannelOrderComparator()));
        Collection<Channel> collectionAll = transformResult.getChannels().values();
        Intrinsics.checkNotNullExpressionValue(collectionAll, "transformResult.channels.values");
        Iterable allChannelList = collectionAll;
        // A second pass over the same values picks only the type 6 channels, such as the row built
        // by addLeagueTagRow.
        Collection allCollectionFiltered = new ArrayList();
        for (Object o : allChannelList) {
            Channel channel = (Channel) o;
            if (channel.getType() == 6) {
                allCollectionFiltered.add(o);
            }
        }

        // league tag rows are appended after the ordinary rows
        kotlin.jvm.functions.Function2 comparer = LeagueTagFirstComparator.INSTANCE;
        // The Kotlin function is adapted to a Comparator through invokeComparison. Channels with
        // layout leaguetags sort ahead of other type 6 channels, and the stable sort keeps the
        // rest in map order.
        sortedWithItems.addAll(CollectionsKt.sortedWith(allCollectionFiltered, (first, second) -> invokeComparison(comparer, first, second)));

        int channelPosition = 0;
        for (Object o : sortedWithItems) {
            // channelPosition turns negative only after passing Integer.MAX_VALUE. The check then
            // throws rather than assigning a negative order.
            if (channelPosition < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            ((Channel) o).setOrder(channelPosition);
            channelPosition++;
        }
    }

    /**
     * Adapts a two-argument Kotlin function returning a Number to the int that a Comparator must
     * return.
     */
    private static final int invokeComparison(kotlin.jvm.functions.Function2 comparison, Object o, Object o1) {
        Intrinsics.checkNotNullParameter(comparison, "$tmp0");
        return ((Number) comparison.invoke(o, o1)).intValue();
    }

    /**
     * Orders channels on their getOrder() values.
     */
    public static final class ChannelOrderComparator<T> implements Comparator {
        /**
         * compareValues sorts ascending, so lower order values come first. The casts assume both
         * arguments are Channel instances.
         */
        @Override // java.util.Comparator
        public final int compare(Object t, Object t1) {
            return ComparisonsKt.compareValues(((Channel) t).getOrder(), ((Channel) t1).getOrder());
        }
    }

    /**
     * Ranks a channel with layout "leaguetags" ahead of one without it. It returns -1 when only
     * the first has that layout, 1 when only the second does, and 0 when both or neither do. For
     * example, a leaguetags channel against one with any other layout gives -1, and two
     * non-leaguetags channels give 0, so the stable sort keeps their input order.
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

            // The outer test skips the case where both channels are leaguetags, which leaves
            // result at 0.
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
