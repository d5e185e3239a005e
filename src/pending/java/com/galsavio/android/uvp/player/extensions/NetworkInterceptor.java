/*
 * Times each HTTP call made through the player's OkHttp data sources, keeps a per-player cache of
 * response bodies for requests Util marks as cacheable, and reports each call as a player event.
 * intercept reads the URL and its cacheability, proceeds down the chain, then either substitutes a
 * cached body for a failed cacheable call or stores a cacheable response. It then records elapsed
 * time, optionally reads the X-CDN header at most once per CDN_CHECK_INTERVAL, and sends an event
 * carrying the collected data. State shared across calls lives in ObjectStore under keys suffixed
 * with the player id: the cache map, the CDN enable flag, the last CDN check time and the last CDN
 * value.
 */
package com.galsavio.android.uvp.player.extensions;

import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.extensions.dao.ResponseCacheElement;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Interceptor for the OKHttp DataSources so we can capture network stats
 * 
 */
public class NetworkInterceptor implements Interceptor {

	/** Log tag **/
	private static final String logTag = NetworkInterceptor.class.getName();

	/** Player ID **/
	private final String playerId;
	
	/** CDN check interval (10 seconds in milliseconds) **/
	public static final long CDN_CHECK_INTERVAL = 10000;
	
	/**
	 * Constructor
	 * @param playerId The player id
	 */
	public NetworkInterceptor(String playerId){
		// The id suffixes every ObjectStore key and is passed to each Util lookup, so each player
		// keeps its own cache and CDN state.
		this.playerId = playerId;		
	}
	
	/**
	 * Handles the intercepted request
	 * @param chain The interceptor chain
	 * @return The resolved response
	 */
	@Override
    public Response intercept(Chain chain) throws IOException {

		// Any exception is logged in debug mode and rethrown unchanged at the end, so the chain
		// still sees the original failure.
		try{
	        // assign the start time of the request
	        long timeStampRequestStart = System.currentTimeMillis();
            
	        // get the request
	        Request request = chain.request();
	
	        // A null request is answered with null and sends no event.
	        if(request != null){
		        // get the URL
		        String requestURL = request.url().toString();
	            
		        // log the request, being performed
	            if(UVPAPI.getInstance().isDebugMode())
					LogManager.getInstance().debug(logTag, Util.concatenate("Network Request Start:", requestURL));
	            
	            // Decided before proceeding; it selects both the fallback-on-failure path and the
	            // store-on-success path below.
	            boolean requestCached = Util.isCacheableRequest(playerId, requestURL);
	            
	            // process the request
	            Response response = chain.proceed(request);
	            
	            if((response != null)){
	            	// Set only once a cached body has been placed in the returned response; it
	            	// tags the event string and the debug log.
	            	boolean responseCached = false;
	            	
		            // failed cacheable request, check cache
	            	if(!response.isSuccessful() && requestCached){
		        		Object cacheResult;
		        		// Lookup and creation share one class-wide lock, so two concurrent calls
		        		// for the same player cannot each publish a separate map and lose entries
		        		// put into the one that gets replaced; later reads and writes on the
		        		// concurrent map happen outside the lock.
		        		synchronized(NetworkInterceptor.class){
		        		cacheResult = ObjectStore.getInstance().get(Util.concatenate("UVP.requestCache_", playerId));
		        		if(cacheResult == null){
		        			cacheResult = new ConcurrentHashMap<String, ResponseCacheElement>();
		        			
		        			// add to cache
		        			ObjectStore.getInstance().put(Util.concatenate("UVP.requestCache_", playerId), cacheResult);
		        		}
		        		}
		        		Map<String, ResponseCacheElement> cache = (Map<String, ResponseCacheElement>)cacheResult;
		        		
            			// check if we have the request in the cache
            			if(cache.get(requestURL) != null){
            				// yes, get it
            				ResponseCacheElement cacheElement = cache.get(requestURL);
            				
            				// get the response body/content
            				if(cacheElement.getResponseBody() != null){
	            				// have previous response, return it
	            				response.close();
	            				// The failed network response has been closed; the response held
	            				// by the cache element replaces it, keeping its status and headers
	            				// while the body is rebuilt from the cached bytes.
	            				response = cacheElement.getResponse();

	            				// If rebuilding the body throws, the error is only logged, the
	            				// cache element's response is returned as is, and responseCached
	            				// stays false.
	            				try{
		                            // build response using response from call + cached bytes
	                                ResponseBody body = ResponseBody.create(response.body().contentType(), cacheElement.getResponseBody());
	                                response = response.newBuilder().body(body).build();		                            	
	                            	
	                            	// Set only after the rebuilt body is in place.
	                            	responseCached = true;
	            				}catch(Exception e){
	            					if(UVPAPI.getInstance().isDebugMode())
	            						LogManager.getInstance().error(logTag, Util.concatenate("Exception (156): ", e.getMessage()));
	            				}	            					
            				}
            			}else{
		            		// add the response to the cache (returns response with byte[], if successful)
		            		if(response.isSuccessful()){
		            			ResponseCacheElement cacheElement = new ResponseCacheElement(response);
		            			cache.put(requestURL, cacheElement);

            					try{
			                            // build response using response from call + cached bytes
		                                ResponseBody body = ResponseBody.create(response.body().contentType(), cacheElement.getResponseBody());
		                                response = response.newBuilder().body(body).build();		                            	
			            				
		            				}catch(Exception e){
		            					if(UVPAPI.getInstance().isDebugMode())
		            						LogManager.getInstance().error(logTag, Util.concatenate("Exception (157): ", e.getMessage()));
		            				}	            					
		            		}
            			}
	            	}else{
	            		// create request cache as needed, add this request
	            		if(requestCached){
			        		// Same lazy, locked creation of the shared cache map as in the failure
			        		// branch above.
			        		Object cacheResult;
			        		synchronized(NetworkInterceptor.class){
			        		cacheResult = ObjectStore.getInstance().get(Util.concatenate("UVP.requestCache_", playerId));
			        		if(cacheResult == null){
			        			cacheResult = new ConcurrentHashMap<String, ResponseCacheElement>();
			        			
			        			// add to cache
			        			ObjectStore.getInstance().put(Util.concatenate("UVP.requestCache_", playerId), cacheResult);
			        		}
			        		}
			            			            		
			        		Map<String, ResponseCacheElement> cache = (Map<String, ResponseCacheElement>)cacheResult;
			        		// The body returned to the caller is rebuilt from the bytes held by
			        		// the element, because an OkHttp body can be read only once.
			        		ResponseCacheElement cacheElement = new ResponseCacheElement(response);
			        		cache.put(requestURL, cacheElement);

			        		// check to see if we have exceeded the cache size (1MB)
			        		if(Util.getRequestCacheSize(playerId) > 1048576L){
			        			cache.remove(requestURL);
			        		}
			        		
	                        // Unlike the failure branch, there is no local catch here; a failure
	                        // goes to the outer handler and is rethrown.
	                        ResponseBody body = ResponseBody.create(response.body().contentType(), cacheElement.getResponseBody());
	                        response = response.newBuilder().body(body).build();		                            	
	            		}
	            	}
		            
		            // assign end time of the request
		            long timeStampRequestEnd = System.currentTimeMillis();            
		            
		            // formulate total request elapsed time
		            long elapsedTime = timeStampRequestEnd-timeStampRequestStart;
		            
		            // store the total transfer time
		            Map<String, Object> data = new HashMap<String, Object>();
		            // Format is end|Cached-or-empty|elapsed|url; e.g. start 1000 and end 1250 for
		            // a network call gives "1250||250|" followed by the URL.
		            data.put("Network Request", Util.concatenate(timeStampRequestEnd, "|", responseCached ? "Cached" : "", "|", elapsedTime, "|", requestURL));
		            
		            // When the player has no VideoData, the metadata update is skipped but the
		            // event is still sent.
		            VideoData videoData = Util.getVideoData(playerId);
		            if(videoData != null)
		            	videoData.setMetadata(Util.getInternalMethodKeyTag(), 422, elapsedTime);
		            
					if(UVPAPI.getInstance().isDebugMode())
						LogManager.getInstance().debug(logTag, Util.concatenate("Network Request", responseCached ? "-Cached" : "", " Complete [", Util.concatenate(elapsedTime, " mSecs"), "]:", requestURL));
					
					
					// check the CDN header?
					Object enableCdn = ObjectStore.getInstance().get(Util.concatenate("UVP.enableCdnHeaderCheck_", playerId));
					// The stored flag must be a Boolean; only successful responses are inspected.
					if((enableCdn != null) && (Boolean)enableCdn == true && response.isSuccessful()){
						Object lastCheck = ObjectStore.getInstance().get(Util.concatenate("UVP.cdnCheckTime_", playerId));
						// Rate limit: with a last check at 5000, an end time of 14000 gives 9000,
						// not above 10000, so no check; 15001 would check. The check time is only
						// updated when the header is found, so responses without it keep being
						// inspected.
						if(lastCheck == null || timeStampRequestEnd-(Long)(lastCheck) > CDN_CHECK_INTERVAL){
							String cdn = null;
							String name = "X-CDN";
							
							// get the 'X' header
							cdn = (response.header(name) == null) ? null : response.header(name);
							
							// case insensitivity?
							if(cdn == null){
								// Fallback scan: the first header name that matches ignoring case
								// replaces name for the second lookup.
								for(String key : response.headers().names()){
									if(key.toUpperCase().equals(name.toUpperCase())){
										name = key;
										break;
									}
								}
								
								// retry to find the value, now that we've adjusted case?
								cdn = (response.header(name) == null) ? null : response.header(name);
							}
							
							// validate the CDN value
							if(cdn != null){
								data.put("CDN", Util.concatenate(timeStampRequestEnd, "|", cdn));
								ObjectStore.getInstance().put(Util.concatenate("UVP.cdnCheckTime_", playerId), timeStampRequestEnd);
								
								// The first CDN value seen for a player sends an event and is
								// stored; afterwards an event is sent only when the value changes.
								if(ObjectStore.getInstance().get(Util.concatenate("UVP.cdn_", playerId)) == null){
									UVPEvent uvpEvent = new UVPEvent(playerId, 35, 7);
									uvpEvent.setValue(Util.getInternalMethodKeyTag(), cdn);
									
									Util.sendEventNotification(uvpEvent);
									
									ObjectStore.getInstance().put(Util.concatenate("UVP.cdn_", playerId), cdn);
								}else{
									String currentCDN = (String)ObjectStore.getInstance().get(Util.concatenate("UVP.cdn_", playerId));
									if(!currentCDN.equals(cdn)){
										UVPEvent uvpEvent = new UVPEvent(playerId, 35, 7);
										uvpEvent.setValue(Util.getInternalMethodKeyTag(), cdn);
										
										Util.sendEventNotification(uvpEvent);
										
										ObjectStore.getInstance().put(Util.concatenate("UVP.cdn_", playerId), cdn);
									}
								}
							}								
						}
					}
		            
            		// Sent for every non-null response, carrying "Network Request" and, when a CDN
            		// value was read, "CDN".
            		UVPEvent event = new UVPEvent(playerId, 38);
            		event.setValue(Util.getInternalMethodKeyTag(), data);
            		Util.sendEventNotification(event);		            
	            }
            
	            // return the response
	            return response;
	        }else{
		        // return nothing
	            return null;	        	
	        }
        
		}catch(Exception e){
			if(UVPAPI.getInstance().isDebugMode())
				LogManager.getInstance().error(logTag, Util.concatenate("Interceptor Exception: ", e.getMessage()));
			throw e;
		}
    }
	            
}
