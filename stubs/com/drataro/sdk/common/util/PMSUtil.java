package com.drataro.sdk.common.util;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push messaging SDK's helpers: the read entry of a message, and the SDK's
 * flags, kept in its own preferences (IPMSConsts names them).
 */
public class PMSUtil {

    public static JSONObject getReadParam(String msgId) {
        JSONObject read = new JSONObject();
        try {
            read.put("msgId", msgId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return read;
    }

    public static String getMQTTFlag(Context context) {
        return getFlag(context, IPMSConsts.PREF_MQTT_FLAG);
    }

    public static String getPrivateFlag(Context context) {
        return getFlag(context, IPMSConsts.PREF_PRIVATE_FLAG);
    }

    private static String getFlag(Context context, String key) {
        return context.getSharedPreferences(IPMSConsts.PREF_FILE_NAME, Context.MODE_PRIVATE).getString(key, "N");
    }
}
