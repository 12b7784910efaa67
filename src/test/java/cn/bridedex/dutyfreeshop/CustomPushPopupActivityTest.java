/*
 * Checks CustomPushPopupActivity as the push SDK launches it. The popup shows its title and
 * message, and closing it clears notifications and reports the message as read. A push with no
 * message closes at once. The rich type loads its image and forwards the payload's link to
 * MainActivity.
 */
package cn.bridedex.dutyfreeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.drataro.sdk.api.request.ReadMsg;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomPushPopupActivityTest extends PhoneTest {

    /** Started as the push SDK starts it. */
    private CustomPushPopupActivity open(String type) {
        // Extra "d" carries a JSON payload whose "l" field is the link the detail button opens,
        // and extra "i" is the message id reported as read.
        Intent intent = new Intent(app, CustomPushPopupActivity.class)
                .putExtra("notiTitle", "Sale")
                .putExtra("notiMsg", "Up to 50% off today")
                .putExtra("notiImg", "http://store.example/img/sale.png")
                .putExtra("t", type)
                .putExtra("d", "{\"l\":\"http://store.example/shop/event/7\"}")
                .putExtra("i", "msg-42");
        return Robolectric.buildActivity(CustomPushPopupActivity.class, intent).setup().get();
    }

    @Test
    public void textMessageClosesAndIsReportedRead() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Posting a notification first lets the test see that closing the popup cancels it,
        // leaving the manager's count at 0.
        notifications.notify(1, new Notification());
        CustomPushPopupActivity popup = open("T");
        assertEquals("Sale\n\nUp to 50% off today", ((TextView) popup.findViewById(R.id.apms_txt_msg)).getText().toString());

        popup.findViewById(R.id.apms_btn_close).performClick();
        assertTrue(popup.isFinishing());
        assertEquals(0, shadowOf(notifications).size());
        // The first entry of the read report must carry the intent's "i" value.
        assertEquals("msg-42", ReadMsg.getLastAccepted().getJSONObject(0).getString("msgId"));
    }

    @Test
    public void pushWithoutMessageCloses() {
        Intent intent = new Intent(app, CustomPushPopupActivity.class).putExtra("d", "{}");
        // Only "d" is set, and it holds an empty object, so there is nothing to show and the
        // activity finishes during setup.
        assertTrue(Robolectric.buildActivity(CustomPushPopupActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void richMessageShowsImageAndDetailOpensTheLink() {
        CustomPushPopupActivity popup = open("H");
        assertEquals("http://store.example/img/sale.png", shadowOf((WebView) popup.findViewById(R.id.apms_wv)).getLastLoadedUrl());

        popup.findViewById(R.id.apms_btn_detail).performClick();
        Intent main = shadowOf(popup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://store.example/shop/event/7", main.getStringExtra("linkUrl"));
        // With FLAG_ACTIVITY_SINGLE_TOP, a MainActivity already on top receives the link in
        // onNewIntent instead of a second copy being created.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }
}
