/*
 * Probes the device's media support on each getInstance call and exposes the results through
 * getters. getInstance resets the static flags and reads a map from Util.getMediaCapabilities
 * keyed by category ("VIDEO", "HDR", "AUDIO", "DRM", "DRMINFO", "UHD"). It sets one flag for each
 * recognised string, then asks Util about AC-3, E-AC-3 and E-AC-3 JOC decoders for any Dolby flag
 * still false. All state is static, so every instance, including ones returned earlier, reports
 * the most recent getInstance call; the object itself carries no data.
 */
package com.galsavio.android.uvp.player.dao;

import android.content.Context;

import com.galsavio.android.uvp.player.core.util.Util;

import java.util.List;
import java.util.Map;

/**
 * This utility class compiles and represents the set of media capabilities for the 
 * device on which the player runs.
 *
 */
public final class MediaCapabilities {
	private final static String TAG = MediaCapabilities.class.getName();
	
	/**
	 * These are static rather than per-instance, and the getters read them, so a later getInstance
	 * call changes what older instances return.
	 */
	private static boolean supportsUHD;
	private static boolean supportsAVC;
	private static boolean supports3GPP;
	private static boolean supportsVP8;
	private static boolean supportsVP9;
	private static boolean supportsHEVC;
	private static boolean supportsPlayready;
	private static boolean supportsClearkey;
	private static boolean supportsWidevine;
	private static boolean supportsDolbyVision;
	private static boolean supportsHdr10;
	private static boolean supportsHdr10Plus;
	private static boolean supportsHlg;
	private static boolean supportsDolbyDigital;
	private static boolean supportsDolbyDigitalPlus;
	private static boolean supportsDolbyAtmos;
	
	/**
	 * Stays -1 when the "AUDIO" list has no "CH_" entry or the capability map is null.
	 */
	private static int maxAudioChannels;
	/**
	 * Both Widevine strings stay null unless a "DRMINFO" entry with the matching prefix is seen.
	 */
	private static String widevineSecurityLevel;
	private static String widevineHdcpLevel;
	
	/**
	 * Gets an instance of the Media Capabilities class for the device represented
	 * by the application context provided.
	 * 
	 * @param context Application context.
	 * @return Instance of the Media Capabilities object representing the device
	 *         running the player.
	 */
	public static MediaCapabilities getInstance(Context context) {
		// Reset before probing so that results from an earlier call don't carry into this one.
		supportsUHD				= false;
		supportsAVC				= false;
		supports3GPP			= false;
		supportsVP8				= false;
		supportsVP9				= false;
		supportsHEVC			= false;
		supportsPlayready		= false;
		supportsClearkey		= false;
		supportsWidevine		= false;
		supportsDolbyVision		= false;
		supportsHdr10			= false;
		supportsHdr10Plus		= false;
		supportsHlg				= false;
		supportsDolbyAtmos		= false;
		maxAudioChannels		= -1;
		widevineSecurityLevel	= null;
		widevineHdcpLevel		= null;
		// The instance is created only to be returned; every result goes into the static fields.
		MediaCapabilities m		= new MediaCapabilities();
		Map<String, List<String>> capabilities = Util.getMediaCapabilities(context);
		// A null map skips every category below, so only the decoder checks after this block can
		// set a flag.
		if (capabilities != null) {
			List<String> videoCodecList = capabilities.get("VIDEO");
			if (videoCodecList != null) {
				// Plain list membership is an exact, case-sensitive string match, so "avc" or
				// "HEVC " would not set a flag.
				if (videoCodecList.contains("AVC")) {
					supportsAVC	= true;
				}
				if (videoCodecList.contains("3GPP")) {
					supports3GPP = true;
				}
				if (videoCodecList.contains("VP8")) {
					supportsVP8	= true;
				}
				if (videoCodecList.contains("VP9")) {
					supportsVP9	= true;
				}
				if (videoCodecList.contains("HEVC")) {
					supportsHEVC = true;
				}
			}
			List<String> hdrCodecList = capabilities.get("HDR");
			if (hdrCodecList != null) {
				if (hdrCodecList.contains("DOLBYVISION")) {
					supportsDolbyVision	= true;
				}
				if (hdrCodecList.contains("HDR10")) {
					supportsHdr10 = true;
				}
				if (hdrCodecList.contains("HDR10+")) {
					supportsHdr10Plus =	true;
				}
				if (hdrCodecList.contains("HLG")) {
					supportsHlg	= true;
				}
			}	
			List<String> audioCodecList = capabilities.get("AUDIO");
			// "3GPP" can come from either the video list or the audio list, and either one sets
			// the same flag.
			if ((audioCodecList != null) && audioCodecList.contains("3GPP")) {
				supports3GPP = true;
			}
			if ((audioCodecList != null) && audioCodecList.contains("ATMOS")) {
				supportsDolbyAtmos = true;
			}
			// Runs only inside the non-null map branch, so with a null map this device-specific
			// check is skipped and only the E-AC-3 JOC decoder check below can set Atmos.
			if (!supportsDolbyAtmos) {
				// Let's see if the device has the Amazon Dolby Atmos application
				supportsDolbyAtmos = Util.checkAmazonAtmos(context);
			}
			if (audioCodecList != null) {
				// The first "CH_<count>" entry gives the channel count
				for (String a : audioCodecList) {
					if (a.startsWith("CH_")) {
						// Takes the text after "CH_": "CH_6" gives 6. A non-numeric suffix such as
						// "CH_x" makes parseInt throw NumberFormatException out of getInstance,
						// and the break means only the first CH_ entry counts.
						maxAudioChannels = Integer.parseInt(a.substring(3));
						break;
					}
				}
			}
			List<String> drmList = capabilities.get("DRM");
			if (drmList != null) {
				if (drmList.contains("PLAYREADY")) {
					supportsPlayready = true;
				}
				if (drmList.contains("CLEARKEY")) {
					supportsClearkey = true;
				}
				if (drmList.contains("WIDEVINE")) {
					supportsWidevine = true;
				}
			}
			List<String> drmInfo = capabilities.get("DRMINFO");
			if (drmInfo != null) {
				for (String d : drmInfo) {
					if (d.startsWith("LEVEL:")) {
						// Keeps everything after the first colon, so "LEVEL:X" gives "X"; if
						// several LEVEL or HDCP entries appear, the last one wins.
						widevineSecurityLevel =	d.substring(d.indexOf(":") + 1);
					} else if (d.startsWith("HDCP:")) {
						widevineHdcpLevel =	d.substring(d.indexOf(":") + 1);
					}
				}
			}
			List<String> videoRestrictions = capabilities.get("UHD");
			// UHD needs the literal "Y" in the "UHD" list; any other value leaves it false.
			if ((videoRestrictions != null) && videoRestrictions.contains("Y")) {
				supportsUHD	= true;
			}
		}
		if (!supportsDolbyDigital) {
			// Asks Util for a decoder of the given MIME type, only while the flag is still false.
			supportsDolbyDigital = Util.isDecoderAvailableOnDevice(context, "audio/ac3");
		}
		if (!supportsDolbyDigitalPlus) {
			supportsDolbyDigitalPlus = Util.isDecoderAvailableOnDevice(context, "audio/eac3");
		}
		// This is the third and last source for Atmos, after the "ATMOS" audio entry and the
		// device-specific check; it is skipped if either of those already set the flag.
		if (!supportsDolbyAtmos) {
			// Fall back to checking for a Dolby Atmos (E-AC3 JOC) decoder
			supportsDolbyAtmos = Util.isDecoderAvailableOnDevice(context, "audio/eac3-joc");
		}
		return m;
	}//getInstance
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Emits a one-line summary such as "UHD:true,AVC:true,...,CH:6,ATMOS". The three Dolby
		// audio markers appear only when true, absent Widevine levels print as "null", and an
		// unknown channel count prints "CH:-1".
		builder.append("UHD:").append(supportsUHD).append(",AVC:").append(supportsAVC())
			   .append(",3GPP:").append(supports3GPP()).append(",VP8:").append(supportsVP8())
			   .append(",VP9:").append(supportsVP9()).append(",HEVC:").append(supportsHEVC())
			   .append(",PR:").append(supportsPlayready()).append(",WV:").append(supportsWidevine())
			   .append("/").append(getWidevineSecurityLevel()).append("/").append(getWidevineHdcpLevel())
			   .append(",CK:").append(supportsClearkey()).append(",DV:").append(supportsDolbyVision())
			   .append(",HDR10:").append(supportsHdr10()).append(",HDR10+:").append(supportsHdr10Plus())
		       .append(",HLG:").append(supportsHlg()).append(",CH:").append(maxAudioChannels())
		       .append(supportsDolbyAtmos() ? ",ATMOS" : "").append(supportsDolbyDigital() ? ",DOLBY" : "")
		       .append(supportsDolbyDigitalPlus() ? ",DOLBY+" : "");
		return builder.toString();
	}//toString
	
	/*
	 * Getters
	 */
	public String getWidevineHdcpLevel() {
		return widevineHdcpLevel;
	}//getWidevineHdcpLevel
	
	public String getWidevineSecurityLevel() {
		return widevineSecurityLevel;
	}//getWidevineSecurityLevel
	
	/**
	 * -1 means no channel count was reported.
	 */
	public int maxAudioChannels() {
		return maxAudioChannels;
	}//maxAudioChannels
	
	// Video capabilities
	public boolean supports3GPP() {
		return supports3GPP;
	}//supports3GPP
	
	public boolean supportsAVC() {
		return supportsAVC;
	}//supportsAVC
	
	public boolean supportsHEVC() {
		return supportsHEVC;
	}//supportsHEVC
	
	public boolean supportsVP8() {
		return supportsVP8;
	}//supportsVP8
	
	public boolean supportsVP9() {
		return supportsVP9;
	}//supportsVP9
	
	public boolean supportsUHD() {
		return supportsUHD;
	}//supportsUHD
	
	// DRM Types	
	public boolean supportsClearkey() {
		return supportsClearkey;
	}//supportsClearkey
	
	public boolean supportsPlayready() {
		return supportsPlayready;
	}//supportsPlayready
	
	public boolean supportsWidevine() {
		return supportsWidevine;
	}//supportsWidevine
	
	// High-Dynamic range capabilities
	public boolean supportsDolbyVision() {
		return supportsDolbyVision;
	}//supportsDolbyVision
	
	public boolean supportsHdr10() {
		return supportsHdr10;
	}//supportsHdr10
	
	public boolean supportsHdr10Plus() {
		return supportsHdr10Plus;
	}//supportsHdr10Plus
	
	public boolean supportsHlg() {
		return supportsHlg;
	}//supportsHlg
	
	// Audio capabilities
	public boolean supportsDolbyAtmos() {
		return supportsDolbyAtmos;
	}//supportsDolbyAtmos
	
	public boolean supportsDolbyDigital() {
		return supportsDolbyDigital;
	}//supportsDolbyDigital
	
	public boolean supportsDolbyDigitalPlus() {
		return supportsDolbyDigitalPlus;
	}//supportsDolbyDigitalPlus
}
