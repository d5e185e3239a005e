package com.caldelin.cbsncommon.utils;

import android.net.Uri;

public class CNCUrlUtil {

    /** The url without every query parameter named paramName; other parameters keep their order. */
    public static String removeParamFromUrl(String url, String paramName) {
        if (url == null) return null;
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (name.equals(paramName)) continue;
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        return builder.build().toString();
    }
}
