/*
 * Shared base for tag page transformers. Subclasses implement transformPage and use the protected
 * helpers to build channels. addContentRow turns one DTO content row into a channel linked to its
 * page, then passes each row item to addRowItem, which hands it to the inherited deep link, promo,
 * VOD, DVR or live adders. addLeagueTagRow builds the related-leagues channel and one
 * LeagueTagItem per related league, turning null text fields into empty strings.
 */
package app.tags;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Network;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.data.entities.page.items.LeagueTagItem;
import com.renvivex.common.dto.ks.row.RowItem;
import com.renvivex.common.dto.ks.row.item.Properties;
import com.renvivex.common.dto.ks.row.item.Video;
import com.renvivex.common.dto.ks.row.tags.Tag;
import com.renvivex.common.dto.ks.row.tags.TagItem;
import com.renvivex.common.dto.stats.Game;
import com.renvivex.common.dto.tag.ContentRow;
import com.renvivex.common.dto.tag.TagPage;

import app.settings.AppSettings;

import app.build.BuildInfo;

import app.transform.TransformResult;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.transform.RowTransformer;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public abstract class TagPageTransformer extends RowTransformer {

    public TagPageTransformer(BuildInfo buildInfo, AppSettings appSettings) {
        super(buildInfo, appSettings);
    }

    /**
     * Implementations fill page from tagPage and return the channels and items they registered.
     * networks and games are passed on to the row item adders.
     */
    public abstract TransformResult transformPage(Page page, TagPage tagPage, Map<String, Network> networks, Map<String, Game> games);

    /**
     * The deep link and promo checks are independent, so one row item can add both, and a video
     * entry as well. The video is dispatched on its properties key, lowercased: "VOD" and "vod"
     * both go to addVodItem, "dvr" goes to addDvrSegment, and "live" and "live-linear" go to
     * addLiveItem. A missing or unknown key adds nothing for the video.
     */
    protected final void addRowItem(
            TransformResult transformResult,
            Channel channel,
            RowItem rowItem,
            int position,
            Map<String, Network> networks,
            String autoplayId,
            Map<String, Game> games) {

        Intrinsics.checkNotNullParameter(transformResult, "transformResult");
        Intrinsics.checkNotNullParameter(channel, "channel");
        Intrinsics.checkNotNullParameter(rowItem, "rowItem");

        if (rowItem.getDeeplink() != null) {
            addDeepLinkItem(transformResult, channel, rowItem, position);
        }

        if (rowItem.getPromo() != null) {
            addPromoLink(transformResult, channel, rowItem, position);
        }

        Video video = rowItem.getVideo();
        if (video != null) {
            String azType = null;
            Properties properties = video.getProperties();
            String value = properties != null ? properties.getKey() : null;
            if (value != null) {
                Locale locale = Locale.US;
                Intrinsics.checkNotNullExpressionValue(locale, "US");
                azType = value.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(azType, "this as java.lang.String).toLowerCase(locale)");
            }

            // A null key is kept out of the switch, because switching on a null String throws a
            // NullPointerException.
            if (azType != null) {
                switch (azType) {
                    case "vod":
                        addVodItem(transformResult, channel, rowItem, position, networks, games);
                        return;
                    case "dvr":
                        addDvrSegment(transformResult, channel, rowItem, position, networks);
                        return;
                    case "live":
                    case "live-linear":
                        addLiveItem(transformResult, channel, rowItem, position, networks, autoplayId, games);
                        return;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Adds only the league tag row. The transformers in this package call it only when related
     * leagues are non-null.
     */
    protected final void addTagItems(TagPage pageDto, TransformResult transformResult) {
        Intrinsics.checkNotNullParameter(pageDto, "pageDto");
        Intrinsics.checkNotNullParameter(transformResult, "transformResult");
        addLeagueTagRow(pageDto, transformResult);
    }

    /**
     * The channel is registered even when the related-league list is null. It has type 6, id
     * league_tag_row, title "Related Leagues", order 1 and layout leaguetags, and the subclasses'
     * arrangeChannels methods select it by that type, id and layout. Each item's position is its
     * index in the list, counting from 0.
     */
    protected final void addLeagueTagRow(TagPage pageDto, TransformResult transformResult) {
        Intrinsics.checkNotNullParameter(pageDto, "pageDto");
        Intrinsics.checkNotNullParameter(transformResult, "transformResult");
        Channel channel = new Channel(0L, 6,
                "league_tag_row",
                "Related Leagues", "", 1, "", "leaguetags");
        transformResult.addChannel(channel);
        List<TagItem> items = pageDto.getRelatedLeagues();
        if (items != null) {
            int position = 0;
            for (TagItem item : items) {
                String name;
                TagItem current = item;
                String itemId = current.getId() != null ? current.getId() : "";
                Tag tag = current.getTag();
                String slug = tag != null ? tag.getKey() : null;
                // without a slug the lower-cased tag name is used instead
                if (slug == null || StringsKt.isBlank(slug)) {
                    String tagName = current.getTag() != null ? current.getTag().getName() : null;
                    if (tagName == null) {
                        tagName = "";
                    }
                    name = tagName.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(name, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                } else {
                    Tag n = current.getTag();
                    if (n != null) {
                        name = n.getKey();
                    } else {
                        name = null;
                    }
                    if (name == null) {
                        name = "";
                    }
                }
                String rolloverImage = current.getRolloverImageUrl() != null ? current.getRolloverImageUrl() : "";

                // Gives the resized static image, or an empty string when the static URL is null
                // or blank.
                String image = resolveTagValue(current);
                String displayName;

                String title = current.getName() != null ? current.getName() : "";

                String abbr = current.getAbbreviation() != null ? current.getAbbreviation() : "";
                String dispAbbr = current.getDisplayAbbreviation() != null ? current.getDisplayAbbreviation() : "";
                displayName = current.getDisplayName() != null ? current.getDisplayName() : "";

                transformResult.addLeagueTagItem(channel, new LeagueTagItem(0L, itemId, displayName, title, rolloverImage, image, name, abbr, dispAbbr, position));
                position++;
            }
        }
    }

    /**
     * A missing id, title, description or layout becomes an empty string, and the channel type
     * comes from typeRank applied to the row type. channelPosition is stored as the channel order,
     * which the subclasses later rewrite in arrangeChannels.
     */
    protected final void addContentRow(
            TransformResult transformResult,
            Page page,
            int channelPosition,
            ContentRow rowMeta,
            Map<String, Network> networks,
            String autoplayId,
            Map<String, Game> games) {

        Intrinsics.checkNotNullParameter(transformResult, "transformResult");
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(rowMeta, "rowMeta");

        String uniqueId = rowMeta.getId();
        if (uniqueId == null) {
            uniqueId = "";
        }
        String label = rowMeta.getTitle();
        if (label == null) {
            label = "";
        }
        String text = rowMeta.getDescription();
        if (text == null) {
            text = "";
        }
        String more = rowMeta.getLayout();
        if (more == null) {
            more = "";
        }

        Channel channel = new Channel(0L, typeRank(rowMeta.getType()), uniqueId, label, text, channelPosition, "", more
                );
        channel.getParentPage().setTarget(page);
        transformResult.addChannel(channel);

        List<RowItem> items = rowMeta.getRow();
        if (items != null) {
            int rowItemIndex = 0;
            // Each row item gets its index within the row as its position, counting from 0. It
            // also receives the page's autoplay id, which addRowItem forwards only to addLiveItem.
            for (RowItem rowItem : items) {
                RowItem item = rowItem;
                addRowItem(transformResult, channel, item, rowItemIndex, networks, autoplayId, games);
                rowItemIndex++;
            }
        }
    }

    /**
     * resizeUrl is called only when the static image URL is non-null and not blank. For example, "
     * " returns "" without any resizing.
     */
    private final String resolveTagValue(TagItem tagItem) {
        String imageTmp = tagItem.getStaticImageUrl() != null ? tagItem.getStaticImageUrl() : "";
        if (!StringsKt.isBlank(imageTmp)) {
            return resizeUrl(tagItem.getStaticImageUrl());
        }
        return "";
    }

}
