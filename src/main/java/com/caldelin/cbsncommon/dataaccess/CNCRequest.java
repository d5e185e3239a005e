package com.caldelin.cbsncommon.dataaccess;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Plain request holder; url must be set or the web datasource returns a null result without
 * sending anything.
 */
public class CNCRequest {

    /** API endpoint URL **/
    public String url;

    /** HTTP method **/
    public int httpMethod = 0; //default to GET method

    /** User info that can be used by the app*/
    public HashMap<String, Object> userInfo;

    /** request body in dictionary form. **/
    public HashMap<String, Object> requestBody;

    /**
     * Body sent with object requests only; array requests always send a null body.
     */
    public JSONObject jsonRequestBody;


    /** timeout **/
    public int timeout;

    /** appInfo, prepended to the User-Agent header **/
    public String appInfo;


    /**
     * Gets the name of the mock file to retrieve from user info, null if no user info or
     * mock file name is provided.
     * @return
     */
    public String getMockFileName(){

        // The value under "mockFileName" must be a String, or the cast throws.
        if(userInfo !=null){
            String mockFileName = (String)userInfo.get("mockFileName");
            if(mockFileName != null){
                return mockFileName;
            }
        }

        return  null;
    }

}
