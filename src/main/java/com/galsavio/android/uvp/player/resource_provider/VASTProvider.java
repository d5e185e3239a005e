package com.galsavio.android.uvp.player.resource_provider;

import android.os.AsyncTask;
import android.os.Build;

import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.CustomThread;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.UrlSubstition;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoAdTracking;
import com.galsavio.android.uvp.player.core.VideoPlayer.VideoData;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.dao.ExternalDownloaderVideoData;
import com.galsavio.android.uvp.player.resource_provider.dao.AbstractResourceProvider;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.io.ByteArrayInputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * VAST Resource Provider
 */
public final class VASTProvider extends AbstractResourceProvider {
	private static final String logTag = VASTProvider.class.getName();

	public static final int MIN_SDK = Build.VERSION_CODES.JELLY_BEAN;
	public static final String CUSTOM_ADSERVER_DATA_PREFIX = "vast.ad_";

	private final List<Integer> subscribedEvents = new ArrayList<Integer>();
	private boolean paused = false;
	private VideoData contentVideoData;
	private VideoData adVideoData;
	private boolean contentResumed;
	private boolean autoPlay = false;
	private String providerId = null;
	private boolean inAd = false;
	private boolean inAdPod = false;
	private String playerId;

	private long waitStartTime;
	private boolean adPrepareWaiting;
	private boolean adStarted = false;
	private boolean offline = false;
	private boolean downloadRequested = false;
	private CustomThread loadThread = null;
	private int selectedBitrate = 0;

	public VASTProvider() {
		// Subscribe to Listen for Events
		subscribedEvents.add(1);
		// (type 5, tracking pings, is sent by the TrackerManager; listening here pinged each beacon twice)
		subscribedEvents.add(9);
		subscribedEvents.add(10);
		EventDistributor.getInstance().subscribe(null, this, subscribedEvents);
	}

	// ResourceProviderInterface Methods
	@Override
	public String getId() {
		return this.providerId;
	}

	@Override
	public boolean isInAd() {
		return this.inAd;
	}

	@Override
	public void setInAd(boolean flag) {
		this.inAd = flag;
	}

	@Override
	public boolean isInAdPod() {
		return this.inAdPod;
	}

	@Override
	public boolean isInAdSnap() {
		// Not applicable for VAST
		return false;
	}

	@Override
	public void loadContent(final String contentId, final ResourceConfiguration configuration) throws Exception {
		playerId = contentId;

		Runnable loader = new Runnable() {
			@Override
			public void run() {
				try {
					// Start Ad Prepare Timeout
					startAdPrepareTimeout();

					// Get Player Settings
					autoPlay = (Boolean) configuration.getMetadata(611);
					if (!autoPlay) {
						Object pendingPlay = ObjectStore.getInstance().get(Util.concatenate("AVIA.pendingPlay_", contentId));
						if (pendingPlay != null) {
							// Override
							autoPlay = (Boolean) pendingPlay;
						}
					}
					// The pending-play flag is consumed here, so it applies to a single load only.
					ObjectStore.getInstance().remove(Util.concatenate("AVIA.pendingPlay_", contentId));

					// Cache User Agent
					if (ObjectStore.getInstance().get("AVIA.userAgent") == null) {
						String userAgent = Util.getUserAgent(configuration.getContext());
						ObjectStore.getInstance().put("AVIA.userAgent", userAgent);
					}

					// Check if Offline
					offline = Util.isOffline(configuration);

					// Get Video Data
					contentVideoData = configuration.getVideoData();

					if (contentVideoData != null) {
						contentVideoData.setAutoPlay(Util.getInternalMethodKeyTag(), autoPlay);

						// Set Video Data
						Util.setVideoData(contentId, contentVideoData);
						ObjectStore.getInstance().put(Util.concatenate("AVIA.videoData0_", contentId), contentVideoData);


						// Set Content URI - Apply Redirects if Any
						contentVideoData.setContentUri(Util.getInternalMethodKeyTag(),
							Util.followRedirects(contentId, Util.getContext(contentId), (String) configuration.getMetadata(103)));
						contentVideoData.setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(contentVideoData.getContentUri()));
						contentVideoData.setLive(Util.getInternalMethodKeyTag(), (Boolean) configuration.getMetadata(400));
						contentVideoData.setStartBitrate(configuration.getVideoData().getStartBitrate());
						contentVideoData.setMetadata(Util.getInternalMethodKeyTag(), 903, 6);

						if (configuration.getMetadata(100) != null) {
							contentVideoData.setMetadata(Util.getInternalMethodKeyTag(), 900,
									configuration.getMetadata(100));

							// Initialize Platform Provider
							PlatformProvider platformProvider = new PlatformProvider();
							platformProvider.loadPlatformContent(contentId, configuration, false);
							providerId = platformProvider.getId();
						}

						// Fire Platform Content Fetched Event
						UVPEvent event = new UVPEvent(contentId, 7);
						event.setData(Util.getInternalMethodKeyTag(), () -> configuration);
						Util.sendEventNotification(event);

						if (configuration.getMetadata(104) != null) {
							contentVideoData.setClosedCaptionUri(Util.getInternalMethodKeyTag(),
									(String)configuration.getMetadata(105),
									(String)configuration.getMetadata(104));
						}

						// Reset Ad Count
						contentVideoData.setMetadata(Util.getInternalMethodKeyTag(), 200, 0);

						// Automatically Resume Content if needed
						boolean resumeFlag = ((contentVideoData.getMetadata(602) != null)
								&& ((Long)contentVideoData.getMetadata(602) > 0));

						// Handle Media Resources
						Util.setStartPlayer(contentId, true);

						if (contentVideoData.getContentUri() != null) {
							contentResumed = false;

							// Set Ready to Play Content
							contentVideoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "CONTENT");
							contentVideoData.setAdFlag(Util.getInternalMethodKeyTag(), false);
							contentVideoData.setMetadata(Util.getInternalMethodKeyTag(), 903, 6);

							// Ads are fetched only when metadata 600 is present and playback is
							// not resuming from a saved position above 0.
							if (!resumeFlag && configuration.getMetadata(600) != null) {
								// Load Ad List
								loadVastAds(contentId, configuration, contentVideoData, true);

								// Cache Start and Max Bitrates
								long startBitrate = contentVideoData.getStartBitrate();
								long maxBitrate = contentVideoData.getMaxBitrate();

								// Selected Bitrate
								long bitrate = Util.getBandwidthFactor(900000L);
								Object br = ObjectStore.getInstance().get(Util.concatenate("AVIA.currentBitrate_", contentId));
							    if (br != null) {
							    	bitrate = Util.getBandwidthFactor((Long)br);
							    } else if (contentVideoData.getMetadata(401) != null) {
							    	bitrate = (Long)contentVideoData.getMetadata(401);
							    }
								// The bitrate used for picking an ad rendition never drops below
								// the bandwidth factor of 900 kbps. A stored current bitrate wins
								// over metadata 401.
								if (bitrate < Util.getBandwidthFactor(900000L)) {
									bitrate = Util.getBandwidthFactor(900000L);
								}

								// Load Preroll Ad
								String mediaUri = null;
								VideoAd videoAd = null;
								List<VideoAd> adList = contentVideoData.getAdList();
								if (adList != null) {
									for (VideoAd ad : adList) {
										if (ad.getStartTime() == 0) {
											// Select Ad Media URI based on Bitrate
											mediaUri = selectAdUrlForBitrate(ad.getAdUrls(), bitrate, startBitrate, maxBitrate);
											videoAd = ad;
											break;
										}
									}
								}

								// No preroll with a usable rendition was found. The ad start event
								// still fires and adStarted is set, so listeners see the same
								// sequence before content resumes.
								if ((mediaUri == null) || (videoAd == null)) {
									downloadRequested = true;

									// Fire Ad Start Event
									Util.sendEventNotification(new UVPEvent(contentId, 6, 2));
									adStarted = true;
									
									resumeContent();
								} else {
									adVideoData = new VideoData(contentVideoData.getResourceId());

									// Propagate Cross Content Values
									Util.propagateCrossContentValues(contentVideoData, adVideoData);

									adVideoData.setAdList(Util.getInternalMethodKeyTag(), adList);
									adVideoData.setAdFlag(Util.getInternalMethodKeyTag(), true);
									adVideoData.setContentExternalId(Util.getInternalMethodKeyTag(), contentVideoData.getContentExternalId());
									adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "AD");
									adVideoData.setVideoAd(Util.getInternalMethodKeyTag(), videoAd);

																		adVideoData.setContentUri(Util.getInternalMethodKeyTag(),
											Util.followRedirects(contentId, Util.getContext(contentId), mediaUri));
									adVideoData.setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(adVideoData.getContentUri()));

									// Set DRM
									VideoData.DRM contentDRM = contentVideoData.getDrm();
									VideoData.DRM adDRM = adVideoData.getDrm();
									adDRM.setType(Util.getInternalMethodKeyTag(), contentDRM.getType());
									adDRM.setUri(Util.getInternalMethodKeyTag(), contentDRM.getUri());

									for (String name : contentDRM.getDrmParameters().keySet()) {
										adDRM.addDRMParameter(name, contentDRM.getDrmParameters().get(name));
									}

									adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 200, 0);

									adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 202, false);

									adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 903,
											contentVideoData.getMetadata(903));

									// resumeContent may already have run if the ad prepare timeout
									// expired during loading. In that case the ad is not played.
									if (!contentResumed) {
										// Setting -1 makes any pending timeout report no failure,
										// so content is not started over the ad.
										waitStartTime = -1;

										if (UVPAPI.getInstance().isDebugMode()) {
											LogManager.getInstance().debug(logTag,
													Util.concatenate("Ad Media URI: ", adVideoData.getContentUri()));
										}

										// Fire Ad Start Event
										Util.sendEventNotification(new UVPEvent(contentId, 6, 2));
										adStarted = true;

										// Selected Ad Bitrate
										if (selectedBitrate > 0) {
											adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 401, selectedBitrate * 1000L);
										}

										// Play Media
										loadPlayer(contentId, adVideoData);
									}
								}
							} else {
								downloadRequested = true;

								// Fire Ad Start Event
								Util.sendEventNotification(new UVPEvent(contentId, 6, 2));
								adStarted = true;
								
								resumeContent();
							}
						} else if (!resumeFlag && configuration.getMetadata(600) != null) {
							adVideoData = new VideoData(contentVideoData.getResourceId());

							// Propagate Cross Content Values
							Util.propagateCrossContentValues(contentVideoData, adVideoData);

							adVideoData.setAdFlag(Util.getInternalMethodKeyTag(), true);
							adVideoData.setContentExternalId(Util.getInternalMethodKeyTag(), contentVideoData.getContentExternalId());
							adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "AD");
														adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 200, 0);
							adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 202, false);

							// Load Ad List
							loadVastAds(contentId, configuration, contentVideoData, true);

							// Cache Start and Max Bitrates
							long startBitrate = contentVideoData.getStartBitrate();
							long maxBitrate = contentVideoData.getMaxBitrate();

							// Selected Bitrate
							long bitrate = Util.getBandwidthFactor(900000L);
							Object br = ObjectStore.getInstance().get(Util.concatenate("AVIA.currentBitrate_", contentId));
						    if (br != null) {
						    	bitrate = Util.getBandwidthFactor((Long)br);
						    } else if (contentVideoData.getMetadata(401) != null) {
						    	bitrate = (Long)contentVideoData.getMetadata(401);
						    }
							if (bitrate < Util.getBandwidthFactor(900000L)) {
								bitrate = Util.getBandwidthFactor(900000L);
							}

							// Load Preroll Ad
							String mediaUri = null;
							VideoAd videoAd = null;
							List<VideoAd> adList = contentVideoData.getAdList();
							if (adList != null) {
								for (VideoAd ad : adList) {
									if (ad.getStartTime() == 0) {
										// Select Ad Media URI based on Bitrate
										mediaUri = selectAdUrlForBitrate(ad.getAdUrls(), bitrate, startBitrate, maxBitrate);
										videoAd = ad;
										break;
									}
								}
							}

							adVideoData.setAdList(Util.getInternalMethodKeyTag(), adList);
							adVideoData.setAdFlag(Util.getInternalMethodKeyTag(), true);
							adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "AD");

							adVideoData.setVideoAd(Util.getInternalMethodKeyTag(), videoAd);

							adVideoData.setContentUri(Util.getInternalMethodKeyTag(),
									Util.followRedirects(contentId, Util.getContext(contentId), mediaUri));
							if (adVideoData.getContentUri() != null) {
								adVideoData.setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(adVideoData.getContentUri()));

								// Set DRM
								VideoData.DRM contentDRM = contentVideoData.getDrm();
								VideoData.DRM adDRM = adVideoData.getDrm();
								adDRM.setType(Util.getInternalMethodKeyTag(), contentDRM.getType());
								adDRM.setUri(Util.getInternalMethodKeyTag(), contentDRM.getUri());

								for (String name : contentDRM.getDrmParameters().keySet()) {
									adDRM.addDRMParameter(name, contentDRM.getDrmParameters().get(name));
								}

								adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 200, 0);

								adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 202, true);

								adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 903,
										contentVideoData.getMetadata(903));

								// With contentVideoData null, resumeContent and skip take the done
								// path instead of loading content.
								contentVideoData = null;

								if (!contentResumed) {
									waitStartTime = -1;

									if (UVPAPI.getInstance().isDebugMode()) {
										LogManager.getInstance().debug(logTag,
												Util.concatenate("Ad Media URI: ", adVideoData.getContentUri()));
									}

									// Fire Ad Start Event
									Util.sendEventNotification(new UVPEvent(contentId, 6, 2));
									adStarted = true;

									// Selected Ad Bitrate
									if (selectedBitrate > 0) {
										adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 401, selectedBitrate * 1000L);
									}

									// Play Media
									loadPlayer(contentId, adVideoData);
								}
							} else {
								// No Acceptable Ad Media URI Found
								Util.clearCaptions(contentId);
								Util.sendEventNotification(new UVPEvent(contentId, 10, Util.getEventDoneSubType(contentId)));

								// Mark playback as done
								ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", contentId), true);
							}
						}
					}
				} catch (Exception e) {
					// An interruption comes from stop() interrupting the load. It is only logged,
					// not reported as a load error.
					if ((e instanceof InterruptedException) || (e instanceof InterruptedIOException) || Util.isNestedException(e, InterruptedIOException.class)) {
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().warn(logTag, Util.concatenate("Interrupted Exception: ", e.getMessage()));
						}
					} else {
						PlaybackManager.getInstance().setException(contentId, "Resource Provider Load Error",
							e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 22);
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().error(logTag, Util.concatenate("Exception (98): ", e.getMessage()));
						}
					}
				} finally {
					// Remove Thread Reference
					PlaybackManager.getInstance().removeCustomThread(contentId, this);
					// The reference is cleared so a later stop() does not interrupt a finished
					// thread.
					loadThread = null;
				}
			}
		};

		PlaybackManager.getInstance().newCustomThread(contentId, loader, 10, false, 
				Util.concatenate("UVP.", "vastLoadContent_", contentId));
	}

	private void startAdPrepareTimeout() {
		// Ad Prepare Timeout
		long waitTime;
		Object adPrepareSetting = ObjectStore.getInstance().get(Util.concatenate("UVP.videoPlayer.adPrepareSetting_", playerId));
		if (adPrepareSetting != null) {
			// The setting is in seconds and becomes milliseconds; for example, 8 gives an 8000 ms
			// wait. A missing setting gives -1, and then no timeout task starts.
			waitTime = (Integer)adPrepareSetting * 1000;
		} else {
			waitTime = -1;
		}
		if (waitTime > -1) {
			adPrepareWaiting = true;

			final long timeout = waitTime;
			new AsyncTask() {
				@Override
				protected Object doInBackground(Object... values) {
					return waitForPrepare(values);
				}

				@Override
				protected void onPostExecute(Object value) {
					handleWaitResult((Boolean)value);
				}

				protected Boolean waitForPrepare(Object... values) {
					waitStartTime = System.currentTimeMillis();
					// The loop polls every 500 ms, so the timeout is honored to within about half
					// a second. It ends early once adPrepareWaiting is cleared by loadPlayer,
					// resumeContent or stop.
					while (adPrepareWaiting && ((System.currentTimeMillis() - waitStartTime) < timeout)) {
						Util.delay(500L);
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().debug(logTag, "Loop #6");
						}
					}
					// Reports failure only if the wait was not cleared and waitStartTime is still
					// positive. Setting waitStartTime to -1 before ad playback starts turns a late
					// timeout into a non-failure.
					return (adPrepareWaiting && (waitStartTime > 0));
				}

				// Runs on the main thread after the wait ends. On timeout, content starts in place
				// of the ad. Otherwise the ad start event is fired once if nothing has fired it
				// yet.
				protected void handleWaitResult(Boolean failed) {
					if (failed) {
						resumeContent();
					} else {
						if (!adStarted) {
							Util.sendEventNotification(new UVPEvent(playerId, 6, 2));
							adStarted = true ;
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * Picks the highest rendition whose rate in Kbps, multiplied by 1000, does not exceed the
	 * target bits per second. If none qualify, the lowest rendition is used and selectedBitrate
	 * stays 0. An empty map returns null.
	 */
	private String selectAdUrlForBitrate(Map<Integer, String> adRendition, long bitrate, long startBitrate, long maxBitrate) {
		List<Integer> bitrateList = new ArrayList<Integer>(adRendition.keySet());
		Collections.sort(bitrateList);

		String adUrl = null;
		if (bitrateList.size() > 0) {
			adUrl = adRendition.get(bitrateList.get(0));
		}

		// The target is first clamped to the content's max or start bitrate, and a bound of 0
		// means no bound. For example, with a target of 2,000,000 and a max of 1,500,000,
		// renditions of 800 and 1200 Kbps give 1200.
		if ((bitrate > maxBitrate) && (maxBitrate > 0)) {
			bitrate = maxBitrate;
		} else if ((bitrate < startBitrate) && (startBitrate > 0)) {
			bitrate = startBitrate;
		}

		// selectedBitrate is read later, multiplied by 1000, as the ad's metadata 401. It must be
		// reset here so a previous selection cannot leak into this one.
		selectedBitrate = 0;
		for (int qty : bitrateList) {
			if ((qty * 1000) <= bitrate) {
				adUrl = adRendition.get(qty);
				selectedBitrate = qty;
			}
		}

		if (UVPAPI.getInstance().isDebugMode()) {
			LogManager.getInstance().debug(logTag, Util.concatenate("Ad Bitrate Selected: ", selectedBitrate, " Kbps"));
		}

		return adUrl;
	}

	private void loadVastAds(String contentId, ResourceConfiguration configuration, VideoData videoData, boolean checkPreroll) {
		if (videoData == null) return;

		videoData.setMetadata(Util.getInternalMethodKeyTag(), 903, 6);

		try {
			Object maxRedirectsSetting = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxRedirects_", contentId));
			int maxRedirects;
			if (maxRedirectsSetting != null) {
				maxRedirects = (Integer)maxRedirectsSetting;
			} else {
				maxRedirects = 3;
			}

			StringBuilder vastBuilder = null;
			List<VideoAd> adList = new ArrayList<VideoAd>();

			String vastId = (String)configuration.getMetadata(600);
			if (vastId != null) {
				vastBuilder = new StringBuilder(vastId);
				// The query separator is added when missing, so the parameters below can be joined
				// with "&".
				if (!vastBuilder.toString().contains("?")) {
					vastBuilder.append("?");
				}

				// Add Custom Ad Params
				Map<String, String> map = new HashMap<String, String>();

				if (UVPAPI.getInstance().getApplicationData() != null) {
					ApplicationData appData = UVPAPI.getInstance().getApplicationData();
					if (appData.getMetadata(100) != null)
						map.put("PARTNER", appData.getMetadata(100));
					if (appData.getMetadata(103) != null)
						map.put("cust_params", Util.urlEncode(Util.emptyIfNull(appData.getMetadata(103))));
					if (appData.getMetadata(102) != null)
						map.put("ppid", appData.getMetadata(102));
				}

				// Session Configuration Custom Ad Params
				Map<String, String> sessionAdParams = UVPAPI.getInstance().getCustomAdParameters(contentId);
				if (sessionAdParams != null) {
					map.putAll(sessionAdParams);
				}

				// Content Configuration Custom Ad Params
				if (configuration.getMetadata(601) != null)
					map.put("cust_params", (String)configuration.getMetadata(601));

				Map<String, String> vastParams = (Map<String, String>)configuration.getMetadata(622);
				if (vastParams != null) {
					map.putAll(vastParams);
				}

				Map<String, String> playerVastParams = (Map<String, String>)configuration.getMetadata(627);
				if (playerVastParams != null) {
					map.putAll(playerVastParams);
				}

				StringBuilder tmpBuilder = new StringBuilder();
				// Values are appended as given, and only the application cust_params is
				// URL-encoded here. Parameter order follows HashMap iteration and is not fixed.
				for (String name : map.keySet()) {
					if (tmpBuilder.length() == 0) {
						tmpBuilder.append(name);
						tmpBuilder.append("=");
						tmpBuilder.append(Util.emptyIfNull(map.get(name)));
					} else {
						tmpBuilder.append("&");
						tmpBuilder.append(name);
						tmpBuilder.append("=");
						tmpBuilder.append(Util.emptyIfNull(map.get(name)));
					}
				}

				if (tmpBuilder.length() > 0) {
					if (vastBuilder.toString().endsWith("&")) {
						vastBuilder.append(tmpBuilder.toString());
					} else {
						vastBuilder.append("&");
						vastBuilder.append(tmpBuilder.toString());
					}
				}

				// Apply URL Substitutions
				String vastUrl = UrlSubstition.applySubstitutions(contentId, vastBuilder.toString(), UVPAPI.getInstance().getApplicationData(),
						UVPAPI.getInstance().getSessionData(), videoData, CUSTOM_ADSERVER_DATA_PREFIX, configuration, null);

				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().debug(logTag, Util.concatenate("Ad URL: ", vastUrl));
				}

				Map<String, String> headerMap = new HashMap<String, String>();
				headerMap.put("Origin", "https://imasdk.googleapis.com");
				headerMap.put("Referer", "https://imasdk.googleapis.com/native/sdkloader/native_sdk_v3.html?sdk_version=a.3.6.0&hl=en&wvr=2&app=com.galsavio.android.uvp.app");
				headerMap.put("Accept-Language", "en-US");
				headerMap.put("X-Requested-With", "com.galsavio.android.uvp.app");

				// Get Ad Target Data
				String adTargetData = Util.loadContentFromUrl(contentId, Util.getContext(contentId), vastUrl, headerMap, -1L);

				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().debug(logTag, Util.concatenate("Ad Response: Length=", adTargetData.length()));
				}

				// Get or Create Cached Document Builder
				DocumentBuilder documentBuilder = null;
				// One DocumentBuilder is cached per content id and reused for later ad loads of
				// the same content.
				Object xmlParser = ObjectStore.getInstance().get(Util.concatenate("AVIA.xmlParser_", contentId));
				if (xmlParser == null) {
					DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
					// Do not resolve external entities in remote ad responses
					try {
						builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (ParserConfigurationException ignored) {
						// Feature not supported by this parser
					}
					documentBuilder = builderFactory.newDocumentBuilder();
					ObjectStore.getInstance().put(Util.concatenate("AVIA.xmlParser_", contentId), documentBuilder);
				} else {
					documentBuilder = (DocumentBuilder)xmlParser;
				}

				ByteArrayInputStream inputStream = new ByteArrayInputStream(adTargetData.getBytes());
				Document doc = documentBuilder.parse(inputStream);

				// Are we VMAP / VAST?
				int adFmt = -1;
				// A VMAP response is recognized by any vmap:AdBreak element. Otherwise a VAST root
				// makes it plain VAST. If neither is found, the ad list stays empty.
				NodeList vmap = doc.getElementsByTagName("vmap:AdBreak");
				if (vmap.getLength() > 0) {
					adFmt = 0;
				} else {
					vmap = doc.getElementsByTagName("VAST");
					if (vmap.getLength() > 0) {
						adFmt = 1;
					}
				}

				if (adFmt == 0) {
					// Process VMAP
					int adSourcePos = 0;
					int adCount = 0;

					for (int tmpPos = 0; tmpPos < vmap.getLength(); tmpPos++) {
						Node vmapNode = vmap.item(tmpPos);
						if ((vmapNode.getNodeType() == Node.ELEMENT_NODE) && (vmapNode.getNodeName().equals("vmap:AdBreak"))) {
							Element vmapEl = (Element)vmapNode;

							String adBreakId = vmapEl.getAttribute("breakId");
							// Only breaks with breakId "preroll", compared without regard to case,
							// are read, and only when checkPreroll is set. Other breaks are
							// skipped entirely.
							if (adBreakId.toLowerCase().equals("preroll") && checkPreroll) {
								String timeOffset = vmapEl.getAttribute("timeOffset");
								// The VMAP keywords are mapped to time strings. "end" becomes a
								// value later than any real offset.
								if (timeOffset.equals("start")) {
									timeOffset = "00:00:00.000";
								} else if (timeOffset.equals("end")) {
									timeOffset = "99:99:99.999";
								}

								NodeList adSourceList = vmapEl.getChildNodes();
								for (int adSourceTmp = 0; adSourceTmp < adSourceList.getLength(); adSourceTmp++) {
									Node adSourceNode = adSourceList.item(adSourceTmp);
									if ((adSourceNode.getNodeType() == Node.ELEMENT_NODE) && (adSourceNode.getNodeName().equals("vmap:AdSource"))) {
										Element adSourceEl = (Element)adSourceNode;

										// Honor followRedirects attribute
										String followRedirects = adSourceEl.getAttribute("followRedirects");
										// getAttribute returns an empty string, never null, for a
										// missing attribute. The attribute value is kept unless it
										// decodes as false.
										if (followRedirects != null) {
											if (!Util.decodeTrueFalse(followRedirects)) {
												followRedirects = null;
											}
										}

										// Process AdTagURI Node(s)
										NodeList adTagList = adSourceEl.getChildNodes();
										for (int adTagTmp = 0; adTagTmp < adTagList.getLength(); adTagTmp++) {
											Node adTagNode = adTagList.item(adTagTmp);
											if ((adTagNode.getNodeType() == Node.ELEMENT_NODE) && (adTagNode.getNodeName().equals("vmap:AdTagURI"))) {
												Element adTagEl = (Element)adTagNode;

												String templateType = adTagEl.getAttribute("templateType");
												if (templateType != null) {
													if (templateType.toLowerCase().startsWith("vast")) {
														// Get Child Node
														NodeList adTagUrlChildList = adTagEl.getChildNodes();
														if (adTagUrlChildList.getLength() > 0) {
															String adMediaUrl = adTagUrlChildList.item(0).getNodeValue();

															// Follow redirects only when the ad source allows it
															List<VideoAd> vastAdList = Util.getVastAds(contentId, Util.getContext(contentId), adCount,
																	timeOffset, adMediaUrl, followRedirects == null ? 1 : maxRedirects, checkPreroll);
															if (vastAdList != null) {
																// Number counts across all ad sources, while the pod
																// position restarts at 0 for each AdTagURI.
																int adBreakCnt = 0;
																for (VideoAd videoAd : vastAdList) {
																	videoAd.setNumber(Util.getInternalMethodKeyTag(), adSourcePos);
																	videoAd.setPodPos(Util.getInternalMethodKeyTag(), adBreakCnt);

																	// Add Ad to List
																	adList.add(videoAd);

																	adSourcePos++;
																	adBreakCnt++;
																}

																adCount++;
															}
														}
													}
												}
											}

											// Return if Pre-Roll for Pre-Roll Check
											if (checkPreroll && (adList.size() > 0)) {
												break;
											}
										}
									}

									// Return if Pre-Roll for Pre-Roll Check
									if (checkPreroll && (adList.size() > 0)) {
										break;
									}
								}
							}
						}

						// Return if Pre-Roll for Pre-Roll Check
						if (checkPreroll && (adList.size() > 0)) {
							break;
						}
					}

					// Metadata 200 counts the ad sources that returned a list, not the individual
					// ads.
					videoData.setMetadata(Util.getInternalMethodKeyTag(), 200, adCount);
				} else if (adFmt == 1) {
					// Process VAST
					List<VideoAd> vastAdList = Util.getVastAds(contentId, Util.getContext(contentId), 0, "00:00:00.000", vastUrl, maxRedirects, checkPreroll);
					int adCount = 0;
					if (vastAdList != null) {
						int adPos = 0;
						int tmpPos = 0;
						for (VideoAd videoAd : vastAdList) {
							videoAd.setNumber(Util.getInternalMethodKeyTag(), adPos);
							videoAd.setPodPos(Util.getInternalMethodKeyTag(), tmpPos);

							// Add Ad to List
							adList.add(videoAd);

							adPos++;
							tmpPos++;
						}
						// Plain VAST counts as a single ad source, whatever the number of ads.
						adCount = 1;
					}

					videoData.setMetadata(Util.getInternalMethodKeyTag(), 200, adCount);
				}

				// Close Input Stream
				Util.closeInputStream(inputStream);
			}

			// Disable Ad Skip if Configuration Flag is Not Set
			if (configuration.getMetadata(612) != null) {
				boolean skipAds = (Boolean)configuration.getMetadata(612);
				for (VideoAd videoAd : adList) {
					videoAd.setSkippable(Util.getInternalMethodKeyTag(), (videoAd.isSkippable() && skipAds));

					// Global Override
					Object saObj = ObjectStore.getInstance().get("AVIA.allAdsSkippable");
					if ((saObj != null) && ((Boolean)saObj)) {
						videoAd.setSkippable(Util.getInternalMethodKeyTag(), true);
					}

					// A skippable ad may be skipped after 5000 ms. Otherwise the skip offset
					// equals the duration, so skipping is effectively never offered.
					videoAd.setSkipOffset(Util.getInternalMethodKeyTag(), (videoAd.isSkippable() ? 5000 : (int)videoAd.getDuration()));
				}
			}

			videoData.setAdList(Util.getInternalMethodKeyTag(), adList);
		} catch (Exception e) {
			PlaybackManager.getInstance().setWarning(contentId, "Ad Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 37);
			if (UVPAPI.getInstance().isDebugMode()) {
				LogManager.getInstance().error(logTag, Util.concatenate("Exception (97): ", e.getMessage()));
			}
		}
	}

	public void loadPlayer(String playerId, VideoData videoData) {
		if (videoData != null) {
			try {
				paused = !autoPlay;
				videoData.setAutoPlay(Util.getInternalMethodKeyTag(), autoPlay);

				if (!autoPlay) {
					// Notify that playback waits for play
					Util.sendEventNotification(new UVPEvent(playerId, 31, 4));
				}

				// Wait for Play to be Called
				synchronized(this){
					while (paused) {
						Util.delay(1000L);
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().debug(logTag, "Waiting for Auto-Play");
						}
					}
				}

				inAd = videoData.getAdFlag();

				// Set Ad as "Played" so it's not called again
				List<VideoAd> adList = videoData.getAdList();
				if (adList != null) {
					long position = 0;
					if (videoData.getMetadata(602) != null) {
						position = (Long)videoData.getMetadata(602);
					}
					position = (position < 0) ? 0 : position;

					for (VideoAd ad : adList) {
						// Ads starting up to 500 ms after the current position count as reached.
						// Each is marked played once, firing a pod start event.
						if (position >= (ad.getStartTime() - 500L)) {
							if (!ad.isPlayed()) {
								ad.setPlayed(Util.getInternalMethodKeyTag(), true);

								// Fire Ad Pod Start Event
								Util.sendEventNotification(new UVPEvent(playerId, 28, 1));

								// Set In Ad Pod
								inAdPod = true;
							}
						}
					}
				}

				// Clearing this before playback stops the ad prepare timeout from starting content
				// over the ad.
				adPrepareWaiting = false;
				videoData.setAutoPlay(Util.getInternalMethodKeyTag(), autoPlay);
				if (videoData.getContentUri() != null) {
					Object tObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.loadTime_", playerId));
				    if (tObj != null) {
				    	long sTime = (Long)tObj;
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().debug(logTag, Util.concatenate("Processing Time (Provider Load): ", 
									(System.currentTimeMillis() - sTime),  " mSecs"));
						}
				    }

					// Playback starts directly unless this is offline, non-live, and a download
					// was requested. In that case the media is handed to a downloader.
					if (!offline || videoData.getLiveFlag() || !downloadRequested) {
						Util.startPlayer(playerId, videoData);
					} else {
						if (Util.isExternalDownloader(playerId)) {
							UVPEvent downloadEvent = new UVPEvent(playerId, 34, 8);
							downloadEvent.setData(Util.getInternalMethodKeyTag(), () -> new ExternalDownloaderVideoData(videoData.getDrm().getType(),
									videoData.getDrm().getUri(), videoData.getContentUri(), videoData.getContentType(), videoData.getClosedCaptionUriMap()));
							Util.sendEventNotification(downloadEvent);
						} else {
							PlaybackManager.getInstance().setException(playerId, "Not Supported", "External Downloader Not Defined", new PlaybackAssetAccessException("Not Supported", null), 26);
						}
					}
				} else {
					// An ad with no media URI is reported as skipped and completed, so that
					// listeners advance past it.
					if (videoData.getAdFlag()) {
						// Fire Ad Skip Event
						Util.sendEventNotification(new UVPEvent(playerId, 1, 2));

						UVPEvent adCompleteEvent = new UVPEvent(playerId, 1, 19);
						adCompleteEvent.setData(Util.getInternalMethodKeyTag(), () -> adVideoData.getVideoAd().getPod());
						Util.sendEventNotification(adCompleteEvent);

						// Fire Ad Pod Complete Event
						Util.sendEventNotification(new UVPEvent(playerId, 28, 2));

						inAdPod = false;
					} else {
						// Notify that the content has no media URI
						Util.sendEventNotification(new UVPEvent(playerId, 2, 2));
					}
				}
			} catch (Exception e) {
				PlaybackManager.getInstance().setWarning(playerId, "Playback Error", e.getMessage(), e, 26);
			}
		}
	}

	@Override
	public void resume() {
		synchronized (this) {
			autoPlay = true;
			paused = false;
			Util.sendEventNotification(new UVPEvent(playerId, 27, 3));
		}
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public void pause() {
		synchronized (this) {
			paused = true;
			Util.sendEventNotification(new UVPEvent(playerId, 27, 4));
		}
	}

	@Override
	public void start(String eventId) {
		paused = false;
		EventDistributor.getInstance().subscribe(playerId, this, subscribedEvents);
	}

	@Override
	public void stop(String eventId) {
		// Interrupting the load thread makes its loader stop quietly through the
		// interrupted-exception branch.
		if (loadThread != null) {
			loadThread.interrupt();
		}
		EventDistributor.getInstance().unSubscribe(playerId, this, subscribedEvents);
		if (!paused) {
			Util.sendEventNotification(new UVPEvent(playerId, 27, 2));
		}
		adPrepareWaiting = false;
		paused = true;
		PlaybackManager.getInstance().getResourceProviderRouter().removeResourceProvider(playerId);
	}

	private void resumeContent() {
		waitStartTime = -1;
		adPrepareWaiting = false;

		// Content is loaded at most once per provider. The wait flags are still cleared on every
		// call.
		if (contentResumed) return;

		if (contentVideoData != null) {
			try {
				contentResumed = true;

				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().debug(logTag, Util.concatenate("Resume Content: ", contentVideoData.getContentUri()));
				}

				loadPlayer(playerId, contentVideoData);
			} catch (Exception e) {
				PlaybackManager.getInstance().setException(playerId, "Playback Error",
					e.getMessage(), new PlaybackAssetAccessException("Playback Error", e), 26);
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().error(logTag, Util.concatenate("Exception (100): ", e.getMessage()));
				}
			}
		}
	}

	@Override
	public boolean skipAd() {
		// Skipping is possible only during the ad phase and only for an ad marked skippable.
		if (!contentResumed) {
			try {
				VideoAd adToSkip = UVPAPI.getInstance().getCurrentAd(playerId);
				if ((adToSkip != null) && adToSkip.isSkippable()) {
					UVPAPI.getInstance().stop(playerId, false);

					// Remove Ad
					List<VideoAd> adList = UVPAPI.getInstance().getAds(playerId);
					if (adList != null) {
						for (VideoAd videoAd : adList) {
							// Every ad's duration is set to 0 before the player is destroyed.
							videoAd.setDuration(Util.getInternalMethodKeyTag(), 0);
						}
					}

					Util.destroy(playerId, false);

					// Fire Skip Tracking Ping
					VideoAdTracking videoAdTracking = adToSkip.getTracking();
					if (videoAdTracking.getUrls(11) != null) {
						for (String url :  videoAdTracking.getUrls(11)) {
							UVPEvent event = new UVPEvent(playerId, 5);
							event.setData(Util.getInternalMethodKeyTag(), () -> url);
							Util.sendEventNotification(event);
						}
					}

					// Fire Ad Skip Event
					Util.sendEventNotification(new UVPEvent(playerId, 1, 2));
					UVPEvent adCompleteEvent = new UVPEvent(playerId, 1, 19);
					adCompleteEvent.setData(Util.getInternalMethodKeyTag(), () -> adVideoData.getVideoAd().getPod());
					Util.sendEventNotification(adCompleteEvent);

					// Fire Ad Pod Complete Event
					Util.sendEventNotification(new UVPEvent(playerId, 28, 2));

					inAd = false;
					inAdPod = false;

					if (contentVideoData != null) {
						resumeContent();
					} else {
						Util.clearCaptions(playerId);
						Util.sendEventNotification(new UVPEvent(playerId, 10, Util.getEventDoneSubType(playerId)));

						// Mark playback as done
						ObjectStore.getInstance().put(Util.concatenate("AVIA.playbackDone_", playerId), true);
					}

					return true;
				}
			} catch (Exception e) {
				PlaybackManager.getInstance().setException(playerId, "Playback Error",
					e.getMessage(), new PlaybackAssetAccessException("Playback Error", e), 26);
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().error(logTag, Util.concatenate("Exception (101): ", e.getMessage()));
				}
			}
		}

		return false;
	}

	public long getAdCountDownTimer() {
		if (!inAd) return -1;

		try {
			VideoAd adBreak = UVPAPI.getInstance().getCurrentAd(playerId);
			if (adVideoData != null && adBreak != null) {
				// Metadata 602 of the ad holds the last reported position. The remaining time is
				// duration minus that position.
				long lastUpdate = (Long)adVideoData.getMetadata(602);

				return adBreak.getDuration() - lastUpdate;
			}

		} catch(Exception e) {}

		return -1;
	}

	public long getContentCountDownTimer() {
		if (inAd) return -1;

		long duration;
		long position;
		try {
			duration = UVPAPI.getInstance().getContentDuration(playerId);
			position = UVPAPI.getInstance().getContentPosition(playerId);
		} catch (UVPAPIException ee) {
			return -1;
		}

		return duration - position;
	}

	@Override
	public void onEvent(UVPEvent event) {
		// Events from other players are ignored, since the distributor sends all subscribed events
		// to every provider.
		if (!event.getPlayerId().equals(playerId)) return;
		
		switch (event.getType()) {
			case 1:
				// Type 1 with subtype 2 is the ad skip event this class fires. While in the ad
				// phase, it stops any running player and switches to content.
				if ((event.getSubType() == 2) && (!contentResumed)) {
					try {
						if (UVPAPI.getInstance().isPlaying(playerId)) {
							UVPAPI.getInstance().stop(playerId, false);
							Util.destroy(playerId, false);
						}
					} catch (Exception e) {
						PlaybackManager.getInstance().setException(playerId, "Playback Error",
							e.getMessage(), new PlaybackAssetAccessException("Playback Error", e), 26);
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().error(logTag, Util.concatenate("Exception (99): ", e.getMessage()));
						}
					}

					resumeContent();
				}
				break;
			case 5:
				String url = (String)event.getData().value();
				if (url != null) {
					// Publish Tracking Ping
					UVPUtil.sendPing(playerId, true, false, null, url);

					if (UVPAPI.getInstance().isDebugMode()) {
						LogManager.getInstance().debug(logTag, Util.concatenate("Tracking Ping: ", url));
					}
				}
				break;
			case 9:
				UVPError error = event.getError();
				// Only error class 100 on a live stream with network access triggers a reload, and
				// each reload is counted.
				if (error.getErrorClass() == UVPError.ERROR_CLASS_CRITICAL) {
					VideoData videoData = Util.getVideoData(playerId);
					if (videoData != null) {
						if (videoData.getLiveFlag()) {
							boolean networkOk = Util.hasNetworkConnection(playerId);

							if (networkOk) {
								// Reload Stream
								try {
									loadPlayer(playerId, videoData);
									Util.incrementAutoReloadCount(playerId);
								} catch (Exception e) {
									PlaybackManager.getInstance().setWarning(playerId, "Playback Error",
										e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 26);
									if (UVPAPI.getInstance().isDebugMode()) {
										LogManager.getInstance().error(logTag, Util.concatenate("Exception (150): Reloading Live Stream -> ", e.getMessage()));
									}
								}
							}
						}
					}
				}
				break;
		}
	}

	@Override
	public void adjustBitrate()
	{

	}

	@Override
	public void disableAdPostroll() {
		// Not applicable for VAST Provider
	}
}
