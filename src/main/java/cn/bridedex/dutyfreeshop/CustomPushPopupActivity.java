/*
 * Shows a received push message as a popup. onCreate reads title, message, image, type, extra data
 * and message id from the intent, takes a deep link from key "l" of the extra JSON, and picks a
 * text layout for type "T" or a web-view layout for any other type. Closing calls clearPushAlarm,
 * which cancels all notifications and sends a read receipt. Choosing detail, by button or by
 * touching the rich content, also calls it, then opens MainActivity with the link as "linkUrl".
 * The activity finishes at once if the message is empty, or if a rich message has no image URL.
 */
package cn.bridedex.dutyfreeshop;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.bridedex.dutyfreeshop.utils.CommonUtils;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.api.request.ReadMsg;
import com.drataro.sdk.common.util.PMSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomPushPopupActivity extends Activity {

    private String mMessageId;
    private String mTitle;
    private String mMessage;
    private String mImage;
    private String mType;
    private String mAddData;
    /**
     * Stays null unless the extra JSON parses and contains key "l".
     */
    private String mDeepLink;

    private TextView mTextMessage;
    private WebView mWebView;
    private Button mCloseButton;
    private Button mDetailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Intent 데이터 셋팅
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("notiTitle");
        mMessage = intent.getStringExtra("notiMsg");
        mImage = intent.getStringExtra("notiImg");
        mType = intent.getStringExtra("t");
        mAddData = intent.getStringExtra("d");
        mMessageId = intent.getStringExtra("i");

        //addData DeepLink
        JSONObject appLink;
        try {
            // If the JSON is malformed, the exception is printed and mDeepLink stays null; the
            // popup still shows and detail opens MainActivity with no link.
            appLink = new JSONObject(mAddData);
            CommonUtils.log("onReceive => appLink:" + appLink);

            if (appLink.has("l")) {
                mDeepLink = appLink.getString("l");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Read only for logging; it affects no layout or behavior.
        String mRichMessage = intent.getStringExtra("message");
        CommonUtils.log("- mMessageId: " + mMessageId);
        CommonUtils.log("- mAddData: " + mAddData);
        CommonUtils.log("- mType: " + mType);
        CommonUtils.log("- mRichMessage: " + mRichMessage);

        CommonUtils.log("- mTitle: " + mTitle);
        CommonUtils.log("- mMessage: " + mMessage);
        CommonUtils.log("- mImage: " + mImage);
        CommonUtils.log("- mDeepLink: " + mDeepLink);

        // 메세지 정보가 없는 경우는 닫는다.
        if(TextUtils.isEmpty(mMessage)) {
            finish();
            return;
        }

        // Calling equalsIgnoreCase on the literal means a null type falls through to the rich
        // layout without an exception.
        if("T".equalsIgnoreCase(mType)) {
            setContentView(R.layout.activity_pms_text_popup);
            initTextMessage();
        } else {
            setContentView(R.layout.activity_pms_rich_popup);
            initRichMessage();
        }

        // Runs after setContentView so findViewById can resolve the buttons, so both popup layouts
        // must contain apms_btn_close and apms_btn_detail.
        initComponent();
    }

    /**
     * 팝업 컴포넌트 초기화
     */
    private void initComponent() {
        mCloseButton = findViewById(R.id.apms_btn_close);
        mDetailButton = findViewById(R.id.apms_btn_detail);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPushAlarm();
                finish();
            }
        });

        mDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.log("- 상세 보기 선택");
                clearPushAlarm();

                Intent intent = new Intent(CustomPushPopupActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, removing the
                // activities above it and passing this intent to onNewIntent instead of creating a
                // second instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (!TextUtils.isEmpty(mDeepLink)) {
                    CommonUtils.log("- Message 상세 보기 linkUrl: " + mDeepLink);
                    intent.putExtra("linkUrl", mDeepLink);
                }

                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 텍스트 메세지 타입 초기화
     */
    private void initTextMessage() {
        mTextMessage = findViewById(R.id.apms_txt_msg);
        if(!TextUtils.isEmpty(mMessage)) {
            // Title and message are separated by a blank line, for example "Sale" and "20% off"
            // give "Sale\n\n20% off"; a null title prints as "null".
            mTextMessage.setText(mTitle + "\n\n" + mMessage);
        } else {
            finish();
        }
    }

    /**
     * 리치 메세지 타입 초기화
     */
    private void initRichMessage() {
        mWebView = findViewById(R.id.apms_wv);
        // Overview mode and a wide viewport together scale the loaded page to the screen width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        if(!TextUtils.isEmpty(mImage)) {
            mWebView.loadUrl(mImage);
        } else {
            finish();
            return;
        }

        // Acts on ACTION_DOWN only, so the first finger contact opens the detail view, and a
        // scroll gesture cannot begin without doing so.
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Down 이벤트만 동작하도록 설정
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    CommonUtils.log("- 상세 보기 선택");

                    clearPushAlarm();

                    Intent intent = new Intent(CustomPushPopupActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    if (!TextUtils.isEmpty(mDeepLink)) {
                        CommonUtils.log("- Rich Image click linkUrl: " + mDeepLink);
                        intent.putExtra("linkUrl", mDeepLink);
                    }

                    startActivity(intent);
                    finish();
                }

                // Returning false lets the WebView handle the event as well.
                return false;
            }
        });
    }

    /**
     * 알림 삭제 및 메세지 읽음 처리
     */
    private void clearPushAlarm() {
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // cancelAll removes every notification this app has posted, not only the one for this
        // message.
        JSONArray array = new JSONArray();
        // The read request carries a single entry, which PMSUtil builds from mMessageId.
        array.put(PMSUtil.getReadParam(mMessageId));
        // Uses the application context because the activity finishes right after this call; the
        // response is only logged, so a failed request is not retried.
        new ReadMsg(getApplicationContext()).request(array, new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject json) {
                CommonUtils.log("clearPushAlarm: " + json);
            }
        });
    }
}
