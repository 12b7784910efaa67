/*
 * Checks the dialog classes by showing them on a bare activity and reading their views. It covers
 * the labels and texts of CustomPopup and CustomExitPopup, hiding of the cancel button, the
 * divider and an empty description, and the default confirm label. It also covers the two
 * PushCheckPopup buttons, and MessageDialog's positive button either opening the app at a link
 * through SplashActivity or only closing. Click listeners append their names to a list, so the
 * order of calls can be compared.
 */
package cn.bridedex.dutyfreeshop.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import cn.bridedex.dutyfreeshop.PhoneTest;
import cn.bridedex.dutyfreeshop.R;
import cn.bridedex.dutyfreeshop.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PopupsTest extends PhoneTest {
    /**
     * JUnit creates a new test instance for each test, so names recorded in one test never leak
     * into another.
     */
    private final List<String> clicks = new ArrayList<>();

    private View.OnClickListener click(String name) {
        return v -> clicks.add(name);
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void customPopupWithTwoListenersShowsBothButtons() {
        // The argument order is title, description, cancel listener, confirm listener, left label,
        // right label; clicking left then right must call cancel then confirm.
        CustomPopup popup = new CustomPopup(Robolectric.setupActivity(Activity.class), "Title", "Body", click("cancel"), click("ok"), "No", "Yes");
        popup.show();

        assertEquals("Title", text(popup, R.id.textview_title));
        assertEquals("Body", text(popup, R.id.textview_desc));
        assertEquals("No", text(popup, R.id.textview_bottom_left));
        assertEquals("Yes", text(popup, R.id.textview_bottom_right));
        popup.findViewById(R.id.textview_bottom_left).performClick();
        popup.findViewById(R.id.textview_bottom_right).performClick();
        assertEquals(List.of("cancel", "ok"), clicks);
    }

    @Test
    public void customPopupWithoutCancelShowsOneButton() {
        // With no cancel listener the left button and the divider hide. A null description hides
        // its view, and an empty right label falls back to the text_com_confirm string.
        CustomPopup popup = new CustomPopup(Robolectric.setupActivity(Activity.class), "Title", (String) null, null, click("ok"), "", "");
        popup.show();

        assertEquals(View.GONE, popup.findViewById(R.id.textview_bottom_left).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.vline).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.textview_desc).getVisibility());
        assertEquals(app.getString(R.string.text_com_confirm), text(popup, R.id.textview_bottom_right));
    }

    @Test
    public void oneButtonPopupsShowTheirLabel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The short constructors take one listener and the label of the single right button.
        CustomPopup popup = new CustomPopup(activity, "Title", click("close"), "Close");
        popup.show();
        assertEquals("Close", text(popup, R.id.textview_bottom_right));
        CustomExitPopup exit = new CustomExitPopup(activity, "Exit", click("close"), "Close");
        exit.show();
        assertEquals("Close", text(exit, R.id.textview_bottom_right));
    }

    @Test
    public void exitPopupShowsTitleAndMessage() {
        CustomExitPopup popup = new CustomExitPopup(Robolectric.setupActivity(Activity.class), "Exit", new SpannableStringBuilder("Leave the shop?"),
                click("cancel"), click("ok"), null, "", "");
        popup.show();

        assertEquals("Exit", text(popup, R.id.textview_title));
        assertEquals("Leave the shop?", text(popup, R.id.textview_desc));
        // Clicking only the right button must call only the confirm listener, recorded as ok.
        popup.findViewById(R.id.textview_bottom_right).performClick();
        assertEquals(List.of("ok"), clicks);
    }

    @Test
    public void pushCheckButtonsCallTheirListeners() {
        PushCheckPopup popup = new PushCheckPopup(Robolectric.setupActivity(Activity.class), click("deny"), click("allow"));
        popup.show();

        // btn_right triggers the allow listener, which is the constructor's second argument, and
        // btn_left triggers the deny listener, its first; the recorded order follows the clicks.
        popup.findViewById(R.id.btn_right).performClick();
        popup.findViewById(R.id.btn_left).performClick();
        assertEquals(List.of("allow", "deny"), clicks);
    }

    private MessageDialog message(boolean running) {
        // With isRunning false, the positive button must start SplashActivity carrying the link;
        // with isRunning true, it must only close.
        Intent intent = new Intent(app, MessageDialog.class).putExtra("message", "Your order shipped")
                .putExtra("linkUrl", "http://store.example/shop/mypage/mypageMain").putExtra("isRunning", running);
        MessageDialog dialog = Robolectric.buildActivity(MessageDialog.class, intent).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your order shipped", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work queued by the click run before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        return dialog;
    }

    @Test
    public void messageViewOpensTheAppAtTheLink() throws Exception {
        Intent splash = shadowOf(message(false)).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        // The started splash needs a server answer before it moves on. So a server is started, and
        // the splash's intent is replayed to see the link reach the next started activity.
        startShop("1.0.0", null, null);
        SplashActivity started = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        waitFor(started::isFinishing);
        assertEquals("http://store.example/shop/mypage/mypageMain", shadowOf(started).getNextStartedActivity().getStringExtra("linkUrl"));
    }

    @Test
    public void messageViewOnlyClosesWhileTheAppRuns() {
        // A null next activity shows that nothing was started.
        assertNull(shadowOf(message(true)).getNextStartedActivity());
    }
}
