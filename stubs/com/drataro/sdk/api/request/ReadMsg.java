package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.APIManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push messaging SDK's read-receipt request. The push server can't be had here:
 * the request is answered at once, "000" when every entry names a message, else a refusal; the
 * last accepted list is kept for tests.
 */
public class ReadMsg {
    private static JSONArray lastAccepted;

    public ReadMsg(Context context) {
    }

    public void request(JSONArray reads, APIManager.APICallback callback) {
        boolean valid = reads.length() > 0;
        for (int i = 0; i < reads.length(); i++) {
            JSONObject read = reads.optJSONObject(i);
            valid &= read != null && read.optString("msgId").length() > 0;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("reads", reads);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (valid) {
            lastAccepted = reads;
        }
        callback.response(valid ? IPMSConsts.CODE_SUCCESS : IPMSConsts.CODE_WRONG_PARAM, json);
    }

    /** For tests: the last read list the stand-in accepted, or null. */
    public static JSONArray getLastAccepted() {
        return lastAccepted;
    }
}
