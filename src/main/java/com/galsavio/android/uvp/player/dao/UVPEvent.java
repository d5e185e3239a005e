/*
 * Defines the event object the player framework hands to subscribers. It holds a type code from
 * the EVENT_* constants, an optional EVENT_SUB_* subtype, the player id, and attachments: data,
 * error, video snapshot, playback position, a data set and a custom metadata map. An event is
 * built with one of the two constructors and then filled through setters, most of which write only
 * when given the string from Util.getInternalMethodKeyTag(); a mismatched tag leaves the field
 * unchanged. setData and setError each clear the other field, so after either call the other one
 * is null. makeCopy produces a single-level copy flagged isClone, and toString joins type and
 * subtype labels for logging.
 */
package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Class that encapsulates the details of an "event" as raised by the framework. Each instance of this class contains
 * details like resource Id, event Id, data payload, error etc. A short note on some of the important (and common) fields:
 * <ol>
 * <li>resourceId: identifier of the resource this event belongs to</li>
 * <li>eventId: identifier of this event</li>
 * <li>dataSet: a set of data items attached to this event</li>
 * <li>customMetadataMap: custom snapshot metadata looked up for this event</li>
 * </ol>
 */
public final class UVPEvent implements Serializable {

	/**
	 * Custom object that carries an event type (and subType) together with an arbitrary payload.
	 */
	public static class CustomEventData {

		/**
		 * Starts at -1 from the constructor; -1 marks an unset code, which none of the EVENT_*
		 * type constants uses.
		 */
		private int eventType;
		/**
		 * Uses -1 for no subtype rather than EVENT_SUB_NONE (0), unlike UVPEvent itself, so code
		 * moving values between the two must map between the sentinels.
		 */
		private int eventSubType;
		/**
		 * Stored as Object with no check against eventType, so the setter accepts any value
		 * including null.
		 */
		private Object eventData;

		public Object getEventData() {
			return eventData;
		}

		public int getEventSubType() {
			return eventSubType;
		}

		/**
		 * Returns -1 until setUVPEvent has run.
		 */
		public int getEventType() {
			return eventType;
		}

		public void setEventData(Object eventData) {
			this.eventData = eventData;
		}

		/**
		 * The single-argument form also resets any earlier subtype to -1. Example:
		 * setUVPEvent(EVENT_AD, EVENT_SUB_SKIP) followed by setUVPEvent(EVENT_AD) leaves eventType
		 * 1 and eventSubType -1.
		 */
		public void setUVPEvent(int uvpEventType) {
			this.eventType = uvpEventType;
			this.eventSubType = -1;
		}

		/**
		 * Stores both codes as given, without checking them against the EVENT_* or EVENT_SUB_*
		 * constants.
		 */
		public void setUVPEvent(int uvpEventType, int uvpSubEventType) {
			this.eventType = uvpEventType;
			this.eventSubType = uvpSubEventType;
		}

		/**
		 * Both codes start at -1 with no payload, so a fresh instance matches no defined event
		 * type until setUVPEvent is called.
		 */
		public CustomEventData() {
			eventType = -1;
			eventSubType = -1;
			eventData = null;
		}
	}

	/**
	 * Top-level type codes passed to the constructors and matched in toString; values run 1 to 55
	 * with 35 unassigned, plus 99 for custom events. EVENT_CHAPTER and EVENT_APP_TRACKING have no
	 * case in toString, so such events print as an empty string.
	 */
	public static final int EVENT_AD 				= 1;
	public static final int EVENT_CONTENT 			= 2;
	public static final int EVENT_ID3 				= 3;
	public static final int EVENT_PROGRESS 			= 4;
	public static final int EVENT_TRACK 			= 5;
	public static final int EVENT_LOAD 				= 6;
	public static final int EVENT_INIT 				= 7;
	public static final int EVENT_CLOSED_CAPTION 	= 8;
	public static final int EVENT_ERROR 			= 9;
	public static final int EVENT_DONE 				= 10;
	public static final int EVENT_RESIZE 			= 11;
	public static final int EVENT_USER 				= 12;
	public static final int EVENT_BITRATE_SWITCH 	= 13;
	public static final int EVENT_STATE_CHANGE 		= 14;
	public static final int EVENT_DESTROY 			= 15;
	public static final int EVENT_VR360 			= 16;
	public static final int EVENT_RESUME 			= 17;
	public static final int EVENT_BASE_PLAYER       = 18;
	public static final int EVENT_AUTO_RELOAD       = 19;
	public static final int EVENT_VIDEO_METADATA    = 20;
	public static final int EVENT_PLATFORM_METADATA = 21;
	public static final int EVENT_CONFIGURATIONS    = 22;
	public static final int EVENT_TRACKERS    		= 23;
	public static final int EVENT_INTERNAL    		= 24;
	public static final int EVENT_BUFFER    		= 25;
	public static final int EVENT_TICKER    		= 26;
	public static final int EVENT_RESOURCE_PROVIDER	= 27;
	public static final int EVENT_AD_POD		    = 28;
	public static final int EVENT_AUTO_PLAY			= 29;
	public static final int EVENT_PLAYLIST			= 30;
	public static final int EVENT_MANIFEST			= 31;
	public static final int EVENT_OFFLINE			= 32;
	public static final int EVENT_CDN				= 33;
	public static final int EVENT_DURATION			= 34;
	public static final int EVENT_STAT				= 36;
	public static final int EVENT_PREVIEW			= 37;
	public static final int EVENT_DEBUG				= 38;
	public static final int EVENT_CONTROL			= 39;
	public static final int EVENT_DECOR				= 40;
	public static final int EVENT_PLAYER			= 41;
	public static final int EVENT_THUMBNAIL			= 42;
	public static final int EVENT_AUDIO_CAPTIONS_TRACKS			= 43;
	public static final int EVENT_SEGMENT			= 44;
	public static final int EVENT_RELOAD			= 45;
	public static final int EVENT_TRACKS			= 46;
	public static final int EVENT_AUDIO				= 47;
	public static final int EVENT_FALLBACK			= 48;
	public static final int EVENT_AD_OVERLAY		= 49;
	public static final int EVENT_CHAPTER			= 50;
	public static final int EVENT_USER_STATE		= 51;
	public static final int EVENT_DISCONTINUITY		= 52;
	public static final int EVENT_AD_FETCH			= 53;
	public static final int EVENT_RESULT			= 54;
	public static final int EVENT_APP_TRACKING 		= 55;
	public static final int EVENT_CUSTOM 			= 99;

	/**
	 * Subtype codes are offsets from EVENT_SUB_NONE, giving 0 to 43. These are compile-time
	 * constants that Java inlines into calling classes, so changing an offset changes the values
	 * compiled callers already hold.
	 */
	public static final int EVENT_SUB_NONE							= 0;
	public static final int EVENT_SUB_START 		   = EVENT_SUB_NONE+1;
	public static final int EVENT_SUB_END 			   = EVENT_SUB_NONE+2;
	public static final int EVENT_SUB_PLAY 			   = EVENT_SUB_NONE+3;
	public static final int EVENT_SUB_PAUSE 		   = EVENT_SUB_NONE+4;
	public static final int EVENT_SUB_SEEK 			   = EVENT_SUB_NONE+5;
	public static final int EVENT_SUB_STOP 			   = EVENT_SUB_NONE+6;
	public static final int EVENT_SUB_DATA 			   = EVENT_SUB_NONE+7;
	public static final int EVENT_SUB_READY 	  	   = EVENT_SUB_NONE+8;
	public static final int EVENT_SUB_ERROR 	  	   = EVENT_SUB_NONE+9;
	public static final int EVENT_SUB_AUTO 	  		   = EVENT_SUB_NONE+10;
	public static final int EVENT_SUB_NO_ERROR    	   = EVENT_SUB_NONE+11;
	public static final int EVENT_SUB_FOREGROUND       = EVENT_SUB_NONE+12;
	public static final int EVENT_SUB_BACKGROUND       = EVENT_SUB_NONE+13;
	public static final int EVENT_SUB_MOVE   	  	   = EVENT_SUB_NONE+14;
	public static final int EVENT_SUB_CUEPOINTS_READY  = EVENT_SUB_NONE+15;
	public static final int EVENT_SUB_AD_FIRST_QUARTILE= EVENT_SUB_NONE+16;
	public static final int EVENT_SUB_AD_MIDPOINT      = EVENT_SUB_NONE+17;
	public static final int EVENT_SUB_AD_THIRD_QUARTILE= EVENT_SUB_NONE+18;
	public static final int EVENT_SUB_CREDITED 	  	   = EVENT_SUB_NONE+19;
	public static final int EVENT_SUB_SKIP 			   = EVENT_SUB_NONE+20;
	public static final int EVENT_SUB_CLICK 		   = EVENT_SUB_NONE+21;
	public static final int EVENT_SUB_SEEK_AUTO_PLAY   = EVENT_SUB_NONE+22;
	public static final int EVENT_SUB_CHECK   		   = EVENT_SUB_NONE+23;
	public static final int EVENT_SUB_PREPARE   	   = EVENT_SUB_NONE+24;
	public static final int EVENT_SUB_RESET   	   	   = EVENT_SUB_NONE+25;
	public static final int EVENT_SUB_RELOAD   	   	   = EVENT_SUB_NONE+26;
	public static final int EVENT_SUB_FIRST_FRAME      = EVENT_SUB_NONE+27;
	public static final int EVENT_SUB_MUTED_AD_PLAY    = EVENT_SUB_NONE+28;
	public static final int EVENT_SUB_SEEK_DONE	   	   = EVENT_SUB_NONE+29;
	public static final int EVENT_SUB_AD			   = EVENT_SUB_NONE+30;
	public static final int EVENT_SUB_CONTENT		   = EVENT_SUB_NONE+31;
	public static final int EVENT_SUB_PERIOD		   = EVENT_SUB_NONE+32;
	public static final int EVENT_SUB_CHANGE		   = EVENT_SUB_NONE+33;
	public static final int EVENT_SUB_MUTE		   	   = EVENT_SUB_NONE+34;
	public static final int EVENT_SUB_FULLSCREEN	   = EVENT_SUB_NONE+35;
	public static final int EVENT_SUB_CACHE	   		   = EVENT_SUB_NONE+36;
	public static final int EVENT_SUB_INIT			   = EVENT_SUB_NONE+37;
	public static final int EVENT_SUB_CUEPOINTS_LOADED = EVENT_SUB_NONE+38;
	public static final int EVENT_SUB_PROMO			   = EVENT_SUB_NONE+39;
	public static final int EVENT_SUB_PROGRESS		   = EVENT_SUB_NONE+40;
	public static final int EVENT_SUB_LIVE_TO_VOD		   = EVENT_SUB_NONE+41;
	public static final int EVENT_SUB_LIVE		   = EVENT_SUB_NONE+42;
	public static final int EVENT_SUB_DVR		   = EVENT_SUB_NONE+43;

	/**
	 * Fixed at construction; together with playerId these are the only final fields, so every
	 * other field can change after the event is created.
	 */
	private final int type;
	/**
	 * Stored as given, with no null check; makeCopy passes it on unchanged.
	 */
	private final String playerId;
	/**
	 * Not final: setSubType can change it later when given the internal tag, and makeCopy captures
	 * its value at the time of the copy.
	 */
	private int subType;
	/**
	 * Stored by reference from setDataSet with no tag check; null until set, and makeCopy does not
	 * carry it over.
	 */
	private Set<?> dataSet;
    /**
     * Zero until setResourceId is called with the internal tag; makeCopy copies the value.
     */
    private long resourceId;
    /**
     * Zero until setEventId is called with the internal tag; makeCopy copies the value.
     */
    private long eventId;
    /**
     * Set only by setData with the internal tag, and cleared to null by any setError call.
     */
    private CustomData<?> data;
    /**
     * Set only by setSnapshot with the internal tag; a copy made by makeCopy shares the same
     * object.
     */
    private VideoPlayer.VideoData snapshot;
    /**
     * Set only by setError with the internal tag, and cleared by any setData call. makeCopy does
     * not carry it over, so a copy of an error event has a null error and its toString prints no
     * error class.
     */
    private UVPError error;

	/**
	 * Holds the unmodifiable view built by setCustomData, or null when the lookup found nothing;
	 * makeCopy does not carry it over.
	 */
	private Map<String, CustomData<?>> customMetadataMap;

    /**
     * Holds the result of makeCopy on the value passed to setPlaybackPosition, and makeCopy on
     * this event calls makeCopy on it again.
     */
    private PlaybackPosition playbackPosition;
	/**
	 * Set on copies created by {@link #makeCopy()}
	 *
	 */
	private boolean isClone;

	/**
	 * Maps subType to its constant name for toString. It returns null for values without a case:
	 * EVENT_SUB_NONE, EVENT_SUB_END, EVENT_SUB_PROGRESS and any number outside the defined set. A
	 * null result makes toString print the type name alone.
	 */
	private String subTypeToString () {

		String strSubType = null;

        switch (subType) {

        case EVENT_SUB_START:
        	strSubType = "EVENT_SUB_START";
        	break;

        case EVENT_SUB_READY:
        	strSubType = "EVENT_SUB_READY";
        	break;

        case EVENT_SUB_DATA:
        	strSubType = "EVENT_SUB_DATA";
        	break;

        case EVENT_SUB_PLAY:
        	strSubType = "EVENT_SUB_PLAY";
        	break;

        case EVENT_SUB_PAUSE:
        	strSubType = "EVENT_SUB_PAUSE";
        	break;

        case EVENT_SUB_STOP:
        	strSubType = "EVENT_SUB_STOP";
        	break;

        case EVENT_SUB_ERROR:
        	strSubType = "EVENT_SUB_ERROR";
        	break;

        case EVENT_SUB_AUTO:
        	strSubType = "EVENT_SUB_AUTO";
        	break;

        case EVENT_SUB_CUEPOINTS_READY:
        	strSubType = "EVENT_SUB_CUEPOINTS_READY";
        	break;

        case EVENT_SUB_CUEPOINTS_LOADED:
        	strSubType = "EVENT_SUB_CUEPOINTS_LOADED";
        	break;

        case EVENT_SUB_BACKGROUND:
        	strSubType = "EVENT_SUB_BACKGROUND";
        	break;

        case EVENT_SUB_FOREGROUND:
        	strSubType = "EVENT_SUB_FOREGROUND";
        	break;

        case EVENT_SUB_SEEK:
        	strSubType = "EVENT_SUB_SEEK";
        	break;

        case EVENT_SUB_MOVE:
        	strSubType = "EVENT_SUB_MOVE";
        	break;

        case EVENT_SUB_SEEK_AUTO_PLAY:
        	// The label here is EVENT_SUB_SEEK_AUTOPLAY, without the underscore in the constant
        	// name, so searches of logged text must use this spelling.
        	strSubType = "EVENT_SUB_SEEK_AUTOPLAY";
        	break;

        case EVENT_SUB_NO_ERROR:
        	strSubType = "EVENT_SUB_NO_ERROR";
        	break;

        case EVENT_SUB_CREDITED:
        	strSubType = "EVENT_SUB_CREDITED";
        	break;

        case EVENT_SUB_CLICK:
        	strSubType = "EVENT_SUB_CLICK";
        	break;

        case EVENT_SUB_SKIP:
        	strSubType = "EVENT_SUB_SKIP";
        	break;

        case EVENT_SUB_AD_FIRST_QUARTILE:
        	strSubType = "EVENT_SUB_AD_FIRST_QUARTILE";
        	break;

        case EVENT_SUB_AD_MIDPOINT:
        	strSubType = "EVENT_SUB_AD_MIDPOINT";
        	break;

        case EVENT_SUB_AD_THIRD_QUARTILE:
        	strSubType = "EVENT_SUB_AD_THIRD_QUARTILE";
        	break;

        case EVENT_SUB_CHECK:
        	strSubType = "EVENT_SUB_CHECK";
        	break;

        case EVENT_SUB_PREPARE:
        	strSubType = "EVENT_SUB_PREPARE";
        	break;

        case EVENT_SUB_RESET:
        	strSubType = "EVENT_SUB_RESET";
        	break;

        case EVENT_SUB_RELOAD:
        	strSubType = "EVENT_SUB_RELOAD";
        	break;

        case EVENT_SUB_FIRST_FRAME:
        	strSubType = "EVENT_SUB_FIRST_FRAME";
        	break;

        case EVENT_SUB_MUTED_AD_PLAY:
        	strSubType = "EVENT_SUB_MUTED_AD_PLAY";
        	break;

        case EVENT_SUB_SEEK_DONE:
        	strSubType = "EVENT_SUB_SEEK_DONE";
        	break;

        case EVENT_SUB_AD:
        	strSubType = "EVENT_SUB_AD";
        	break;

        case EVENT_SUB_CONTENT:
        	strSubType = "EVENT_SUB_CONTENT";
        	break;

        case EVENT_SUB_PERIOD:
        	strSubType = "EVENT_SUB_PERIOD";
        	break;

        case EVENT_SUB_CHANGE:
        	strSubType = "EVENT_SUB_CHANGE";
        	break;

        case EVENT_SUB_MUTE:
        	strSubType = "EVENT_SUB_MUTE";
        	break;

        case EVENT_SUB_FULLSCREEN:
        	strSubType = "EVENT_SUB_FULLSCREEN";
        	break;

        case EVENT_SUB_CACHE:
        	strSubType = "EVENT_SUB_CACHE";
        	break;

        case EVENT_SUB_INIT:
        	strSubType = "EVENT_SUB_INIT";
        	break;

        case EVENT_SUB_PROMO:
        	strSubType = "EVENT_SUB_PROMO";
        	break;

        case EVENT_SUB_LIVE_TO_VOD:
        	strSubType = "EVENT_SUB_LIVE_TO_VOD";
        	break;

        case EVENT_SUB_LIVE:
        	strSubType = "EVENT_SUB_LIVE";
        	break;

        case EVENT_SUB_DVR:
        	strSubType = "EVENT_SUB_DVR";
        	break;
        }

		return(strSubType);
	}

	/**
	 * The two-argument form defaults the subtype to EVENT_SUB_NONE; type and player id cannot
	 * change afterwards because both fields are final.
	 */
	public UVPEvent (String playerId, int type) {
		this.playerId = playerId;
        this.type = type;
		this.subType = EVENT_SUB_NONE;
        error = null;
		customMetadataMap = null;
		dataSet = null;
        isClone = false;
	}

	/**
	 * Unlike setSubType, this sets the subtype without a tag check; the value is not validated
	 * against the EVENT_SUB_* constants.
	 */
	public UVPEvent (String playerId, int type, int subType) {
        this.playerId = playerId;
        this.type = type;
        this.subType = subType;
        error = null;
		customMetadataMap = null;
		dataSet = null;
        isClone = false;
    }

	/**
	 * Custom metadata map (in consumption by a subscriber)
	 *
	 */
	public Map<String, CustomData<?>> getCustomData () {
		// Returns the same unmodifiable view on each call, so callers cannot add or remove entries
		// through it. Returns null when setCustomData was never called or found no entry.
		return customMetadataMap;
	}

	/**
	 * Returns the custom data object attached to this event, may be null.
	 * 
	 * @return data: {@link CustomData}
	 */
	public CustomData<?> getData() {
		// Null after any setError call, even one whose tag was rejected, because setError clears
		// data unconditionally.
		return data;
	}

	/**
	 * Returns the set of data items attached to this event, may be null.
	 * 
	 * @return dataSet
	 */
    public Set<?> getDataSet () {
		// Returns the stored reference itself, so changes made through the shared set are visible
		// here.
		return dataSet;
	}

    /**
     * Returns the standard VPF/UVP error for a UVPEvent, the caller is expected to check for error != null before
     * using the same.
     * 
     * @return error: {@link UVPError}
     */
    public UVPError getError () {
        // Non-null only after setError with the internal tag and no later setData call; an
        // EVENT_ERROR event built without setError still returns null.
        return error;
    }
    
    /**
     * Returns an internal event-setId
	 *
     * @return eventId:long
     */
    public long getEventId() {
    	return eventId;
    }

    /**
     * Returns the playback position stamped on this event, may be null.
     * 
     * @return PlaybackPosition
     */
    public PlaybackPosition getPlaybackPosition () {
        // Returns the stored object itself; a new object is made only in setPlaybackPosition and
        // makeCopy.
        return playbackPosition;
    }

	/**
	 * Returns the player-Id stamped with this event.
	 *
	 * @return playerId:String
	 */
	public String getPlayerId() {
		return playerId;
	}

	/**
     * Returns the resourceId for this event.
	 *
     * @return resourceId:long
     */
	public long getResourceId() {
		return(resourceId);
	}

	/**
	 * Returns the snapshot of the video data stamped on this event, may be null.
	 * 
	 * @return snapshot: {@link VideoPlayer.VideoData}
	 */
	public VideoPlayer.VideoData getSnapshot() {
		return snapshot;
	}

	/**
	 * Returns EVENT_SUB_NONE unless the three-argument constructor or setSubType supplied another
	 * value.
	 */
	public int getSubType() {
		return subType;
	}

	/**
	 * Fixed at construction; toString chooses its label by this value.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Creates a copy of this UVPEvent.
	 *
	 * @return UVPEvent
	 */
	public UVPEvent makeCopy () {

		UVPEvent event;

		// A copy returns itself, so calling makeCopy on a copy gives back the same object, and
		// later setter calls through either reference change both.
		if (isClone) {
			// already a copy
			event = this;
		}

		else {
			// The three-argument constructor makes type, subtype and player id match the source;
			// it leaves error, dataSet and customMetadataMap null, and none of them is filled in
			// below.
			event = new UVPEvent(playerId, type, subType);
			// Marks the new event so that a further makeCopy on it returns it as is instead of
			// copying again.
			event.isClone = true;
			event.eventId = eventId;
			event.resourceId = resourceId;
			// data and snapshot are assigned as references, so the copy and the source point at
			// the same objects.
			event.data = data;
			event.snapshot = getSnapshot();
            // The playback position is the one attachment that goes through makeCopy rather than
            // being shared; a null position stays null.
            event.playbackPosition = (getPlaybackPosition() != null ? getPlaybackPosition().makeCopy() : null);
		}

		return event;
	}

	/**
	 * Looks up the custom snapshot metadata stored for the given id and attaches it to this event (if valid)
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void setCustomData(String uuid) {
		// The store key is built by Util.concatenate from a fixed prefix and uuid, and the store
		// is reached through its getInstance accessor.
		Object object = ObjectStore.getInstance().get(Util.concatenate("AVIA.customSnapshotMetadata_", uuid));
		// The cast checks only that the stored object is a Map: any other object throws
		// ClassCastException here, while key and value types go unchecked. The unmodifiable
		// wrapper is a view, so later changes to the stored map show through. A missing entry sets
		// the field to null and drops any earlier map.
		customMetadataMap = (object != null) ? Collections.unmodifiableMap((Map<String, CustomData<?>>)object): null;
	}

	/**
	 * Internal usage only
	 */
	public void setData (String key, CustomData<?> data) {
		// Calling equals on key throws NullPointerException for a null key; any other mismatched
		// key leaves data unchanged.
		if (key.equals(Util.getInternalMethodKeyTag())) {
			this.data = data;
		}
        // Runs whether or not the key matched, so even a rejected call clears a previously set
        // error.
        error = null;
	}

	/**
	 * Internal usage only
	 */
	public void setDataSet(Set<?> sharedDataSet) {
		// Unlike the other setters there is no tag check here; passing null clears the set.
		this.dataSet = sharedDataSet;
	}

	/**
	 * Internal usage only
	 */
	public void setError(String tag, UVPError error) {
		// A mismatched tag leaves error as it was, and a null tag throws NullPointerException.
		if (tag.equals(Util.getInternalMethodKeyTag())) {
			this.error = error;
		}
		// Runs regardless of the tag, so data is always null after this call; setData clears error
		// the same way.
		data = null;
	}

	/**
	 * Internal usage only
	 * 
	 */
	public void setEventId (String tag, long eventId) {
		// Only the internal tag updates the id; otherwise it keeps its earlier value, which is
		// zero for a new event.
		if (tag.equals(Util.getInternalMethodKeyTag())) {
			this.eventId = eventId;
		}
	}

    /**
     * Internal usage only
     */
    public void setPlaybackPosition (String key, PlaybackPosition playbackPosition) {
		if (key.equals(Util.getInternalMethodKeyTag())) {
			// Stores the result of makeCopy rather than the caller's reference; null clears the
			// position.
			this.playbackPosition = (playbackPosition != null ? playbackPosition.makeCopy() : null);
		}
	}

    /**
     * Internal usage only
     */
	public void setResourceId (String tag, long resourceId) {
		// A mismatched tag leaves resourceId at its earlier value; a null tag throws
		// NullPointerException.
		if (tag.equals(Util.getInternalMethodKeyTag())) {
			this.resourceId = resourceId;
		}
	}

	/**
	 * Internal usage only
	 */
	public void setSnapshot (String key, VideoPlayer.VideoData videoData) {
		// Stores the reference as given; makeCopy later shares this same object with the copy.
		if (key.equals(Util.getInternalMethodKeyTag())) {
			snapshot = videoData;
		}
	}

	/**
	 * Internal usage only
	 */
	public void setSubType (String tag, int subType) {
		// Besides the three-argument constructor, this is the only way to set subType; without the
		// internal tag the call has no effect.
		if (tag.equals(Util.getInternalMethodKeyTag())) {
			this.subType = subType;
		}
	}

	@Override
	public String toString () {

        // Starts empty, so a type with no case below, such as EVENT_CHAPTER or EVENT_APP_TRACKING,
        // yields an empty string.
        String eventName = "";

        switch (getType()) {

        case EVENT_CUSTOM:
        	eventName += "EVENT_CUSTOM";
        	// Each case appends a slash and the subtype label when subTypeToString returns one.
        	// Example: type 5 with subType 3 gives EVENT_TRACK/EVENT_SUB_PLAY, and type 2 with
        	// EVENT_SUB_NONE gives EVENT_CONTENT alone.
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_AD:
        	eventName += "EVENT_AD";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_CONTENT:
        	eventName += "EVENT_CONTENT";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_ID3:
        	eventName += "EVENT_ID3";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_PROGRESS:
        	eventName += "EVENT_PROGRESS";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_TRACK:
        	eventName += "EVENT_TRACK";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_LOAD:
        	eventName += "EVENT_LOAD";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_INIT:
        	eventName += "EVENT_INIT";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_CLOSED_CAPTION:
        	eventName += "EVENT_CLOSED_CAPTION";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_STATE_CHANGE:
        	eventName += "EVENT_STATE_CHANGE";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_USER:
        	eventName += "EVENT_USER";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_RESIZE:
        	eventName += "EVENT_RESIZE";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_DONE:
        	eventName += "EVENT_DONE";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_ERROR:
        	// The error case ignores the subtype and labels the error class instead, so an error
        	// event never shows a subtype label.
        	eventName += "EVENT_ERROR";

        	// error classes: 100 = critical, 101 = non-critical
        	if (getError() != null) {
        		// Only classes 100 and 101 add a suffix; any other class adds nothing. Example:
        		// class 100 gives EVENT_ERROR (EVENT_CLASS_CRITICAL).
        		switch (getError().getErrorClass()) {

        		case 100:
        			eventName += " (EVENT_CLASS_CRITICAL)";
        			break;

        		case 101:
        			eventName += " (EVENT_CLASS_NON_CRITICAL)";
        			break;
        		}
        	}

        	break;

        case EVENT_DESTROY:
        	eventName += "EVENT_DESTROY";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_BITRATE_SWITCH:
        	eventName += "EVENT_BITRATE_SWITCH";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_VR360:
        	eventName += "EVENT_VR360";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_RESUME:
        	eventName += "EVENT_RESUME";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_BASE_PLAYER:
        	eventName += "EVENT_BASE_PLAYER";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_AUTO_RELOAD:
        	eventName += "EVENT_AUTO_RELOAD";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_VIDEO_METADATA:
        	eventName += "EVENT_VIDEO_METADATA";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_PLATFORM_METADATA:
        	eventName += "EVENT_PLATFORM_METADATA";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_CONFIGURATIONS:
        	eventName += "EVENT_CONFIGURATIONS";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_TRACKERS:
        	eventName += "EVENT_TRACKERS";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_INTERNAL:
        	eventName += "EVENT_INTERNAL";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_BUFFER:
        	eventName += "EVENT_BUFFER";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_TICKER:
        	eventName += "EVENT_TICKER";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_RESOURCE_PROVIDER:
        	eventName += "EVENT_RESOURCE_PROVIDER";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_AD_POD:
        	eventName += "EVENT_AD_POD";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_AUTO_PLAY:
        	eventName += "EVENT_AUTO_PLAY";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_PLAYLIST:
        	eventName += "EVENT_PLAYLIST";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_MANIFEST:
        	eventName += "EVENT_MANIFEST";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_OFFLINE:
        	eventName += "EVENT_OFFLINE";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_CDN:
        	eventName += "EVENT_CDN";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_DURATION:
        	eventName += "EVENT_DURATION";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_STAT:
        	eventName += "EVENT_STAT";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_PREVIEW:
        	eventName += "EVENT_PREVIEW";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_DEBUG:
        	eventName += "EVENT_DEBUG";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_CONTROL:
        	eventName += "EVENT_CONTROL";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_DECOR:
        	eventName += "EVENT_DECOR";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;
        	
        case EVENT_PLAYER:
        	eventName += "EVENT_PLAYER";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;
        	
        case EVENT_THUMBNAIL:
        	eventName += "EVENT_THUMBNAIL";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;
        	
        case EVENT_AUDIO_CAPTIONS_TRACKS:
        	eventName += "EVENT_AUDIO_CAPTIONS_TRACKS";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;
        	
        case EVENT_SEGMENT:
        	eventName += "EVENT_SEGMENT";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;
        	
        case EVENT_RELOAD:
        	eventName += "EVENT_RELOAD";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;
        	
        case EVENT_TRACKS:
        	eventName += "EVENT_TRACKS";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;
        	
        case EVENT_AUDIO:
        	eventName += "EVENT_AUDIO";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;
        	
        case EVENT_FALLBACK:
        	eventName += "EVENT_FALLBACK";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;

        case EVENT_AD_OVERLAY:
        	eventName += "EVENT_AD_OVERLAY";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;
        	
        case EVENT_USER_STATE:
        	eventName += "EVENT_USER_STATE";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;
        	
        case EVENT_DISCONTINUITY:
        	eventName += "EVENT_DISCONTINUITY";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;
        	
        case EVENT_AD_FETCH:
        	eventName += "EVENT_AD_FETCH";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;
        	
        case EVENT_RESULT:
        	eventName += "EVENT_RESULT";
        	eventName  = (subTypeToString() != null) ? eventName + "/" + subTypeToString() : eventName;
        	break;
		}

		// Never null: unknown types give an empty string, and known ones give at least their type
		// name.
		return(eventName);
	}
}
