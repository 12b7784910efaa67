/*
 * Feeds broadcast actions straight to RestartReceiver.onReceive. It checks which MQTTService start
 * or stop the receiver issues, given the SDK's MQTT and private flags in the SDK's own preference
 * file.
 */
package com.drataro.sdk.push.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import cn.bridedex.dutyfreeshop.PhoneTest;

import com.drataro.sdk.IPMSConsts;

import org.junit.Test;

public class RestartReceiverTest extends PhoneTest {

    private void flags(String mqtt, String privateFlag) {
        // commit writes at once, so the receiver reads the new flags.
        app.getSharedPreferences(IPMSConsts.PREF_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(IPMSConsts.PREF_MQTT_FLAG, mqtt).putString(IPMSConsts.PREF_PRIVATE_FLAG, privateFlag).commit();
    }

    private void receive(String action) {
        new RestartReceiver().onReceive(app, new Intent(action));
    }

    private String startedAction() {
        // Each call takes the next started service in order, so each receive must be checked
        // before the next one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MQTTService.class.getName(), started.getComponent().getClassName());
        return started.getAction();
    }

    @Test
    public void withBothFlagsEachActionDrivesTheService() {
        flags("Y", "Y");
        receive(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(MQTTService.ACTION_START, startedAction());
        receive("MQTT.CHANGERECONNECT");
        assertEquals(MQTTService.ACTION_RESTART, startedAction());
        receive(Intent.ACTION_USER_PRESENT);
        // USER_PRESENT maps to MQTT.FORCE_START, an action string that has no MQTTService
        // constant.
        assertEquals("MQTT.FORCE_START", startedAction());
        receive("MQTT.STOP");
        // MQTT.STOP stops the service rather than starting it.
        assertEquals(MQTTService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withAFlagNotYStartsNothing() {
        flags("Y", "N");
        // A private flag of "N" alone is enough to start nothing, even at boot.
        receive(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
