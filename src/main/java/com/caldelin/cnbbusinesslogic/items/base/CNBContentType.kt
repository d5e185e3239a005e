/*
 * Maps the type names that arrive in a feed to CNBContentType values and to new item model
 * instances, and maps each content type to an API path segment. Both factory methods return null
 * for any name they do not know. Adding a type means adding a branch to each factory method and to
 * apiPath(), whose when has no else branch, so the code will not compile until the new constant is
 * handled there.
 */
package com.caldelin.cnbbusinesslogic.items.base

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBGalleryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBLiveBlogItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBMediaPostItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPlaylistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBShowlistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBSponsorBannerItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBUpdatingStoryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBChannelItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

/*
    ---------------------------------------- CNB CONTENT TYPE ------------------------------------------------

    Describe implementation of CNBContentType, all data types the we has
    in our app specified here separatedly

    ---------------------------------------------------------------------------------------------------------
*/
enum class CNBContentType {
    /**
     * The constant names are spelled exactly like the feed strings, so each factory branch
     * compares a raw string against the matching name one to one.
     */
    content_video, content_article, content_gallery, content_updating_story, content_media_post,
    content_live_blog, content_playlist, content_show, content_channel, ott_banner, content_feature;

    companion object {

        /*
        *  This method is used to generate content type by type name, which we
        *  can  receive from feed. So method just map the type name to appropriate
        *  CNBContentType
        * */
        fun createContentType(typeName: String): CNBContentType? {
            // Matching is exact and case-sensitive, so "Content_Article" or a name with extra
            // spaces gives null rather than content_article.
            return when (typeName) {
                "content_article" -> content_article
                "content_video" -> content_video
                "content_gallery" -> content_gallery
                "content_updating_story" -> content_updating_story
                "content_media_post" -> content_media_post
                "content_live_blog" -> content_live_blog
                "content_playlist" -> content_playlist
                "content_show" -> content_show
                "content_channel" -> content_channel
                "ott_banner" -> ott_banner
                "content_feature" -> content_feature
                else -> null
            }
        }

        /**
         * Returns a new, empty model for the type, which the caller still has to fill, for example
         * through updateWithDictionary. "content_feature" is a known content type but still yields
         * null here, just as an unknown name does.
         */
        fun createItemByTypeName(typeName: String): CNBBaseItem? {
            return when (typeName) {
                "content_article" -> CNBArticleItem()
                "content_video" -> CNBVideoItem()
                "content_gallery" -> CNBGalleryItem()
                "content_updating_story" -> CNBUpdatingStoryItem()
                "content_media_post" -> CNBMediaPostItem()
                "content_live_blog" -> CNBLiveBlogItem()
                "content_playlist" -> CNBPlaylistItem()
                "content_show" -> CNBShowlistItem()
                "content_channel" -> CNBChannelItem()
                "ott_banner" -> CNBSponsorBannerItem()
                "content_feature" -> {
                    null
                }
                else -> null
            }
        }

    }

    /*
        Create api path params which will be used to configure proper CNBServiceApi for current item
    */
    fun apiPath(): String = when (this) {
        content_article -> "/news/"
        content_video -> "/video/"
        content_gallery -> "/pictures/"
        content_updating_story -> "/live-updates/"
        content_media_post -> "/media/"
        content_live_blog -> "/live-news/"
        content_playlist -> "/playlist/"
        content_show -> "/show/"
        content_channel -> "/flyout-live/"
        ott_banner -> ""
        content_feature -> "/door/"
    }

    /** Need to specify various markets **/
    fun apiPath(market: String): String {
        // Only the article, gallery and live-updates types take the market as an extra leading
        // segment; for example, market "uk" with content_gallery gives "/uk/pictures/". Every
        // other type returns the same path as apiPath().
        return when (this) {
            content_article -> "/$market/news/"
            content_gallery -> "/$market/pictures/"
            content_updating_story -> "/$market/live-updates/"
            else -> apiPath()
        }
    }
}
