package com.caldelin.cbsncommon.dataaccess;

import com.caldelin.cbsncommon.utils.CNCJsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Mock datasource: answers a request with the JSON file named by its mock file name
 * (CNCRequest.getMockFileName), read from the class path; code 0 with a null result when the
 * request names no file or the file is missing or not JSON, like a failed web request.
 */
public class CNCDatasourceMock implements CNCDatasource {

    @Override
    public void requestData(CNCRequest cncRequest, CNCResultCallback<CNCResponse> callback, boolean asArray) {
        String fileName = cncRequest == null ? null : cncRequest.getMockFileName();
        String json = fileName == null ? null : readResource(fileName);
        if (json == null) {
            callback.onResult(0, null);
            return;
        }
        try {
            CNCResponse response = new CNCResponse(json);
            if (asArray) {
                response.resultAsArray = CNCJsonUtil.jsonToList(new JSONArray(json));
            } else {
                response.result = CNCJsonUtil.jsonToMap(new JSONObject(json));
            }
            callback.onResult(0, response);
        } catch (JSONException e) {
            callback.onResult(0, null);
        }
    }

    private String readResource(String fileName) {
        try (InputStream in = CNCDatasourceMock.class.getClassLoader().getResourceAsStream(fileName)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
