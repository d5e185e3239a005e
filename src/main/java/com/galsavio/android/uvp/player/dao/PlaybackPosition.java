package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.core.util.Util;

/**
 * This object contains information about the playback progress during a video session.
 * The information includes overall session progress, as well as break-specific position
 * and duration.
 *
 */
public class PlaybackPosition {
	/**
	 * All times are held in milliseconds. They are plain values with no bounds checks, so callers
	 * decide what zero or negative means.
	 */
	private long totalPlaybackTime;
	private long adPosition;
	private long adDuration;
	private long contentPosition;
	private long contentDuration;
	private long absolutePosition;
	private long absoluteDuration;
	private long liveTimeStamp;
	private long dvrPauseDuration;
	private boolean inAdPodFlag;
	private boolean inAdFlag;
	private boolean ssaiFlag;
	private boolean liveFlag;
	private boolean atLiveEdgeFlag;
	private boolean dvrFlag;
	/**
	 * Marks an instance produced by makeCopy. makeCopy returns such an instance itself instead of
	 * copying it again.
	 */
	private boolean isClone = false;
	
	/**
	 * Make a copy of the current position information and return it.  Calling this
	 * on a copy returns the copy itself.
	 * 
	 * @return A copy of the playback information
	 */
	public PlaybackPosition makeCopy() {
		// A copy is a snapshot and is returned as is. Callers must not expect a fresh object from
		// a copy.
		if (isClone) {
			return this;
		}
		PlaybackPosition copy = new PlaybackPosition();
		// Set before the fields are filled so the result is recognised as a copy on later calls.
		copy.isClone = true;
		copy.setAtLiveEdge(isAtLiveEdge());
		copy.setDVR(isDVR());
		copy.setLive(isLive());
		copy.setInAdPod(isInAdPod());
		copy.setSSAI(isSSAI());
		copy.setInAd(isInAd());		
		copy.setTotalPlaybackTime(getTotalPlaybackTime());
		copy.setContentPosition(getContentPosition());
		copy.setContentDuration(getContentDuration());
		copy.setAbsolutePosition(getAbsolutePosition());
		copy.setAbsoluteDuration(getAbsoluteDuration());
		copy.setAdPosition(getAdPosition());
		copy.setAdDuration(getAdDuration());
		copy.setLiveTimeStamp(getLiveTimeStamp());
		copy.setDvrPauseDuration(getDvrPauseDuration());
		return copy;
	}//makeCopy
	
	@Override
	public String toString() {
		// The output lists flags first, then position/duration pairs, for example
		// "AdPos:1500/30000".
		return Util.concatenate("Live:", liveFlag, ",Edge:", atLiveEdgeFlag, ",DVR:",
				                dvrFlag, ",SSAI:", ssaiFlag, ",AdPod:", inAdPodFlag, ",Ad:", inAdFlag, ",Total:", totalPlaybackTime, ",AdPos:", 
			                    adPosition, "/", adDuration, ",ContentPos:", contentPosition, "/", contentDuration, ",Absolute:", absolutePosition, "/", 
				                absoluteDuration, ",LiveTimeStamp:", liveTimeStamp, ",DvrPauseDuration:", dvrPauseDuration);
	}//toString
	
	/**
	 * Get the duration of the full event in which the player is playing,
	 * including any pre-roll, mid-rolls, content and post-rolls.  Usually 
	 * for on-demand or VOD content.
	 * 
	 * @return Length of the full event or playback session in milliseconds.
	 */
	public long getAbsoluteDuration() {
		return absoluteDuration;
	}//getAbsoluteDuration
	
	/**
	 * Get the current position in the current event in which the player is playing.
	 * 
	 * @return Millisecond offset from the start of content.
	 */
	public long getAbsolutePosition() {
		return absolutePosition;
	}//getAbsolutePosition
	
	/**
	 * Get the duration of the current break that is being played, in milliseconds.
	 * 
	 * @return Length of the current break being played.  Use the isInAd() flag to 
	 *         determine when player is in a break.
	 */
	public long getAdDuration() {
		return adDuration;
	}//getAdDuration
	
	/**
	 * Get the current position in the current break that is being played.
	 * 
	 * @return Millisecond offset from the start of the current break.  Use the 
	 *         isInAd() flag to determine if a break is currently being played.
	 */
	public long getAdPosition() {
		return adPosition;
	}//getAdPosition
	
	/**
	 * Get the duration of content being played in the current position of the player, 
	 * not including any breaks.
	 * 
	 * @return Length of the content being played excluding any breaks.
	 */
	public long getContentDuration() {
		return contentDuration;
	}//getContentDuration
	
	/**
	 * Get the current position of the content that is being played in the current position 
	 * of the player.  This excludes any breaks.
	 * 
	 * @return Milliseconds offset from the start of content.
	 */
	public long getContentPosition() {
		return contentPosition;
	}//getContentPosition
	
	/**
	 * Get the total timeshift duration during live playback.
	 * 
	 * @return Total timeshift duration
	 */
	public long getDvrPauseDuration() {
		return dvrPauseDuration;
	}//getDvrPauseDuration
	
	/**
	 * Get time stamp during live playback.
	 *      
	 * @return Current timestamp in milliseconds.
	 */
	public long getLiveTimeStamp() {
		return liveTimeStamp;
	}//getLiveTimeStamp
	
	/**
	 * This represents the total duration played in the session.
	 * 
	 * @return Total playback duration of a session.
	 */
	public long getTotalPlaybackTime() {
		return totalPlaybackTime;
	}//getTotalPlaybackTime
	
	/**
	 * True if the player is at the live edge.
	 * 
	 * @return True if at live edge, false if not.
	 */
	public boolean isAtLiveEdge() {
		return atLiveEdgeFlag;
	}//isAtLiveEdge
	
	/**
	 * The DVR flag represents whether this video is a DVR stream.
	 * 
	 * @return The DVR flag is a boolean true or false
	 */
	public boolean isDVR() {
		return dvrFlag;
	}//isDVR
	
	/**
	 * Check if a break is currently being played.
	 *
	 * @return True for in ad position, false if not.
	 */
	public boolean isInAd() {
		return inAdFlag;
	}//isInAd
	
	/**
	 * Check if a stream is currently in an ad pod.  A pod is a sequence of ads 
	 * considered contiguous to a viewer experience.
	 * 
	 * @return True for in ad pod position, false if not.
	 */
	public boolean isInAdPod() {
		return inAdPodFlag;
	}//isInAdPod
	
	public boolean isLive() {
		return liveFlag;
	}//isLive
	
	public boolean isSSAI() {
		return ssaiFlag;
	}//isSSAI
	
	public void setAbsoluteDuration(long absoluteDuration) {
		this.absoluteDuration = absoluteDuration;
	}//setAbsoluteDuration

	public void setAbsolutePosition(long absolutePosition) {
		this.absolutePosition = absolutePosition;
	}//setAbsolutePosition

	public void setAdDuration(long adDuration) {
		this.adDuration = adDuration;
	}//setAdDuration

	/**
	 * The parameter name does not change meaning; this stores the position within the current
	 * break.
	 */
	public void setAdPosition(long seekPosition) {
		this.adPosition = seekPosition;
	}//setAdPosition

	public void setAtLiveEdge(boolean flag) {	
		this.atLiveEdgeFlag = flag;
	}//setAtLiveEdge
	
	public void setContentDuration(long contentDuration) {
		this.contentDuration = contentDuration;
	}//setContentDuration

	public void setContentPosition(long currentPosition) {
		this.contentPosition = currentPosition;
	}//setContentPosition
	
	public void setDVR(boolean flag) {
		this.dvrFlag = flag;
	}//setDVR
	
	public void setDvrPauseDuration(long timeShiftDuration) {
		this.dvrPauseDuration = timeShiftDuration;
	}//setDvrPauseDuration

	public void setInAd(boolean flag) {
		this.inAdFlag = flag;
	}//setInAd

	public void setInAdPod(boolean flag) {
		this.inAdPodFlag = flag;
	}//setInAdPod

	public void setLive(boolean liveFlag) {
		this.liveFlag = liveFlag;
	}//setLive

	/**
	 * Stores the value passed in as the live timestamp, unchanged.
	 */
	public void setLiveTimeStamp(long onAirAt) {
		this.liveTimeStamp = onAirAt;
	}//setLiveTimeStamp
	
	public void setSSAI(boolean isSSAI) {
		this.ssaiFlag = isSSAI;
	}//setSSAI

	public void setTotalPlaybackTime(long playbackTime) {
		this.totalPlaybackTime = playbackTime;
	}//setTotalPlaybackTime
}
