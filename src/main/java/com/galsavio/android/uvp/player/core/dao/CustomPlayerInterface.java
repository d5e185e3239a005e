package com.galsavio.android.uvp.player.core.dao;

import com.galsavio.android.uvp.player.core.VideoPlayer;

import java.util.List;

/**
 * This interface is used to define the external contracts of a custom media player provider.
 *
 */
public interface CustomPlayerInterface {


	/**
	 * This method is used to get the minimum SDK support of the external media player provider.
	 *
	 * @return minimum SDK support
	 */
	public int getMinSdk();


	/**
	 * This method is used to get the version of the external media player provider.
	 *
	 * @return version of the external media player
	 */
	public String getVersion();


	/**
	 * This method is used to initialize the external media player provider.
	 * <p>
	 * It should load the stream into the player at this point.
	 *
	 * @param contentUrl	content url
	 * @param videoData		player parameters
	 */
	public void initialize(String contentUrl, VideoPlayer.VideoData videoData);


	/**
	 * This method is used to return all supported content types.
	 *
	 * @return supported content types
	 */
	public List<Integer> getSupportedContentTypes();


	/**
	 * This method is used to release any resources on the external media player provider.
	 */
	public void release();


	/*
	 * This method is used to send an event notification play the stream.
	 * <p>
	 * It should check the current playback state and begin playing the stream if ready.
	 *
	 * @param playWhenReady
	 */
	public void setPlayWhenReady(boolean playWhenReady);


	/**
	 * This method is used to seek playback position to the provided position.
	 *
	 * @param position	position in milliseconds
	 */
	public void seekTo(long position);


	/**
	 * This method is used to determine is the stream is playing.
	 *
     * @return  true if the stream is playing otherwise false
	 */
	public boolean isPlaying();


    /**
     * This method is used to support background audio playback.
     *
     * @param enabled   true if enabled otherwise false
     */
    public void setBackground(boolean enabled);


	/**
	 * This method is used to return the current player playback position.
	 *
	 * @return current player position in milliseconds
	 */
	public long getPosition();


	/**
	 * This method is used to return the current stream duration.
	 *
	 * @return duration of the stream in milliseconds
	 */
	public long getDuration();


	/**
	 * This method is used to retrieve the underlying platform player.
	 *
	 * @return underlying player instance
	 */
	public Object getInternalPlayer();


	/**
	 * This method is used to determine if closed captions are available with the media player.
	 *
	 * @return true if the media player supports closed captions otherwise false
	 */
	public boolean hasCaptions();


    /**
     * This methods sets the media player volume for left and right channels.
     *
     * @param leftVolume    left channel volume
     * @param rightVolume   right channel volume
     */
    public void setVolume(int leftVolume, int rightVolume);


	/**
	 * This method is used to get the mute setting for the media player.
	 *
	 * @return 	true if the media player is muted otherwise false
	 */
	public boolean isMuted();


	/**
	 * This method is used to update the mute setting for the media player.
	 *
	 * @param mute 	true if the media player is muted otherwise false
	 */
	public void setMute(boolean mute);
}
