package com.galsavio.android.uvp.player.dao;

import android.content.Context;

/**
 * <p>Configuration used by the UVP to obtain a stream URL from a string.</p>
 * 
 * <p>String format:</p>
 * <pre>
 * http://mylocation.example/path/mypath.smil
 * http://mylocation.example/path/myvod.m4v
 * http://mylocation.example/path/mylivestream.m3u8
 * </pre>
 */
public final class URLResourceConfiguration extends BaseResourceConfiguration {
	/**
	 * Integer identifier defined by the UVP for a URL as an asset source.
	 */
	public static final int URL = 'g';
	
	/**
	 * Constructs and returns a new instance of a URL Resource configuration.
	 * 
	 * @param context the context associated with the application
	 * @param uniqueId a unique identifier associated with a particular asset
	 */
	public URLResourceConfiguration(final Context context, final long uniqueId) {
		// The base class must be constructed first. The id and provider are then set on the
		// initialized instance.
		super(context);
		
		setId(uniqueId);
		// The provider is fixed for every URL configuration. This constructor gives callers no way
		// to choose another.
		setProvider(1);
	}
}
