/*
 * Turns a Belsario start request into an in-app deep link. onStart splits the VideoInfo GUID built
 * by MyBelsarioMediaConverter into a video type and a slug, and builds a media/play URI carrying
 * the start position. It sends that URI as an ACTION_VIEW intent through DeeplinkManager, using
 * the Application stored by BelsarioWrapper.initialize.
 */
package com.caldelin.ott.models.belsario;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.caldelin.ott.models.managers.DeeplinkManager;

import tv.belsario.screen.api.adapter.BelsarioAppAdapter;
import tv.belsario.screen.api.messages.CustomEvent;
import tv.belsario.screen.api.messages.VideoInfo;

public class MyBelsarioAppAdapter extends BelsarioAppAdapter {

  private static final String LOG_TAG = "MyBelsarioAppAdapter";

  @Override
  public void onStart(VideoInfo videoInfo, int startPosition) {
    super.onStart(videoInfo, startPosition);

    Log.d(LOG_TAG, "Invoked onStart with videoInfo " + videoInfo.toString());
    // Parse the GUID of video item to get info needed for deeplinking
    // guid format is "category:<video_type>::media:<item_slug>"
    String guid = videoInfo.getGUID();
    // Example: "category:dvr::media:abc" splits into "category:dvr" and "media:abc". A GUID
    // without "::" gives a single part, so the method logs and returns without opening anything.
    String[] guidParts = guid.split("::");
    if (guidParts.length < 2) {
      Log.w(LOG_TAG, "Unexpected guid format " + guid);
      return;
    }
    String[] categoryParts = guidParts[0].split(":");
    String[] mediaParts = guidParts[1].split(":");
    if (categoryParts.length < 2 || mediaParts.length < 2) {
      Log.w(LOG_TAG, "Unexpected guid format " + guid);
      return;
    }
    // Only the second colon-separated field is used, so "media:a:b" yields slug "a".
    String type = categoryParts[1];
    String slug = mediaParts[1];

    String deeplink;
    // Only dvr items carry the playable URL in the link; other types are looked up from the slug
    // alone.
    if (type.equals("dvr")) {
      String videoURL = videoInfo.getVideoURL();
      // The video URL is encoded, so any '&' or '?' in it stays part of the playUrl value.
      deeplink = "cbsnewsapp://media/play/?type=" + type + "&playUrl=" + Uri.encode(videoURL) + "&startPos="
          + startPosition + "&slug=" + slug + "&isBelsarioVideoStart=true";
    } else {
      deeplink = "cbsnewsapp://media/play/?type=" + type + "&slug=" + slug + "&startPos=" + startPosition
          + "&isBelsarioVideoStart=true";
    }
    Log.d(LOG_TAG, "Sending intent with URI " + deeplink);
    Intent i = new Intent();
    i.setAction(Intent.ACTION_VIEW);
    i.setData(Uri.parse(deeplink));
    // Launching depends on BelsarioWrapper.initialize having stored the Application first.
    DeeplinkManager.getInstance().executeDeeplink(i, BelsarioWrapper.getInstance().application);
  }

  @Override
  public void onEvent(CustomEvent customEvent) {
    super.onEvent(customEvent);
  }
}
