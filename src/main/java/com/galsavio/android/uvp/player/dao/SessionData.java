package com.galsavio.android.uvp.player.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * The SessionData object lets users set and get player data that is
 * relevant throughout the life of the app.
 * 
 */
public final class SessionData {

	// User related metadata parameters
	public static final int USER_ID							= 100;
	public static final int SUBSCRIPTION_LEVEL				= 101;
	public static final int SUBSCRIPTION_STATUS				= 102;
	public static final int NETWORK							= 103;
	public static final int APP_SECTION						= 104;
	
	// Additional metadata
	public static final int COUNT_CONTENT_PLAYED			= 105;
	public static final int SUBSCRIPTION_PACKAGES			= 106;
	
	// Internal implementation
	private static final String TAG							= SessionData.class.getName();
	/**
	 * Keys are the integer constants above. They are a separate numbering from the
	 * ResourceConfiguration constants with similar names; for example, USER_ID is 100 here and 303
	 * there.
	 */
	private final Map<Integer, Object> metadata;
	private final Map<String, Object> customMetadata;
	
	/**
	 * Constructor that builds an instance of SessionData for user to set/get values
	 * that pertain to the app over an entire session.
	 */
	public SessionData() {
		metadata		= new HashMap<Integer, Object>();
		customMetadata	= new HashMap<String, Object>();
	}//SessionData
	
	/**
	 * Set a custom data field in the session data with the provided string
	 * key.  Given type Object, this value can be any data type.  Null values
	 * are ignored.
	 * 
	 * @param key String to assign an object into the session metadata.
	 * @param metaObject Object instance can be any type, including lists, maps and arrays.
	 */
	public void setCustomMetadata(String key, Object metaObject) {
		// A null value is dropped, so an existing entry cannot be removed through this method and
		// keeps its old value.
		if (metaObject != null) {
			customMetadata.put(key, metaObject);			
		}
	}//setCustomMetadata

	/**
	 * Retrieve a custom data field stored in the session data with the provided string
	 * key.
	 * 
	 * @param key String to retrieve the object stored in the session metadata.
	 * @return Stored object, or null if none is set.
	 */
	public Object getCustomMetadata(String key) {
		return customMetadata.get(key);
	}//getCustomMetadata

	/**
	 * Get the map of custom metadata parameters stored in the session object.
	 * 
	 * @return Map with the custom metadata parameters currently set.
	 */
	public Map<String, Object> getCustomMetadata() {
		// Returns the live map. Removing entries is possible only through this map.
		return customMetadata;
	}//getCustomMetadata
	
	/**
	 * Set the value of a metadata field.  The value can be either a base object 
	 * such as String/Integer/Boolean or a complex object such as List/Map/Array.  
	 * All values are stored internally as objects.  Null values are ignored.
	 * <br><br>
	 * <b>SessionData.USER_ID</b> - User ID of the person viewing the video.
	 * <br><b>SessionData.SUBSCRIPTION_LEVEL</b> - Level of subscription of the user.
	 * <br><b>SessionData.SUBSCRIPTION_STATUS</b> - Subscription status of the user.
	 * <br><b>SessionData.NETWORK</b> - User's network carrier or provider.
	 * <br><b>SessionData.APP_SECTION</b> - Current section in the app defined by the 
	 * application.
	 * <br><b>SessionData.COUNT_CONTENT_PLAYED</b> - The number of videos the user has
	 * watched.
	 * <br><b>SessionData.SUBSCRIPTION_PACKAGES</b> - User's subscription packages.
	 * 
	 * @param key SessionData metadata field.
	 * @param metaObject Value can be either a base or complex object.
	 */
	public void setMetadata(Integer key, Object metaObject) {
		// As with custom metadata, null leaves any previous value in place, unlike
		// ResourceConfiguration.setMetadata, which removes the entry.
		if (metaObject != null) {
			metadata.put(key, metaObject);			
		}
	}//setMetadata
	
	/**
	 * Get the value of a metadata field.
	 * 
	 * @param key SessionData metadata field.
	 * @return Stored value, or null if none is set.
	 */
	public Object getMetadata(Integer key) {
		return metadata.get(key);
	}//getMetadata
	
	/**
	 * Get the map of metadata parameters stored in the session object.
	 * 
	 * @return Map with the metadata parameters currently set.
	 */
	public Map<Integer, Object> getMetadata() {
		// Returns the live map; changes made through it are visible to every holder of this
		// SessionData.
		return metadata;
	}//getMetadata
}
