/*
 * Wraps the ExoPlayer DASH manifest parser so that each manifest loaded for one player is parsed
 * and then narrowed to the streams that this device and the player settings allow, while side
 * results go to the shared ObjectStore under keys suffixed with the player id. Settings are read
 * from that store first; when seek thumbnails are enabled the stream is buffered, so a background
 * runnable can parse the raw XML again as a DOM and build ThumbnailEntry records through
 * selectThumbnailRepresentation and setPeriodDuration. After the ExoPlayer parse, a first pass
 * picks stream keys by premium-audio, frame-rate, decoder and forced-caption rules and copies the
 * manifest down to them. A second pass over that copy picks the final keys and collects rendition
 * playlists, the lowest video bitrate, the smallest segment length and the audio and caption track
 * maps, then copies again. Any failure in parse is reported to PlaybackManager and rethrown as an
 * IOException.
 */
package com.galsavio.android.uvp.player.core.util;

import android.content.Context;
import android.net.Uri;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.dao.ThumbnailEntry;
import com.galsavio.android.uvp.player.dao.MediaCapabilities;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackManifestException;
import com.galsavio.android.uvp.player.quirks.Quirks;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import com.google.android.exoplayer2.Format;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

/**
 * Filter DASH and collect other DASH manifest/metadata info
 */
public class FilteringDashParser extends DefaultHandler implements ParsingLoadable.Parser<DashManifest> {
	private static final String TAG = FilteringDashParser.class.getName();
	/**
	 * One ExoPlayer parser is created per instance and reused for every call to parse.
	 */
	private final DashManifestParser dashManifestParser;
	/**
	 * Suffix for every per-player ObjectStore key read or written here, and the id sent with every
	 * event, warning and exception, so several players can share the one store.
	 */
	private final String playerId;
	/**
	 * Consulted only by the HDR filter in the second pass, through Util.isValidVideoCodec.
	 */
	private final MediaCapabilities mediaCapabilities;

	public FilteringDashParser(String playerId, MediaCapabilities mediaCapabilities) {
		this.playerId = playerId;
		this.mediaCapabilities = mediaCapabilities;
		dashManifestParser = new DashManifestParser();
	}

	/**
	 * Called by ExoPlayer's ParsingLoadable with the manifest URI and body; returns the filtered
	 * manifest, or reports to PlaybackManager and throws IOException. ObjectStore writes happen as
	 * the steps run, so a failure part way leaves the entries written before it in place.
	 */
	@Override
	public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
		try {
			long startTime = System.currentTimeMillis();
			DashManifest dashManifest;
			// save top level manifest
			ObjectStore.getInstance().put(Util.concatenate("AVIA.topLevelManifest_", playerId), uri.toString());
			// check to disable forced captions
			boolean disableForcedCaptions = false;
			// Flags are stored as Objects: only a Boolean TRUE turns a feature on and null means
			// off, while a value of another type throws ClassCastException, which reaches the
			// outer catch.
			Object _disableForcedCaptions = ObjectStore.getInstance().get(Util.concatenate("AVIA.disableForcedCaptions_", playerId));
			if(_disableForcedCaptions != null && ((Boolean)_disableForcedCaptions).booleanValue()) {
				disableForcedCaptions = true;
			}
			// check to enable seek thumbnails
			boolean enableSeekThumbnails = false;
			Object _enableSeekThumbnails = ObjectStore.getInstance().get(Util.concatenate("AVIA.enableSeekThumbnails_", playerId));
			if(_enableSeekThumbnails != null && ((Boolean)_enableSeekThumbnails).booleanValue()) {
				enableSeekThumbnails = true;
			}
			// if enabled capture manifest info
			InputStream theInputStream = null;
			byte[] content = null;
			// The manifest stream can be read only once, so with thumbnails enabled its bytes are
			// read fully into memory, kept in the store as a string and wrapped in a fresh stream
			// for ExoPlayer; the same bytes are parsed again later as a DOM.
			if(enableSeekThumbnails) {
				content = Util.getStreamContent(inputStream);
				ObjectStore.getInstance().put(Util.concatenate("AVIA.lastManifestContent_", playerId), (new String(content,Constants.CHARSET_ENCODING)));
				theInputStream = new ByteArrayInputStream(content);
			} else {
				theInputStream = inputStream;
			}
			// parse manifest
			VideoPlayer.VideoData theVideoData = Util.getVideoData(playerId);
			// VideoData is fetched just before this so its live flag can be compared with the
			// result: when a live asset's manifest comes back static, the switch is recorded as
			// live-to-VOD, an event announces it and the asset is marked not live.
			dashManifest = dashManifestParser.parse(uri, theInputStream);
			// check if live and also if currently transcoding
			if(theVideoData.getLiveFlag() && !(dashManifest.dynamic)) {
				// save indicator
				ObjectStore.getInstance().put(Util.concatenate("AVIA.liveToVod_", playerId), Boolean.TRUE);
				// send "vod" indicator
				Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_MANIFEST, UVPEvent.EVENT_SUB_LIVE_TO_VOD)); 
				// update config
				theVideoData.setLive(Util.getInternalMethodKeyTag(), false);
			}
			// indicate if dvr, also save window size
			if(dashManifest.dynamic) {
				// Only dynamic manifests reach here. For DVR the publish time is stored under
				// metadata key 427 and a manifest-ready event is sent. The live edge offset saved
				// next is four update periods, so a minUpdatePeriodMs of 2000 gives 8000.
				if(Util.isDVR(playerId)) {
					theVideoData.setMetadata(Util.getInternalMethodKeyTag(), 427, dashManifest.publishTimeMs);
					Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_MANIFEST, UVPEvent.EVENT_SUB_READY)); 		
				}
				// save edge value
				ObjectStore.getInstance().put(Util.concatenate("AVIA.liveEdgeOffset_", playerId), (dashManifest.minUpdatePeriodMs * 4L));
			}
			// fire seek thumbnail parse if enabled
			if(enableSeekThumbnails && !dashManifest.dynamic && content != null) {
				// check if already loaded, update
				if(theVideoData.getLiveFlag() || theVideoData.getSeekThumbnailUri() == null) {
					// Thumbnails are parsed only for static manifests whose bytes were buffered,
					// and only when the asset is flagged live or has no seek-thumbnail URI yet;
					// otherwise Util.loadThumbnailInfo is used. The final copies let the runnable
					// capture the bytes and the manifest. The handle returned by
					// PlaybackManager.newCustomThread is stored under seekThumbnailLoadThread_ and
					// removed again by the runnable's finally block.
					final byte[] _content = content;
					final DashManifest _dashManifest = dashManifest;
					// create runnable object
					final Runnable runnable = new Runnable() {
						// Builds one ThumbnailEntry per period from the raw bytes and publishes
						// the list. Any exception becomes a warning, and the finally block clears
						// the stored thread handle and removes this runnable from PlaybackManager.
						@Override
						public void run() {
							try {
								// send dash seek thumbnail start
								Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_THUMBNAIL, UVPEvent.EVENT_SUB_START));
								// get document builder, without resolving external entities
								DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
								try {
									// Turning off external entity resolution keeps the DOM parse
									// to the manifest's own bytes. A parser that rejects a feature
									// throws ParserConfigurationException, which is ignored so
									// that parsing goes on with that parser's defaults.
									docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
									docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								} catch(ParserConfigurationException pce) {
									// feature not supported by this parser
								}
								DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
								Document document = docBuilder.parse(new ByteArrayInputStream(_content));
								// DOM Period elements in document order; the helpers match them to
								// ExoPlayer periods by id attribute, not by position. The manifest
								// duration is then cut to whole seconds, e.g. 125500 ms gives 125.
								NodeList manifestPeriodList = document.getElementsByTagName("Period");
								// get duration
								long duration = _dashManifest.durationMs/1000L;
								// loop through periods
								List<ThumbnailEntry> thumbnailEntries = new ArrayList<ThumbnailEntry>();
								// Set once any period yields an image adaptation set. Only then is
								// the ready event sent, although entries are stored whenever the
								// list is non-empty.
								boolean foundThumbnailTrack = false;
								for(int pe=0; pe < _dashManifest.getPeriodCount(); pe++) {
									// A new entry per period. It is added to the list either by
									// selectThumbnailRepresentation or, when no image track is
									// found, by the block below.
									ThumbnailEntry thumbnailEntry = new ThumbnailEntry(1);
									com.google.android.exoplayer2.source.dash.manifest.Period period = _dashManifest.getPeriod(pe);
									boolean foundAdaptation = false;
									// adaptation sets
									for(AdaptationSet adaptationSet : period.adaptationSets) {
										// Only adaptation sets whose type equals -1 are searched.
										// In such a set, the first representation with an image
										// MIME type (sample type, else container type) triggers
										// selection over the set's whole representation list. The
										// break leaves only this set's representation loop; later
										// sets in the period are still checked.
										if(adaptationSet.type == -1) {
											Iterator<com.google.android.exoplayer2.source.dash.manifest.Representation> representationIterator = adaptationSet.representations.iterator();
											// check mime type
											while(representationIterator.hasNext()) {
												com.google.android.exoplayer2.source.dash.manifest.Representation representation = representationIterator.next();
												String _mimeType = null;
												if(representation.format.sampleMimeType != null) {
													_mimeType = representation.format.sampleMimeType;
												} else {
													_mimeType = representation.format.containerMimeType;
												}
												if(Util.isImageMimeType(_mimeType)) {
													// found it, save info in entry
													thumbnailEntry.setPeriodId((period.id != null) ? period.id : "");
													thumbnailEntry.setAdaptationId(String.valueOf(adaptationSet.id));
													// Either adds the entry to the list, leaves it out
													// when the DOM has no matching period or adaptation
													// set, or clears the whole list on error.
													selectThumbnailRepresentation(thumbnailEntry, thumbnailEntries, manifestPeriodList, adaptationSet.representations, duration);
													foundThumbnailTrack = true;
													foundAdaptation = true;
													break;
												}
											}
										}
									}
									// if period but no adaptation, just save period
									if(!foundAdaptation) {
										// Periods without an image track still get an entry
										// holding the period id and duration, so their duration is
										// known.
										thumbnailEntry.setPeriodId((period.id != null) ? period.id : "");
										thumbnailEntry.setAdaptationId("");
										thumbnailEntry.setRepresentation(null);
										setPeriodDuration(thumbnailEntry, manifestPeriodList, _dashManifest.durationMs);
										thumbnailEntries.add(thumbnailEntry);
									}
								}
								AviaLog.d(Util.concatenate("DASH Thumbnail Entries: ",thumbnailEntries.size()));
								// update metadata
								if(thumbnailEntries.size() > 0) {
									// put in object store
									ObjectStore.getInstance().put(Util.concatenate("AVIA.thumbnailsEntries_", playerId), thumbnailEntries);
									// send dash seek thumbnail ready
									if(foundThumbnailTrack) {
										UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_THUMBNAIL, UVPEvent.EVENT_SUB_READY);
										// The event data is a supplier that returns TRUE.
										uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> Boolean.TRUE);
										Util.sendEventNotification(uvpEvent);
									}
								}
							}catch(Exception e) {
								// Thumbnail failures are reported as warnings, whereas failures in
								// the main parse go to setException.
								PlaybackManager.getInstance().setWarning(playerId, "Manifest Error", e.getMessage(), e, true, 48);
							} finally {
								// Runs on success and on failure alike, so the stored handle and
								// the PlaybackManager registration are released either way.
								ObjectStore.getInstance().remove(Util.concatenate("AVIA.seekThumbnailLoadThread_", playerId));
								PlaybackManager.getInstance().removeCustomThread(playerId, this);
							}
						}
					};
					// save ref to thread instance
					ObjectStore.getInstance().put(Util.concatenate("AVIA.seekThumbnailLoadThread_", playerId), PlaybackManager.getInstance().newCustomThread(playerId, runnable, 1, false, Util.concatenate("AVIA.", "dashThumbnailPreload")));
				} else {
					// hook seek thumbnails
					Util.loadThumbnailInfo(playerId);
				}
			}
			// check disable premium audio
			boolean disablePremiumAudio = false;
			// Unlike the other settings, this key has no player-id suffix, so it applies to every
			// player sharing the store.
			Object _disablePremiumAudio = ObjectStore.getInstance().get("AVIA.disablePremiumAudio");
			if(_disablePremiumAudio != null && ((Boolean)_disablePremiumAudio).booleanValue()) {
				disablePremiumAudio = true;
			}
			// check max frame rate
			int maxFrameRate = -1;
			// Only a non-negative Integer sets a frame-rate cap; -1 means no cap.
			Object _maxFrameRate = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxFrameRate_", playerId));
			if(_maxFrameRate != null && ((Integer)_maxFrameRate).intValue() > -1) {
				maxFrameRate = ((Integer)_maxFrameRate).intValue();
			}
			// tracks to keep when filtering
			List<com.google.android.exoplayer2.offline.StreamKey> tracsToRemove = null;
			// no premium audio / frame rate limits, filter ad premium audio if needed
			if(!(disablePremiumAudio) && !(maxFrameRate > -1)) {
				if(Quirks.disableAdPremiumAudio(playerId)) {
					// get context
					Context context = Util.getContext(playerId);
					// build list
					tracsToRemove = new ArrayList<com.google.android.exoplayer2.offline.StreamKey>();
					// process
					for(int pe=0; pe < dashManifest.getPeriodCount(); pe++) {
						com.google.android.exoplayer2.source.dash.manifest.Period period = dashManifest.getPeriod(pe);
						// check if ad (period id contains "-AD-")
						boolean isAd = (period.id != null && period.id.toUpperCase().contains("-AD-"));
						// adaptation sets
						int a = 0;
						// a counts adaptation sets by position, because the enhanced for loop
						// gives no index, so StreamKey(pe, a, r) names period, set and
						// representation.
						for(AdaptationSet adaptationSet : period.adaptationSets) {
							// representations
							for(int r=0; r < adaptationSet.representations.size(); r++) {
								// The sample MIME type is preferred and the container type is used
								// when it is null. Audio and video are kept only when this device
								// has a decoder, so undecodable ones drop out of the copy.
								String _mimeType = adaptationSet.representations.get(r).format.sampleMimeType;
								if(_mimeType == null) {
									_mimeType = adaptationSet.representations.get(r).format.containerMimeType;
								}
								// audio, check if available
								if(Util.isAudioMimeType(_mimeType) && Util.isDecoderAvailable(context, _mimeType)) {
									// build index
									com.google.android.exoplayer2.offline.StreamKey trackIndex = new com.google.android.exoplayer2.offline.StreamKey(pe, a, r);
									// is ad
									if(isAd) {
										// if premium then filter
										boolean nonPremium = true;
										// In ad periods (id containing -AD- in any case), audio
										// listed in Constants.PREMIUM_AUDIO_MIMETYPES is left out
										// and other decodable audio is kept; in other periods all
										// decodable audio is kept.
										for(String premiumMimeType : Constants.PREMIUM_AUDIO_MIMETYPES) {
											if(premiumMimeType.equals(_mimeType)) {
												nonPremium = false;
												break;
											}
										}
										if(nonPremium) {
											tracsToRemove.add(trackIndex);
										} else {
											tracsToRemove.remove(trackIndex);
										}
									} else {
										tracsToRemove.add(trackIndex);
									}
								} else if(Util.isVideoMimeType(_mimeType) && Util.isDecoderAvailable(context, _mimeType)) {
									// video, check if available
									tracsToRemove.add(new com.google.android.exoplayer2.offline.StreamKey(pe, a, r));
								} else if(Util.isCaptionMimeType(playerId, _mimeType) || Util.isImageMimeType(_mimeType)) {
									// text
									Format format = adaptationSet.representations.get(r).format;
									// Forced captions are dropped when disabled; other caption and
									// image representations are kept.
									if(disableForcedCaptions && Util.isForcedClosedCaption(format)) {
										AviaLog.i("Disabled forced captions for " + format);
									} else {
										tracsToRemove.add(new com.google.android.exoplayer2.offline.StreamKey(pe, a, r));
									}
								}
							}
							a++;
						}
					}
					
				}
			} else {
				// get context
				Context context = Util.getContext(playerId);
				// build list
				tracsToRemove = new ArrayList<com.google.android.exoplayer2.offline.StreamKey>();
				// process
				for(int pe=0; pe < dashManifest.getPeriodCount(); pe++) {
					// Here a premium-audio or frame-rate setting is present, so a list is always
					// built.
					com.google.android.exoplayer2.source.dash.manifest.Period period = dashManifest.getPeriod(pe);
					// adaptation sets
					int a = 0;
					boolean foundVideoTrack = false;
					for(AdaptationSet adaptationSet : period.adaptationSets) {
						// representations
						for(int r=0; r < adaptationSet.representations.size(); r++) {
							String _mimeType = adaptationSet.representations.get(r).format.sampleMimeType;
							if(_mimeType == null) {
								_mimeType = adaptationSet.representations.get(r).format.containerMimeType;
							}
							// audio
							if(Util.isAudioMimeType(_mimeType)) {
								// With premium audio disabled, only MIME types not in the premium
								// list are kept; otherwise every audio representation is kept.
								// Audio is not checked for a decoder in this branch.
								if(disablePremiumAudio) {
									// if premium then filter
									boolean nonPremium = true;
									for(String premiumMimeType : Constants.PREMIUM_AUDIO_MIMETYPES) {
										if(premiumMimeType.equals(_mimeType)) {
											nonPremium = false;
											break;
										}
									}
									// build index
									com.google.android.exoplayer2.offline.StreamKey trackIndex = new com.google.android.exoplayer2.offline.StreamKey(pe, a, r);
									if(nonPremium) {
										tracsToRemove.add(trackIndex);
									} 
								} else {
									tracsToRemove.add(new com.google.android.exoplayer2.offline.StreamKey(pe, a, r));
								}
							} else if(Util.isVideoMimeType(_mimeType) && Util.isDecoderAvailable(context, _mimeType)) {
								// video, check if available and within frame rate limit
								boolean mayBeAdded = true;
								// The cap compares the rounded frame rate: with maxFrameRate 30, a
								// 29.97 fps stream rounds to 30 and is kept, while 59.94 rounds to
								// 60 and is dropped. A frame rate of -1 or a cap of -1 skips the
								// check.
								if(adaptationSet.representations.get(r).format.frameRate > -1 && maxFrameRate > -1 && Math.round(adaptationSet.representations.get(r).format.frameRate) > maxFrameRate) {
									mayBeAdded = false;
								}
								if(mayBeAdded) {
									tracsToRemove.add(new com.google.android.exoplayer2.offline.StreamKey(pe, a, r));
									foundVideoTrack = true;
								}
							} else if(Util.isCaptionMimeType(playerId, _mimeType) || Util.isImageMimeType(_mimeType)) {
								// text
								Format format = adaptationSet.representations.get(r).format;
								if(disableForcedCaptions && Util.isForcedClosedCaption(format)) {
									AviaLog.i("Disabled forced captions for " + format);
								} else {
									// build index
									com.google.android.exoplayer2.offline.StreamKey trackIndex = new com.google.android.exoplayer2.offline.StreamKey(pe, a, r);
									tracsToRemove.add(trackIndex);
								}
							}
						}
						a++;
					}
					// Each period must keep at least one decodable video representation within the
					// cap, or parsing fails with a nested "No Video Tracks Error" cause.
					if(!foundVideoTrack) {
						throw new IOException("Manifest Error", new Throwable("No Video Tracks Error"));
					}
				}
			}
			// perform filtering if needed based on prefix/mime-type
			if(tracsToRemove != null && tracsToRemove.size() > 0) {
				// Copying renumbers periods, adaptation sets and representations, so the second
				// pass computes its keys against this filtered manifest rather than reusing the
				// ones above.
				dashManifest = dashManifest.copy(tracsToRemove);
			}
			// check if filter for 4k
			boolean hdrFilter = false;
			// Applies to all players; an entry that is not a Boolean fails the cast and reaches
			// the outer catch.
			Object _hdrFilter = ObjectStore.getInstance().get("AVIA.hdrFilter");
			if(_hdrFilter != null) {
				hdrFilter = (boolean)_hdrFilter;
			}
			// map audio/caption tracks, capture bitrates
			Map<Integer, TrackFormat> audioTracksMap = new HashMap<Integer, TrackFormat>();
			// Keyed by 0-based track counters. The maps are shared across periods while the
			// counters restart in each period, so a later main period overwrites an earlier one's
			// entries starting from key 0.
			Map<Integer, TrackFormat> textTracksMap = new HashMap<Integer, TrackFormat>();
			// build rendition playlist manifest
			List<VideoPlayer.Playlist> playlists = new ArrayList<VideoPlayer.Playlist>();
			// collect bitrates
			long basePlaylistBitrate = -1;
			// Final keep list for the second copy. Unlike the first pass, audio and captions are
			// kept here without a decoder check.
			List<com.google.android.exoplayer2.offline.StreamKey> trackIndexes = new ArrayList<com.google.android.exoplayer2.offline.StreamKey>();
			// get context
			Context context = Util.getContext(playerId);
			// loop through periods
			int segmentSize = -1;
			// segmentSize holds the smallest video segment length in whole seconds over all
			// multi-segment representations, and stays -1 until one is seen.
			for(int p=0; p < dashManifest.getPeriodCount(); p++) {
				com.google.android.exoplayer2.source.dash.manifest.Period period = dashManifest.getPeriod(p);
				// check if main period (period id present and not containing "-AD-")
				boolean isAd = (period.id != null && !period.id.toUpperCase().contains("-AD-"));
				// check track types
				boolean foundVideoTrack = false;
				// audio ids
				List<String[]> audioIds = new ArrayList<String[]>();
				// Per-period counters: the audio and caption map keys, and the adaptation-set
				// position used in StreamKey.
				int audioTrack = 0;
				int textTrack = 0;
				int adaptationId = 0;
				for(AdaptationSet adaptationSet : period.adaptationSets) {
					// collect tracks
					for(int i=0; i < adaptationSet.representations.size(); i++) {
						com.google.android.exoplayer2.source.dash.manifest.Representation representation = adaptationSet.representations.get(i);
						// Starts as the running minimum, so representations that don't compute a
						// new length pass it through unchanged at the bottom of the loop.
						int _segmentSize = segmentSize;
						// check mime-type
						String _mimeType = representation.format.sampleMimeType;
						if(_mimeType == null) {
							_mimeType = representation.format.containerMimeType;
						}
						// video track, if decoder available
						if(Util.isVideoMimeType(_mimeType) && Util.isDecoderAvailable(context, _mimeType)) {
							// With the HDR filter on, video whose codec Util.isValidVideoCodec
							// rejects for mediaCapabilities is left out; other video with a
							// decoder is kept and marks the period as having video.
							boolean mayBeAdded = true;
							// if4k filter
							if(hdrFilter) {
								if(!(Util.isValidVideoCodec(mediaCapabilities, _mimeType))) {
									if(UVPAPI.getInstance().isDebugMode()) {
										AviaLog.d(Util.concatenate("Filtering Invalid Codec: ",_mimeType));
									}
									mayBeAdded = false;
								}
							}
							if(mayBeAdded) {
								trackIndexes.add(new com.google.android.exoplayer2.offline.StreamKey(p, adaptationId, i));
								foundVideoTrack = true;
							}
						} else if(Util.isAudioMimeType(_mimeType) || Util.isCaptionMimeType(playerId, _mimeType)) {
							// add top level manifest id positions
							String theID = representation.format.language;
							// for audio, check for dups
							if(theID != null) {
								// audio track
								String[] audioId = {theID, _mimeType, String.valueOf(representation.format.roleFlags)};
								// Audio and captions with a language are de-duplicated on the
								// triple of language, MIME type and role flags; a repeat is not
								// kept and raises a warning naming its format id. For example, two
								// English tracks with the same MIME type and role flags keep only
								// the first.
								if(!(Util.contains(audioIds,audioId))) {
									// add to list
									audioIds.add(audioId);
									// save index
									trackIndexes.add(new com.google.android.exoplayer2.offline.StreamKey(p, adaptationId, i));
									// Kept audio and caption tracks also set foundVideoTrack, so
									// the period check passes when any representation is kept.
									foundVideoTrack = true;
								} else {
									// if still duplicate, raise warning
									PlaybackManager.getInstance().setWarning(playerId, "Manifest Error", Util.concatenate("Duplicate Audio Track ID: ", representation.format.id), new PlaybackAssetAccessException("Manifest Error", null), 48);
								}
							} else {
								// check if forced caption
								Format format = adaptationSet.representations.get(i).format;
								// Without a language, the representation is kept unless it is a
								// forced caption and forced captions are disabled.
								if(disableForcedCaptions && Util.isForcedClosedCaption(format)) {
									AviaLog.i("Disabled forced captions for " + format);
								} else {
									// save index
									trackIndexes.add(new com.google.android.exoplayer2.offline.StreamKey(p, adaptationId, i));
									foundVideoTrack = true;
								}
							}
						}
						// get rendition info if video stream type
						if(Util.isVideoMimeType(_mimeType)) {
							// Every video representation, whether kept above or not, adds a
							// rendition playlist entry and a bitrate; only multi-segment and
							// single-segment representations are handled.
							if (representation instanceof com.google.android.exoplayer2.source.dash.manifest.Representation.MultiSegmentRepresentation) {
								// get last segment url from timeline
								com.google.android.exoplayer2.source.dash.manifest.Representation.MultiSegmentRepresentation multiSegmentRepresentation = (com.google.android.exoplayer2.source.dash.manifest.Representation.MultiSegmentRepresentation)representation;
								// duration of last segment, time unset if unknown
								long duration = multiSegmentRepresentation.getDurationUs(multiSegmentRepresentation.getFirstSegmentNum(), -9223372036854775807L);
								duration = duration/1000000L;
								_segmentSize = (int) duration;
								// keep previous segment size unless the new one is smaller
								if(segmentSize != -1 && _segmentSize >= segmentSize) {
									// Keeps the smaller of the stored and new lengths: stored 6
									// and new 4 gives 4, stored 4 and new 10 stays 4. The first
									// video representation sets it outright.
									_segmentSize = segmentSize;
								}
								// make absolute url
								String segmentUri = multiSegmentRepresentation.getSegmentUrl(multiSegmentRepresentation.getFirstSegmentNum()).resolveUriString(representation.baseUrl);
								// strip off chunk identifier, keep base
								int baseEndIdx = segmentUri.lastIndexOf("/");
								// The first segment's URL is resolved against the base and cut at
								// the last slash, so a/b/seg1.m4s becomes a/b; a URL without a
								// slash is kept whole.
								if(baseEndIdx > -1) {
									segmentUri = segmentUri.substring(0, baseEndIdx);
								}
								// build playlist
								VideoPlayer.Playlist playlist = new VideoPlayer.Playlist(Util.concatenate(segmentUri));
								playlist.setBitrate(representation.format.bitrate);
								playlists.add(playlist);
								// check bitrate
								if(basePlaylistBitrate == -1) {
									// Tracks the lowest video bitrate seen so far; it is not reset
									// between periods.
									basePlaylistBitrate = representation.format.bitrate;
								} else if(representation.format.bitrate < basePlaylistBitrate) {
									basePlaylistBitrate = representation.format.bitrate;
								}
							} else if (representation instanceof com.google.android.exoplayer2.source.dash.manifest.Representation.SingleSegmentRepresentation) {
								com.google.android.exoplayer2.source.dash.manifest.Representation.SingleSegmentRepresentation singleSegmentRepresentation = (com.google.android.exoplayer2.source.dash.manifest.Representation.SingleSegmentRepresentation)representation;
								// build playlist
								VideoPlayer.Playlist playlist = new VideoPlayer.Playlist(Util.concatenate(singleSegmentRepresentation.baseUrl));
								// Single-segment representations use their base URL as it is and
								// take no part in the segment size.
								playlist.setBitrate(representation.format.bitrate);
								playlists.add(playlist);
								// check bitrate
								if(basePlaylistBitrate == -1) {
									basePlaylistBitrate = representation.format.bitrate;
								} else if(representation.format.bitrate < basePlaylistBitrate) {
									basePlaylistBitrate = representation.format.bitrate;
								}
							}
						} else {
							// if main period, only for full dash
							if(isAd && !(dashManifest.dynamic) && Util.isAudioMimeType(_mimeType)) {
								// Mapped only for main periods (id present, no -AD-) of static
								// manifests, and only when a decoder exists for the mapped
								// format's MIME type. The counter advances only for a mapped
								// track, so keys stay contiguous.
								TrackFormat metadataFormat = Util.mapTrackFormat(playerId, representation.format);
								// if decoder available
								if(Util.isDecoderAvailable(context, metadataFormat.getMimeType())) {
									// map
									audioTracksMap.put(audioTrack, metadataFormat);
									audioTrack++;
								}
							} else if (isAd && !(dashManifest.dynamic) && Util.isCaptionMimeType(playerId, _mimeType)) {
								// check if forced caption
								Format format = adaptationSet.representations.get(i).format;
								// Caption mapping skips forced captions when they are disabled,
								// matching the keep rules above.
								if (disableForcedCaptions && Util.isForcedClosedCaption(format)) {
									AviaLog.i("Disabled forced captions for " + format);
								} else {
									// map
									textTracksMap.put(textTrack, Util.mapTrackFormat(playerId, representation.format));
									textTrack++;
								}
							}
						}
						// save segment size
						segmentSize = _segmentSize;
					}
					// Advances once per adaptation set, so StreamKey positions follow the order of
					// period.adaptationSets.
					adaptationId++;
				}
				// save lowest bitrate
				ObjectStore.getInstance().put(Util.concatenate("AVIA.lowestBitrate_", playerId), basePlaylistBitrate);
				// check if video track found for period
				if(!foundVideoTrack) {
					// The lowest bitrate is written after each period, so the stored value is the
					// minimum over all periods so far. A period with nothing kept fails the whole
					// parse here.
					throw new IOException("Manifest Error", new Throwable("No Video Tracks Error"));
				}
				// if main period
				if(isAd) {
					// store track maps when either has entries
					if(textTracksMap.size() > 0 || audioTracksMap.size() > 0) {
						// Both maps are written together when either has entries, and the
						// rendition list is written for each main period; since playlists build up
						// across periods, each write holds every entry so far.
						ObjectStore.getInstance().put(Util.concatenate("AVIA.captionTracks_", playerId), textTracksMap);
						ObjectStore.getInstance().put(Util.concatenate("AVIA.audioTracks_", playerId), audioTracksMap);
					}
					ObjectStore.getInstance().put(Util.concatenate("AVIA.renditionManifest_", playerId), playlists);
				}
			}
			// The logged segment size is the minimum over all periods.
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.d(Util.concatenate("Segment Size = ",segmentSize));
			}
			// keep only collected tracks
			if(trackIndexes.size() > 0) {
				// The second copy keeps only the keys from this pass; when none were collected,
				// the first-pass manifest is returned as it is.
				dashManifest = dashManifest.copy(trackIndexes);
			}
			// check if multi period dash
			if(dashManifest.getPeriodCount() > 1) {
				// Set only when more than one period remains after copying; a single-period
				// manifest leaves any earlier value untouched.
				ObjectStore.getInstance().put(Util.concatenate("AVIA.multuPeriodDash_", playerId), Boolean.TRUE);
			}
			if(UVPAPI.getInstance().isDebugMode()) {
				AviaLog.d(Util.concatenate("DASH Parsing Time: ",System.currentTimeMillis()-startTime," mSecs, Uri=",uri.toString()));
			}
			return dashManifest;
		} catch(Exception e) {
			// An InterruptedIOException that Util.isNestedException finds in the exception is
			// reported as a warning; any other failure goes to setException wrapped in
			// PlaybackManifestException. Both are rethrown as IOException, the type
			// ParsingLoadable.Parser declares, which also wraps the IOExceptions thrown above once
			// more.
			if(!(Util.isNestedException(e, InterruptedIOException.class))) {
				PlaybackManager.getInstance().setException(playerId, "Manifest Error", e.getMessage(), new PlaybackManifestException("Manifest Error", e), true, 48);
			} else {
				// if interrupt, just raise warning, we dont want to kill player for this type of exception
				PlaybackManager.getInstance().setWarning(playerId, "Manifest Error", e.getMessage(), e, true, 48);
			}
			throw new IOException(e.getMessage(), e);
		}
	}
	
	/**
	 * Finds the DOM Period whose id attribute equals the entry's period id (a missing id compares
	 * as empty) and sets its duration. It then finds the AdaptationSet child with the entry's
	 * adaptation id and reads tile data from that set's direct SegmentTemplate and Representation
	 * children. Once the set is found, the entry is filled and added; if the period or set is
	 * absent, nothing is added. Any exception, such as a missing width or an unparsable number,
	 * clears every entry collected so far, including those of other periods.
	 */
	private void selectThumbnailRepresentation(ThumbnailEntry thumbnailEntry, List<ThumbnailEntry> thumbnailEntries, NodeList manifestPeriodList, List<com.google.android.exoplayer2.source.dash.manifest.Representation> representations, long _duration) {
		try {
			// if large select last matching track, otherwise first
			boolean selectLarge = true;
			// Defaults to true, which keeps the last representation with a tile property; false
			// stops after the first DOM Representation that matches an ExoPlayer one.
			Object _selectLarge = ObjectStore.getInstance().get("AVIA.useLargeSeekThumbnail");
			if(_selectLarge != null) {
				selectLarge = ((Boolean)_selectLarge).booleanValue();
			}
			// iterate through periods to find specific period
			for(int p=0; p < manifestPeriodList.getLength(); p++) {
				Node periodNode = manifestPeriodList.item(p);
				// get id
				Node idNode = periodNode.getAttributes().getNamedItem("id");
				String periodId = (idNode != null) ? idNode.getNodeValue() : "";
				// if matching
				if(thumbnailEntry.getPeriodId().equals(periodId)) {
					// get duration
					Node durationNode = periodNode.getAttributes().getNamedItem("duration");
					// The period's duration attribute wins; otherwise the manifest duration in
					// seconds is used, e.g. 125 becomes 125000 ms after the multiply. With
					// neither, the empty string makes Long.parseLong throw and the catch clears
					// the list.
					String durationString = (durationNode != null) ? Util.getPeriodDurationValue(durationNode.getNodeValue()): ((_duration > 0) ? String.valueOf(_duration) : "");  
					long duration = Long.parseLong(durationString);
					thumbnailEntry.setDuration(duration*1000L);
					// find matching adaptation
					NodeList childList = periodNode.getChildNodes();
					for(int c=0; c < childList.getLength(); c++) {
						Node node = childList.item(c);
						if(node.getNodeName().equals("AdaptationSet")) {
							idNode = node.getAttributes().getNamedItem("id");
							String adaptationSetId = (idNode != null) ? idNode.getNodeValue() : "";
							// if matching
							if(thumbnailEntry.getAdaptationId().equals(adaptationSetId)) {
								// for adaption, find segment template for duration
								com.google.android.exoplayer2.source.dash.manifest.Representation tiledImageRepresentation = null;
								int tileWidth = -1;
								int tileHeight = -1;
								String tileFormat = null;
								// find matching representation entry
								NodeList representationList = node.getChildNodes();
								for(int rl=0; rl < representationList.getLength(); rl++) {
									// get template node
									Node templateNode = representationList.item(rl);
									if(templateNode.getNodeName().equals("SegmentTemplate")) {
										// get duration
										durationNode = templateNode.getAttributes().getNamedItem("duration");
										// The template's duration and startNumber attributes are
										// required: if either is missing, the empty string fails
										// to parse and the list is cleared. A later
										// SegmentTemplate child overwrites an earlier one's
										// values.
										durationString = (durationNode != null) ? Util.getPeriodDurationValue(durationNode.getNodeValue()): "";  
										duration = Long.parseLong(durationString);
										thumbnailEntry.setDurationOfRepresentation(duration*1000L);	
										// check for start index
										Node startIndexNode = templateNode.getAttributes().getNamedItem("startNumber");
										String startIndexString = (startIndexNode != null) ? Util.getNumericValue(startIndexNode.getNodeValue(),false): "";
										long startIndex = Long.parseLong(startIndexString);
										thumbnailEntry.setStartIndex(startIndex);
									} else if(templateNode.getNodeName().equals("Representation")) {
										// find matching representation node
										idNode = templateNode.getAttributes().getNamedItem("id");
										String representationId = (idNode != null) ? idNode.getNodeValue() : "";
										com.google.android.exoplayer2.source.dash.manifest.Representation theRepresentation = null;
										// Matched by format id, with null counting as empty; if
										// several representations share the id, the last one wins.
										for(com.google.android.exoplayer2.source.dash.manifest.Representation representation : representations) {
											String _representationId = representation.format.id;
											if(_representationId == null) {
												_representationId = "";
											}
											if(representationId.equals(_representationId)) {
												theRepresentation = representation;
											}
										}
										// if found, read tile size
										if(theRepresentation != null) {
											// get width/height
											Node _width = templateNode.getAttributes().getNamedItem("width");
											// A matched Representation must carry width and
											// height; otherwise the null node throws and the list
											// is cleared.
											String width = _width.getNodeValue();
											Node _height = templateNode.getAttributes().getNamedItem("height");
											String height = _height.getNodeValue();
											// check sub elements
											NodeList essentialProperties = templateNode.getChildNodes();
											for(int ep=0; ep < essentialProperties.getLength(); ep++) {
												// find tile specs
												Node epNode = essentialProperties.item(ep);
												if(epNode.getNodeName().equals("EssentialProperty")) {
													// An EssentialProperty needs a value attribute. It
													// is taken as the tile format when it contains an x
													// after the first character, e.g. 5x4 qualifies and
													// x4 does not. A later qualifying property in the
													// same Representation replaces an earlier one.
													String value = epNode.getAttributes().getNamedItem("value").getNodeValue();
													// check if valid tile format
													if(value.contains("x") && (value.indexOf("x") > 0)) {
														tiledImageRepresentation = theRepresentation;
														tileWidth = Integer.parseInt(width);
														tileHeight = Integer.parseInt(height);
														tileFormat = value;
													}
												}
											}
											// select first?
											if(!selectLarge) {
												// Breaks after the first matched Representation even
												// when it has no qualifying property, which leaves
												// the tile fields unset.
												break;
											}
										}
									}
								}
								// save data
								thumbnailEntry.setTileFormat(tileFormat);
								// Without a qualifying tile the entry is still added, with a null
								// format and representation and -1 for width and height.
								thumbnailEntry.setRepresentation(tiledImageRepresentation);
								thumbnailEntry.setWidth(tileWidth);
								thumbnailEntry.setHeight(tileHeight);
								// add to list
								thumbnailEntries.add(thumbnailEntry);
								return;
							}
						}
					}
					// stop looking for period
					break;
				}
			}
		} catch (Exception e) {
			// some error, clear all entries
			thumbnailEntries.clear();
		}
	}

	/**
	 * Sets the entry's duration from the DOM Period whose id matches: the duration attribute,
	 * converted by Util.getPeriodDurationValue and multiplied by 1000, or else the given manifest
	 * duration in milliseconds unchanged. Every matching Period is visited, so the last one wins;
	 * with no match, the entry keeps whatever duration it had.
	 */
	private void setPeriodDuration(ThumbnailEntry thumbnailEntry, NodeList manifestPeriodList, long _duration) {
		// iterate through periods to find specific period
		for (int p = 0; p < manifestPeriodList.getLength(); p++) {
			Node periodNode = manifestPeriodList.item(p);
			// get id
			Node idNode = periodNode.getAttributes().getNamedItem("id");
			String periodId = (idNode != null) ? idNode.getNodeValue() : "";
			// if matching
			if (thumbnailEntry.getPeriodId().equals(periodId)) {
				// get duration
				Node durationNode = periodNode.getAttributes().getNamedItem("duration");
				String durationString = (durationNode != null) ? Util.getPeriodDurationValue(durationNode.getNodeValue()) : "";
				// Unlike selectThumbnailRepresentation, a missing duration falls back here instead
				// of failing, but a non-numeric value still throws NumberFormatException up to the
				// runnable's catch.
				if (durationString.length() > 0) {
					long duration = Long.parseLong(durationString);
					thumbnailEntry.setDuration(duration * 1000L);
				} else {
					thumbnailEntry.setDuration(_duration);
				}
			}
		}
	}
}
