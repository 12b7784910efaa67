/*
 * An activity that only hosts a system AlertDialog for a pushed message, taking the message text,
 * an optional link and an isRunning flag from its launching Intent. The positive button either
 * just closes the activity or first starts SplashActivity in a fresh task with the link, depending
 * on isRunning. The negative button only closes. onDestroy cancels the dialog so it does not
 * outlive its activity.
 */
package cn.bridedex.dutyfreeshop.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;

import cn.bridedex.dutyfreeshop.R;
import cn.bridedex.dutyfreeshop.SplashActivity;

public class MessageDialog extends Activity {
    private AlertDialog dialog;
    final Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_message_dialog);
        final String message = getIntent().getStringExtra("message");
        final String linkUrl = getIntent().getStringExtra("linkUrl");
        // isRunning defaults to false when the extra is missing, which leads the positive button
        // to relaunch SplashActivity.
        final Boolean running = getIntent().getBooleanExtra("isRunning",false);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("예시 상점")
                .setMessage(message)
                .setPositiveButton("보기", new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB) //for using FLAG_ACTIVITY_CLEAR_TASK
                    public void onClick(DialogInterface dialog, int which) {
                        // When isRunning is false, SplashActivity is started with NEW_TASK and
                        // CLEAR_TASK, which clears the task and starts it again, carrying linkUrl
                        // along. A null linkUrl is passed as it is.
                        if(!running) {
                            Intent intent = new Intent(activity, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("linkUrl",linkUrl);
                            activity.startActivity(intent);
                        }
                        // Runs on both paths, so this host activity never stays behind the dialog
                        // it showed.
                        activity.finish();
                    }
                })
                .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });

        dialog = alertDialogBuilder.create();
        // Set before show() so the dialog's default frame is drawn transparent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancels a dialog that is still showing when the activity is destroyed, for example after
        // finish(), because the dialog's window belongs to this activity.
        if(dialog != null)dialog.cancel();
        super.onDestroy();
    }
}
