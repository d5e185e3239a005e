/*
 * Lists the content kinds a feed can hold; apiPath maps each one to a URL path segment wrapped in
 * slashes.
 */
package com.caldelin.cnbbusinesslogic.items

enum class CNBContentType {
    content_video,
    content_article,
    content_gallery,
    content_media_post,
    content_live_blog,
    content_playlist,
    content_show,
    content_channel,
    content_feature;


    fun apiPath(): String {
        return when (this) {
        content_video ->    "/video/"
        content_article ->  "/news/"
        content_gallery ->  "/pictures/"
        content_media_post ->  "/media/"
        content_live_blog ->  "/live-news/"
        content_playlist ->  "/playlist/"
        content_show ->  "/show/"
        content_channel ->  "/flyout-live/"
        content_feature ->  "/door/"
        }
    }

    /**
     * The empty companion lets the extension functions be called as
     * CNBContentType.createItemByTypeName and getContentTypeByItemClass.
     */
    companion object
}
