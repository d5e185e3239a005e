/*
 * Converts between feed type-name strings and item classes. createItemByTypeName builds an empty
 * item for CNBComponentItem to parse, and getContentTypeByItemClass maps an item back to its
 * constant.
 */
package com.caldelin.cnbbusinesslogic.items

import com.caldelin.cnbbusinesslogic.CNBSettings

fun CNBContentType.Companion.createItemByTypeName (typeName : String, pageType : String) : CNBBaseItem? {
    // When a filter is configured, every other type name yields null, so those children are
    // dropped.
    val filter = CNBSettings.getContentTypeNameFilter()

    // check filter
    if (filter != null && typeName != filter)
        return null

    // Names match the enum constant names; only playlist and show items receive the caller's
    // pageType.
    return when (typeName) {
        "content_video" ->        CNBVideoItem()
        "content_article" ->      CNBArticleItem()
        "content_gallery" ->      CNBGalleryItem()
        "content_media_post" ->   CNBMediaPostItem()
        "content_live_blog" ->    CNBLiveBlogItem()
        "content_channel" ->      CNBChannelItem()
        "content_feature" ->      null // ignore this type
        "content_playlist" ->    ( CNBPlaylistItem().apply { this.pageType = pageType } )
        "content_show" ->         (CNBShowlistItem().apply { this.pageType = pageType } )
        else -> null
    }
}

fun CNBContentType.Companion.getContentTypeByItemClass (item : CNBBaseItem) : CNBContentType? {
    var type : CNBContentType? = null
    // Checks run in order and the first match wins; items of other classes give null, and
    // content_feature is never returned.
    when(item){
        is CNBChannelItem -> type = CNBContentType.content_channel
        is CNBVideoItem ->  type = CNBContentType.content_video
        is CNBArticleItem ->  type = CNBContentType.content_article
        is CNBGalleryItem ->  type = CNBContentType.content_gallery
        is CNBMediaPostItem ->  type = CNBContentType.content_media_post
        is CNBLiveBlogItem ->  type = CNBContentType.content_live_blog
        is CNBPlaylistItem  ->   type = CNBContentType.content_playlist
        is CNBShowlistItem  ->     type = CNBContentType.content_show
    }
    return type
}
