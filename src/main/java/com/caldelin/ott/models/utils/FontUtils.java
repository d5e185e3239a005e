/*
 * Loads typefaces from the app's bundled font assets, one method per weight or width, each taking
 * a Context for its AssetManager. Every call creates a new Typeface, so callers that reuse a face
 * should keep the returned object.
 */
package com.caldelin.ott.models.utils;

import android.content.Context;
import android.graphics.Typeface;

public final class FontUtils {

    public static Typeface getProximaNovaSemibold(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/proximanovasemibold.otf");
    }

    public static Typeface getProximaNovaRegular(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/proximarovaregular.otf");
    }

    public static Typeface getProximaNovaCond(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/proximanovacond.otf");
    }

    public static Typeface getProximaNovaCondBlack(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/proximanovacondblack.otf");
    }

    public static Typeface getProximaNovaCondMedium(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/proximanovacondmedium.otf");
    }

}
