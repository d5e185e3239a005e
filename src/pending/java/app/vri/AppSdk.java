/*
 * Wraps a logger and a playback tracker behind a public API that applications call for metadata,
 * playback, ID3 tags, playhead position, stop, end and lifecycle events. The constructor passes a
 * non-empty config JSON to init, which builds the Logger and, only if it reports itself
 * initialized, creates the PlaybackTracker, registers volume, device-idle (API 23+) and
 * time-change broadcast receivers, and starts an EventTracker; a failure at any point leads to
 * close. API calls record themselves on the EventTracker when one exists, forward to the Logger,
 * and log SUCCESS or FAILED. Most API methods lock the instance, and close hands teardown to a
 * CloseThread that takes the same lock.
 */
package app.vri;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.util.Pair;

import java.io.Closeable;

import org.json.JSONObject;

/**
 * Passes itself to the Logger as the CAT logging listener, so the Logger can switch the
 * EventTracker on and off; Closeable lets callers use try-with-resources.
 */
public class AppSdk implements AppSdkBase.CatLoggingListener, Closeable {

	/**
	 * Holds the application context from init; the same object must be used to unregister the
	 * receivers in CloseThread.
	 */
	private Context context = null;
	private IdleModeReceiver idleModeReceiver = null;
	private VolumeChangeReceiver volumeReceiver = null;
	private TimeChangeReceiver timeChangeReceiver = null;
	/**
	 * Records API calls with their arguments; it exists only after a successful init and is
	 * cleared by close or by onCatLoggingDisabled.
	 */
	private EventTracker eventTracker;
	/**
	 * Created once per init; a Thread can be started only once, so a start on a finished thread
	 * throws IllegalThreadStateException, which close catches and logs.
	 */
	private CloseThread closeThread = null;
	private boolean trackingDisabled;

	/**
	 * Null until init creates it; set back to null by CloseThread and by a stop that reports the
	 * SDK as killed, which is why every use is null-checked.
	 */
	private Logger core = null;
	private PlaybackTracker playbackTracker = null;

	/**
	 * Static, so the level can be set before any instance exists.
	 */
	public static void setLogLevel(char cLite) {
		DebugLog.setLevel(cLite);
	}

	static boolean isLogEnabled(char cLite) {
		return DebugLog.isLevelEnabled(cLite);
	}

	/**
	 * Valid means both the logger and the playback tracker exist; a null config, an uninitialized
	 * logger, close or a killing stop leaves at least one of them null, so this returns false.
	 */
	public synchronized boolean isValid() {
		if (eventTracker != null) {
			eventTracker.trackCall("isValid");
		}
		final boolean r = core != null && playbackTracker != null;
		if (core != null) {
			core.log('D', "isValid API - %s ", r ? "TRUE" : "FALSE");
		}
		return r;
	}

	/**
	 * Runs teardown under the AppSdk lock so it cannot interleave with synchronized API calls. The
	 * order is: stop event tracking, close the playback tracker, mark the instance as no longer
	 * current, release the logger, then unregister receivers.
	 */
	class CloseThread extends Thread {
		@Override
		public void run() {
			synchronized (AppSdk.this) {
				if (eventTracker != null) {
					eventTracker.trackCall("close");
					eventTracker.shutdown();
					eventTracker = null;
				}
				// An exception ends the remaining steps; for example, a throwing
				// playbackTracker.close skips releasing core and unregistering the receivers.
				try {
					if (playbackTracker != null) {
						playbackTracker.close();
						playbackTracker = null;
					}

					if (core != null) {
						core.log('I', "close API");

						final DeviceInfo deviceInfo = core.getDeviceInfo();
						UvpProxy uvpProxy;
						if ((uvpProxy = core.getUvpProxy()) != null && deviceInfo != null) {
							// Marks this instance as no longer current
							uvpProxy.setValue(core.getKeyPrefix() + "_sdk_curInstanceNumber_" + deviceInfo.getInstanceNumber(), "false");
						}
						core.release();
						core = null;
					}

					if (context != null) {
						if (volumeReceiver != null) {
							context.unregisterReceiver(volumeReceiver);
						}
						// The idle-mode receiver is only registered on API 23 and above, so the
						// same check guards unregistering it.
						if (isSdkAtLeastM() && idleModeReceiver != null) {
							context.unregisterReceiver(idleModeReceiver);
						}
						if (timeChangeReceiver != null) {
							context.unregisterReceiver(timeChangeReceiver);
						}
					}
				} catch (Exception e) {
					if (core != null) {
						core.log('E', "close API - EXCEPTION : %s ", e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Ignores null, so this can never clear core; the time-change receiver is handed the new
	 * logger as well so its callbacks use it.
	 */
	void setCore(Logger core) {
		if (core != null) {
			this.core = core;
			if (timeChangeReceiver != null) {
				timeChangeReceiver.setCore(core);
			}
		}
	}

	/**
	 * An empty JSONObject becomes null, which makes init close and return false. Exceptions and
	 * errors thrown by init are caught and logged here, so callers learn the result through
	 * isValid.
	 */
	public AppSdk(final Context context,
	              final JSONObject cfgReq,
	              final Config config) {
		boolean result = false;
		String failedInit = "FAILED";
		try {
			result = init(context,
						  cfgReq != null && cfgReq.length() > 0 ? cfgReq.toString() : null,
						  config);
		} catch (final Exception e) {
			if (core != null) {
				core.log('E', "Nielsen AppSDK: constructor API - EXCEPTION : %s ", e.getMessage());
			}
		} catch (Error e) {
			if (core != null) {
				core.log('E', "Nielsen AppSDK: constructor API - ERROR : %s ", e.getMessage());
			}
		} finally {
			failedInit = result ? "SUCCESS" : "FAILED";
			if (core != null) {
				core.log('D', "Nielsen AppSDK: constructor API - %s ", failedInit);
			}
		}
	}

	/**
	 * Package-private factory hooks that init uses instead of constructing collaborators directly,
	 * so subclasses can replace them.
	 */
	Logger createLogger(Context context,
	                    String cfgReq,
	                    Config config,
	                    AppSdkBase.CatLoggingListener catLoggingListener) {
		return new Logger(context, cfgReq, null, config, catLoggingListener);
	}

	PlaybackTracker createPlaybackTracker(AppSdk appSdk,
	                                      Logger core,
	                                      Context context,
	                                      String cfgReq,
	                                      Config config,
	                                      AppSdkBase.CatLoggingListener catLoggingListener) {
		return new PlaybackTracker(appSdk, core, context, cfgReq, config, catLoggingListener);
	}

	IntentFilter createIntentFilter() {
		return new IntentFilter();
	}

	VolumeChangeReceiver createVolumeReceiver(Logger core, Context context) {
		return new VolumeChangeReceiver(core, context);
	}

	boolean isSdkAtLeastM() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * A null or empty cfgReq or a null ctx closes and returns false at once; closeThread is still
	 * null at that point, so that close does nothing. Keeping the application context ties the
	 * receiver registrations to the application rather than to the passed component.
	 */
	boolean init(final Context ctx,
	             final String cfgReq,
	             final Config config) {
		boolean ret = false;
		try {
			if (cfgReq == null || cfgReq.isEmpty() || ctx == null) {
				close();
				return false;
			}

			context = ctx.getApplicationContext();
			core = createLogger(context, cfgReq, config, this);

			core.log('D', "Nielsen AppSDK: constructor API - %s ", cfgReq);
			// Created before the initialized check so the close on the failure path below has a
			// thread to start.
			closeThread = new CloseThread();
			if (core.isInitialized()) {
				// The playback tracker is created first and linked to core before the receivers
				// and EventTracker are set up.
				playbackTracker = createPlaybackTracker(this, core, context, cfgReq, config, this);
				core.setPlaybackTracker(playbackTracker);
				final IntentFilter volBroadcastIntentFilter = createIntentFilter();
				volBroadcastIntentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
				volumeReceiver = createVolumeReceiver(core, context);
				context.registerReceiver(volumeReceiver, volBroadcastIntentFilter);

				if (isSdkAtLeastM()) {
					registerIdleModeReceiver();
				}
				registerTimeChangeReceiver();
				eventTracker = new EventTracker(core);
				eventTracker.initialize();
				ret = true;
			} else {
				ret = false;
				if (isLogEnabled('E')) {
					Log.e("NielsenAPPSDK",
						  "Nielsen AppSDK: constructor API - FAILED; initialization failed");
				}
			}
		} catch (Throwable e) {
			// Tears down whatever was set up, then rethrows so the constructor can log the
			// failure.
			close();
			throw e;
		}

		// Success is reported through the status and event reporters when present, then the
		// startup task runs; a false result closes.
		if (ret) {
			if (core != null) {
				if (core.getStatusReporter() != null) {
					core.getStatusReporter().reportStatus(0,
									 "App SDK was successfully initiated");
				}
				if (core.getEventReporter() != null) {
					core.getEventReporter().reportEvent(0,
									 "App SDK was successfully initiated");
				}
				core.getStartupTask().execute();
			}
		} else {
			close();
		}
		return ret;
	}

	@Override
	public synchronized void close() {
		try {
			if (closeThread != null && !closeThread.isAlive()) {
				closeThread.start();
			}
		} catch (IllegalThreadStateException e) {
			if (core != null) {
				core.log('I',
					"IllegalThreadStateException occurred while starting sdk close thread. %s",
					e.getLocalizedMessage());
			}
		} catch (Exception e) {
			if (core != null) {
				core.log('I',
					"Exception occurred while starting sdk close thread. %s ",
					e.getLocalizedMessage());
			}
		}
	}

	@Override
	public void onCatLoggingEnabled() {
		if (core != null) {
			core.log('D', "CAT logging is enabled ! ");
			if (eventTracker != null) {
				eventTracker.activate();
				eventTracker.setActive(true);
			}
		}
	}

	@Override
	public void onCatLoggingDisabled() {
		if (core != null) {
			core.log('D', "CAT logging is disabled ! ");
		}
		if (eventTracker != null) {
			eventTracker.shutdown();
			eventTracker = null;
		}
	}

	/**
	 * Returns false without calling core when core is missing or the JSON is null or empty;
	 * otherwise returns core.loadMetadata's result.
	 */
	synchronized boolean loadMetadataJson(String metadataJson) {
		if (eventTracker != null && !trackingDisabled) {
			eventTracker.trackCallWithData("loadMetadata", metadataJson);
		}
		final boolean isEmpty = metadataJson == null || metadataJson.isEmpty();
		boolean result = false;
		if (core != null) {
			core.log('D', "Nielsen AppSDK: loadMetadata API - %s ", isEmpty ? "EMPTY" : metadataJson);
		}
		if (core == null) {
			if (isLogEnabled('E')) {
				Log.e("NielsenAPPSDK",
					  "Nielsen AppSDK: loadMetadata API - Failed initialization");
			}
		} else if (isEmpty) {
			core.log('E', "Nielsen AppSDK: loadMetadata API - Metadata JSON empty or null");
		} else {
			result = core.loadMetadata(metadataJson);
		}
		return result;
	}

	/**
	 * An empty JSONObject is turned into null, so it is logged as EMPTY and the call fails.
	 */
	public synchronized void loadMetadata(final JSONObject metadataObject) {
		String state = "FAILED";
		try {
			final boolean r = loadMetadataJson(
					metadataObject != null && metadataObject.length() > 0 ? metadataObject.toString() : null);
			state = r ? "SUCCESS" : "FAILED";
		} catch (final Exception e) {
			if (core != null) {
				core.log('E', "loadMetadata API - EXCEPTION : %s ", e.getMessage());
			}
		} finally {
			if (core != null) {
				core.log('I', "loadMetadata API - %s ", state);
			}
		}
	}

	/**
	 * Unlike loadMetadataJson, empty metadata does not fail: play({}) becomes null here, the
	 * default channel JSON is substituted, and core.play still runs.
	 */
	private boolean playJson(String metadataJson) {
		if (eventTracker != null && !trackingDisabled) {
			eventTracker.trackCallWithData("play", metadataJson);
		}
		final boolean isEmpty = metadataJson == null || metadataJson.isEmpty();
		boolean result = false;
		if (core != null) {
			core.log('D', "Nielsen AppSDK: play API - %s ", isEmpty ? "EMPTY" : metadataJson);
		}
		if (core == null) {
			if (isLogEnabled('E')) {
				Log.e("NielsenAPPSDK",
					  "Nielsen AppSDK: play API - Failed initialization");
			}
		} else {
			// Falls back to a default channel when no metadata is given
			if (isEmpty) {
				metadataJson = "{ \"nol_channelName\":\"defaultChannelName\" }";
				core.log('D', "Nielsen AppSDK: play API - empty or null JSON; using default: %s ", metadataJson);
			}
			result = core.play(metadataJson);
		}
		return result;
	}

	public synchronized void play(final JSONObject metadataObject) {
		String state = "FAILED";
		try {
			final boolean r = playJson(metadataObject != null && metadataObject.length() > 0 ? metadataObject.toString() : null);
			state = r ? "SUCCESS" : "FAILED";
		} catch (final Exception e) {
			if (core != null) {
				core.log('E', "Nielsen AppSDK: play API - EXCEPTION : %s ", e.getMessage());
			}
		} finally {
			if (core != null) {
				core.log('I', "Nielsen AppSDK: play API - %s ", state);
			}
		}
	}

	/**
	 * An empty tag is logged through logWithCode and not forwarded. state becomes SUCCESS only if
	 * core.sendId3 returned true; this is checked in finally, so an exception leaves FAILED.
	 */
	public synchronized void sendId3(String strId3) {
		if (eventTracker != null && !trackingDisabled) {
			eventTracker.trackCallWithData("sendID3", strId3);
		}
		boolean result = false;
		String state = "FAILED";
		try {
			final boolean isEmpty = strId3 == null || strId3.isEmpty();
			if (core != null) {
				core.log('I', "sendId3  ID3 tag %s ", isEmpty ? "EMPTY" : strId3);
			}
			if (core == null) {
				if (isLogEnabled('E')) {
					Log.e("NielsenAPPSDK",
						  "sendID3 API - Failed initialization");
				}
			} else {
				if (!isEmpty) {
					result = core.sendId3(strId3);
				} else {
					core.logWithCode(8, 'E', "sendID3 API - FAILED; ID3 tag empty or null");
				}
			}
		} catch (final Exception e) {
			if (core != null) {
				core.log('E', "sendID3 API - EXCEPTION : %s ", e.getMessage());
			}
		} finally {
			if (result) {
				state = "SUCCESS";
			}
			if (core != null) {
				core.log('I', "sendID3 API. %s", state);
			}
		}
	}

	/**
	 * The position is passed to core unchanged; this method does no range checks and reports
	 * SUCCESS only when core accepts it.
	 */
	public synchronized void setPlayheadPosition(long playheadPosition) {
		String state = "FAILED";
		if (eventTracker != null && !trackingDisabled) {
			eventTracker.trackCallWithValue("setPlayheadPosition", playheadPosition);
		}
		try {
			if (core == null) {
				if (isLogEnabled('E')) {
					Log.e("NielsenAPPSDK",
						  "setPlayheadPosition API - Failed initialization");
				}
			} else if (core.setPlayheadPosition(playheadPosition)) {
				state = "SUCCESS";
			}
		} catch (final Exception e) {
			if (core != null) {
				core.log('E', "setPlayheadPosition API - EXCEPTION : %s ", e.getMessage());
			}
		} finally {
			if (core != null) {
				core.log('I', "setPlayheadPosition API. %s", state);
			}
		}
	}

	/**
	 * ended stays false when core is missing, so the result is FAILED without any call into core.
	 */
	public synchronized void end() {
		String state = "FAILED";
		if (eventTracker != null && !trackingDisabled) {
			eventTracker.trackCall("end");
		}
		try {
			boolean ended;
			if (core == null) {
				ended = false;
				if (isLogEnabled('E')) {
					Log.e("NielsenAPPSDK",
						  "end API - Failed initialization");
				}
			} else {
				ended = core.end();
			}

			if (ended) {
				state = "SUCCESS";
			}
		} catch (final Exception e) {
			if (core != null) {
				core.log('E', "end API - EXCEPTION : %s ", e.getMessage());
			}
		} finally {
			if (core != null) {
				core.log('I', "end API. %s", state);
			}
		}
	}

	/**
	 * core.stop returns a pair of stopped and killed. For example, (true, true) drops core and
	 * closes the playback tracker, so isValid turns false and the final log is skipped because
	 * core is null; (true, false) keeps both and logs SUCCESS; (false, true) logs "FAILED -
	 * KILLED" and releases nothing.
	 */
	public synchronized void stop() {
		String s = "FAILED";
		if (eventTracker != null && !trackingDisabled) {
			eventTracker.trackCall("stop");
		}
		if (core != null) {
			core.log('I', "stop");
		}
		Pair<Boolean, Boolean> result = null;
		boolean killed = false;
		try {
			if (core == null) {
				if (isLogEnabled('E')) {
					Log.e("NielsenAPPSDK",
						  "stop API - Failed initialization");
				}
			} else {
				result = core.stop();
				if (result != null) {
					final boolean stopped = result.first;
					killed = result.second;
					if (stopped) {
						if (killed) {
							core = null;
							if (playbackTracker != null) {
								playbackTracker.close();
								playbackTracker = null;
							}
						}
						s = "SUCCESS";
					}
				}
			}
		} catch (final Exception e) {
			if (core != null) {
				core.log('E', "stop API - EXCEPTION : %s ", e.getMessage());
			}
		} finally {
			// Runs in finally, so " - KILLED" is appended even when stop threw after killed was
			// set.
			s = s.concat(killed ? " - KILLED" : "");
			if (core != null) {
				core.log('I', "stop API. %s", s);
			}
		}
	}

	/**
	 * Returns an empty string when core is missing or throws; otherwise returns whatever core
	 * gives back, and the debug log treats both null and empty as FAILED. The call is tracked
	 * regardless of trackingDisabled.
	 */
	public synchronized String getUserOptOutUrl() {
		String strUserOptOutUrl = "";
		if (eventTracker != null) {
			eventTracker.trackCall("userOptOutURLString");
		}

		try {
			if (core == null) {
				if (isLogEnabled('E')) {
					Log.e("NielsenAPPSDK",
						  "userOptOutURLString API - Failed initialization");
				}
			} else {
				strUserOptOutUrl = core.getUserOptOutUrl();
				core.log('I', "userOptOut %s ", strUserOptOutUrl);
			}
		} catch (final Exception e) {
			if (core != null) {
				core.log('E', "userOptOutURLString API - EXCEPTION : %s ", e.getMessage());
			}
		} finally {
			if (core != null) {
				core.log('I',
						"userOptOutURLString API. URL(%s)",
						strUserOptOutUrl);
				core.log('D', "userOptOutURLString API - %s ",
					(strUserOptOutUrl == null || strUserOptOutUrl.isEmpty() ?
							"FAILED; " : "SUCCESS; ") + strUserOptOutUrl);
			}
		}
		return strUserOptOutUrl;
	}

	/**
	 * The static Lifecycle call runs even when init failed; only the surrounding logging depends
	 * on core.
	 */
	public synchronized void onAppInForeground(Context context) {
		if (eventTracker != null) {
			eventTracker.trackCall("appInForeground");
		}
		if (core != null) {
			core.log('I', "appInForeground API - Started");
		}

		Lifecycle.onAppInForeground(context);

		if (core != null) {
			core.log('I', "appInForeground API - Ended");
		}
	}

	/**
	 * Same pattern as onAppInForeground: tracked, logged around the static Lifecycle call, with no
	 * dependence on core.
	 */
	public synchronized void onAppInBackground(Context context) {
		if (eventTracker != null) {
			eventTracker.trackCall("appInBackground");
		}
		if (core != null) {
			core.log('I', "appInBackground API - Started");
		}

		Lifecycle.onAppInBackground(context);

		if (core != null) {
			core.log('I', "appInBackground API - Ended");
		}
	}

	/**
	 * Registers receiver for mobile device power states change.
	 */
	@TargetApi(23)
	private void registerIdleModeReceiver() {

		if (core != null) {
			core.log('D', "Idle mode Register : AppSdk");
		}

		// Only init calls this, after its SDK_INT check, which is why TargetApi 23 covers
		// PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED here.
		final IntentFilter idleModeIntentFilter = new IntentFilter();
		idleModeIntentFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
		idleModeReceiver = new IdleModeReceiver(core);
		context.registerReceiver(idleModeReceiver, idleModeIntentFilter);

	}

	/**
	 * Registers receiver for time change.
	 */
	private void registerTimeChangeReceiver() {
		// Logs on core without a null check, so it must run after core exists; init calls it only
		// once core is initialized, and setCore later swaps this receiver's logger.
		final IntentFilter timeChangeIntentFilter = new IntentFilter();
		timeChangeIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		timeChangeReceiver = new TimeChangeReceiver(core);
		context.registerReceiver(timeChangeReceiver, timeChangeIntentFilter);
		core.log('D', "Registered broadcast receiver for device time change");
	}

}
