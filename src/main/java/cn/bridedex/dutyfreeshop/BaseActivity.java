/*
 * Provides a base activity that the app's screens can extend. Its onCreate creates process-wide
 * preference and connection-detector objects once, held in static fields, then builds a Calendar
 * that optional "year_", "month_" and "date_" intent extras can override. onPause and onResume
 * forward to JPushInterface. The helpers set full-screen and screen-capture window flags, show
 * short toasts, hide the keyboard, check the API level for runtime permissions, test a fixed list
 * of paths for existing files, and keep one non-cancelable CustomPopup that each openPopup call
 * replaces. The handler clears isProcessing whenever any message reaches it.
 */
package cn.bridedex.dutyfreeshop;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.bridedex.dutyfreeshop.dialog.CustomPopup;
import cn.bridedex.dutyfreeshop.utils.ConnectionDetector;
import cn.bridedex.dutyfreeshop.utils.SharedPreferencesControl;

import java.io.File;
import java.util.Calendar;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so the first activity's onCreate fills it and every later BaseActivity instance
     * shares it; null until then.
     */
    protected static SharedPreferencesControl preferences = null;
    protected static ConnectionDetector connectionDetector = null;

    /**
     * Concatenating with "" turns the File into its path string, computed once when the class
     * loads.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory()+"";
    public static final String ROOTING_PATH_1 = "/system/bin/su";
    public static final String ROOTING_PATH_2 = "/system/xbin/su";
    public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
    public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";
    /**
     * Meant to be passed through createFiles and then checkRootingFiles, which tests whether any
     * of these paths exists as a regular file.
     */
    public String[] RootFilesPath = new String[]{ROOTING_PATH_1, ROOTING_PATH_2, ROOTING_PATH_3, ROOTING_PATH_4};

    protected Calendar calendar;

    protected Handler handler;
    /**
     * Any message sent to the handler resets this to false.
     */
    protected boolean isProcessing = false;

    /**
     * 커스텀 팝업
     */
    public CustomPopup mCustomPopup = null;

    public BaseActivity() {
        super();
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // which for activities the framework creates is the main thread.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message's what and contents are ignored, so sending any message, even an
                // empty one, marks processing as finished.
                isProcessing = false;
            }
        };

    }

    /**
     * 전체화면 설정
     */
    protected void setFullScreen() {
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException, so call this early in a subclass's onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 캡처방지 설정
     * @param secure true면 캡처 허용, false면 캡처 방지
     */
    protected void setSecureFlag(boolean secure){
        // true clears FLAG_SECURE so screenshots are allowed; false adds it, so the window is
        // blocked from screenshots and from non-secure displays.
        if(secure)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Stops at the first non-null file that exists and is a regular file; a directory at a path
     * does not count, and empty varargs return false.
     */
    public boolean checkRootingFiles(File... files) {
        boolean result = false;

        for (File file : files) {
            if (file != null && file.exists() && file.isFile()) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Makes one File per path, in the same order, without touching the disk; a null array throws
     * NullPointerException.
     */
    public File[] createFiles(String[] pathArray) {
        File[] files = new File[pathArray.length];
        for (int i = 0; i < pathArray.length; ++i) {
            files[i] = new File(pathArray[i]);
        }
        return files;
    }


    /**
     * 커스텀 토스트 노출
     */
    public void customToastShow(Context context, int resourceId) {
        // Any exception, such as a resource id that does not exist, is swallowed, so no toast
        // appears and nothing is logged.
        try {
            SpannableString string = new SpannableString(context.getString(resourceId));
            Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }

    }

    /**
     * 커스텀 토스트 노출
     */
    public void customToastShow(Context context, String msg) {
        try {
            SpannableString string = new SpannableString(msg);
            Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * true on API 23 and above (LOLLIPOP_MR1 is 22), where permissions must be requested at
     * runtime.
     */
    public boolean shouldAskPermission() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * 칼렌더 가져오기
     *
     * @return Calendar
     */
    public Calendar getCalendar() {
        // Null until onCreate has run.
        return this.calendar;
    }

    public void hideSoftKeyboard(EditText ed){
        try {
            // Errors such as a null EditText are only printed, so the keyboard may stay open.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish instead of super, so back always closes this activity and no fragment back
        // stack is popped first.
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checking the static field means init runs once per process, on the first activity
        // created.
        if (preferences == null) {
            preferences = SharedPreferencesControl.shared();
            preferences.init(this);
        }

        if (connectionDetector == null) {
            connectionDetector = new ConnectionDetector(this);
        }

        // Starts at the current time, and each extra replaces only its own field; MONTH is
        // zero-based, so "month_" = 0 means January, and since Calendar is lenient by default,
        // "date_" = 31 with an April month resolves to May 1.
        calendar = Calendar.getInstance();

        if (getIntent().hasExtra("year_")) {
            calendar.set(Calendar.YEAR, getIntent().getIntExtra("year_", 0));
        }

        if (getIntent().hasExtra("month_")) {
            calendar.set(Calendar.MONTH, getIntent().getIntExtra("month_", 0));
        }

        if (getIntent().hasExtra("date_")) {
            calendar.set(Calendar.DATE, getIntent().getIntExtra("date_", 0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with JPushInterface.onResume in onResume, so the SDK is told about each time this
        // screen leaves and returns to the foreground.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        JPushInterface.onResume(this);

        // System.gc is only a request; the VM may ignore it.
        System.gc();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void openPopup(String title, SpannableStringBuilder body, View.OnClickListener positiveListener, View.OnClickListener negativeListener,
                          String positiveText, String negativeText) {

        try {
            // Dismisses any earlier popup first, so at most one popup this activity tracks is
            // showing at a time.
            if (mCustomPopup != null)
                mCustomPopup.dismiss();

            mCustomPopup = new CustomPopup(this, title, body, positiveListener,
                    negativeListener, positiveText, negativeText);

            // The back key cannot cancel the popup.
            mCustomPopup.setCancelable(false);
            mCustomPopup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above, but takes plain String body text.
     */
    public void openPopup(String title, String body, View.OnClickListener positiveListener, View.OnClickListener negativeListener,
                          String positiveText, String negativeText) {

        try {
            if (mCustomPopup != null)
                mCustomPopup.dismiss();

            mCustomPopup = new CustomPopup(this, title, body, positiveListener,
                    negativeListener, positiveText, negativeText);

            mCustomPopup.setCancelable(false);
            mCustomPopup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
