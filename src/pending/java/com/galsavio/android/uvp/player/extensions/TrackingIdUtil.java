package com.galsavio.android.uvp.player.extensions;

import android.content.Context;
import android.os.Environment;

import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer2.util.AmazonQuirks;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Utility for Cross Domain Tracking
 * 
 */

public class TrackingIdUtil {

	/** Log tag **/
	private static final String logTag = TrackingIdUtil.class.getName();
	
	/**
	 * Returns whether or not there is an external store model which is read only
	 */
	private static boolean isExternalStorageReadOnly(){
		return (isExternalStorageMounted() && Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState()));
	}
	
	/**
	 * Checks if external storage is available for read and write
	 */
	private static boolean isExternalStorageMounted() {
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Returns the tracking version to be used (the same on all devices)
	 */
	private static String getTrackingVersion(){
		// Both branches give "2", so ids start with "2." on every device.
		return (AmazonQuirks.isAmazonDevice()) ? "2" : "2";
	}
	
	/**
	 * Returns the tracking file reference (whether or not it exists)
	 * @param name	The file name
	 * @param crossDomain	Either cross domain or single domain
	 */
	private static File getTrackingFile(Context context, String name, boolean crossDomain){
		// Cross-domain files sit in the root of shared external storage. Single-domain files sit
		// in the app's own external "public" directory.
		File trackingFile = (crossDomain) ? new File(Environment.getExternalStorageDirectory(), name) : new File(context.getExternalFilesDir("public"), name);
		return trackingFile;
	}
	
	/**
	 * Reads the tracking values from file if it exists
	 * @param context	The application context
	 * @param fileName	The file with the serialized values
	 * @param crossDomain	Whether or not this is a cross domain check
	 * @return	The tracking id and the time it was created (if not found, returns null)
	 */
	private static final Object[] readTrackingValues(Context context, String fileName, boolean crossDomain){
        if (isExternalStorageMounted()) {
            try{
            	// get the file
            	File trackingFile = getTrackingFile(context, fileName, crossDomain);
            	if(trackingFile.exists()){
            		Object[] response = new Object[2];
            		DataInputStream stream = new DataInputStream(new FileInputStream(trackingFile));
            		try{
            		
            		// File layout: one length byte and the id bytes, then one length byte and the
            		// creation time as decimal text. A length of -1 at end of file makes the array
            		// allocation throw, and the method then returns null.
            		int len = stream.read();
            		byte[] bytes = new byte[len];
            		stream.read(bytes);
            		response[0] = new String(bytes);
            		
            		len = stream.read();
            		bytes = new byte[len];
            		stream.read(bytes);
            		// A time that isn't a valid number throws here and also ends in null.
            		response[1] = new Long(new String(bytes));
            		
            		// return values read from file
            		return response;
            		}finally{
            		stream.close();
            		}
            	}
            }catch(Exception e){
            	if(UVPAPI.getInstance().isDebugMode())
            		LogManager.getInstance().error(logTag, Util.concatenate("Exception: ", e.getMessage()));            	
            }
        }            

        // not found
        return null;
	}
	
	/**
	 * Writes the tracking values to file
	 * @param context	The application context
	 * @param fileName	The file to write the values to
	 * @param id	The tracking id
	 * @param time	The time the tracking id was created
	 * @param crossDomain	Whether or not this is a cross domain file
	 * @return	Whether or not the values were saved
	 */
	private static final boolean writeTrackingValues(Context context, String fileName, String id, long time, boolean crossDomain){
        if (!isExternalStorageReadOnly()) {
            try{
            	// get the file
            	File trackingFile = getTrackingFile(context, fileName, crossDomain);

        		FileOutputStream stream = new FileOutputStream(trackingFile);
        		try{
        		
        		// write(int) keeps only the low 8 bits, so each field must be at most 255 bytes.
        		// An id from createNewTrackingId is 36 bytes and a millisecond time about 13.
        		byte[] bytes = id.getBytes();
        		stream.write(bytes.length);
        		stream.write(bytes);
        		bytes = String.valueOf(time).getBytes();
        		stream.write(bytes.length);
        		stream.write(bytes);
        		
        		}finally{
        		stream.close();
        		}
				
				// values saved to file
				return true;
            }catch(Exception e){
            	if(UVPAPI.getInstance().isDebugMode())
            		LogManager.getInstance().error(logTag, Util.concatenate("Exception: ", e.getMessage()));            	
            }
        }            
        
        // saving failed
        return false;
	}

	/**
	 * Returns new, generate, tracking id
	 * @return	The tracking id
	 */
	public static String createNewTrackingId(){
		// 32 lowercase hex digits, giving for example "2.1." followed by 32 hex characters, 36 in
		// all.
		String trackingId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
		trackingId = Util.concatenate(getTrackingVersion(), ".", "1", ".", trackingId);
		return trackingId;		
	}
	
	/**
	 * Gets the tracking id used for cross domain tracking
	 * @param context	The application context
	 * @return	The tracking id and the time it was created
	 */
	public static Object[] getCrossDomainTrackingId(Context context){
		try{
	        if (isExternalStorageMounted() && !isExternalStorageReadOnly()) {
	        	Object[] response = new Object[2];
	        	
	        	// An existing file wins, so the id and its time stay the same across calls until
	        	// clear() deletes the file.
	        	Object[] values = readTrackingValues(context, "tracking.xid", true);
	        	if(values != null){
	        		// return the values
	        		response[0] = values[0]; 
	        		response[1] = values[1];
	        		
	        		return response;
	        	}
	        	
	        	// create the values
	        	String trackingID = createNewTrackingId();
	        	
	        	response[0] = trackingID;
	        	long trackingTime = System.currentTimeMillis();
	        	response[1] = new Long(trackingTime);
	        	
	        	// write the values
	        	if(writeTrackingValues(context, "tracking.xid", trackingID, trackingTime, true))
	        		// return these values
	        		return response;
	        }
		}catch(Exception e){
			// ignore all errors
		}
		
		// Null when storage is unavailable, when writing fails, or on any error.
		return null;
	}

	/**
	 * Gets the tracking id used for single domain tracking
	 * @param context	The application context
	 * @return	The tracking id and the time it was created
	 */
	public static Object[] getSingleDomainTrackingId(Context context){
		try{
	        if (isExternalStorageMounted() && !isExternalStorageReadOnly()) {
	        	Object[] response = new Object[2];
	        	
	        	Object[] values = readTrackingValues(context, "tracking.sid", false);
	        	if(values != null){
	        		// return the values
	        		response[0] = values[0]; 
	        		response[1] = values[1];
	        		
	        		return response;
	        	}
	        	
	        	// create the values
	        	String trackingID = createNewTrackingId();
	        	
	        	response[0] = trackingID;
	        	long trackingTime = System.currentTimeMillis();
	        	response[1] = new Long(trackingTime);
	        	
	        	// write the values
	        	if(writeTrackingValues(context, "tracking.sid", trackingID, trackingTime, false))
	        		// return these values
	        		return response;
	        }
		}catch(Exception e){
			// ignore all errors
		}
		
		return null;
	}
	
	/**
	 * Each delete is tried on its own, so a failure on one file still lets the other be removed.
	 * The next get call creates a fresh id.
	 */
	public static void clear(Context context){
		try{
			getTrackingFile(context, "tracking.xid", true).delete();
		}catch(Exception e){
			// ignore
		}

		try{
			getTrackingFile(context, "tracking.sid", false).delete();
		}catch(Exception e){
			// ignore
		}		
	}
	
}
