/*
 * Parses a podcast episode from top-level keys after base parsing, failing if any required string
 * is missing.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBPodcastItem : CNBRenderableItem() {
  var playbackUrl: String? = null
  var podcastIOSUrl: String? = null
  var podcastTitle: String? = null
  var podcastDesc: String? = null
  var pubDate: String? = null
  var duration: String? = null

  override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
    if (!super.updateWithDictionary(dic)) return false

    // Fields are set in order, so a failure partway keeps the earlier ones.
    playbackUrl = dic["episodePlaybackUrl"] as? String ?: return false
    podcastIOSUrl = dic["podcastIOSUrl"] as? String ?: return false
    podcastTitle = dic["podcastTitle"] as? String ?: return false
    // The podcast logo replaces the base thumbnail URL.
    thumbnailImageUrl = dic["podcastLogo"] as? String ?: return false
    // podcastDesc holds the episode title.
    podcastDesc = dic["episodeTitle"] as? String ?: return false
    pubDate = dic["episodePubDate"] as? String ?: return false
    // Duration alone may be missing.
    duration = dic["episodeDuration"] as? String

    return true
  }
}
