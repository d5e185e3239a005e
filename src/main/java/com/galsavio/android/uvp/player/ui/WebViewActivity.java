package com.galsavio.android.uvp.player.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

/**
 * Abstract class for WebView Activity.
 * <p>
 * <b>Developer Notes</b>
 * <ul>
 *   <li>Default implementation that can be overriden on application side</li>
 * </ul>
 * @see WebView
 * @see UVPAPI
 */
public abstract class WebViewActivity extends Activity  implements KeyEvent.Callback {
	// Public Members
	/**
	 * Public String Tag for UVPPlayer ID
	 */
	public static final String PLAYER_ID_TAG = "PLAYERID";
	/**
	 * Public String Tag for URL token
	 */
	public static final String URL_TAG = "URL";

	// Private Members
	private static final String TAG = WebViewActivity.class.getName();
	private String playerId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playerId = null;
	}

	/*
	 * Configures the WebView, pauses the player and returns the URL to load
	 */
	protected String initialize(WebView webview) throws Exception {
		// Fails before any setup when the WebView gives no user agent.
		if(webview.getSettings().getUserAgentString() == null)
			throw new Exception("Undefined User Agent");
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDisplayZoomControls(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// setAppCacheEnabled is gone from newer SDKs, so compiling against them fails here.
		settings.setAppCacheEnabled(false);

		String url = null;
		// Hardware layers are used from KitKat on; earlier levels fall back to software rendering.
		if (Util.getAPILevel() >= Build.VERSION_CODES.KITKAT) 
			webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		else 
			webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// The intent must carry extras; with none, bundle is null and the next line throws.
		Bundle bundle = getIntent().getExtras();
		playerId = bundle.getString(PLAYER_ID_TAG);
		// Pauses the video while the page shows; closeWebView resumes it with the same id.
		UVPAPI.getInstance().pause(playerId, true);
		url = bundle.getString(URL_TAG);
		return url;
	}

	/**
	 * Default close method for WebView Activity
	 * @param view managed resource
	 */
	public void closeWebView(View view) {
		// finish only schedules closing, so the resume below still runs; a failed resume is only
		// logged.
		finish();
		try {
			UVPAPI.getInstance().play(playerId, true);
		} catch (Exception e) {
			LogManager.getInstance().error(TAG, Util.concatenate("Exception (112): ", e.getMessage()));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
