/*
 * Sends each request through a Volley queue, either as a JSON object request or as a JSON array
 * request. Every request is sent without retries or caching, and carries a User-Agent header built
 * from the request's appInfo. The success listeners turn the JSON into a map or a list on a
 * CNCResponse. When a listener is called on the main looper, it does that conversion and the
 * callback on a new thread. A success and a failure both report error code 0, so a caller can tell
 * a failure only by its null result.
 */
package com.caldelin.cbsncommon.dataaccess;

import android.content.Context;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.caldelin.cbsncommon.utils.CNCJsonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * Web datasource implementation
 */
public class CNCDatasourceWeb implements CNCDatasource {

    /**
     * Created and started in the constructor, and only when a context is given.
     */
    private RequestQueue queue;

    /**
     * Internal constructor.
     * @param context
     */
    CNCDatasourceWeb(Context context){

        if(context != null) {
            queue = Volley.newRequestQueue(context);
            queue.start();
        }
    }

    @Override
    public void requestData(final CNCRequest cncRequest, final CNCResultCallback<CNCResponse> callback, boolean asArray) {


        // Answers at once, so the caller still gets exactly one callback when there is nothing to
        // send.
        if(cncRequest == null || cncRequest.url == null) {
            callback.onResult(0, null); //nothing to do
            return;
        }


        JsonRequest volleyRequest;


        if(asArray) {

            // Array requests always send a null body, so jsonRequestBody is ignored on this path.
            volleyRequest = new JsonArrayRequest(cncRequest.httpMethod, cncRequest.url, null, new
                    CNCJsonArrayListenner(callback) {

                    }, new CNCErrorListenner(callback){

            }){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // Adds the User-Agent to Volley's default headers on every send.
                    return getCustomHeaders(super.getHeaders(), cncRequest.appInfo);
                }

            };

        } else {
            // Object requests send jsonRequestBody as the body, and it may be null.
            volleyRequest = new JsonObjectRequest(cncRequest.httpMethod, cncRequest.url,
                    cncRequest.jsonRequestBody, new CNCJsonListenner(callback){

            }, new CNCErrorListenner(callback) {

            })//end of request constructor
            {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    return getCustomHeaders(super.getHeaders(), cncRequest.appInfo);
                }

            }; //end of anonymous class

        }//end of JSON request


        // In Volley's policy the timeout is in milliseconds and the retry count is 0, so one
        // timeout or failure goes straight to the error listener.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(cncRequest.timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); //retry 0

        // Responses are neither stored in nor served from Volley's cache, so every call reaches
        // the network.
        volleyRequest.setShouldCache(false); //disable cache


        queue.add(volleyRequest);



    }

    /**
     * Customized methods to add any custom request headers
     * @param headers
     * @param appInfo
     * @return
     */
    public Map<String, String> getCustomHeaders(Map<String, String> headers, String appInfo){

        Map<String, String> params = headers;
        // Volley's default getHeaders returns an immutable empty map, and put on it would throw,
        // so a null or empty map is swapped for a new HashMap.
        if(params == null || params.equals(Collections.emptyMap())){
            params = new HashMap<>();
        }
        // The two parts are joined with no separator; appInfo "abc " and an agent property "xyz"
        // give "abc xyz". A null on either side becomes the text "null".
        params.put("User-Agent", appInfo + System.getProperty("http.agent"));
        return params;
    }


    /**
     * Error listenner
     */
    class CNCErrorListenner implements Response.ErrorListener {

        CNCResultCallback<CNCResponse> callback;
        CNCErrorListenner(CNCResultCallback<CNCResponse> callback){
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The VolleyError is dropped, and the caller sees only code 0 with a null result.
            callback.onResult(0, null);
        }

    }//end of CNCErrorListenner

    /**
     * Generic Json Listenner.
     */
    class CNCJsonListenner implements Response.Listener<JSONObject> {


        CNCResultCallback<CNCResponse> callback;
        CNCJsonListenner(CNCResultCallback<CNCResponse> callback){
            this.callback = callback;
        }

        @Override
        public void onResponse(final JSONObject jsonTemp) {

            // Volley delivers responses on the main thread, so parsing moves to a worker thread
            // named "CNCDatasourceWeb". The callback then runs off the main thread.
            if( Looper.myLooper() == Looper.getMainLooper() ) {
                //Execute on different worker thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        final CNCResponse response = new CNCResponse(jsonTemp.toString());
                        response.result = CNCJsonUtil.jsonToMap(jsonTemp);
                        callback.onResult(0, response);
                        return; //terminate thread

                    } //end of client thread run


                }, "CNCDatasourceWeb").start();//end of concurrent thread runnable creation/execution


            } else {
                // Already off the main thread, so the response is parsed and delivered on the
                // current thread.
                final CNCResponse response = new CNCResponse(jsonTemp.toString());
                response.result = CNCJsonUtil.jsonToMap(jsonTemp);
                callback.onResult(0, response);
            }


        }
    }

    /**
     * Json Array listenner
     */
    class CNCJsonArrayListenner implements Response.Listener<JSONArray> {

        CNCResultCallback<CNCResponse> callback;
        CNCJsonArrayListenner(CNCResultCallback<CNCResponse> callback){
            this.callback = callback;
        }
        @Override
        public void onResponse(final JSONArray jsonTemp) {

            if( Looper.myLooper() == Looper.getMainLooper() ) {
                //Execute on different worker thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        final CNCResponse response = new CNCResponse(jsonTemp.toString());
                        // Only resultAsArray is filled for array responses; result stays null.
                        response.resultAsArray = CNCJsonUtil.jsonToList(jsonTemp);
                        callback.onResult(0, response);
                        //Terminate thread
                        return;
                    }//end of client thread run

                }, "CNCDatasourceWeb").start();//end of concurrent thread runnable creation/execution
            } else {
                final CNCResponse response = new CNCResponse(jsonTemp.toString());
                response.resultAsArray = CNCJsonUtil.jsonToList(jsonTemp);
                callback.onResult(0, response);
            }
        }

    }


}
