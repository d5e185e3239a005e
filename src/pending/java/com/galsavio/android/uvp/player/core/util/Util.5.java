package com.galsavio.android.uvp.player.core.util;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoAdTracking;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gardetia.d_2;
import rk.b0_2;
import rk.c0_2;
import rk.d0_2;
import rk.e_2;
import rk.f_2;
import rk.x_2;
import rk.z_2;

import yc.h0_2;

@SuppressWarnings({
	"rawtypes", 
	"HardcodedFileSeparator",
	"UnusedReturnValue",
	"WeakerAccess",
	"unused"})
public final class Util {

	private static long trackingCount;

	public static int getThumbnailCount(String id) {
		// Returns -1 when no count is stored or the count is zero or negative. A stored value that
		// is not an Integer throws.
		Object o = ObjectStore.getInstance().get(Util.concatenate("AVIA.seekThumbnailLoadCount_", id));
		if( o != null ) {
			int icount = ((Integer) o).intValue();
			if( icount > 0 )
				return icount;
		}
		return -1;
	}

	public static String getTimeFormat(long timeInSecs, boolean msecs) {
		// With msecs set, the argument is in milliseconds.
		if( msecs )
			timeInSecs = timeInSecs/1000;

		// Hours are not wrapped, so 3725 s gives "01:02:05" and 360000 s gives "100:00:00".
		int hrs = ((int) (timeInSecs/3600));
		int mins = ((int) (timeInSecs/60 % 60));
		int secs = ((int) (timeInSecs % 60));
		
		String ts = "";
		if( hrs < 10 )
			ts += concatenate("0", hrs);
		else
			ts += String.valueOf(hrs);

		ts += ":";
		
		if( mins < 10 )
			ts += concatenate("0", mins);
		else
			ts += String.valueOf(mins);
		
		ts += ":";
		if( secs < 10 )
			ts += concatenate("0", secs);
		else
			ts += String.valueOf(secs);
		
		return (ts);
	}


	// Converts strings of the format "HH:MM:SS.MSEC" to a long value in milliseconds
	public static long getTimeValue(String timeStr) {
		// A value starting with "99:99:99" means an unbounded time and returns Long.MAX_VALUE
		// before any parsing.
		if( timeStr.startsWith("99:99:99") )
			return (Long.MAX_VALUE);

		// Exactly "HH:MM:SS" with an optional ".fraction" is expected. Fewer than three parts or
		// non-digits throw. For example, "00:01:30.250" gives 90000 + 250 = 90250 ms.
		String[] a = timeStr.split(":");
		int hrs = Integer.parseInt(a[0]);
		int min = Integer.parseInt(a[1]);
		int sec;
		int msc;

		if( a[2].indexOf(".") > 0 ) {
			sec = Integer.parseInt(a[2].substring(0, a[2].indexOf(".")));
			msc = Integer.parseInt(a[2].substring(a[2].indexOf(".") + 1));
		} else {
			sec = Integer.parseInt(a[2]);
			msc = 0;
		}

		return ((hrs * 60L * 60 * 1000) + (min * 60L * 1000) + (sec * 1000L) + msc);
	}

	public static String getTrackingClassName(String id, String s) {
		ObjectStore os = ObjectStore.getInstance();
		String ikey_id = concatenate("AVIA.trackingClassMap_", id);
		String ikey = concatenate("AVIA.trackingClassMap_", "AVIA.playerConfig");

		// The per-player map wins whenever its key exists, even if the stored value is not a Map.
		// The player-config map is used only when that key is absent.
		Object omap = os.has(ikey_id) ? os.get(ikey_id) : os.get(ikey);
		if( omap instanceof Map ) {
			Map map = (Map) omap;
			if( map.containsKey(s) ) {
				Object oval = map.get(s);
				if( oval != null )
					return (oval.toString());
			}
		}
		// A name with no mapping, or mapped to null, is returned unchanged.
		return (s);
	}

	public static String getUserAgent(Context context) {
		// Lookup order: a stored override first, then the system http.agent property, then a value
		// built from the context. The result is null with no context or on any exception.
		Object ouagent = ObjectStore.getInstance().get("AVIA.userAgent");
		if( ouagent != null )
			return((String) ouagent);

		try {
			String uagent = System.getProperty("http.agent");
			if( uagent != null )
				return(uagent);

			return (context == null ? null : h0_2.Y(context, "AVIA_Player"));
		} catch (Exception ignore) {
			return (null);
		}
	}

    public static VideoAd getVastAd(String id, String url) {
		try {
			Context context = getContext(id);
			if( context != null ) {
				VideoPlayer.VideoData vdata = getVideoData(id);

				if( vdata != null ) {
					Object o = ObjectStore.getInstance().get(concatenate("AVIA.maxRedirects_", id));
					// Three redirects are allowed when no per-player limit is stored.
					int maxRedirects = o != null ? ((Integer) o).intValue() : 3;
					List<VideoAd> vads = getVastAds(id, context, 0, "00:00:00.000", url, maxRedirects, true);
					if( vads.size() > 0 ) {
						VideoAd ad = vads.get(0);

						// 102: live ad pod
						if( vdata.getLiveFlag() )
							ad.setAdPodType(getInternalMethodKeyTag(), 102);

						return (vads.get(0));
					}
				}
			}
		} catch (Exception ignore) {
		}
			return null;
    }

	@SuppressWarnings("unused")
	public static List<VideoAd> getVastAds(String id, Context c, int podIndex, String offset, String url,
    									   int maxRedirects, boolean forceTracking) throws Exception {
		AviaLog.d("VAST Ad Call: " + url);

		long ts = System.currentTimeMillis();
		// The tracking counter is reset on every VAST call.
		trackingCount = 0;
		long offsetMS = getTimeValue(offset);

		List<VideoAd> alads = new ArrayList<VideoAd>();
		List<List<Map<String, String>>> aalmAds = parseVast(id, c, url, 0, maxRedirects, forceTracking);

		// Keys in an AdMap can include: DUR, TTL, SYS, DESC, CID, ID; COMP*_WxH, COMP_TYP_*, COMP_API_*;
		// SKIP_OFS; AD1, AD2, AD3, ...; CLK_TRK, CLK, IMP; TRK<event>; EXTTRKskip
		// Tracking types: 0 impression, 1 start, 2 first quartile, 3 midpoint, 4 third quartile, 5 complete,
		// 6 click, 7 pause, 8 resume, 9 mute, 10 unmute, 11 skip
		if( aalmAds != null ) {
			for( List<Map<String, String>> alm : aalmAds ) {
				for( Map<String, String> m : alm ) {
					// Entries without a duration are not playable ads and are dropped.
					if( m.get("DUR") == null )
						continue;

					long duration = getTimeValue(m.get("DUR"));
					VideoAd ad = new VideoAd(podIndex, offsetMS, duration);

					ad.setTitle(getInternalMethodKeyTag(), (m.get("TTL") == null) ? "" : m.get("TTL"));
					ad.setAdSystem(getInternalMethodKeyTag(), (m.get("SYS") == null) ? "" : m.get("SYS"));
					ad.setDescription(getInternalMethodKeyTag(), (m.get("DESC") == null) ? "" : m.get("DESC"));
					ad.setCreativeId(getInternalMethodKeyTag(), (m.get("CID") == null) ? "" : m.get("CID"));
					ad.setAdId(getInternalMethodKeyTag(), m.get("ID"));
					// Each parsed ad is treated as a one-ad pod at position 0.
					ad.setTotalAds(getInternalMethodKeyTag(), 1);
					// 101: VAST ad pod
					ad.setAdPodType(getInternalMethodKeyTag(), 101);
					ad.setPodPos(getInternalMethodKeyTag(), 0);

					VideoAdTracking mtk = new VideoAdTracking();
					for( String k : m.keySet() ) {
						// COMP_CLK, COMP_TYP and COMP_API keys share the COMP prefix but are read
						// as companions of the main COMP key, not as companions themselves.
						if( k.startsWith("COMP") && !k.startsWith("COMP_CLK") && !k.startsWith("COMP_TYP") && !k.startsWith("COMP_API") ) {
							if( k.lastIndexOf("_") > 0 ) {
								int iw = -1;
								int ih = -1;
								// The text after the last underscore is the size, so
								// "COMP_300x250" gives width 300 and height 250. If parsing fails,
								// a warning is raised and the companion is still added with -1 for
								// both sizes.
								String s = k.substring(k.lastIndexOf("_") + 1);
								if(s.indexOf("x") > 0) {
									if( s.length() > s.indexOf("x") && s.length() >= 3) {
										try {
											iw = Integer.parseInt(s.substring(0, s.indexOf("x")));
											ih = Integer.parseInt(s.substring(s.indexOf("x") + 1));
										} catch (Exception e) {
											PlaybackManager.getInstance().setWarning(
													id,
													"Playback Error",
													e.getMessage(),
													new PlaybackAssetAccessException("Playback Error", e),
													36);
										}
									}
									ad.setCompanionAd(getInternalMethodKeyTag(), m.get(k), m.get(concatenate("COMP_TYP", "_", s)),
											iw, ih, m.get(concatenate("COMP_API", "_", s)));
								}
							}
						} else if( k.startsWith("SKIP_OFS") ) {
							// An offset tag alone marks the ad skippable, even when it has no
							// value.
							ad.setSkippable(getInternalMethodKeyTag(), true);
							if( m.get(k) != null ) {
								int skipOffset = (int) getTimeValue(m.get(k));
								ad.setSkipOffset(getInternalMethodKeyTag(), skipOffset);
							}
						} else if( k.startsWith("AD") ) {
							// The digits after "AD" are the URL's index, so "AD2" gives 2. A key
							// with non-numeric text after "AD" throws and aborts the whole call.
							int ikey = Integer.parseInt(k.substring(2));
							String adTag = m.get(k);
							// A URL is kept only when its content type is recognised, meaning not
							// -1.
							if (Util.getContentType(adTag) != -1) {
								ad.addAdUrl(ikey, adTag);
							}
						} else if( k.startsWith("CLK_TRK") ) {
							mtk.addUrl(getInternalMethodKeyTag(), 6, m.get(k));
						} else if( k.startsWith("CLK") ) {
							ad.setClickThrough(getInternalMethodKeyTag(), m.get(k));
						} else if( k.startsWith("IMP") ) {
							mtk.addUrl(getInternalMethodKeyTag(), 0, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "creativeView")) ) {
							// creativeView and start both count as tracking type 1.
							mtk.addUrl(getInternalMethodKeyTag(), 1, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "start")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 1, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "firstQuartile")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 2, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "midpoint")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 3, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "thirdQuartile")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 4, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "complete")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 5, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "pause")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 7, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "resume")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 8, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "mute")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 9, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "unmute")) ) {	// NOTE: Mapping VAST "unmute" event to UnMute internally
							mtk.addUrl(getInternalMethodKeyTag(), 10, applySubstitutions(m.get(k)));
						} else if( k.startsWith(concatenate("TRK", "skip")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 11, applySubstitutions(m.get(k)));
							ad.setSkippable(getInternalMethodKeyTag(), true);
						} else if( k.startsWith(concatenate("EXTTRK", "skip")) ) {
							mtk.addUrl(getInternalMethodKeyTag(), 11, applySubstitutions(m.get(k)));
							ad.setSkippable(getInternalMethodKeyTag(), true);
						}
						
					}
					ad.addTracking(mtk);
					alads.add(ad);
				}
			}
		}

		AviaLog.d("Vast Parsing Time: " + (System.currentTimeMillis() - ts) + " mSecs");
		return (alads);
	}

	public static VideoPlayer.VideoData getVideoData(String id) {
		ObjectStore os = ObjectStore.getInstance();
		// Null when nothing is stored for this player.
		return ((VideoPlayer.VideoData) os.get(concatenate("AVIA.videoData_", id)));
	}

	private static boolean hasAd(List<Map<String, String>> aalmAds) {
		boolean hasVastAd = false;
		for( Map<String, String> m : aalmAds ) {
			hasVastAd = hasAd(m);
			if( hasVastAd )
				break;
		}
		return (hasVastAd);
	}

	// True when any key starting with "AD" holds a non-blank value.
	private static boolean hasAd(Map<String, String> m) {
		boolean hasVastAd = false;
		for( String key : m.keySet() )
			if( key.startsWith("AD") ) {
				String s = m.get(key);
				if( s != null && s.trim().length() > 0 ) {
					hasVastAd = true;
					break;
				}
			}
		return (hasVastAd);
	}

	// The MediaCodecList constructor and getCodecInfos need API 21. A null mime type returns
	// false. Matching ignores case.
	private static boolean hasDecoderSupportV21(Context context, String mt) {
        boolean hasDecoder = false;

		if( mt == null )
			return (hasDecoder);

		MediaCodecList mlist = new MediaCodecList(MediaCodecList.ALL_CODECS);
		for( MediaCodecInfo cinfo : mlist.getCodecInfos() ) {
			for( String type : cinfo.getSupportedTypes() ) {
				if( type.equalsIgnoreCase(mt) ) {
					hasDecoder = true;
					break;
				}
			}
			if( hasDecoder )
				break;
		}

		if( !hasDecoder )
			AviaLog.d("No CODEC for '" + mt + "'");

		// The premium-audio fallback runs only when no codec matched and a context is available.
		if( !hasDecoder && context != null ) {
			// Premium audio types without a CODEC may still be supported by the device's audio output or Amazon Atmos
			boolean isPremium = false;
			for( String amt : Constants.PREMIUM_AUDIO_MIMETYPES )
				if( amt.equalsIgnoreCase(mt) ) {
					isPremium = true;
					break;
				}

        	if( isPremium ) {
        		int atype = -1;
				d_2 capabilities = d_2.b(context);
        		if( mt.equalsIgnoreCase("audio/eac3-joc") ) {
        			if( capabilities.f(18) )
        				hasDecoder = true;
        			else
        				hasDecoder = checkAmazonAtmos(context);
				} else {
        			if( mt.equalsIgnoreCase("audio/eac3") )
        				atype = 6;
        			else if( mt.equalsIgnoreCase("audio/ac3") )
        				atype = 5;
        			if( atype != -1 )
        				hasDecoder = capabilities.f(atype);
        		}
        	}
        }

    	return (hasDecoder);
    }

	public static boolean hasHeader(Map<String, String> headers, String nheader) {
		boolean found = false;
		// The match ignores case, so a caller's "user-agent" header also suppresses the default
		// User-Agent.
		for( String header : headers.keySet() )
			if( header.equalsIgnoreCase(nheader) ) {
				found = true;
				break;
			}
		return (found);
	}

	public static boolean hasNetworkConnection(String id) {
		// Reports false only when an active network is missing or not connected. No context, no
		// service, or an exception all count as connected.
		boolean hasConn = true;
		try {
			Context c = getContext(id);
			if (c != null) {
				ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm != null) {
					NetworkInfo ni = cm.getActiveNetworkInfo();
					if (ni == null || !ni.isConnected())
						hasConn = false;
				}
			}
		} catch (Exception ignore) {
		}
		return (hasConn);
	}

	public static Map<String, Object> httpGetWithCookies(String id, final Context context, String url, final Map<String, String> headers) {
		url = addProtocol(id, url);
		z_2 httpClient = getHttpClient(id, false);
		final b0_2.a_2 builder = new b0_2.a_2();

		if( headers == null || !hasHeader(headers, "User-Agent") ) {
			String uagent = getUserAgent(context);
			if( uagent != null )
				builder.a("User-Agent", uagent);
		}

		// Caller headers with null values are skipped. Cookies are added after all headers.
		if( headers != null )
			for( String header : headers.keySet() )
				if( headers.get(header) != null )
					builder.a(header, headers.get(header));

		// Setup Cookies
		addSystemCookies(builder, url);

		final Map<String, Object> results = new HashMap<String, Object>();
		b0_2 request = builder.s(url).d().b();
		for( String name : request.f().n() )
			AviaLog.d("Header: " + name + " -> " + request.d(name));

		FirebasePerfOkHttpClient.enqueue(httpClient.a(request), new f_2() {
			@Override
			public void f(e_2 call, IOException e) {
				results.put("CODE", Integer.valueOf(-1));
				results.put("CONTENT", null);
			}

			@Override
			public void c(e_2 cl, d0_2 response) throws IOException {
				// CONTENT is stored before CODE on every path, because the waiting loop exits on
				// CODE and then reads CONTENT right away.
				results.put("CONTENT", null);
					try {
						if( response.z0() && response.a() != null ) {
								byte[] buffer = decompressResponse(response, -1L);
								if( buffer == null ) {
									IOException ex = new IOException();
									results.put("EXCEPTION", ex);
									results.put("CODE", Integer.valueOf(-1));
									throw ex;
								}
								results.put("CONTENT", buffer);
								collectCookies(response, results);
						}
						// CODE is written only after CONTENT and the cookies are in place. A
						// non-success reply or a missing body leaves CONTENT null, so the caller
						// gets null.
						results.put("CODE", Integer.valueOf(response.e()));
					} catch (Exception e) {
						IOException ex = new IOException(e);
						results.put("EXCEPTION", ex);
						results.put("CODE", Integer.valueOf(-1));
						throw ex;
					}
					
				}
		});
		
		// The loop ends as soon as the callback stores CODE, or after 60000 ms polled in 10 ms
		// steps. After a timeout, CONTENT is still null and the method returns null even if a
		// reply arrives later.
		long ts = System.currentTimeMillis();
		//Interruption of execution to emulate a synchronous http request
		while( results.get("CODE") == null && (System.currentTimeMillis() - ts) <= 60000 ){
			delay(10);
			AviaLog.d("Waiting for Response: httpPost");
		}
		
		if( results.get("CONTENT") == null)
			return null;
		
		return (results);
	}

	@SuppressWarnings({"all", "unchecked"})
	public static byte[] httpPost(String id, final Context context, String url, byte[] postcontent, final Map<String, String> headers){
		url = addProtocol(id, url);
		z_2 httpClient = getHttpClient(id, false);
		// A null body is sent as an empty byte array.
		c0_2 body = c0_2.f(postcontent == null ? new byte[0] : postcontent, x_2.g(""));
		final b0_2.a_2 builder = new b0_2.a_2();

		if( headers == null || !hasHeader(headers, "User-Agent") ) {
			String uagent = getUserAgent(context);
			if( uagent != null )
				builder.a("User-Agent", uagent);
		}

		if( headers != null )
			for( String header : headers.keySet() )
				if( headers.get(header) != null )
					builder.a(header, headers.get(header));

		// Setup Cookies
		addSystemCookies(builder, url);

		final Map<String, Object> results = new HashMap<String, Object>();
		b0_2 request = builder.s(url).k(body).b();
		for( String name : request.f().n() )
			AviaLog.d("Header: " + name + " -> " + request.d(name));

		FirebasePerfOkHttpClient.enqueue(httpClient.a(request), new f_2() {
			@Override
			public void f(e_2 call, IOException e) {
				results.put("CODE", Integer.valueOf(-1));
				results.put("CONTENT", null);
			}

			@Override
			public void c(e_2 cl, d0_2 response) throws IOException {
				// CONTENT must be set before CODE, since the polling loop stops on CODE.
				results.put("CONTENT", null);
					try {
						if( response.z0() && response.a() != null ) {
								byte[] buffer = decompressResponse(response, -1L);
								if( buffer == null ) {
									IOException ex = new IOException();
									results.put("EXCEPTION", ex);
									results.put("CODE", Integer.valueOf(-1));
									throw ex;
								}
								results.put("CONTENT", buffer);
								collectCookies(response, results);
						}
						results.put("CODE", Integer.valueOf(response.e()));
					} catch (Exception e) {
						IOException ex = new IOException(e);
						results.put("EXCEPTION", ex);
						results.put("CODE", Integer.valueOf(-1));
						throw ex;
					}

				}
		});

		// Same wait as the GET: at most 60000 ms in 10 ms polls. A null return covers failure, a
		// non-success reply and a timeout alike.
		long ts = System.currentTimeMillis();
		//Interruption of execution to emulate synchronous http post
		while( results.get("CODE") == null && (System.currentTimeMillis() - ts) <= 60000 ){
			delay(10);
			AviaLog.d("Waiting for Response: httpPost");
		}

		if( results.get("CONTENT") == null)
			return null;

		return ((byte[]) results.get("CONTENT"));
	}

}
