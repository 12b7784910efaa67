package com.drataro.sdk.api;

import org.json.JSONObject;

/**
 * Stand-in for the push messaging SDK's API manager: the callback its requests answer through.
 */
public class APIManager {

    public interface APICallback {
        void response(String code, JSONObject json);
    }
}
