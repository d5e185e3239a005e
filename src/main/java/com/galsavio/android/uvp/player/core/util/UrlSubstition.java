/*
 * A static utility with one entry point that edits the URL in two passes: timestamp tags first,
 * then the parameters in the map's iteration order. Because each replacement works on the result
 * so far, a parameter value that itself holds a later key's macro is replaced again when that
 * key's turn comes.
 */
package com.galsavio.android.uvp.player.core.util;

import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.SessionData;

import java.util.Map;

/**
 * Fills an ad tag URL: timestamp macros become one random number, each ad tag parameter replaces
 * its "[key]" / "{key}" macro, and parameters the URL does not carry yet are appended.
 */
public final class UrlSubstition {

    private UrlSubstition() {
    }

    public static String applySubstitutions(String playerId, String url, ApplicationData applicationData,
                                            SessionData sessionData, VideoPlayer.VideoData videoData,
                                            String customPrefix, ResourceConfiguration configuration,
                                            Map<String, String> parameters) {
        if (url == null) {
            return null;
        }
        String result = url;
        // One random value is drawn per call, so every timestamp tag in the URL gets the same
        // number.
        String random = Util.getRandomNumber(12);
        for (String tag : Constants.TIMESTAMP_TAGS) {
            result = result.replace(tag, random);
        }
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                String key = entry.getKey();
                // A null value counts as empty, so its macro is simply removed or the key is
                // appended as "key=".
                String value = entry.getValue() != null ? entry.getValue() : "";
                if (result.contains("[" + key + "]") || result.contains("{" + key + "}")) {
                    result = result.replace("[" + key + "]", value).replace("{" + key + "}", value);
                } else if (!result.contains("?" + key + "=") && !result.contains("&" + key + "=")) {
                    // A key already present as a query name, e.g. "?sz=" or "&sz=", is left as it
                    // is. Otherwise ".../ads" becomes ".../ads?k=v", ".../ads?x=1" becomes
                    // ".../ads?x=1&k=v", and a URL ending in "?" or "&" takes no separator.
                    String separator = result.endsWith("?") || result.endsWith("&") ? "" : result.contains("?") ? "&" : "?";
                    result = Util.concatenate(result, separator, key, "=", Util.urlEncode(value));
                }
            }
        }
        return result;
    }
}
