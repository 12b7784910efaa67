/*
 * Runs the app's launch screen. It stops when the device looks rooted or offline, and otherwise
 * either hands a deep-link URI straight to MainActivity or asks the server whether a forced update
 * is needed. Requests run on new threads, and their successful replies are posted as Messages to
 * RequestHandler, which chains the update check into the splash-image lookup. After that lookup,
 * or when a request fails, displayPermissionInfo either shows the permission panel or starts
 * MainActivity. The panel's button walks the phone-state and then the storage permissions before
 * MainActivity starts, and a denial shows a toast and closes the screen.
 */
package cn.bridedex.dutyfreeshop;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bridedex.dutyfreeshop.dialog.CustomPopup;
import cn.bridedex.dutyfreeshop.net.CommonDataHelper;
import cn.bridedex.dutyfreeshop.net.RequestListener;
import cn.bridedex.dutyfreeshop.net.RestClient;
import cn.bridedex.dutyfreeshop.utils.CommonUtils;
import cn.bridedex.dutyfreeshop.utils.PermissionsChecker;

import java.util.HashMap;
import java.util.Map;

import kr.co.wisetracker.tracker.WiseTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	/**
	 * Message.what codes that tell RequestHandler which reply it holds: the update check or the
	 * splash-image lookup.
	 */
	private final int REQUEST_FORCE_UPDATE = 100;
	private final int REQUEST_SPLASH_IMAGE_DOWNLOAD = 200;

	/**
	 * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult;
	 * phone state is asked first, storage second.
	 */
	private final int REQUEST_REQUIRE_PERMISSION = 1;
	private final int REQUEST_STORAGE_PERMISSION = 2;

	/**
	 * Permission explanation panel: hidden in onCreate, shown by displayPermissionInfo on a first
	 * run, and hidden again by buttonClick.
	 */
	private RelativeLayout mPermissionContainer;

	/**
	 * Data URI of the launch intent; when it is non-null the app was opened by a link and the
	 * network checks are skipped.
	 */
	private Uri mUri;

	/**
	 * Only created on the path without a launch URI, just before checkForUpdate starts, so the
	 * request callbacks on that path find it set.
	 */
	private RequestHandler requestHandler;

	/**
	 * On a new thread, sends the installed version name plus fixed language and app-type values as
	 * GET parameters to the update URL. A success hands the raw reply to RequestHandler as
	 * REQUEST_FORCE_UPDATE; either failure goes straight to displayPermissionInfo, skipping the
	 * splash-image lookup.
	 */
	private void checkForUpdate() {
		new Thread() {
			@Override
			public void run() {
				final CommonDataHelper commonDataHelper = new CommonDataHelper(getApplicationContext());
				final Map<String, String> headers = new HashMap<String,String>();
				Map<String, String> body    = new HashMap<String, String>();

				body.put("appVer", getVersion());
				body.put("langCd", "C");
				body.put("appGb", "A");

				commonDataHelper.mRequestListener = new RequestListener() {
					@Override
					public void onRequestFail() {
						CommonUtils.log("UpdateCheck onRequestFail");
						displayPermissionInfo();
					}

					@Override
					public void onRequestFail(int code) {
						displayPermissionInfo();
					}

					@Override
					public void onRequestSuccess(String response) {
						CommonUtils.log("force update => UpdateCheckThread");
						Message message = new Message();
						message.what = REQUEST_FORCE_UPDATE;
						message.obj = response;
						// Posting through the handler moves reply handling onto the main thread,
						// where the popup can be shown.
						requestHandler.sendMessage(message);
					}
				};
				CommonUtils.log("force update=>url:" + Constants.URL.URL_APP_UPDATE);
				commonDataHelper.getData(Constants.URL.URL_APP_UPDATE, headers, body, RestClient.RequestMethod.GET);
			}
		}.start();
	}

	/**
	 * Walks the permission chain: the phone-state step recurses into the storage step once
	 * READ_PHONE_STATE is held, and the storage step needs both storage permissions before
	 * MainActivity starts. Below Android M there are no runtime grants, so each case falls through
	 * to startMainActivity.
	 */
	private void checkPermission(int request) {
		switch (request) {
			case REQUEST_REQUIRE_PERMISSION:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int permissionCheck = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
					if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
						// Returns here; the chain resumes in onRequestPermissionsResult with this
						// same request code.
						this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_REQUIRE_PERMISSION);
						return;
					} else if (checkPhoneStatePermission()) {
						// Phone state is granted by both checks, so the next step is storage
						// rather than starting MainActivity here.
						checkPermission(REQUEST_STORAGE_PERMISSION);
						return;
					}
				}

				startMainActivity();
				break;
			case REQUEST_STORAGE_PERMISSION:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int permissionCheck = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
					int permissionCheckWrite = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

					// If either permission is missing, both are requested together, which is why
					// onRequestPermissionsResult expects exactly two results.
					if ((permissionCheck != PackageManager.PERMISSION_GRANTED) || (permissionCheckWrite != PackageManager.PERMISSION_GRANTED)) {
						this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
						return;
					} else if (!checkStorageStatePermission()) {
						// checkSelfPermission reports both granted but PermissionsChecker still
						// finds them lacking, so the screen closes with the storage error.
						displayFinishToast(getResources().getString(R.string.permission_error_storage));
						return;
					}
				}

				startMainActivity();
				break;
			default:
				break;
		}
	}

	/**
	 * Only reached after the update reply shows no forced update. On a new thread it fetches the
	 * splash image info with no parameters and forwards a success as
	 * REQUEST_SPLASH_IMAGE_DOWNLOAD, while either failure goes to displayPermissionInfo.
	 */
	private void checkSplashImage() {
		new Thread() {
			@Override
			public void run() {
				final CommonDataHelper commonDataHelper = new CommonDataHelper(getApplicationContext());
				final Map<String, String> headers = new HashMap<String,String>();
				Map<String, String> body    = new HashMap<String, String>();

				commonDataHelper.mRequestListener = new RequestListener() {
					@Override
					public void onRequestFail() {
						CommonUtils.log("checkSplashImage => onRequestFail");
						displayPermissionInfo();
					}

					@Override
					public void onRequestFail(final int code) {
						CommonUtils.log("checkSplashImage => onRequestFail code: " + code);
						displayPermissionInfo();
					}

					@Override
					public void onRequestSuccess(String response) {
						CommonUtils.log("checkSplashImage => onRequestSuccess");
						Message message = new Message();
						message.what = REQUEST_SPLASH_IMAGE_DOWNLOAD;
						message.obj = response;
						requestHandler.sendMessage(message);
					}
				};

				commonDataHelper.getData(Constants.URL.URL_SPLASH_IMAGE, headers, body, RestClient.RequestMethod.GET);
			}
		}.start();
	}

	/**
	 * Reads the param query value from the launch URI, strips one trailing slash (e.g. a/b/
	 * becomes a/b), stores it under SCHEME_PARAM and opens MainActivity with it as linkUrl. Any
	 * exception is printed and MainActivity still starts; the extra is left out when linkUrl is
	 * empty or null.
	 */
	private void deepLink() {
		String linkUrl = "";
		try {
			linkUrl = mUri.getQueryParameter("param");

			if(("" + linkUrl.charAt(linkUrl.length()-1)).equals("/")) {
				linkUrl = linkUrl.substring(0, linkUrl.length()-1);
				CommonUtils.log("splashActivity onResume param:"+linkUrl);
			}

			if(linkUrl != null) {
				preferences.savePreferences(Constants.Key.SCHEME_PARAM, linkUrl);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Intent mainActivity = new Intent(SplashActivity.this, MainActivity.class);
		if(!TextUtils.isEmpty(linkUrl)) {
			mainActivity.putExtra("linkUrl", linkUrl);
		}

		startActivity(mainActivity);
		// Finishing keeps Back from returning to the splash screen.
		finish();
	}

	/**
	 * Shows the message as a long toast, then finishes the activity after
	 * Constants.DELAY_INTERVAL_1SEC, using a Handler on the calling thread's looper.
	 */
	private void displayFinishToast(String string) {
		Toast.makeText(getApplicationContext(), string, Toast.LENGTH_LONG).show();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					SplashActivity.this.finish();
				}  catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}, Constants.DELAY_INTERVAL_1SEC);
	}

	/**
	 * Picks the next screen after the network steps. With the Play Store installed, the first run
	 * (IS_FIRST unset defaults to true) saves false and shows the panel, so the panel appears
	 * once. Later runs, and devices without the Play Store, go straight to MainActivity.
	 */
	private void displayPermissionInfo() {

		boolean isGoogleStoreInstalled = CommonUtils.isPackageInstalled(SplashActivity.this, Constants.GOOGLE_PLAY_STORE);
		CommonUtils.log("displayPermissionInfo.isGoogleStoreInstalled  :" + isGoogleStoreInstalled);

		if (isGoogleStoreInstalled) {
			boolean isFirst = preferences.getPreferences(Constants.Key.IS_FIRST, true);

			if (isFirst) {
				preferences.savePreferences(Constants.Key.IS_FIRST, false);
				// a failed request calls this on its own thread; the view changes on the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						mPermissionContainer.setVisibility(View.VISIBLE);
					}
				});
			} else {
				startMainActivity();
			}
		} else {
			startMainActivity();
		}
	}

	/**
	 * Installed versionName, sent as appVer; falls back to 1.0.0 when the package lookup fails.
	 */
	private String getVersion(){
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			return pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "1.0.0";
		}
	}

	/**
	 * Opens MainActivity with NEW_TASK and CLEAR_TOP, passes on the launching intent's linkUrl
	 * extra (null when absent), then closes this screen.
	 */
	private void startMainActivity() {
		Intent mainActivity = new Intent(SplashActivity.this, MainActivity.class);
		mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainActivity.putExtra("linkUrl", getIntent().getStringExtra("linkUrl"));
		startActivity(mainActivity);
		finish();
	}

	/**
	 * Hides the panel and starts the permission chain at the phone-state step.
	 */
	public void buttonClick(View v) {
		mPermissionContainer.setVisibility(View.GONE);
		checkPermission(REQUEST_REQUIRE_PERMISSION);
	}

	/**
	 * True when PermissionsChecker does not find READ_PHONE_STATE lacking; before Android M
	 * permissions are granted at install, so it returns true.
	 */
	public boolean checkPhoneStatePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] PERMISSIONS_PHONE_STATE = new String[]{Manifest.permission.READ_PHONE_STATE};
			PermissionsChecker checker = new PermissionsChecker(getApplicationContext());
			return checker.lacksPermissions(PERMISSIONS_PHONE_STATE) == false;
		} else {
			return true;
		}
	}

	/**
	 * Same test as checkPhoneStatePermission, but for both storage permissions together.
	 */
	public boolean checkStorageStatePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] PERMISSIONS_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			PermissionsChecker checker = new PermissionsChecker(getApplicationContext());
			return checker.lacksPermissions(PERMISSIONS_STORAGE) == false;
		} else {
			return true;
		}
	}

	/**
	 * Sets up a full-screen splash view with the panel hidden, then gates startup. A rooted device
	 * gets a non-cancelable exit popup, and a missing connection gets a popup that finishes on its
	 * button. Each gate returns before tracker set-up or any request; otherwise the launch URI
	 * decides between the deep link and the update check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);

		mPermissionContainer=findViewById(R.id.permission_container);
		mPermissionContainer.setVisibility(View.GONE);

		// CookieSyncManager must be created before getInstance can be used.
		CookieSyncManager.createInstance(this.getApplicationContext());
		CookieSyncManager.getInstance().startSync();

		/* Rooting Check Start */
		boolean isRooted = false;
		try
		{
			// If starting su succeeds, the device counts as rooted and the process is destroyed at
			// once; any exception, such as no su binary, leaves this test negative.
			Runtime.getRuntime().exec("su -").destroy();
			isRooted = true;
		}
		catch(Exception ex){
			isRooted = false;
		}

		if(!isRooted){
			// The file-path test is only consulted when su could not be started.
			isRooted = checkRootingFiles(createFiles(RootFilesPath));
		}

		// 루팅일때 종료 처리
		if(isRooted){
			// Dismiss any popup already showing so only the rooting popup remains.
			if (mCustomPopup != null && mCustomPopup.isShowing()) {
				mCustomPopup.dismiss();
			}
			mCustomPopup = new CustomPopup(SplashActivity.this, getString(R.string.app_name), getString(R.string.text_rooting), null, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			}, "", getString(R.string.text_com_exit));
			mCustomPopup.setCancelable(false);
			mCustomPopup.show();
			return;
		}
		/* Rooting Check End */

		// 네트워크 상태 체크
		if (!connectionDetector.isConnectingToInternet()) {
			runOnUiThread(new Runnable() {
				public void run() {
					openPopup(getString(R.string.app_name), getString(R.string.text_internet), null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}, getString(R.string.text_com_cancel), getString(R.string.text_com_confirm));
				}
			});
			// Return so no tracker set-up or network request starts without a connection.
			return;
		}

		try {
			// Tracker set-up failures are printed and ignored so startup continues.
			WiseTracker.init(this);

			String senderId = "<FCM_SENDER_ID>";

			// 와이즈트랙커 푸시 토큰 정보 입력
			WiseTracker.setNotificationToken(senderId);

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		mUri = getIntent().getData();
		if (mUri != null) {
			deepLink();
		} else {
			// Built here on the main thread, before checkForUpdate, so replies posted from the
			// request threads are handled on the UI thread.
			requestHandler = new RequestHandler();
			checkForUpdate();
		}
	}

	/**
	 * Continues the permission chain. A granted phone-state result moves on to the storage
	 * request, and two granted storage results start MainActivity. A denial, or a result array of
	 * another length (e.g. empty when the request is interrupted), shows the matching error toast
	 * and closes the screen.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case REQUEST_REQUIRE_PERMISSION:
				if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					checkPermission(REQUEST_STORAGE_PERMISSION);
				} else {
					displayFinishToast(getResources().getString(R.string.permission_error_phone));
				}
				break;
			case REQUEST_STORAGE_PERMISSION:
				if ((grantResults.length == 2) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
					runOnUiThread(new Runnable() {
						public void run() {
							startMainActivity();
						}
					});
				} else {
					displayFinishToast(getResources().getString(R.string.permission_error_storage));
				}
				break;

			default:
				break;
		}
	}

	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Handles messages on the main thread because it is created in onCreate, and routes each reply
	 * by its what code.
	 */
	class RequestHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			CommonUtils.log("json: " + message.obj);
			switch (message.what) {
				case REQUEST_FORCE_UPDATE:
					try {
						final String str = (String)message.obj;
						CommonUtils.log("force update => str:" + str);
						// The raw reply is matched as text: any occurrence of true anywhere in it
						// counts as a forced update.
						if (str.contains("true")) {
							// Popup to update the app.
							if (mCustomPopup != null && mCustomPopup.isShowing()) {
								mCustomPopup.dismiss();
							}
							// Non-cancelable popup whose listener dismisses it and finishes the
							// activity, so startup goes no further.
							mCustomPopup = new CustomPopup(SplashActivity.this, getString(R.string.app_name), getString(R.string.ch_store_update), null, new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									mCustomPopup.dismiss();

									finish();
								}
							}, getString(R.string.text_com_cancel), getString(R.string.text_com_update));
							mCustomPopup.setCancelable(false);
							mCustomPopup.show();
						} else {
							// No update needed, so chain into the splash-image lookup.
							checkSplashImage();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A null or non-string reply lands here and still moves the user on.
						displayPermissionInfo();
					}
					break;
				case REQUEST_SPLASH_IMAGE_DOWNLOAD:
					CommonUtils.log("REQUEST_SPLASH_IMAGE_DOWNLOAD .....");
					try {
						JSONObject json = new JSONObject((String)message.obj);
						CommonUtils.log("REQUEST_SPLASH_IMAGE_DOWNLOAD json: " + json);
						final String code = json.getString("code");
						CommonUtils.log("REQUEST_SPLASH_IMAGE_DOWNLOAD code: " + code);
						if (!TextUtils.isEmpty(code)) {
							// Code 0 means image info is present, so its URL and change time are
							// saved; any other number, e.g. 1, clears both. An empty code leaves
							// them untouched.
							if (Integer.parseInt(code) == 0) {
								JSONObject jsonData = json.getJSONObject("data");
								String imageUrl = jsonData.getString("img");
								String modifiedDate = jsonData.getString("lastModDtm");

								CommonUtils.log("REQUEST_SPLASH_IMAGE_DOWNLOAD imageUrl: " + imageUrl);
								CommonUtils.log("REQUEST_SPLASH_IMAGE_DOWNLOAD modifiedDate: " + modifiedDate);

								preferences.savePreferences(Constants.Key.SPLASH_SERVER_IMAGE_URL, imageUrl);
								preferences.savePreferences(Constants.Key.SPLASH_CHANGE_TIME, modifiedDate);
							} else {
								preferences.savePreferences(Constants.Key.SPLASH_SERVER_IMAGE_URL, "");
								preferences.savePreferences(Constants.Key.SPLASH_CHANGE_TIME, "");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Runs whatever the JSON outcome, so the flow always moves past the splash
						// lookup.
						displayPermissionInfo();
					}
					break;
			}
		}
	}
}
