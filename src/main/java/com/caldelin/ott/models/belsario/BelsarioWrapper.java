/*
 * Wraps the Belsario screen SDK singleton in one process-wide object. initialize registers an app
 * adapter and keeps the Application so other classes can reach it later. setPlayerAdapter converts
 * a video item into VideoInfo and attaches a new player adapter. removePlayerAdapter detaches it.
 */
package com.caldelin.ott.models.belsario;

import android.app.Application;

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;

import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.messages.VideoInfo;

public class BelsarioWrapper {

  private static final String LOG_TAG = "VZBSDK::BelsarioWrapper";

  private static BelsarioWrapper sInstance;

  /**
   * Null until initialize runs; MyBelsarioAppAdapter.onStart reads it to launch deep links.
   */
  public Application application;

  public static BelsarioWrapper getInstance() {
    // The instance is created lazily on the first call and reused afterwards.
    if (sInstance == null) {
      sInstance = new BelsarioWrapper();
    }
    return sInstance;
  }

  private BelsarioWrapper() {}

  public void initialize(Application application) {
    this.application = application;
    MyBelsarioAppAdapter appAdapter = new MyBelsarioAppAdapter();
    Belsario.getInstance().initialize(application, "YOUR_BELSARIO_APP_ID", appAdapter);
  }


  public void setPlayerAdapter(CNBVideoItem videoItem) {
    // For a null item the converter returns null, and that null is passed straight to the SDK.
    VideoInfo videoInfo = MyBelsarioMediaConverter.getVideoInfo(videoItem);
    MyBelsarioPlayerAdapter playerAdapter = new MyBelsarioPlayerAdapter();
    Belsario.getInstance().setPlayerAdapter(videoInfo, playerAdapter);
  }

  public void removePlayerAdapter() {
    Belsario.getInstance().removePlayerAdapter();
  }
}
