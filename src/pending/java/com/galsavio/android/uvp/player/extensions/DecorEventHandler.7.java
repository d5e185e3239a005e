package com.galsavio.android.uvp.player.extensions;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.DAIResourceConfiguration;
import com.galsavio.android.uvp.player.dao.IMAResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ResourceConfigurationInterface;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.ui.UIConfig;
import com.galsavio.android.uvp.player.ui.UIHandler;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import wc.AppSettings;

public class DecorEventHandler extends UIHandler {
	private final String playerId;
	private View playerView;

	private UIConfig uiConfig;
	private Handler handler;
	private boolean orientationLandscapeFlag;
	private boolean fullScreenFlag;
	private boolean doneFlag;
	private long seekInterval;
	private boolean seekingFlag;
	private boolean inAd;
	private boolean enableFetchAdFlag;
  private boolean debugInfoFlag;
  private boolean showControlsFlag;
  private boolean enableSeekFlag;
  private ResourceConfigurationInterface resourceConfiguration;

	/**
	 * Tears the player down once; doneFlag makes repeat calls return at once. The flag is set
	 * last, so if something throws before the end, the next call runs the teardown again.
	 */
	public void performDone() {

		if (doneFlag) {
			return;
		}

		Util.sendEventNotification(new UVPEvent(playerId, 38, 2));
		try {
			View adTxt = findViewByIdInternal(uiConfig._adText);
			if (adTxt != null) {
				adTxt.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		
		if (uiConfig != null) {
			showClickThrough(playerId, false);
			// Hide every view referenced by the UI config, except the player view itself
			for (Field f : uiConfig.getClass().getDeclaredFields()) {
				// getInt fails for fields that are not ints. Each failure is swallowed, so one bad
				// field does not stop the other views from being hidden.
				if (f.getName().startsWith("_") && !f.getName().equals("_playerView")) {
					try {
						View view = findViewByIdInternal(f.getInt(uiConfig));
						if (view != null) {
							view.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}
				}
			}

			// This runs after the loop because the loop still reads view ids out of uiConfig.
			Util.cleanUIConfig(uiConfig);
		}

		try {
			UVPAPI.getInstance().destroyAndUnload(playerId);
		} catch (UVPAPIException e) {
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.w(Util.concatenate("UIHandler.Exception (27): ", e.getMessage()));
			}
		}

		clearReferences();
		doneFlag = true;
	}

	@Override
	public void play(boolean doPlay) {
		// The auto-hide timer is stopped here and restarted at the end, so the controls stay up
		// for a full interval after each play or pause.
		cancelControlAutoHide();
		try {
		  if (doPlay) {
        UVPAPI.getInstance().play(playerId, true);
        hideAd();
      } else {
        // On a live stream a pause happens only when uiConfig.pauseLive is set. The play button is
        // still refreshed either way.
        if (UVPAPI.getInstance().isLive(playerId)) {
          if (uiConfig.pauseLive) {
            UVPAPI.getInstance().pause(playerId, true);
            if (enableFetchAdFlag && UVPAPI.getInstance().hasAdSupport()) {
              // The ad fetch runs 3000 ms (3 s) after the pause.
              Util.postRunnableDelayed(() -> fetchAdAfterLivePause(), 3000);
            }
          }
        } else {
          UVPAPI.getInstance().pause(playerId, true);
          if (enableFetchAdFlag && UVPAPI.getInstance().hasAdSupport()) {
            Util.postRunnableDelayed(() -> fetchAdAfterPause(), 3000);
          }
        }
      }
		} catch (UVPAPIException e) {
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.e(Util.concatenate("UIHandler.Exception (Play): ", e.getMessage()));
			}
		}
		updatePlayButton();
    setupControlAutoHide();
	}

	@Override
	public void processKeyEvent(boolean down, int keyCode, KeyEvent event) {
		if (uiConfig == null || uiConfig.keyMap == null) {
			return;
		}
		// A key event is forwarded at most once. It matches when keyCode equals a map key or any
		// code listed under that key.
		for (Integer i : uiConfig.keyMap.keySet()) {
			List<Integer> l = uiConfig.keyMap.get(i);
			for (Integer j : l) {
			  if (j == keyCode) {
			    processKeyEventInternal(down, keyCode, event);
			    return;
			  }
      }
			if (keyCode == i.intValue()) {
				processKeyEventInternal(down, keyCode, event);
				return;
			}
		}
	}

  @Override
  public void requestAdFocus() {
    if (uiConfig.touchEnabled) {
      if (inAd()) {
        VideoAd currAd = UVPAPI.getInstance().getCurrentAd(playerId);
        if (currAd != null && currAd.isSkippable() && uiConfig._adContainer != 0 && playerView != null) {
          View adContainer = findViewByIdInternal(uiConfig._adContainer);
          if (adContainer instanceof ViewGroup) {
            adContainer.requestFocus();
          }
        }
      }
    }
  }

  @Override
  public void resumePlaybackAfterErrorDialog() {
    play(true);
  }

	@Override
	public void seekInterval(long interval) {
    // Seeking is ignored on live streams without DVR and during ad pods.
    if ((UVPAPI.getInstance().isLive(playerId) && !Util.isDVR(playerId)) || UVPAPI.getInstance().isInAdPod(playerId)) {
      return;
    }

		if (!enableSeekFlag) {
			return;
		}

		cancelControlAutoHide();
		setupControlAutoHide();
		try {
			long position = getPosition();
			position += interval;
			// Only the lower bound is clamped. For example, position 5000 with interval -10000
			// gives 0. No upper limit is applied here.
			if (position < 0){
			  position = 0;
			}
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.d(Util.concatenate("Seek Interval: ", position));
			}
			UVPAPI.getInstance().seekTo(playerId, position, true);
		} catch (UVPAPIException e) {
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.e(Util.concatenate("UIHandler.Exception (Seek): ", e.getMessage()));
			}
		}
	}

	@Override
	public void seekPosition(long position) {
    if ((UVPAPI.getInstance().isLive(playerId) && !Util.isDVR(playerId)) || UVPAPI.getInstance().isInAdPod(playerId)) {
      return;
    }

		if (!enableSeekFlag) {
			return;
		}

		cancelControlAutoHide();
		setupControlAutoHide();
		if (position < 0) {
			position = 0;
		}
		try {
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.d(Util.concatenate("Seek Position: ", position));
			}
			UVPAPI.getInstance().seekTo(playerId, position, true);
		} catch (UVPAPIException e) {
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.e(Util.concatenate("UIHandler.Exception (Seek): ", e.getMessage()));
			}
		}
	}

  @Override
  public void setBackground(boolean doBackground) {
    try {
      UVPAPI.getInstance().setBackground(playerId, doBackground, true);
      if (!doBackground) {
        toggleControls(false);
      }
    } catch(UVPAPIException e) {
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.e(Util.concatenate("UIHandler.Exception (SetBackground): ", e.getMessage()));
			}
    }
  }

  @Override
  public void setFullScreen(boolean fullScreen) {
    // When playerView is an AppSettings, full screen is forced on whatever the argument is.
    if (playerView instanceof AppSettings) {
    	fullScreenFlag = true;
		} else {
			// The controls are toggled only when the full-screen state actually changes.
			if (fullScreenFlag != fullScreen) {
				toggleControls(showControlsFlag);
			}
			fullScreenFlag = fullScreen;
		}
    // Leaving full screen always turns debug info off.
    if (!fullScreenFlag) {
      debugInfoFlag = false;
    }
    UVPAPI.getInstance().setFullScreen(playerId, fullScreenFlag, true);
  }

  @Override
  public void setOrientationLandscape(boolean landscape) {
    orientationLandscapeFlag = landscape;
  }

  @Override
  public void setPiPMode(boolean inPiP, boolean doPlay) {
    // Entering PiP always hides the controls. Playback resumes only when doPlay is true, and in
    // that case the background state is cleared first.
    if (inPiP) {
      toggleControls(false);
      if (!doPlay) {
        return;
      }
      setBackground(false);
    } else {
      if (!doPlay) {
        return;
      }
    }
    play(true);
  }

  @Override
  public void setPlayerView(View view) {
    if (view == null) {
      return;
    }
      try {
      	// The id is recorded so that performDone can skip this view when it hides the others.
      	if (uiConfig != null) {
      		uiConfig._playerView = view.getId();
      	}
        UVPAPI.getInstance().setVideoSurface(playerId, view);
        view.setVisibility(View.VISIBLE);
      } catch (UVPAPIException e) {
        if(UVPAPI.getInstance().isDebugMode()) {
          AviaLog.e(Util.concatenate("UIHandler.Exception (setPlayerView): ", e.getMessage()));
        }
      }
  }


  @Override
  public void setSeeking(boolean seeking) {
	  seekingFlag = seeking;
    try {
    	// Playback is paused for the seek only if it is currently playing. seekingFlag is updated
    	// before this, even if the pause throws.
    	if (seeking) {
        if (isPlaying()) {
          UVPAPI.getInstance().pause(playerId, false);
        }
      } else {
        hideSeekThumbnail();
      }
    } catch (UVPAPIException e) {
    }
  }

  @Override
  public void setViewsForAdProviders() {
    if (uiConfig == null) {
      return;
    }

    boolean provider = false;

    // Views are handed over only when ad support is present and the config is a DAI or IMA config,
    // or a ResourceConfiguration whose provider type is 3 or 4.
    if (UVPAPI.getInstance().hasAdSupport() && ((resourceConfiguration instanceof DAIResourceConfiguration) || (resourceConfiguration instanceof IMAResourceConfiguration))) {
      provider = true;
    } else if (resourceConfiguration instanceof ResourceConfiguration) {
      ResourceConfiguration resourceConfig = (ResourceConfiguration)resourceConfiguration;
      int type = resourceConfig.getProvider();
      provider = UVPAPI.getInstance().hasAdSupport() && (type == 4 || type == 3);
    }

    if (provider) {
      // Collect all views referenced by the UI config so the ad provider can register them
      List<View> nonObstructions = new ArrayList<View>();
      for (Field f : uiConfig.getClass().getDeclaredFields()) {
        if (f.getName().startsWith("_")) {
          try {
            int id = f.getInt(uiConfig);
            // An id of 0 is treated as an unset field and skipped.
            if (id != 0) {
              View view = findViewByIdInternal(id);
              if (view != null) {
                nonObstructions.add(view);
              }
            }
          } catch (Exception e) {
            if(UVPAPI.getInstance().isDebugMode()) {
              AviaLog.w(Util.concatenate("UIHandler.Exception (1): ", e.getMessage()));
            }
          }
        }
      }
      // Views already stored under metadata key 635 are merged into the list before it is written
      // back. When no views are found, the stored value is left as it was.
      if (nonObstructions.size() > 0) {
        if (resourceConfiguration instanceof ResourceConfiguration) {
          ResourceConfiguration resourceConfig = (ResourceConfiguration)resourceConfiguration;
          Object obj = resourceConfig.getMetadata(635);
          if (obj instanceof List<?>) {
            nonObstructions.addAll((List<View>)obj);
          }
        } else if (UVPAPI.getInstance().hasAdSupport() && resourceConfiguration instanceof DAIResourceConfiguration) {
          DAIResourceConfiguration daiResourceConfig = (DAIResourceConfiguration)resourceConfiguration;
          Object obj = daiResourceConfig.getMetadata(635);
          if (obj instanceof List<?>) {
            nonObstructions.addAll((List< View>)obj);
          }
        } else if (UVPAPI.getInstance().hasAdSupport() && (resourceConfiguration instanceof IMAResourceConfiguration)) {
          IMAResourceConfiguration imaResourceConfig = (IMAResourceConfiguration)resourceConfiguration;
          Object obj = imaResourceConfig.getMetadata(635);
          if (obj instanceof List<?>) {
            nonObstructions.addAll((List< View>)obj);
          }
        }
        resourceConfiguration.setMetadata(635, nonObstructions);
      }
      // The ad container is stored under key 631 even when the list above was empty.
      try {
        View adContainer = findViewByIdInternal(uiConfig._adContainer);
        if (adContainer != null) {
          resourceConfiguration.setMetadata(631, adContainer);
        }
      } catch (Exception e) {
        if(UVPAPI.getInstance().isDebugMode()) {
          AviaLog.e(Util.concatenate("UIHandler.Exception (2): ", e.getMessage()));
        }
      }
    }
  }

}
