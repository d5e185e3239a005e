/*
 * Converts a CNBVideoItem into the Belsario VideoInfo. It copies the live flag, title and
 * thumbnail URL, and packs the video type and slug into a GUID that MyBelsarioAppAdapter.onStart
 * later parses. A null item yields null.
 */
package com.caldelin.ott.models.belsario;

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;

import tv.belsario.screen.api.messages.VideoInfo;

public class MyBelsarioMediaConverter {

  public static VideoInfo getVideoInfo(CNBVideoItem videoItem) {
    if (null == videoItem) {
      return null;
    }

    VideoInfo videoInfo = new VideoInfo();
    videoInfo.setGUID(getGUID(videoItem));
    videoInfo.setLive(videoItem.isLiveItem());
    videoInfo.setTitle(videoItem.getItemTitle());
    videoInfo.setImageURL(videoItem.getThumbnailImageUrl());
    return videoInfo;
  }

  private static String getGUID(CNBVideoItem videoItem) {
    if (null == videoItem) {
      return "UNKNOWN";
    }

    // Produces "category:<type>::media:<slug>", the exact shape MyBelsarioAppAdapter.onStart splits
    // apart; changing one side breaks the other.
    return "category:" + videoItem.getVideoType().toString() + "::media:" + videoItem.getSlug();
  }
}
