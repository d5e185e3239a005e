package com.galsavio.android.uvp.player.core.util;
import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.dao.CustomData;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.exception.dao.ExceptionProperties;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import fc.v_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Util {
	/**
	 * Shared by every parse and never reset here, so the IMP, CLK, CLK_TRK and EXTTRK keys stay
	 * distinct across creatives and wrapper levels and survive putAll merges. For example, with
	 * the counter at 5, two impressions become IMP5 and IMP6.
	 */
	private static long trackingCount;
	private static List<Map<String, String>> parseVastInLineNode(Node xmlNode, int VAST_MASTER, int VAST_DEPTH, boolean LIMITED_IMA_MODE) throws Exception {
		
		List<Map<String, String>> result = new ArrayList<Map<String,String>>();
		List<String> adImpressions = new ArrayList<>();
		
		Map<String, String> creativeMap;
		NodeList children = xmlNode.getChildNodes();
		int adResponses = 0;
		int adFallbacks = 0;
		
		String adTitle = null, adDescription = null, adSystem = null;
		
		for (int i = 0; i < children.getLength(); i++) {
			
			Node child = children.item(i);
						
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("AdTitle")) {
				
				Element element = (Element) child;
				if(element.hasChildNodes()) {
					for(int j=0; j<element.getChildNodes().getLength(); ++j) {
						// Child nodes are scanned until one has a non-empty value, which skips
						// blank text nodes. If none has one, the last value read (possibly null or
						// empty) is kept.
						adTitle = element.getChildNodes().item(j).getNodeValue();
						if(adTitle != null && adTitle.length() > 0) break;
					}
				}
			}
			else if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("AdSystem")) {
					
				Element element = (Element) child;
				if(element.hasChildNodes()) {
					for(int j=0; j<element.getChildNodes().getLength(); ++j) {
						adSystem = element.getChildNodes().item(j).getNodeValue();
						if(adSystem != null && adSystem.length() > 0) break;
					}
				}
			}
			else if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("Description")) {
				
				Element element = (Element) child;
				if(element.hasChildNodes()) {
					for(int j=0; j<element.getChildNodes().getLength(); ++j) {
						adDescription = element.getChildNodes().item(j).getNodeValue();
						if(adDescription != null && adDescription.length() > 0) break;
					}
				}
			}
			else if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("Impression")) {
				
				Element element = (Element) child;
				if(element.hasChildNodes()) {
					for(int j=0; j<element.getChildNodes().getLength(); ++j) {
						String url = element.getChildNodes().item(j).getNodeValue().trim();
						// URLUtil.isNetworkUrl accepts only http and https URLs. Anything else is
						// dropped.
						if(URLUtil.isNetworkUrl(url)){
							adImpressions.add(url.trim());
						}
					}
				}
			}
			else if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("Creatives")) {
				
				creativeMap = new HashMap<String, String>();
	
				NodeList creatives = ((Element) child).getChildNodes();
				for (int j = 0; j < creatives.getLength(); j++) {
					Node creative = creatives.item(j);
					
					if (creative.getNodeType() == Node.ELEMENT_NODE && creative.getNodeName().equals("Creative")) {
						// In limited mode the first Creative is the primary ad. Setting
						// adResponses routes later Creatives to the fallback branch, which takes
						// only the first fallback with a non-empty map.
						if(adResponses == 0) {
							Map<String, String> adDetails = parseVastCreative(creative, VAST_MASTER, VAST_DEPTH, LIMITED_IMA_MODE);
							
							String creativeId = ((Element) creative).getAttribute("id");
							adDetails.put("CID", creativeId);
							
							for(String s : adImpressions){
								adDetails.put(concatenate("IMP", trackingCount++), s);
							}
							
							adDetails.put("TTL", adTitle);
							adDetails.put("DESC", adDescription);
							adDetails.put("SYS", adSystem);
							
							if(LIMITED_IMA_MODE){
								creativeMap.putAll(adDetails);
								adResponses = 1;
							}
						}
						else if(adFallbacks == 0){
							Map<String, String> adDetails = parseVastCreative(creative, VAST_MASTER, VAST_DEPTH, LIMITED_IMA_MODE);
							creativeMap.putAll(adDetails);
							
							if(LIMITED_IMA_MODE && adDetails.size() > 0){
								creativeMap.putAll(adDetails);
								adFallbacks = 1;
							}
						}
					}
				}
				// A Creatives block adds its map to result only after a primary creative has been
				// taken.
				if(adResponses != 0) result.add(creativeMap);
			}		
		
		}
		
		// This runs as a second pass after all Creatives are handled, so the first creative map
		// already exists in result even if Extensions comes earlier in the XML. Only the first
		// activeview Extension contributes; this flag then skips the others, including those under
		// later Extensions elements.
		int activeViewFound = 0;
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("Extensions")) {
				
				NodeList extensions = ((Element) child).getChildNodes();
				for (int j = 0; j < extensions.getLength(); j++) {
					
					Node extension = extensions.item(j);
					if (extension.getNodeType() == Node.ELEMENT_NODE && extension.getNodeName().equals("Extension")) {
						
						Element element = (Element) extension;
						String type = element.getAttribute("type");
						if(type != null && type.equals("activeview")) {
							
							NodeList customTrackingNodes = element.getChildNodes();
							for (int k = 0; k < customTrackingNodes.getLength(); k++) {

								Node customTracking = customTrackingNodes.item(k);
								if (customTracking.getNodeType() == Node.ELEMENT_NODE && customTracking.getNodeName().equals("CustomTracking")) {
									
									// the outer loop goes on over these tracking nodes afterwards
									customTrackingNodes = customTracking.getChildNodes();
									for (int l = 0; l < customTrackingNodes.getLength(); l++) {
										
										Node tracking = customTrackingNodes.item(l);
										if (tracking.getNodeType() == Node.ELEMENT_NODE && tracking.getNodeName().equals("Tracking")) {
											
											Element track = (Element) tracking;
											String event = track.getAttribute("event");
											if(track.hasChildNodes()) {
												for(int m=0; m<track.getChildNodes().getLength(); ++m) {
													String url = track.getChildNodes().item(m).getNodeValue().trim();
													// Active-view URLs are added to the first creative
													// map in result, keyed EXTTRK plus the event and the
													// shared counter.
													if(activeViewFound == 0 && URLUtil.isNetworkUrl(url)) result.get(0).put(concatenate("EXTTRK", event, trackingCount++), url.trim());
												}
											}
										}
									}
								}
							}
							
							activeViewFound = 1;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Each VASTAdTagURI is fetched through parseVast with VAST_MASTER raised by one per wrapper
	 * level. VAST_DEPTH is passed through unchanged. Maps from nested responses come first, in
	 * document order.
	 */
	private static List<Map<String, String>> parseVastWrapperNode(String environment, Context context, Node xmlNode, int VAST_MASTER, int VAST_DEPTH, boolean LIMITED_IMA_MODE) throws Exception {
		
		List<Map<String, String>> result = new ArrayList<Map<String,String>>();
		
		NodeList children = xmlNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			
			Node child = children.item(i);
			
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("VASTAdTagURI")) {
				
				NodeList creatives = ((Element) child).getChildNodes();
				for (int k = 0; k < creatives.getLength(); k++) {
					
					String url = creatives.item(k).getNodeValue().trim();
					if(URLUtil.isNetworkUrl(url)) {
						List<List<Map<String, String>>> vastList = parseVast(environment, context, url, VAST_MASTER + 1, VAST_DEPTH, LIMITED_IMA_MODE);
						if(vastList != null) {
							for(List<Map<String, String>> vast : vastList) {
								for(Map<String, String> creativeMap : vast) {
									result.add(creativeMap);
									boolean idVastCreative = hasAd(result);
									if(idVastCreative) AviaLog.d("VAST Wrapper based Creative");
									// In limited mode this returns as soon as hasAd reports an ad
									// among the maps collected so far.
									if(LIMITED_IMA_MODE && idVastCreative) return result;
								}
							}
						}
					}
				}
				
			}
			else if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("Creatives")) {
				
				NodeList creatives = ((Element) child).getChildNodes();
				for (int k = 0; k < creatives.getLength(); k++) {
					
					Node creative = creatives.item(k);
					
					if (creative.getNodeType() == Node.ELEMENT_NODE && creative.getNodeName().equals("Creative")) {
						result.add(parseVastCreative(creative, VAST_MASTER, VAST_DEPTH, LIMITED_IMA_MODE));
						boolean idVastCreative = hasAd(result); 
						if(LIMITED_IMA_MODE && idVastCreative) return result;
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Flattens one Creative into a key/value map with these keys: SKIP_OFS, DUR, AD plus bitrate,
	 * CLK and CLK_TRK plus id and counter, TRK plus event and index, and COMP, COMP_CLK, COMP_TYP
	 * and COMP_API plus "_" width "x" height.
	 */
	private static Map<String, String> parseVastCreative(Node xmlNode, int VAST_MASTER, int VAST_DEPTH, boolean LIMITED_IMA_MODE) throws Exception {
	
		Map<String, String> result = new HashMap<String, String>();
		NodeList children = xmlNode.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);

			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("Linear")) {
				
				Element elem = (Element) child;
				if(elem.hasAttribute("skipoffset"))
					result.put("SKIP_OFS", elem.getAttribute("skipoffset"));
				

				NodeList data = elem.getChildNodes();
				for (int j = 0; j < data.getLength(); j++) {
					Node info = data.item(j);

					if (info.getNodeType() == Node.ELEMENT_NODE && info.getNodeName().equals("Duration")) {
						Element duration = (Element) info;
						if(duration.hasChildNodes()) {
							// Only the first child node of Duration is read.
							result.put("DUR", duration.getChildNodes().item(0).getNodeValue());
						}
					}
					else if (info.getNodeType() == Node.ELEMENT_NODE && info.getNodeName().equals("MediaFiles")) {
						Element mediafiles = (Element) info;
						NodeList mediaFiles = mediafiles.getChildNodes();
						
						for (int k = 0; k < mediaFiles.getLength(); k++) {
							Node mediaFile = mediaFiles.item(k);
							
							if(mediaFile.getNodeType() == Node.ELEMENT_NODE && mediaFile.getNodeName().equals("MediaFile")) {
												
								Element mediaFileEl = (Element) mediaFile;
								
								String bitrate = mediaFileEl.getAttribute("bitrate");
								// DOM getAttribute returns "" for a missing attribute, so the
								// default is "0". Files with the same bitrate share a key such as
								// AD800, and the last matching URL wins.
								if(bitrate == null || bitrate.equals("")) bitrate = "0";
								
								String type = mediaFileEl.getAttribute("type");
								// The MIME type match ignores case. A MediaFile whose type is not
								// in this list is skipped.
								String[] mimeTypes = "video/mpeg|video/mp4|video/3gpp|application/x-mpegURL|application/dash+xml|video/webm|image/jpg|image/png|image/jpeg|image/gif".split("\\|");
								for(String mimeType : mimeTypes) {
									if(mimeType.equalsIgnoreCase(type) && mediaFile.hasChildNodes()) {
										for(int l=0; l < mediaFile.getChildNodes().getLength(); ++l){
											String url = mediaFile.getChildNodes().item(l).getNodeValue().trim();
											if(URLUtil.isNetworkUrl(url)){
												result.put(concatenate("AD", bitrate), url.trim());
											}
										}
									}
								}
								
							}
						}
					}
					else if (info.getNodeType() == Node.ELEMENT_NODE && info.getNodeName().equals("VideoClicks")) {
						Element clicks = (Element) info;
						NodeList clickInfo = clicks.getChildNodes();
	
						for (int k = 0; k < clickInfo.getLength(); k++) {
							Node click = clickInfo.item(k);
							if (click.getNodeType() == Node.ELEMENT_NODE && click.getNodeName().equals("ClickThrough")) {
								
								String id = ((Element) click).getAttribute("id");
								if(click.hasChildNodes()) {
									for(int l=0; l<click.getChildNodes().getLength(); ++l) {
										String url = click.getChildNodes().item(l).getNodeValue().trim();
										if(URLUtil.isNetworkUrl(url)){
											result.put(concatenate("CLK", id, trackingCount++), url.trim());
										}
									}
								}
							}
							else if (click.getNodeType() == Node.ELEMENT_NODE && click.getNodeName().equals("ClickTracking")) {
								
								String id = ((Element) click).getAttribute("id");
								if(click.hasChildNodes()) {
									for(int l=0; l<click.getChildNodes().getLength(); ++l) {
										String url = click.getChildNodes().item(l).getNodeValue().trim();
										if(URLUtil.isNetworkUrl(url)){
											result.put(concatenate("CLK_TRK", id, trackingCount++), url.trim());
										}
									}
								}
							}
						}
					}
					else if (info.getNodeType() == Node.ELEMENT_NODE && info.getNodeName().equals("TrackingEvents")) {
						Element events = (Element) info;
						NodeList eventInfo = events.getChildNodes();
						int counter = 0;
						for (int k = 0; k < eventInfo.getLength(); k++) {
							Node eventNode = eventInfo.item(k);
							if (eventNode.getNodeType() == Node.ELEMENT_NODE && eventNode.getNodeName().equals("Tracking")) {
								
								String event = ((Element) eventNode).getAttribute("event");
								if(eventNode.hasChildNodes()) {
									for(int l=0; l<eventNode.getChildNodes().getLength(); ++l) {
										String url = eventNode.getChildNodes().item(l).getNodeValue().trim();
										if(URLUtil.isNetworkUrl(url)){
											// This counter is local to one TrackingEvents block,
											// so keys look like TRKstart0 and TRKcomplete1. A
											// later block restarts at 0 and replaces any entries
											// with the same event and index.
											result.put(concatenate("TRK", event, counter++), url.trim());
										}
									}
								}
							}
						}
					}
				}
			}
			else if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("CompanionAds")) {
				
				Element elem = (Element) child;
				
				NodeList companionAds = elem.getChildNodes();
				for (int j = 0; j < companionAds.getLength(); j++) {
					
					Node adNode = companionAds.item(j);
					if (adNode.getNodeType() == Node.ELEMENT_NODE && adNode.getNodeName().equals("Companion")) {
						
						Element info = (Element) adNode;
						
						String apiFramework = info.hasAttribute("apiFramework") ? info.getAttribute("apiFramework") : "";
						
						String width = "0";
						if(info.hasAttribute("width")) width = info.getAttribute("width");
						
						String height = "0";
						if(info.hasAttribute("height")) height = info.getAttribute("height");
						
						String creativeType = info.hasAttribute("type") ? info.getAttribute("type") : null;
						
						NodeList adDetails = info.getChildNodes();
						for (int k = 0; k < adDetails.getLength(); k++) {
							Node adDetail = adDetails.item(k);
							
							if (adDetail.getNodeType() == Node.ELEMENT_NODE && adDetail.getNodeName().equals("StaticResource")) {
								
								if(adDetail.hasChildNodes()) {
									for(int l=0; l<adDetail.getChildNodes().getLength(); ++l) {
										String url = adDetail.getChildNodes().item(l).getNodeValue().trim();
										if(URLUtil.isNetworkUrl(url)){
											// StaticResource and IFrameResource share this key, so
											// the resource appearing later wins. With no width or
											// height the key is COMP_0x0.
											result.put(concatenate("COMP", "_", width, "x", height), url.trim());
										}
									}
								}
							}
							else if (adDetail.getNodeType() == Node.ELEMENT_NODE && adDetail.getNodeName().equals("IFrameResource")) {
								
								if(adDetail.hasChildNodes()) {
									for(int l=0; l<adDetail.getChildNodes().getLength(); ++l) {
										String url = adDetail.getChildNodes().item(l).getNodeValue().trim();
										if(URLUtil.isNetworkUrl(url)){
											result.put(concatenate("COMP", "_", width, "x", height), url.trim());
										}
									}
								}
							}
							else if (adDetail.getNodeType() == Node.ELEMENT_NODE && adDetail.getNodeName().equals("CompanionClickThrough")) {
								
								if(adDetail.hasChildNodes()) {
									for(int l=0; l<adDetail.getChildNodes().getLength(); ++l) {
										String url = adDetail.getChildNodes().item(l).getNodeValue().trim();
										if(URLUtil.isNetworkUrl(url)){
											result.put(concatenate("COMP_CLK", "_", width, "x", height), url.trim());
										}
									}
								}
							}
							
							// This runs for every child node of the Companion, including text
							// nodes. The COMP_TYP value is null when the type attribute is absent;
							// COMP_API defaults to "".
							result.put(concatenate("COMP_TYP", "_", width, "x", height), creativeType);
							result.put(concatenate("COMP_API", "_", width, "x", height), apiFramework);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Records a seek to position for this tag and returns false if the same position is already
	 * pending. The list is created lazily in ObjectStore under "AVIA.pendingSeekPositions_" plus
	 * the tag and is never cleared here.
	 */
	public static boolean performSeek(String tag, long position) {
		
		List<Long> positions = null;
		Object object = ObjectStore.getInstance().get(concatenate("AVIA.pendingSeekPositions_", tag));
		if(object != null) {
			positions = (List<Long>)object;
			if(positions.contains(position)) return false;
		}
		else {
			positions = new ArrayList<Long>();
			ObjectStore.getInstance().put(concatenate("AVIA.pendingSeekPositions_", tag), positions);
		}
		
		positions.add(position);
		return true;
	}
	
	/**
	 * Adds entries to the given map and returns that same map. Each value is a CustomData lambda
	 * over a final local, read when the lambda is called.
	 */
	public static Map<String, CustomData<?>> populateErrors(String ldTag, Map<String, CustomData<?>> errors, final v_2.b_2 failure, final v_2.c_2 problem) {
							
		if(failure != null) {
		
			final Map headers = failure.c;
			if(headers != null) {
				errors.put(ExceptionProperties.ERROR_DETAIL_HTTP_RESPONSE_HEADERS, (CustomData<Map>) () -> headers);
			}
			
			final Uri uri = failure.b;
			if(uri != null) {
				
				errors.put(ExceptionProperties.ERROR_DETAIL_HTTP_URI, (CustomData<Uri>) () -> uri);
				// This flag is true when the failing URI's text contains ldTag.
				errors.put(ExceptionProperties.ERROR_DETAIL_MASTER_MANIFEST, (CustomData<Boolean>) () -> uri != null ? uri.toString().indexOf(ldTag) != -1 : false);
			}
			
			// The position is -1 when failure.a is null.
			final long position = failure.a != null ? failure.a.e : -1L;
			errors.put(ExceptionProperties.ERROR_DETAIL_STREAM_POSITION, (CustomData<Long>) () -> position);
		}
		
		if(problem != null) {
						
			final int type = problem.a;
			// Problem codes 1 to 4 map to media, media initialization, DRM and manifest. Any other
			// code maps to other.
			final String sType = type == 1 ? ExceptionProperties.ERROR_DETAIL_TYPE_MEDIA : type == 2 ? ExceptionProperties.ERROR_DETAIL_TYPE_MEDIA_INITIALIZATION : type == 3 ? ExceptionProperties.ERROR_DETAIL_TYPE_DRM : type == 4 ? ExceptionProperties.ERROR_DETAIL_TYPE_MANIFEST : ExceptionProperties.ERROR_DETAIL_TYPE_OTHER;
			errors.put(ExceptionProperties.ERROR_DETAIL_TYPE, (CustomData<String>) () -> sType);
			
			if(problem.c != null) {

				final hb.d0_2 fmt = problem.c;
				
				errors.put(ExceptionProperties.ERROR_DETAIL_TRACK_FORMAT, (CustomData<TrackFormat>) () -> new TrackFormat(ldTag, fmt.averageBitrate, fmt.width, fmt.height));
			}
		}
		
		return errors;
	}

	/**
	 * Adds device-ID macros unless there are no macros or the URL contains a child-protected tag.
	 * In IMA mode the macros go into extraParams along with player and SDK version parameters, and
	 * these are inserted into the URL. Otherwise the macros are appended to the URL itself.
	 */
	public static String populateExtraAdParameters(String ldTag, Context ctx, String url, boolean IMA_EXTENSION) {
		
		Map<String, String> adMacros = getAdMacros(ldTag, ctx, IMA_EXTENSION);
		String extraParams = "";
		
		if(adMacros.size() > 0) {
			boolean containsKL = false;
			String [] keyPairs = Constants.CHILD_PROTECTED_TAGS;
			for(String kl : keyPairs){ containsKL = url.contains(kl); if(containsKL) break; }
			
			if (!containsKL) {
				if(IMA_EXTENSION) {
					// The placeholders are added only when the tag does not already carry the
					// parameter. For example, "&_fw_did={TYPE}%3A{RDID}" becomes type and ID
					// joined by an encoded ':'.
					if(!url.contains(concatenate("_fw_is_lat", "="))) { extraParams = concatenate("", "&", "_fw_is_lat", "=", "{ISLAT}"); }
					if(!url.contains(concatenate("_fw_did", "="))) { extraParams = concatenate(extraParams, "&", "_fw_did", "=", "{TYPE}", "%3A", "{RDID}"); }
					String[] rdikeys = Constants.RDID_TAGS;
					// replaceAll treats each tag as a regex and the macro value as a replacement
					// string, where '$' and '\' have special meaning.
					for (String key : rdikeys) { extraParams = extraParams.replaceAll(key, adMacros.get("ID")); }
					String[] islatkeys = Constants.ISLAT_TAGS;
					for (String key : islatkeys) { extraParams = extraParams.replaceAll(key, adMacros.get("ENABLED")); }
					String[] typekeys = Constants.TYPE_TAGS;
					for (String key : typekeys) { extraParams = extraParams.replaceAll(key, adMacros.get("TYPE")); }
				} else {
					if(!url.endsWith("&")) { url = concatenate(url, "&"); }
					if(!url.contains(concatenate("is_lat", "="))) {	url = concatenate(url, "&", "is_lat", "=", "{ISLAT}"); }
					if(!url.contains(concatenate("rdid", "="))) { url = concatenate(url, "&", "rdid", "=", "{RDID}");   }
					String[] new_rdikeys = Constants.RDID_TAGS;
					for (String key : new_rdikeys) { url = url.replaceAll(key, adMacros.get("ID")); }
					String[] new_islatkeys = Constants.ISLAT_TAGS;
					for (String key : new_islatkeys) { url = url.replaceAll(key, adMacros.get("ENABLED")); }
					String[] new_typekeys = Constants.TYPE_TAGS;
					for (String key : new_typekeys) { url = url.replaceAll(key, adMacros.get("TYPE")); }
				}
			}
		}

		if(IMA_EXTENSION) {
			
			String imaParams = concatenate(concatenate(extraParams, "&", "playername_version", "=", UVPAPI.getVersion().toLowerCase()), "&", "ima_sdkv", "=", "3.28.2");
			String[] parts = url.split(";");
			
			// Worked example: with url "a;b;c" and parameters P, the result is "a;bP;c".
			// String.split drops trailing empty segments, so "a;b;" comes back as "a;bP".
			if(parts.length > 1) {
				// the parameters go right after the second ';'-separated segment
				String result = "";
				for(int i = 0; i < parts.length; i++) {
					if(i == 1) { result = concatenate(result, parts[i], imaParams); }
					else { result = concatenate(result, parts[i]); }
					if(i + 1 < parts.length) { result = concatenate(result, ";"); }
				}
				url = result;
			} else {
				url = concatenate(url, imaParams);
			}
		}
		
		return url;
	}

}
