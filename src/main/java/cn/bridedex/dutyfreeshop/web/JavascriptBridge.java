/*
 * Exposes methods that JavaScript in the activity's WebView can call, and keeps what the page
 * reports in the shared preferences store. getAppVersion saves the page's version data and force
 * flag. appUpdate then reads them back, compares them with the installed package and shows an
 * update dialog on the UI thread. Login, logout and user-id calls keep the stored id, password and
 * auto-login flag in step with the page, and a login can also send a push registration request for
 * the user id. Other calls sync or clear cookies and hand URLs or package names to other apps
 * through intents.
 */
package cn.bridedex.dutyfreeshop.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import cn.bridedex.dutyfreeshop.Constants;
import cn.bridedex.dutyfreeshop.R;
import cn.bridedex.dutyfreeshop.utils.CommonUtils;
import cn.bridedex.dutyfreeshop.utils.ConnectionDetector;
import cn.bridedex.dutyfreeshop.utils.SharedPreferencesControl;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.api.request.LoginPms;
import com.drataro.sdk.common.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 웹뷰 JavascriptInterface 제공 클래스
 */
public class JavascriptBridge {
	private Activity mActivity;
	private SharedPreferencesControl mShared;
	private ConnectionDetector mConnection;

	/**
	 * Gets the preferences singleton and initializes it with this activity before any bridge call
	 * reads or writes it.
	 */
	public JavascriptBridge(Activity activity) {
		mActivity = activity;
		if (mShared == null) {
			mShared = SharedPreferencesControl.shared();
			mShared.init(mActivity);
		}
		if (mConnection == null){
			mConnection =  new ConnectionDetector(mActivity);
		}
	}

	/**
	 * app update alert dialog
	 *
	 * @return
	 */
	private AlertDialog.Builder alertDialogBuilderForAppUpdate() {
		CommonUtils.log("JavascriptBridge alertDialogBuilderForAppUpdate");
		// Force mode holds only when the saved flag is exactly "1", ignoring case; a missing or
		// any other value gives the optional dialog.
		String isForceValue = mShared.getPreferences(Constants.Key.ISFORCE_UPDATE);

		boolean isForce = false;
		if(!TextUtils.isEmpty(isForceValue) && "1".equalsIgnoreCase(isForceValue)){
			isForce = true;
		}
		CommonUtils.log("JavascriptBridge isForce : " + isForce);

		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);

		// Both variants are non-cancelable, so the user must press a button. In force mode
		// declining finishes the activity; in optional mode declining only dismisses the dialog.
		if(isForce){
			dialog.setIcon(R.mipmap.ic_launcher);
			dialog.setTitle("앱 업데이트");
			dialog.setMessage("현재 마켓에 새로운 버전이 출시 되었습니다.\n앱을 업데이트 하시겠습니까?");
			dialog.setCancelable(false);
			dialog.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
					marketLaunch.setData(Uri.parse("market://details?id=com.ssgdfs.android"));
					mActivity.startActivity(marketLaunch);
				}
			});
			dialog.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mActivity.finish();
				}
			});
		}else{
			dialog.setIcon(R.mipmap.ic_launcher);
			dialog.setTitle("앱 업데이트");
			dialog.setMessage("현재 마켓에 새로운 버전이 출시 되었습니다.\n앱을 업데이트 하시겠습니까?");
			dialog.setCancelable(false);
			dialog.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
					marketLaunch.setData(Uri.parse("market://details?id=com.ssgdfs.android"));
					mActivity.startActivity(marketLaunch);
				}
			});
			dialog.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		return dialog;
	}

	private void appUpdate(){
		String versionName = mShared.getPreferences(Constants.Key.APP_VER_NAME);
		String versionCode = mShared.getPreferences(Constants.Key.APP_VER_CODE);

		int verName = 0;
		int verCode = 0;

		// Dots are stripped, so a stored "1.3.0" becomes 130 and is compared with an installed
		// "1.2.9" as 129, which shows the dialog. If parsing fails, the installed value is used
		// instead, so that field alone cannot trigger. An empty field stays 0.
		if(!TextUtils.isEmpty(versionName)){
			try {
				verName = Integer.parseInt(versionName.replace(".", ""));
			} catch (Exception e) {
				verName = getDeviceAppVersionName();
			}
		}

		if(!TextUtils.isEmpty(versionCode)){
			try {
				verCode = Integer.parseInt(versionCode);
			} catch (Exception e) {
				verCode = getDeviceAppVersion();
			}
		}

		// Either a higher version code or a higher dot-stripped name is enough to offer the
		// update.
		if(verCode > getDeviceAppVersion() || verName > getDeviceAppVersionName()){
			// the page calls the bridge on its own thread; the dialog needs the UI thread
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					alertDialogBuilderForAppUpdate().show();
				}
			});
		}
	}

	/**
	 * 현재 기기의 앱 버전
	 *
	 * @return
	 */
	private int getDeviceAppVersion(){
		// Stays 0 if the package lookup fails, so any stored positive code then compares as newer.
		int versionCode = 0;
		try {
			PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException nameNotFound) {
		}

		return versionCode;
	}

	/**
	 * 현재 기기의 앱 버전 (버전 점 제거)
	 *
	 * @return
	 */
	private int getDeviceAppVersionName(){
		int versionName = 0;
		try {
			PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
			versionName = Integer.parseInt(info.versionName.replace(".", ""));
		} catch (PackageManager.NameNotFoundException nameNotFound) {
		}

		return versionName;
	}

	@JavascriptInterface
	public void callCookieSync(){
		// Writes the WebView's cookies from memory to persistent storage; sendLoginResult does the
		// same before touching preferences.
		CookieSyncManager.getInstance().sync();
	}

	// app and version, update information
	// @param: appversionname / appversioncode / isForceUpdate
	@JavascriptInterface
	public void getAppVersion(String versionName, String versionCode, String isForce) {
		CommonUtils.log("JavascriptBridge getAppVersion");
		// All three arguments must be non-empty, or nothing is saved and no update check runs.
		// They are saved before appUpdate is called because appUpdate reads them back from
		// preferences, not from these parameters.
		if(!TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(versionCode) ){
			if(!TextUtils.isEmpty(isForce)){
				CommonUtils.log("JavascriptBridge Web appVersion Save: " + versionName);
				CommonUtils.log("JavascriptBridge Web appVersionCode Save: " + versionCode);
				CommonUtils.log("JavascriptBridge Web forceUpdate Save: " + isForce);

				mShared.savePreferences(Constants.Key.APP_VER_NAME, versionName);
				mShared.savePreferences(Constants.Key.APP_VER_CODE, versionCode);
				mShared.savePreferences(Constants.Key.ISFORCE_UPDATE, isForce);

				appUpdate();
			}
		}
	}

	@JavascriptInterface
	public void getUserInfo(String id) {
		CommonUtils.log("JavascriptBridge: getUserInfo => id:" + id);
		// Stores the id as given, so a later sendLoginResult treats this value as the previous
		// user id.
		mShared.savePreferences(Constants.Key.USER_ID, id);
	}

	@JavascriptInterface
	public void logout() {
		CommonUtils.log("JavascriptBridge: logout");
		// Turns off auto-login and blanks the stored credentials, then drops every WebView cookie.
		// A cookie failure is only printed and does not undo the preference changes.
		mShared.savePreferences(Constants.Key.AUTO_LOGIN, "N");
		mShared.savePreferences(Constants.Key.USER_ID, "");
		mShared.savePreferences(Constants.Key.USER_PASSWORD, "");
		try {
			CookieManager.getInstance().setCookie(Constants.URL.URL_MAIN, "");
			CookieManager.getInstance().removeAllCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void open(String url) {
		CommonUtils.log("JavascriptBridge: open");
		// Any failure, such as no app able to handle the URI, is printed rather than reported back
		// to the page.
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			mActivity.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void openApp(String packageName, String url, String marketUrl) {
		CommonUtils.log("JavascriptBridge: openApp => packageName:" + packageName + "/url:" + url + "/marketUrl:" + marketUrl);
		try {
			if (CommonUtils.isAppInstalled(mActivity.getApplicationContext(), packageName)) {
				CommonUtils.log("JavascriptBridge: openApp=>app installed");
				// getLaunchIntentForPackage returns null for a package without a launcher
				// activity, and the resulting exception is caught below; NEW_TASK starts the
				// target app in its own task.
				Intent launchIntent = mActivity.getApplicationContext().getPackageManager()
						.getLaunchIntentForPackage(packageName);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(launchIntent);
			} else {
				CommonUtils.log("JavascriptBridge: openApp=>app not installed");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// When the package is not installed, the market URL is opened instead, so the page
				// must pass one that some app can view.
				intent.setData(Uri.parse(marketUrl));
				mActivity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void sendLoginResult(String userId, String userPassword, String keepLogin) {
		CommonUtils.log("JavascriptBridge: sendLoginResult");
		CookieSyncManager.getInstance().sync();
		CommonUtils.log("userId: " + userId);
		CommonUtils.log("userPassword: ****");
		CommonUtils.log("keepLogin: " + keepLogin);

		// 이전 앱 로그인 히스토리 확인
		String oVersionAutoLogin = mShared.getPreferences(Constants.Key.AUTO_LOGIN, "N");
		String oVersionUserId = mShared.getPreferences(Constants.Key.USER_ID, "");
		String oVersionUserPw = mShared.getPreferences(Constants.Key.USER_PASSWORD, "");
		mShared.savePreferences(Constants.Key.USER_ID, userId);

		// 이전 앱 버전에서 로그인한 경우(이전 버전에서 자동로그인 한 사람)
		if((StringUtils.isEmpty(oVersionUserId) || !StringUtils.equals(oVersionUserId, userId)) && StringUtils.equals(oVersionAutoLogin, "Y")){
			mShared.savePreferences(Constants.Key.USER_ID, userId);
		}
		// The password is stored only when the earlier login had auto-login "Y" and the stored
		// password is empty or differs from the new one.
		if((StringUtils.isEmpty(oVersionUserPw) || !StringUtils.equals(oVersionUserPw, userPassword)) && StringUtils.equals(oVersionAutoLogin, "Y")){
			mShared.savePreferences(Constants.Key.USER_PASSWORD, userPassword);
		}

		// An empty value means no successful registration has been recorded, and "Y" is saved
		// after one; any other non-empty value also skips the request.
		String pushpiaLoginValue = mShared.getPreferences(Constants.Key.PUSHPIA_LOGIN, "");
		CommonUtils.log("sendLoginResult pushpiaLoginValue:"+pushpiaLoginValue);

		// 자동 로그인인 경우
		if(keepLogin.equals("Y")) {
			if(StringUtil.isEmpty(userId)){

			} else{
				if(pushpiaLoginValue.equals("Y")) {

				} else {
					if(StringUtil.isEmpty(pushpiaLoginValue)){
						CommonUtils.log("sendLoginResult autoLogin pushpia LoginPms");
						try {
							LoginPms req = new LoginPms (Constants.mCon);
							String custKey = null;
							// The request carries the user id and a null customer key, and the
							// callback treats code "000" as success.
							req.request(userId,custKey, new APIManager.APICallback() {
								@Override
								public void response(String code, JSONObject response_json) {
									if ("000".equals(code)) {
										CommonUtils.log("sendLoginResult autoLogin pushpia CODE_SUCCESS");
										// 자동등록되면 preference 저장한다.
										mShared.savePreferences(Constants.Key.PUSHPIA_LOGIN, "Y");
									} else {
										CommonUtils.log("sendLoginResult autoLogin pushpia CODE_ERROR");
									}
								}
							});
						} catch(NullPointerException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {

					}
				}
			}
		} else {// 자동 로그인이 아닌 경우
			if(StringUtil.isEmpty(userId)){

			} else{
				if(pushpiaLoginValue.equals("Y")) {

				} else {
					if(StringUtil.isEmpty(pushpiaLoginValue)){
						CommonUtils.log("sendLoginResult autoLogin not pushpia LoginPms");
						try {
							LoginPms req = new LoginPms (Constants.mCon);

							String custKey = null;
							req.request(userId,custKey, new APIManager.APICallback() {
								@Override
								public void response(String code, JSONObject response_json) {
									if ("000".equals(code)) {
										CommonUtils.log("sendLoginResult autoLogin not pushpia CODE_SUCCESS");

									} else {
										CommonUtils.log("sendLoginResult autoLogin not pushpia CODE_ERROR");
									}
								}
							});
						} catch(NullPointerException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {

					}
				}
			}
		}

	}

	@JavascriptInterface
	public void setPush(String pushReceive) {
		CommonUtils.log("JavascriptBridge: push");
		// Stores the page's value unchanged; its format is not checked here.
		mShared.savePreferences(Constants.Key.PUSH_RECEIVE, pushReceive);
	}

}
