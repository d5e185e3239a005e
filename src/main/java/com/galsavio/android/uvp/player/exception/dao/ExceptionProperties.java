/*
 * Holds the details attached to a player exception: a flag marking it critical and a map of named
 * custom data values. Both are plain mutable fields with no validation. The key constants below
 * are each built from this class's full name plus a dot suffix, so every key carries the class
 * name as its prefix.
 */
package com.galsavio.android.uvp.player.exception.dao;

import com.galsavio.android.uvp.player.dao.CustomData;

import java.util.Map;

public class ExceptionProperties {

	/**
	 * For example, this key is the class's full name followed by ".trackFormat".
	 */
	public static final String ERROR_DETAIL_TRACK_FORMAT = ExceptionProperties.class.getName() + ".trackFormat";	
	public static final String ERROR_DETAIL_HTTP_URI = ExceptionProperties.class.getName() + ".httpUri";
	public static final String ERROR_DETAIL_HTTP_RESPONSE_HEADERS = ExceptionProperties.class.getName() + ".httpResponseHeaders";
	public static final String ERROR_DETAIL_HTTP_CODE = ExceptionProperties.class.getName() + ".httpResourceCode";
	public static final String ERROR_DETAIL_STREAM_POSITION = ExceptionProperties.class.getName() + ".streamPosition";
	public static final String ERROR_DETAIL_MASTER_MANIFEST = ExceptionProperties.class.getName() + ".masterManifest";
	
	/**
	 * The five TYPE_ constants below use the same prefix scheme as this key.
	 */
	public static final String ERROR_DETAIL_TYPE = ExceptionProperties.class.getName() + ".type";
	public static final String ERROR_DETAIL_TYPE_MANIFEST = ExceptionProperties.class.getName() + ".manifest";
	public static final String ERROR_DETAIL_TYPE_DRM =  ExceptionProperties.class.getName() + ".drm";
	public static final String ERROR_DETAIL_TYPE_MEDIA = ExceptionProperties.class.getName() + ".media";
	public static final String ERROR_DETAIL_TYPE_MEDIA_INITIALIZATION = ExceptionProperties.class.getName() + ".mediaInitialization";
	public static final String ERROR_DETAIL_TYPE_OTHER = ExceptionProperties.class.getName() + ".other";

	/**
	 * Starts false, so an instance counts as non-critical until setCritical(true) is called.
	 */
	private boolean criticalFlag = false;
	
	/**
	 * Stays null until setProperties is called, so callers of getProperties must handle null.
	 */
	private Map<String, CustomData<?>> properties = null;

	public ExceptionProperties() {
		//do nothing
	}	
	
	/**
	 * @return properties
	 */
	public Map<String, CustomData<?>> getProperties() {
		// Returns the held map reference itself, so changes a caller makes to it show in this
		// object.
		return properties;
	}

	/**
	 * @return criticalFlag
	 */
	public boolean isCritical() {
		return criticalFlag;
	}
	
	public void setCritical(boolean critical) {
		criticalFlag	 = critical;
	}	

	public void setProperties(Map<String, CustomData<?>> properties) {
		this.properties = properties;
	}		
}
