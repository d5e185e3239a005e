package com.galsavio.android.uvp.player.core;

import android.view.SurfaceView;
import android.view.TextureView;

import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.core.dao.VideoPlayerInterface;
import com.galsavio.android.uvp.player.core.util.CustomThread;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.ResourceProviderException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.resource_provider.ResourceProviderRouter;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.ui.VR360TextureView;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// implements Event Handler
/**
 * Playlist Manager.  <b>Internal Use Only</b>.
 * </p>
 * 
 * This is a singleton that manages the player list and various internal data
 * objects.  This class is internal to the player.
 *
 */
public final class PlayListManager implements EventHandlerInterface{
	private static final String logTag=PlayListManager.class.getName();
	
	private static PlayListManager instance=null;
	// Start times for content load on a per player basis
	private final Map<String, Long> startTimes = new HashMap<String, Long>();
	// Resource provider router
	private final ResourceProviderRouter resourceProviderRouter;
	// Map of the playlist by player ID
	private final Map<String, List<ResourceConfiguration>> playLists=new HashMap<String, List<ResourceConfiguration>>();
	// Video players list
	private final List<VideoPlayer> videoPlayers = new ArrayList<VideoPlayer>();
	// Custom Threads for Player
	private final Map<String, List<CustomThread>> customThreads=new ConcurrentHashMap<String, List<CustomThread>>();
	// Playlist Resource by Player ID
	private final Map<String, ResourceConfiguration> playListResources=new HashMap<String, ResourceConfiguration>();
	// Playback started by Player ID
	private final Map<String, Boolean> playbackStarted=new HashMap<String, Boolean>();
	// Count for ExoPlayer usage by total number of players currently allocated
	private final Map<String, Integer> exoplayerCounts=new HashMap<String, Integer>();
	// Thread Group
	private final ThreadGroup threadGroup=new ThreadGroup("UVPPlayer");
	
	private PlayListManager(){
		resourceProviderRouter=ResourceProviderRouter.getInstance();
		
		List<Integer> eventTypes=new ArrayList<Integer>();
		// Event type 10: content ended
		eventTypes.add(10);
		EventDistributor.getInstance().subscribe(this, eventTypes);
	}

	
	/**
	 * Return the instance of the singleton
	 * 
	 * @return PlayListManager
	 */
	public static PlayListManager getInstance(){
		// The lock is taken on every call, not only while the instance is first created.
		synchronized(PlayListManager.class){
			if(instance==null){
				instance=new PlayListManager();
			}
		}
		
		return instance;
	}


	/**
	 * Get the ExoPlayer total usage by Player ID
	 * @param playerId Player ID
	 * @return Total ExoPlayer Usage
	 */
	public int getExoplayerCount(String playerId) {
		if(exoplayerCounts.get(playerId)==null) return 0;
		else return exoplayerCounts.get(playerId);
	}


	/**
	 * Increment the ExoPlayer usage by 1 for the specified Player ID
	 * @param playerId Player ID
	 */
	public void incrementExoplayerCount(String playerId) {
		if(exoplayerCounts.get(playerId)==null) exoplayerCounts.put(playerId, 1);
		else{
			int v=exoplayerCounts.get(playerId);
			exoplayerCounts.put(playerId, ++v);
		}
	}
	
	
	/**
	 * Decrement the ExoPlayer usage by 1 for the specified Player ID
	 * @param playerId Player ID
	 */
	public void decrementExoplayerCount(String playerId) {
		// A missing entry becomes 0 instead of -1. An existing value is decremented with no lower
		// bound.
		if(exoplayerCounts.get(playerId)==null) exoplayerCounts.put(playerId, 0);
		else{
			int v=exoplayerCounts.get(playerId);
			exoplayerCounts.put(playerId, --v);
		}
	}
	
	
	/**
	 * Allocate a new Video Player
	 * @param playerId Player ID
	 * @param useBasicPlayer <i>true</i> to use basic player format or <i>false</i> otherwise.
	 * @return New Video Player
	 */
	public VideoPlayer newVideoPlayer(String playerId, boolean useBasicPlayer)
	{
		// Only the first VideoPlayer with this ID is replaced. The break after remove keeps the
		// for-each from iterating over the list once it has changed.
		for(VideoPlayer player : videoPlayers){
			if(player.getPlayerId().equals(playerId)){
				videoPlayers.remove(player);
				if(!player.isReleased()){
					player.release();
				}
				break;
			}
		}
		VideoPlayer player = new VideoPlayer(playerId, useBasicPlayer);
		videoPlayers.add(player);
		return player;
		
	}
	
	
	/**
	 * Remove a custom thread interrupting if it is not null.
	 * @param playerId Player ID
	 * @param r Runnable of the custom thread
	 */
	public void removeCustomThread(String playerId, Runnable r){
		synchronized (videoPlayers) {
			List<CustomThread> threadList=customThreads.get(playerId);
			if(threadList!=null){
				// The loop walks an array copy, so removing from threadList inside it is allowed.
				// The Runnable is matched by identity, and only the first match is interrupted and
				// removed.
				for(CustomThread thread : threadList.toArray(new CustomThread[]{})){
					if (thread!=null && thread.getRunnable()==r)
					{
						try{
							thread.interrupt();
		
						}catch(Exception e){
							if(UVPAPI.getInstance().isDebugMode()){
								LogManager.getInstance().error(logTag, Util.concatenate("Exception (" , "133) : ", e.getMessage()));								
							}
						}
						if(threadList!=null)
						{
							threadList.remove(thread);
						}
						break;
					}
				}
			}
		}
	}
	
	
	private void logThreadInfo(Object obj)
	{
		if (obj instanceof List){
			for (CustomThread thread : ((List<CustomThread>)obj)){
				logThreadInfo(thread);
			}
		} else if (obj instanceof CustomThread){
			StringBuffer text = new StringBuffer();
			text.append(((CustomThread)obj).getName()).append(" [ID=").append(((CustomThread)obj).hashCode()).append(",Priority=").append(((CustomThread)obj).getPriority()).append(",Alive=").append(((CustomThread)obj).isAlive()).append("]");
			LogManager.getInstance().debug(logTag, Util.concatenate("Custom Thread: ", text));
		}
	}
	
	/**
	 * Get the Custom Thread Count for a given player, or all players if the player ID is null
	 * @param playerId Player ID, or null for all players
	 * @return Number of custom threads
	 */
	public int getCustomThreadCount(String playerId)
	{
		synchronized (this.videoPlayers)
		{
		
			try{
				// The method returns -1 when the player is not playing or when any exception
				// occurs. It returns 0 when a player ID has no thread list.
				if (playerId != null && !UVPAPI.getInstance().isPlaying(playerId))
					return -1;
				int count = 0;
				Object threadList;
				if (playerId != null){
					threadList=customThreads.get(playerId);
					if(threadList!=null)
					{
						if (UVPAPI.getInstance().isDebugMode())
							logThreadInfo(threadList);
						return ((List<CustomThread>)threadList).size();
					}
				} else {
					for (String key : this.customThreads.keySet()){
						threadList=customThreads.get(key);
						if(threadList!=null)
						{
							if (UVPAPI.getInstance().isDebugMode())
								logThreadInfo(threadList);
							count+=((List<CustomThread>)threadList).size();
						}
					}
					return count;
				}
			}catch(Exception e){
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Create and start a new custom thread
	 *
	 * @param playerId Player ID
	 * @param runnable Runnable to execute
	 * @param threadPriority Thread priority
	 * @param join <i>true</i> to wait for the thread to finish, <i>false</i> otherwise.
	 * @param threadName Thread name
	 * @return The started custom thread
	 */
	public CustomThread newCustomThread(final String playerId, final Runnable runnable,  int threadPriority, boolean join, String threadName){
		CustomThread currentThread = new CustomThread(threadGroup, runnable);
		currentThread.setPriority(threadPriority);
		currentThread.setName(Util.concatenate("UVP.", playerId, "/", threadName));
		currentThread.setDaemon(false);
		// An uncaught exception in the thread is reported as a warning, not as a critical error.
		currentThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){

			@Override
			public void uncaughtException(Thread thread, Throwable exc) {
				PlayListManager.getInstance().setWarning(playerId, "Thread Error", exc.getMessage(), new PlaybackException(exc.getMessage(), null));
			}
			
		});
		
		// The thread is registered before start(), so its Runnable can find itself through
		// removeCustomThread as soon as it runs.
		synchronized (videoPlayers) 
		{
			if ( customThreads.get(playerId) == null)
				customThreads.put(playerId, new ArrayList<CustomThread>());
			customThreads.get(playerId).add(currentThread);
		}
		currentThread.start();
		// With join set, the calling thread blocks until the new thread ends. An interrupt only
		// ends the wait; it does not stop the new thread.
		if ( join ){
			try{
				currentThread.join();
			}catch(InterruptedException e){
				if(UVPAPI.getInstance().isDebugMode()){
					LogManager.getInstance().debug(logTag, Util.concatenate("Thread '", threadName, "' Interrupted"));
				}
			}
		}
		
		return currentThread;
	}
	
	
	/**
	 * Set an Exception
	 * 
	 * @param playerId Player ID
	 * @param errorTitle Error Title
	 * @param errorMessage Error Message
	 * @param e Exception
	 */
	public void setException(String playerId, String errorTitle, String errorMessage, Exception e){
		setException(playerId, errorTitle, errorMessage, e, true);
		
	}
	
	
	/**
	 * Set a Warning
	 * 
	 * @param playerId Player ID
	 * @param errorTitle Error Title
	 * @param errorMessage Error Message
	 * @param e Exception
	 */
	public void setWarning(String playerId, String errorTitle, String errorMessage, Exception e){
		setWarning(playerId, errorTitle, errorMessage, e, true);
	}


	/**
	 * Set an Exception
	 * 
	 * @param playerId Player ID
	 * @param errorTitle Error Title
	 * @param errorMessage Error Message
	 * @param e Exception
	 * @param enabled <i>true</i> if enabled, <i>false</i> otherwise.
	 */
	public void setException(String playerId, String errorTitle, String errorMessage, Exception e, boolean enabled){
		// Ignore duplications
		if(enabled){
			// Only the first critical error is reported per player. The flag stays true until
			// startPlayback removes it when the next item is routed, so later errors are dropped
			// until then.
			String criticalErrorTag=Util.concatenate("UVP.videoPlayer.criticalError_" , playerId);
			boolean processError=true;
			if(ObjectStore.getInstance().get(criticalErrorTag)==null){
				ObjectStore.getInstance().put(criticalErrorTag, true);
			}else{
				boolean done=(Boolean)ObjectStore.getInstance().get(criticalErrorTag);
				if(done) processError=false;
				else processError=true;
			}
			
			if(processError){
				UVPEvent event=new UVPEvent(playerId, 9);
				UVPError error = new UVPError(100, errorTitle, errorMessage, e);
				event.setValue(Util.getInternalMethodKeyTag(), error);
				Util.sendEventNotification(event);
				ObjectStore.getInstance().put(Util.concatenate("UVP.hadCriticalError_" , playerId), true);
			}
		}
	}
	
	
	/**
	 * Set a Warning
	 * 
	 * @param playerId Player ID
	 * @param errorTitle Error Title
	 * @param errorMessage Error Message
	 * @param e Exception
	 * @param enabled <i>true</i> if enabled, <i>false</i> otherwise.
	 */
	public void setWarning(String playerId, String errorTitle, String errorMessage, Exception e, boolean enabled){
		// Warnings are never deduplicated. They carry code 101, while critical errors carry code
		// 100.
		if(enabled){
			UVPEvent event=new UVPEvent(playerId, 9);
			UVPError error = new UVPError(101, errorTitle, errorMessage, e);
		
			event.setValue(Util.getInternalMethodKeyTag(), error);
			Util.sendEventNotification(event);
		}
	}
	
	
	/**
	 * Add a Resource Configuration to the Play Playlist for the specified Player ID
	 * @param playerId Player ID
	 * @param config Resource Configuration
	 * @throws Exception Throws if an exception occurs
	 */
	public void add(String playerId, ResourceConfiguration config) throws Exception{
		if(config==null){
			return;
		}

		// Reference playlist
		List<ResourceConfiguration> list=(List<ResourceConfiguration>)playLists.get(playerId);
		if(list==null){
			list=new ArrayList<ResourceConfiguration>();
			playLists.put(playerId, list);
		}

        List<String> invalidConfig=Util.validateResourceConfiguration(playerId, config);

        if (invalidConfig!=null && invalidConfig.size()>0){
            StringBuilder msg=new StringBuilder();
            for(String param: invalidConfig){
                msg.append("[");
                msg.append(param);
                msg.append("]");
            }
    		if(UVPAPI.getInstance().isDebugMode()){
    			LogManager.getInstance().error(logTag, Util.concatenate("Invalid: ", msg.toString()));
    		}
            throw new PlaybackAssetAccessException("Resource Provider Load Error", new ResourceProviderException(msg.toString(),null));
        }

		// Add cloned configuration
		list.add(config.clone());
	}
	
	
	/**
	 * Get the total load count for the specified playlist
	 * @param playerId  Player ID
	 * @return Number of load requests
	 */
	public int getPlayListCount(String playerId){
		List<ResourceConfiguration> list=playLists.get(playerId);
		return list==null?0:list.size();
	}
	

	/**
	 * Get the Current PlayList Resource for a given Player ID
	 * @param playerId Player ID
	 * @return PlayList 
	 */
	public List<ResourceConfiguration>getPlayList(String playerId){
		// The live list is returned, so a caller that changes it changes the playlist that
		// startPlayback uses.
		return playLists.get(playerId);
	}
	
	
	/**
	 * Get the Current PlayListResource for a given Player ID
	 * @param playerId Player ID
	 * @return The current Resource Configuration
	 */
	public ResourceConfiguration getPlayListResource(String playerId){
		return playListResources.get(playerId);
	}
	
	
	/**
	 * Reset the playback state to false
	 *
	 * @param playerId Player ID
	 */
	public void reset(String playerId){
		playbackStarted.put(playerId, false);
	}


	/**
	 * Clear and reset a playlist for a given Player ID
	 * @param playerId Player ID
	 */
	public void clear(String playerId){
		playLists.remove(playerId);
		reset(playerId);
	}

    /**
     * Remove a Resource Configuration from the playlist for a given Player ID,
     * dropping the playlist once it is empty
     * @param playerId Player ID
     * @param config Resource Configuration
     */
    public void removeFromPlayList(String playerId, ResourceConfiguration config){
        List<ResourceConfiguration> playList=playLists.get(playerId);
        if(playList!=null){
            playList.remove(config);
            // The empty list is dropped so that getPlayList returns null afterwards.
            if(playList.size()==0){
                playLists.remove(playerId);
            }
        }
    }


    /**
     * Reset a playlist by marking items still in the list as not being played for a
     * given Player ID
     * @param playerId  Player ID
     */
	public void resetPlayList(String playerId){
		List<ResourceConfiguration> playList=playLists.get(playerId);
		if(playList!=null){
			for(ResourceConfiguration config:playList){
				config.setPlayedFlag(false);
			}
		}
	}
	
		
	/**
	 * Get the Playback Start Time for the specified Player
	 * @param playerId Player ID
	 * @return Start Time in System Milliseconds
	 */
	public long getStartTime(String playerId){

		return startTimes.get(playerId) != null ? startTimes.get(playerId) : 0;
	}
	
	
	/**
	 * Set the Start Time for the specified Player
	 * @param playerId Player ID
	 * @param startTime Start time in System Milliseconds
	 */
	public void setStartTime(String playerId, long startTime){
		startTimes.put(playerId, startTime);
	}
		
	
	/**
	 * Start a given Playlist playback
	 * @param playerId Player ID
	 * @param validSurface <i>true</i> if a valid render surface is available, <i>false</i> otherwise.
	 * @return <i>true</i> if playback was started, <i>false</i> otherwise.
	 * @throws UVPAPIException Throws if a playlist item is invalid
	 */
	public boolean startPlayback(String playerId, boolean validSurface) throws UVPAPIException{
		// The start time is stamped on every call, even when the guard below returns early because
		// playback is already running.
		startTimes.put(playerId, System.currentTimeMillis());
		// At most one item starts per player until playbackStarted is put back to false by reset,
		// clear, a load failure below, or the content-ended event.
		if(playbackStarted.get(playerId)!=null){
			if(playbackStarted.get(playerId)){
				return false;
			}
		}

		// Flag that play back has begun
		EventDistributor.getInstance().reset(playerId);
		playbackStarted.put(playerId, true);

		List<ResourceConfiguration> playList=playLists.get(playerId);
		if(UVPAPI.getInstance().isDebugMode()){
			LogManager.getInstance().debug(logTag, Util.concatenate("Playlist Manager Start Playback for Player ID: ", playerId, ", Items: ", playList==null?0:playList.size()));
		}
		if(playList!=null){
			if(UVPAPI.getInstance().isDebugMode()){
				LogManager.getInstance().debug(logTag, Util.concatenate("Playlist Size=", playList.size()));
			}
			// The first pass drops items with no context and items already played, so the second
			// loop only sees candidates. The iterator's remove is needed to modify the list during
			// this pass.
			for(Iterator<ResourceConfiguration> iterator=playList.iterator();iterator.hasNext();){
				ResourceConfiguration resourceConfig=iterator.next();
				if(resourceConfig.getContext()==null){
				    iterator.remove();
				    continue;
				}
				if(resourceConfig.isPlayed()) iterator.remove();
			}

			// Only the first unplayed item is routed, then the method returns true. Items skipped
			// for an unsupported surface, or whose load throws, let the loop move on to the next
			// item.
			for(ResourceConfiguration resourceConfig:playList){
				List<String> invalidConfig=Util.validateResourceConfiguration(playerId, resourceConfig);

				if (invalidConfig!=null && invalidConfig.size()>0){
					// The list is changed here, but the throw just below leaves the loop before it
					// iterates again.
					playList.remove(resourceConfig);
					StringBuilder msg=new StringBuilder();
					for(String param: invalidConfig){
						msg.append("[");
						msg.append(param);
						msg.append("]");
					}

					throw new UVPAPIException(new PlaybackAssetAccessException(Util.concatenate("Invalid: ", msg.toString()),null));
				}
				try{
					if(!resourceConfig.isPlayed()){
						// Raise Event Provider Configuration
						Util.sendEventNotification(new UVPEvent(playerId, 6, 1));
						
						/**
						 *  Create the inline player when the render surface is a supported
						 *  view type.
						 */
						if(validSurface && resourceConfig.getRendererSurface()!=null){
							if(resourceConfig.isVR360()&&resourceConfig.getRendererSurface() instanceof VR360TextureView){
								UVPAPI.getInstance().createInlinePlayer(playerId, resourceConfig.getRendererSurface());
							}else if(!resourceConfig.isVR360()&&(resourceConfig.getRendererSurface() instanceof SurfaceView || resourceConfig.getRendererSurface() instanceof com.galsavio.android.uvp.player.ui.SurfaceView || resourceConfig.getRendererSurface() instanceof TextureView)){
								UVPAPI.getInstance().createInlinePlayer(playerId, resourceConfig.getRendererSurface());
							// Notify the developer that the parameter isn't supported
							}else{
								getInstance().setWarning(playerId,
										"Unsupported Parameter '%s'",
										"Render Surface Not Supported",
										new ResourceProviderException("Unsupported Parameter '%s'", null));

								// The item is marked played so that the next startPlayback call
								// does not pick it again.
								resourceConfig.setPlayedFlag(true);
								continue;
							}
						}

						// Load
						ObjectStore.getInstance().put(Util.concatenate("UVP.eventLoad_" , playerId), true);
						Util.createApplicationData(resourceConfig);
						Util.createSessionData(resourceConfig);

	                    // Metadata 105: content sequence counter
	                    SessionData sessionData=(SessionData)ObjectStore.getInstance().get("UVP.sessionData");
	                    // Metadata 105 goes up by one for each item routed. Its first value is 1,
	                    // so the third routed item sets it to 3.
	                    if (sessionData!=null){
	                        if(sessionData.getMetadata(105)==null){
	                            sessionData.setMetadata(105, 1);
	                        }else{
	                            int v=(Integer)sessionData.getMetadata(105);
	                            sessionData.setMetadata(105, ++v);
	                        }
	                    }

						if(UVPAPI.getInstance().isDebugMode()){
							LogManager.getInstance().debug(logTag, Util.concatenate("Routing Resource: " , resourceConfig.getMetadata(107), ":", resourceConfig.getMetadata(106)));
						}
						// Clearing this flag lets setException report a critical error again for
						// the item being routed.
						ObjectStore.getInstance().remove(Util.concatenate("UVP.videoPlayer.criticalError_" , playerId));
						resourceConfig.setPlayedFlag(true);
						// Removing the entry makes getExoplayerCount return 0 for this player
						// until the count is incremented again.
						exoplayerCounts.remove(playerId);
						// Save the Resource Configuration
						playListResources.put(playerId, resourceConfig);
						playbackStarted.put(playerId, true);
						resourceProviderRouter.route(playerId, resourceConfig);
						return true;
					}
				}catch(Exception e){
					// Set failed state
					playbackStarted.put(playerId,false);
					getInstance().setException(
							playerId, 
							"Resource Provider Load Error", 
							e.getMessage(),
							new ResourceProviderException(e.getMessage(), e));
					
					if(UVPAPI.getInstance().isDebugMode()){
						LogManager.getInstance().error(logTag, Util.concatenate("Exception (" , "8): ", e.getMessage()));									
					}
				}
			}
		}
		return false;
	}

	
	
	/**
	 * Cleanup UVP Players
	 */
	public void cleanup(){
		synchronized (videoPlayers) {
			List<VideoPlayer> removedPlayers = new ArrayList<VideoPlayer>();
			// Players are collected first and removed afterwards, because the for-each style
			// removal would disturb this iteration.
			for (Iterator<VideoPlayer> iterator=videoPlayers.iterator(); iterator.hasNext();){
				VideoPlayer videoPlayer = iterator.next();
	
				if (videoPlayer.getPlayerId()!=null){
					videoPlayer.disable();
					if (customThreads.get(videoPlayer.getPlayerId())!=null){
						for(Iterator<CustomThread> t=customThreads.get(videoPlayer.getPlayerId()).iterator(); t.hasNext();){
							Thread thread = t.next();
							if (thread!=null && thread.isAlive()){
								thread.interrupt();
							}
						}
						customThreads.get(videoPlayer.getPlayerId()).clear();
					}
					LogManager.getInstance().reset();

					try{
						Util.destroy(videoPlayer.getPlayerId(), true);
					}catch (UVPAPIException e){
						if(UVPAPI.getInstance().isDebugMode()){
							LogManager.getInstance().error(logTag, Util.concatenate("Exception (" , "7): ", e.getMessage()));									
						}
					}
				}
				removedPlayers.add(videoPlayer);
			}
			for (VideoPlayer player:removedPlayers)
			{
				videoPlayers.remove(player);
			}			
		}
		// This runs after the loop and clears every map, including the thread lists and playlists
		// of every player.
		removeReferences(null);
		System.gc();

	}

	
	/**
	 * Cleanup the UVP Player for a given Player ID
	 * @param playerId Player ID
	 */
	public void cleanup(String playerId){
		synchronized (videoPlayers) {
			for(VideoPlayer videoPlayer:videoPlayers){
				if(videoPlayer.getPlayerId()!=null&&videoPlayer.getPlayerId().equals(playerId)){
					videoPlayer.disable();
				}
			}
			// Every matching player is disabled above, but only the first one is taken out of the
			// list.
			for (Iterator<VideoPlayer> iterator=videoPlayers.iterator(); iterator.hasNext();){
				VideoPlayer videoPlayer=iterator.next();
				if(videoPlayer.getPlayerId()!=null&&videoPlayer.getPlayerId().equals(playerId)){
					iterator.remove();
					break;
				}
			}
			if (customThreads.get(playerId)!=null){
				for(Thread thread:customThreads.get(playerId)){
					if (thread!=null && thread.isAlive()){
						thread.interrupt();
					}
				}
				customThreads.get(playerId).clear();
			}
		}
		System.gc();
	}
	
	
	/**
	 * Get the current resource provider based on the current playback
	 * 
	 * @param playerId Player ID
	 * @return Resource Provider
	 */
	public ResourceProviderInterface getCurrentResourceProvider(String playerId){
		return resourceProviderRouter.getCurrentResourceProvider(playerId);
	}

	
	/**
	 * Remove a Resource Provider for a given Player ID
	 * @param playerId Player ID
	 */
	public void removeResourceProvider(String playerId){
		resourceProviderRouter.removeResourceProvider(playerId);
	}
	
	
	/**
	 * Remove all references for a given Player ID.  If the Player ID is <i>null</i>,
	 * then all references are cleared.
	 *
	 * @param playerId Player ID
	 */
	public void removeReferences(String playerId){
		// When a non-null ID is passed, nothing is cleared.
		if (playerId == null)
		{
			playListResources.clear();
			playLists.clear();
			videoPlayers.clear();
			customThreads.clear();
			playbackStarted.clear();
			exoplayerCounts.clear();
			startTimes.clear();			
		}
	}


	/**
	 * Get the current video players allocated
	 * @return Video Player List
	 */
	public List<VideoPlayer> getPlayerList(){
		return videoPlayers;
	}


	@Override
	public void onEvent(UVPEvent event) {
		// Event type 10: content ended
		if(event.getType()==10){
			try{	
				ObjectStore.getInstance().remove(Util.concatenate("UVP.dashThumbnailImage_" , event.getPlayerId()));
				
				VideoPlayerInterface player=Util.getPlayer(event.getPlayerId());
				
				// Reset player
				if(player!=null){
					if(player instanceof VR360TextureView){
						if(((VR360TextureView) player).getInternalVideoPlayer()!=null){
							((VR360TextureView) player).getInternalVideoPlayer().stop(false);
						}
						
					}else if(player instanceof VideoPlayer){
						((VideoPlayer) player).stop(false);
					}
					
					Util.setPlayer(event.getPlayerId(), null);
				}
				ObjectStore.getInstance().remove(Util.concatenate("UVP.seekPosition_" , event.getPlayerId()));
	
				// Reset tracking api
				ConfigManager.getInstance().resetLoadCompletedEventSent();
	
				// Allow the next playlist item to start
				playbackStarted.put(event.getPlayerId(), false);
				
				// Determine if we have a valid surface
				boolean validSurface=true;
				Object value=ObjectStore.getInstance().get(Util.concatenate("UVP.playerSurface_" , event.getPlayerId()));
				// If no surface entry is stored, the surface counts as valid. If an entry is
				// stored, both of its elements must be non-null.
				if(value!=null){
					Object[]array=(Object[])value;
					validSurface=array[0]!=null&&array[1]!=null;
				}
				
				ResourceConfiguration resourceConfig = (ResourceConfiguration)playListResources.get(event.getPlayerId());
				// Notify completion when no further playlist item was started
				if(!startPlayback(event.getPlayerId(), validSurface)){
                    UVPEvent notificationEvent2 = new UVPEvent(event.getPlayerId(), 32, 2);
                    Util.sendEventNotification(notificationEvent2);
				}

                // Reset the surface
                if (resourceConfig != null){
                    resourceConfig.setRendererSurface(null);
                    resourceConfig.setMetadata(631, null);
                    resourceConfig.setMetadata(635, null);
                }
			}catch(UVPAPIException e){
				setException(
						event.getPlayerId(), 
						"Playback Error", 
						e.getMessage(),
						new ResourceProviderException("Playback Error", e));					
			}
		}
	}
	

}
