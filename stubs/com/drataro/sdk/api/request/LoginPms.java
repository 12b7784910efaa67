package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push messaging SDK's login request. The push server can't be had here: the
 * request is answered at once, "000" for a user id, a refusal for an empty one.
 */
public class LoginPms {

    public LoginPms(Context context) {
    }

    public void request(String userId, String custKey, APIManager.APICallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("custId", userId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.response(StringUtil.isEmpty(userId) ? IPMSConsts.CODE_WRONG_PARAM : IPMSConsts.CODE_SUCCESS, json);
    }
}
