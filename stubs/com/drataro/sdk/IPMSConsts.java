package com.drataro.sdk;

/**
 * Stand-in for the push messaging SDK's constants: where the SDK keeps its own flags.
 */
public interface IPMSConsts {
    String PREF_FILE_NAME = "pms";
    String PREF_MQTT_FLAG = "mqtt_flag";
    String PREF_PRIVATE_FLAG = "private_flag";

    String CODE_SUCCESS = "000";
    String CODE_WRONG_PARAM = "100";
}
