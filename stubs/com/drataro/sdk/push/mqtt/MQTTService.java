package com.drataro.sdk.push.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push messaging SDK's MQTT service. The push server can't be had here: the
 * service is started, restarted and stopped with an action each, and connects to nothing.
 */
public class MQTTService extends Service {
    public static final String ACTION_START = "MQTT.START";
    public static final String ACTION_RESTART = "MQTT.RESTART";
    public static final String ACTION_STOP = "MQTT.STOP";

    public static void actionStart(Context context) {
        context.startService(new Intent(context, MQTTService.class).setAction(ACTION_START));
    }

    public static void actionNetworkChangeRestart(Context context) {
        context.startService(new Intent(context, MQTTService.class).setAction(ACTION_RESTART));
    }

    public static void actionStop(Context context) {
        context.stopService(new Intent(context, MQTTService.class).setAction(ACTION_STOP));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
