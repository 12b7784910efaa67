/*
 * Handles navigation, key and page events for the app's WebView on behalf of a host Activity,
 * which must also implement DefaultWebViewClientListener to show progress and select a bottom-menu
 * tab. Both shouldOverrideUrlLoading overloads funnel into handleUri. It sends phone and message
 * links, market pages, custom app schemes and payment-app schemes to intents or install prompts,
 * and reloads ordinary web URLs itself. A WeChat Pay deep link is turned into a signed PayReq sent
 * through the WeChat SDK. The outcome returns as a broadcast registered at construction and
 * reaches the page as a JavaScript call on mWebView, the last WebView any callback received. APK
 * links are also downloaded in the background and handed to the package installer.
 */
package cn.bridedex.dutyfreeshop.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Browser;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.bridedex.dutyfreeshop.Constants;
import cn.bridedex.dutyfreeshop.R;
import cn.bridedex.dutyfreeshop.utils.CommonUtils;
import cn.bridedex.dutyfreeshop.utils.ConnectionDetector;
import cn.bridedex.dutyfreeshop.utils.SharedPreferencesControl;
import cn.bridedex.dutyfreeshop.wxapi.util.Util;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import kr.co.wisetracker.tracker.WiseTracker;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @File name        : DefaultWebViewClient.java
 * @Description      : application WebViewClient Class
 */

public class DefaultWebViewClient extends WebViewClient {
    /**
     * Singleton preferences store, initialised with the activity; handleUri writes the
     * push-receive flag through it.
     */
    private SharedPreferencesControl mShared;
    private Activity mActivity;
    /**
     * The host activity itself, cast in the constructor; it receives showProgress calls from the
     * page callbacks and selectMenu calls from setMenuIndex.
     */
    public DefaultWebViewClientListener mListener;
    private ConnectionDetector mConnection;
    /**
     * Last WebView passed to handleUri, onPageStarted, onReceivedHttpAuthRequest or
     * shouldOverrideKeyEvent; callJavaScript runs scripts against it, so it stays null until one
     * of those callbacks has run.
     */
    private WebView mWebView = null;

    /**
     * Callbacks the host activity must provide; the constructor fails if the activity does not
     * implement them.
     */
    public interface DefaultWebViewClientListener {
        public void showProgress(boolean isVisible);
        public void selectMenu(int position);
    }

    /**
     * Binds the client to one activity: it sets up preferences, casts the activity to the
     * listener, creates a connection detector, and registers the WeChat result receiver through
     * initPayment.
     */
    public DefaultWebViewClient(Activity activity) {
        this.mActivity = activity;

        if (mShared == null) {
            mShared = SharedPreferencesControl.shared();
            mShared.init(mActivity);
        }

        // The cast is the only link to the listener, so a non-implementing activity is rejected
        // here with a message naming the activity instead of failing later.
        try {
            mListener = (DefaultWebViewClientListener) mActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DefaultWebViewClientListener");
        }

		if (mConnection == null) {
			mConnection = new ConnectionDetector(mActivity);
		}
		// Registers a broadcast receiver on the activity, so each constructed client adds its own
		// receiver.
		initPayment();
	}

    // JavaScript 함수 호출
    private void callJavaScript(String method) {
        try {
            // Loading a "javascript:" URL runs the text as script in the current page, e.g.
            // "wechatPayAppAlert('JSON')" becomes "javascript:wechatPayAppAlert('JSON');". If
            // mWebView is still null, the resulting exception is caught and only logged.
            mWebView.loadUrl("javascript:" + method + ";");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the download on an AsyncTask so the network and file work stays off the UI thread; the
     * task opens the installer when it finishes.
     */
    private void downloadFile(String url) {
        new DownloadFileTask().execute(url);
    }

	/**
	 * Extracts and URL-decodes the value after the last "redirectUrl=". For
	 * "a?nonUserType=Y&redirectUrl=%2Fshop&x=1" the end is the last "&", giving "/shop"; without
	 * "nonUserType" the value runs to the end of the string.
	 */
	public static String redirectUrlFromUrl(String url) {
		String redirectUrl = "";
		int startIndex = 0;
		int endIndex = 0;
		if(url.contains("redirectUrl=")) {
			// With "nonUserType" present, the value is assumed to be followed by one more
			// parameter, so the cut ends at the last "&".
			if(url.contains("nonUserType")) {
				startIndex = url.lastIndexOf("redirectUrl=") + "redirectUrl=".length();
				endIndex = url.lastIndexOf("&");
			} else {
				startIndex = url.lastIndexOf("redirectUrl=") + "redirectUrl=".length();
				endIndex = url.length();
			}
			redirectUrl = url.substring(startIndex, endIndex);
			try {
				redirectUrl = URLDecoder.decode(redirectUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// No "redirectUrl=" key, or an empty value, falls back to the main page URL.
		if(StringUtils.isEmpty(redirectUrl)) {
			return Constants.URL.URL_MAIN;
		} else {
			return redirectUrl;
		}
	}


    /**
     * Launches an external app for a URL and returns true when the URL is consumed. "intent:" URLs
     * are resolved against installed activities, and other schemes are opened with ACTION_VIEW.
     */
    public boolean callApp(String url) {
        Intent intent = null;
        try {
            // URI_INTENT_SCHEME parses "intent:" URIs, including their extras and package; a URL
            // that cannot be parsed is reported as not handled.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            CommonUtils.log("Bad URI " + url + ":" + ex.getMessage());
            return false;
        }
        try {
            if (url.startsWith("intent")) {
                // No installed activity matches, so the Play Store is searched by the intent's
                // package name so the user can install it.
                if (mActivity.getPackageManager().resolveActivity(intent, 0) == null) {
                    String packageName = intent.getPackage();
                    if (packageName != null) {
                        Uri uri = Uri.parse("market://search?q=pname:" + packageName);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            mActivity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }
                    // Without a package name nothing is launched, but the URL is still reported as
                    // handled.
                    return true;
                }

                // Restricting to BROWSABLE and clearing any explicit component and selector keeps
                // a web page from targeting a specific, non-browsable component.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    // Request code -1 means no result is expected; the call returns false when
                    // this activity would itself be the handler, which falls through to the final
                    // return true.
                    if (mActivity.startActivityIfNeeded(intent, -1)) {
                        return true;
                    }
                } catch (ActivityNotFoundException ex) {
                    return false;
                }

            } else {
                Uri uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
                return true;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Reached when startActivityIfNeeded declined to launch; the URL is still treated as
        // consumed.
        return true;
    }

    /**
     * Decides what happens to one navigation. Returning true means the WebView must not load the
     * URL itself, because it was launched elsewhere, swallowed, or reloaded here; returning false
     * lets the WebView continue.
     */
    public boolean handleUri(WebView view, Uri uri) {
        mWebView = view;
        String url = uri.toString();
        boolean returnValue = false;
        CommonUtils.log("shouldOverrideUrlLoading : " + url);

        final String SMS_SCHEME = "smsto:";
        final String MMS_SCHEME = "mmsto:";

        // Dial, SMS and MMS links are handed to the system; they are the only branch that sets
        // returnValue rather than returning directly.
        if (url.startsWith("tel:") || url.startsWith(SMS_SCHEME) || url.startsWith("sms:")
            || url.startsWith(MMS_SCHEME) || url.startsWith("mms:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
            returnValue = true;
        } else {
        	// Any URL containing "clear" anywhere, in path or query, stores "C" as the
        	// push-receive preference before normal routing continues.
        	if(url.indexOf("clear") != -1) {
        		mShared.savePreferences(Constants.Key.PUSH_RECEIVE, "C");
			}

        	// Removing the "#" changes only the local string, which matters for the final
        	// view.loadUrl in the web branch.
        	if(url.indexOf("mypageMain#") != -1) {
        		url = url.replaceAll("mypageMain#", "mypageMain");
            }

        	// APK links are downloaded in the background, and the base class decides whether the
        	// WebView also navigates.
        	if ((url.startsWith("http://") || url.startsWith("https://")) && url.endsWith(".apk")) {
        		downloadFile(url);
        		return super.shouldOverrideUrlLoading(view, url);
	    	} else if (url.startsWith("http://lm.facebook.com/l.php")) {
	    		mActivity.finish();
	    		return true;
	        } else if ((url.startsWith("http://") || url.startsWith("https://"))
	        		&& (url.contains("market.android.com") || url.contains("m.ahnlab.com/kr/site/download"))) {
	        	// 마켓 / 다운로드 페이지는 외부 앱으로 연다
	        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        	// Market and download pages open in an external app; with no app able to handle
	        	// them, the WebView loads them itself.
	        	try {
	        		mActivity.startActivity(intent);
	        		return true;
	        	} catch (ActivityNotFoundException ex) {
	        		return false;
	        	}
	        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
	        	/* Call App (Custom Scheme)*/
	        	if (url != null &&
						(url.contains("vguard") ||
								url.contains("mvaccine") ||
								url.contains("droidxantivirus") ||
								url.contains("smhyundaiansimclick://") ||
								url.contains("smshinhanansimclick://") ||
								url.contains("smshinhancardusim://") ||
								url.contains("smartwall://") ||
								url.contains("appfree://") ||
								url.contains("v3mobile") ||
								url.endsWith(".apk") ||
								url.contains("market://") ||
								url.contains("ansimclick") ||
								url.contains("market://details?id=com.shcard.smartpay") ||
								url.contains("shinhan-sr-ansimclick://"))) {
		            // Security and card-app schemes, APK names and market links are all delegated
		            // to callApp, which picks between intent resolution and ACTION_VIEW.
		            return callApp(url);

	        	} else if (url.startsWith("ssgdfscn://snsShare?goUrl=")) {
	        		// This and the next two app-specific schemes are consumed with no action, so
	        		// the WebView neither loads nor reports an error.
	        		return true;
	        	} else if (url.startsWith("ssgdfscn://openCoupon")) {
	        		return true;
	        	} else if (url.startsWith("ssgdfscn://openItemComment")) {
	        		return true;
	        	//wechat pay custom scheme
	        	} else if (url.startsWith(Constants.WECHAT_PAY)) {
	        		// The whole link, including its JSON payload, is parsed by executeWeChatPay;
	        		// the result reaches the page later through JavaScript.
	        		executeWeChatPay(url);
	        		return true;
	        	} else if (url.startsWith("ssgdfscn://closeWindow")) {
	        		// Closes the activity, then returns false so the WebView is left to process
	        		// the URL.
	        		mActivity.finish();
	        		return false;
		        } else if (url.startsWith("smartxpay-transfer://")) {
		        	// The payment app is launched only when its package is installed. Otherwise
		        	// the user gets a dialog: an install offer if Google Play services exist, or a
		        	// plain store notice if they do not.
		        	if(isPackageInstalled(mActivity,"kr.co.uplus.ecredit")){
		    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    			intent.addCategory(Intent.CATEGORY_BROWSABLE);
		    			intent.putExtra(Browser.EXTRA_APPLICATION_ID, mActivity.getPackageName());
		            	try {
		    				mActivity.startActivity(intent);
		    			} catch (ActivityNotFoundException ex) {
		    				ex.printStackTrace();
		    				return false;
		    			}
					} else {
						// Google Play services present means a market link can be opened, so a
						// confirm or cancel choice is offered.
						if(CommonUtils.isPackageInstalled(mActivity, Constants.GOOGLE_PLAY_SERVICE)) {
							showAlert(mActivity.getString(R.string.go_google_play), mActivity.getString(R.string.text_com_confirm), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// mobile app 페이지
			                        Intent installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.uplus.ecredit"));
			            			installIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			            			installIntent.putExtra(Browser.EXTRA_APPLICATION_ID, mActivity.getPackageName());
			            			mActivity.startActivity(installIntent);
			            			mActivity.overridePendingTransition(0, 0);
								}
							}, mActivity.getString(R.string.text_com_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
			                // Only a dialog is shown; the WebView stops here and waits for the
			                // user.
			                return true;
						} else {
							showAlert(mActivity.getString(R.string.go_store), mActivity.getString(R.string.text_com_confirm), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							return true;
						}
					}
		        	// Reached after the payment app was launched successfully.
		        	return true;
		        } else if (url.startsWith("ispmobile://")) {
		        	// Same installed, Play-services or store-notice pattern as above, except that
		        	// confirming loads the payment app's download page inside this WebView instead
		        	// of opening the market.
		        	if(isPackageInstalled(mActivity,"kvp.jjy.MispAndroid320")){
		    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    			intent.addCategory(Intent.CATEGORY_BROWSABLE);
		    			intent.putExtra(Browser.EXTRA_APPLICATION_ID, mActivity.getPackageName());
		            	try {
		    				mActivity.startActivity(intent);
		    				return true;
		    			}catch (ActivityNotFoundException ex) {
		    				return false;
		    			}
					}else{
						if(CommonUtils.isPackageInstalled(mActivity, Constants.GOOGLE_PLAY_SERVICE)) {
							showAlert(mActivity.getString(R.string.go_google_play), mActivity.getString(R.string.text_com_confirm), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									view.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
								}
							}, mActivity.getString(R.string.text_com_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
			                return true;
						} else {
							showAlert(mActivity.getString(R.string.go_store), mActivity.getString(R.string.text_com_confirm), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							return true;
						}
					}
		        } else if (url.startsWith("paypin://")) {
		        	// When the app is missing, its market page opens immediately with no dialog;
		        	// the market link is passed through unchanged.
		        	if(isPackageInstalled(mActivity,"com.skp.android.paypin")){
		    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    			intent.addCategory(Intent.CATEGORY_BROWSABLE);
		    			intent.putExtra(Browser.EXTRA_APPLICATION_ID, mActivity.getPackageName());
		            	try {
		    				mActivity.startActivity(intent);
		    				return true;
		    			}catch (ActivityNotFoundException ex) {
		    				return false;
		    			}
					}else{
						// mobile app 페이지
				        Intent installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.."));
		    			installIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		    			installIntent.putExtra(Browser.EXTRA_APPLICATION_ID, mActivity.getPackageName());
		    			mActivity.startActivity(installIntent);
		    			mActivity.overridePendingTransition(0, 0);
		                return true;
					}
		        } else if (url.startsWith("lguthepay://")) {
		        	// Same launch-or-market pattern as the previous scheme, with no confirmation
		        	// dialog.
		        	if(isPackageInstalled(mActivity,"com.lguplus.paynow")){
		    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    			intent.addCategory(Intent.CATEGORY_BROWSABLE);
		    			intent.putExtra(Browser.EXTRA_APPLICATION_ID, mActivity.getPackageName());
		            	try {
		    				mActivity.startActivity(intent);
		    				return true;
		    			}catch (ActivityNotFoundException ex) {
		    				return false;
		    			}
					}else{
						// mobile app 페이지
				        Intent installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lguplus.paynow"));
		    			installIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		    			installIntent.putExtra(Browser.EXTRA_APPLICATION_ID, mActivity.getPackageName());
		    			mActivity.startActivity(installIntent);
		    			mActivity.overridePendingTransition(0, 0);
		                return true;
					}
		        } else {
		        	// Any other non-web scheme is tried as an external app.
		        	return callApp(url);
		        }
	        } else {
	        	// 기타처리
				if (url.equals("http://m.vguard.co.kr/card/vguard_webstandard.apk")) {
					// This one APK URL is redirected to its market listing; after launching,
					// control still reaches view.loadUrl below.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setData(Uri.parse("market://details?id=kr.co.shiftworks.vguardweb"));
					try{
					mActivity.startActivity(intent);
					} catch(ActivityNotFoundException e) {
						CommonUtils.log("url:" + e.getMessage());
						return false;
					}

				} else if(url.contains("/shop/login/logout")) {
					// On logout, the main-site cookie string is rebuilt without the login cookies
					// before the logout URL loads.
					CookieManager cookieManager = CookieManager.getInstance();
					String cookieString = cookieManager.getCookie(Constants.URL.URL_MAIN);
					String[] cookies = cookieString == null ? new String[0] : cookieString.split(";");
					String newCookie = "";
					// 로그인 쿠키를 제외한 나머지 쿠키만 다시 설정
					for(int i = 0; i < cookies.length; i++) {
						String first = cookies[i].trim();
						// Cookies named after Constants.USER_COOKIE_KEY or "loginCookieKey" are
						// dropped, e.g. "a=1; loginCookieKey=z; b=2" becomes "a=1;b=2". The ";" is
						// added by position, so "a=1; loginCookieKey=z" becomes "a=1;".
						if(!first.startsWith(Constants.USER_COOKIE_KEY) && !first.startsWith("loginCookieKey")) {
							newCookie += first;
							if(i < cookies.length-1)
								newCookie += ";";
						}
					}
					// Nothing is written when every cookie was filtered out or none existed.
					if(StringUtils.isNotEmpty(newCookie)) {
						cookieManager.setCookie(Constants.URL.URL_MAIN, newCookie);
						CookieSyncManager.getInstance().sync();
					}
				}
	        	// Web URLs are loaded explicitly, so the "mypageMain#" rewrite takes effect;
	        	// returning true stops the original navigation from loading as well.
	        	view.loadUrl(url);
	            return true;
	        }
        }
        // Only the dial or message branch reaches here with true; every other path has returned
        // already.
        return returnValue;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    /**
     * Ends the loading state for the page: WiseTracker is told the page finished, and the listener
     * hides progress.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        CommonUtils.log("- onPageFinished url: " + url + " / view.getProgress: " + view.getProgress());
        WiseTracker.injectFinished(view);

        try {
			// The decoded URL is only passed to the base class; nothing else here reads it.
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			CommonUtils.log("UnsupportedEncodingException : "+e.getMessage());
		}
        try {
        	if(mListener != null) mListener.showProgress(false);
        } catch(Exception e) {
        	e.printStackTrace();
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	// Records the WebView, shows progress, and selects the bottom-menu tab from the decoded
    	// URL, e.g. "%2Fmypage" decodes to "/mypage".
    	mWebView = view;
        CommonUtils.log("- onPageStarted url: " + url);
        try {
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			CommonUtils.log("UnsupportedEncodingException : "+e.getMessage());
		}
        try {
        	if(mListener != null) mListener.showProgress(true);
        } catch(Exception e) {
        	e.printStackTrace();
        }

        // Runs on each page start, so the tab follows navigation inside the WebView as well as
        // taps on the menu.
        setMenuIndex(url);

        super.onPageStarted(view, url, favicon);
    }

    @TargetApi(android.os.Build.VERSION_CODES.M)
	@RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // API 23 error callback only logs the code; the base implementation is not called and no
        // error page is shown.
        CommonUtils.log("[onReceivedError M] errorCode: " + error.getErrorCode());
    }

    @Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		// Records the view so later JavaScript calls target it, then leaves authentication to the
		// base behaviour.
		this.mWebView = view;
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		super.onReceivedHttpError(view, request, errorResponse);
		// The HTTP status is only logged after the base handling; the page is not changed.
		CommonUtils.log("[onReceivedHttpError LOLLIPOP] statusCode : " + errorResponse.getStatusCode());
	}

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    // Check key event
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // D-pad left and right move back and forward through history when possible; other keys,
        // and those two at the history ends, return false so the WebView handles them.
        this.mWebView = view;

        final int goBack = KeyEvent.KEYCODE_DPAD_LEFT;
        final int goForward = KeyEvent.KEYCODE_DPAD_RIGHT;
        final int keyCode = event.getKeyCode();

        // Goback
        if (keyCode == goBack && view.canGoBack()) {
            view.goBack();
            return true;

        // Goforward
        } else if (keyCode == goForward && view.canGoForward()) {
            view.goForward();
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    	// API 24+ request-based entry point; it shares all routing with the string overload
    	// through handleUri.
    	this.mWebView = view;
        return handleUri(view, request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	// Older string-based entry point; the URL is parsed into a Uri so both overloads follow
    	// the same rules.
    	this.mWebView = view;
		return handleUri(view, Uri.parse(url));
    }

    /**
	 *
	 * =========================================
	 * WeChat Pay
	 * =========================================
	 *
	 */

    private IWXAPI api;

    /**
     * App and partner ids from the current deep link; they are reused in sendPayReq and the
     * signature, so they must stay unchanged until the request is sent.
     */
    private String mAppId;
    private String mPartnerId;

    /**
     * Outer deep-link JSON for the payment in progress. processReceiveEvent adds the result fields
     * and returns it to the page, and onSetResult clears it, so a null value means no request is
     * waiting.
     */
    private JSONObject mJsonParam;
    private String mAppKey;
    private String mResMsg;
    private BroadcastReceiver mEventReceiver;

    /**
     * True from a valid deep link until onSetResult or a cancel in the install dialog; broadcasts
     * that arrive while it is false are ignored.
     */
    private boolean isRequestPay;
    private boolean isReqInstall;
    /**
     * Marks the install dialog as showing so a second pay request does not stack another dialog;
     * the cancel handlers also use it to report INS_CANCEL only once.
     */
    private boolean isShowPopup;

    /**
     * Outcome of GetPrepayIdResult.parseFrom. ERR_OK means every field parsed; each ERR_JSON_*
     * value names the first field that failed, and ERR_JSON means there was no content.
     */
    private enum LocalRetCode {
        ERR_OK,
        ERR_HTTP,
        ERR_OTHER,
        ERR_JSON,
        ERR_JSON_OBJECT,
        ERR_JSON_PREPAYID,
        ERR_JSON_ERRCODE,
        ERR_JSON_ERRMSG,
        ERR_JSON_TIMESTAMP,
        ERR_JSON_NONCESTE,
        ERR_JSON_PACKAGE
    }

    /**
     * Holds the prepay fields parsed from the deep link's res_msg string; sendPayReq copies them
     * into the SDK request.
     */
    private static class GetPrepayIdResult {

        public String prepayId;
        public String packageValue;
        public String nonceStr;
        public String timeStamp;
        public String errMsg;

        public int errCode;

        /**
         * Stays ERR_OTHER until parseFrom has run, so an unparsed result never counts as success.
         */
        public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;

        /**
         * Reads the fields in a fixed order and stops at the first missing or mistyped one, e.g.
         * content without "timeStamp" leaves prepayId, errCode and errMsg set and returns
         * ERR_JSON_TIMESTAMP.
         */
        public void parseFrom(String content, boolean isOnlyJson) {

            if(null != content && content.length() > 0) {
                JSONObject json = null;
                try {
                    json = new JSONObject(content);
                } catch(Exception e) {
                    localRetCode = LocalRetCode.ERR_JSON_OBJECT;
                    return;
                }

                try {
                    // JSONObject.getString throws on a missing key, so each field has its own
                    // catch to map the failure to its code.
                    prepayId = json.getString("prepayid");
                } catch(Exception e) {
                    localRetCode = LocalRetCode.ERR_JSON_PREPAYID;
                    return;
                }

                try {
                    errCode =json.getInt("errcode");
                } catch(Exception e) {
                    localRetCode = LocalRetCode.ERR_JSON_ERRCODE;
                    return;
                }
                try {
                    errMsg = json.getString("errmsg");
                } catch(Exception e) {
                    localRetCode = LocalRetCode.ERR_JSON_ERRMSG;
                    return;
                }
                try {
                    timeStamp =json.getString("timeStamp");
                } catch(Exception e) {
                    localRetCode = LocalRetCode.ERR_JSON_TIMESTAMP;
                    return;
                }
                try {
                    nonceStr =json.getString("nonceStr");
                } catch(Exception e) {
                    localRetCode = LocalRetCode.ERR_JSON_NONCESTE;
                    return;
                }
                try {
                    packageValue =json.getString("packageValue");
                } catch(Exception e) {
                    localRetCode = LocalRetCode.ERR_JSON_PACKAGE;
                    return;
                }
                localRetCode = LocalRetCode.ERR_OK;
            } else {
                // Null or empty content yields ERR_JSON before any parsing.
                localRetCode = LocalRetCode.ERR_JSON;
            }
        }
    }

    private String getString(String value) {
        // Turns null into "", so absent broadcast extras become empty strings in the result JSON.
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Turns a WeChat Pay deep link into a payment request. The link is decoded, then app_id,
     * partner_id, app_key and res_msg are read, the SDK client is created, the app is checked, and
     * the signed request is sent. Every failure before sending reports a code to the page through
     * onSetResult(false, code).
     */
    private void executeWeChatPay(String url) {
    	String errorMsg = null;
    	if(url != null && url.length() > 0) {
			String result = "";
			try {
				// The JSON arrives URL-encoded inside the link and must be decoded before parsing.
				result = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				errorMsg = "PARAMETER_DECODING";
		    	onSetResult(false, errorMsg);
				return;
			}

			try {
				// String.replace removes every occurrence of the SSGDFS_URL constant; what is left
				// must be a JSON object, or the JSON code is reported.
				String jsonStr = result.replace(Constants.SSGDFS_URL, "");

				mJsonParam = new JSONObject(jsonStr);

				// All four keys are required; a missing one throws and is reported as "JSON",
				// while present but empty values are caught below as "EMPTY".
				mAppId = mJsonParam.getString("app_id");
				mPartnerId =  mJsonParam.getString("partner_id");
				mAppKey = mJsonParam.getString("app_key");
				mResMsg = mJsonParam.getString("res_msg");

			} catch(JSONException e) {
				e.printStackTrace();
				errorMsg = "JSON";
		    	onSetResult(false, errorMsg);
				return;
			}
    		if(!TextUtils.isEmpty(mAppId)&& !TextUtils.isEmpty(mPartnerId) && !TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mResMsg)) {
    			// 상태 값
    		    isRequestPay = true;
    			// The SDK client is created per request with the app id from the link, so
    			// isAppInstalled and sendPayReq use the id of this payment.
    			api = WXAPIFactory.createWXAPI(mActivity, mAppId);
    			// Without WeChat, only the install dialog is shown; isRequestPay stays true and no
    			// result reaches the page until the user cancels.
    			if(!isAppInstalled()) {
    				showRequestInstall();
    				return;
    			}
    			GetPrepayIdResult getPrepayId = new GetPrepayIdResult();
		    	// res_msg is itself a JSON string carrying the prepay fields; a parse failure is
		    	// reported as "JSON Code:" plus the LocalRetCode, e.g. "JSON
		    	// Code:ERR_JSON_PREPAYID".
		    	getPrepayId.parseFrom(mResMsg, true);
		    	if(getPrepayId.localRetCode == LocalRetCode.ERR_OK) {
		    		// Returning here leaves mJsonParam and isRequestPay set, so the result
		    		// broadcast can complete the request later.
		    		sendPayReq(getPrepayId);
		    		return;
		    	} else {
		    		errorMsg = "JSON Code:" + getPrepayId.localRetCode;
		    	}
    		} else {
    			errorMsg = "EMPTY";
    		}
    	} else {
    		errorMsg = "PARAMETER_EMPTY";
    	}
    	// onSetResult callback localResult : errorMsg
    	onSetResult(false, errorMsg);
    }

    /**
     * Resets the payment flags and registers the result receiver; the constructor calls it once.
     */
    private void initPayment() {
    	isRequestPay = false;
    	isReqInstall = false;
    	isShowPopup = false;
    	registerReceiver();
    }

    private void initRequestPayFlag() {
    	isRequestPay = false;
    }

    private void registerReceiver() {
        // The receiver forwards each matching broadcast to processReceiveEvent, which ignores it
        // unless a request is pending.
        mEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
				// Intent 처리
            	processReceiveEvent(intent);
            }
        };

        IntentFilter filter = new IntentFilter();
        // Only the WeChat result action is accepted, and the registration requires the sender to
        // hold Constants.PERMISSION_MESSAGE.
        filter.addAction(Constants.WECHAT_ACTION_RESULT);
        // BroadcastReceiver 등록, 특정 퍼미션 설정, null : 특정 핸들러 설정 X
        mActivity.registerReceiver(mEventReceiver, filter, Constants.PERMISSION_MESSAGE, null);
    }

    private void unregisterReceiver() {
        // Unregisters from the same activity used at registration; calling it when not registered
        // makes the platform throw.
        mActivity.unregisterReceiver(mEventReceiver);
    }

    /**
     * 에러 코드
     * PARAMETER_EMPTY	:	딥링크로 넘어온 데이터가 없을 때,
     * PARAMETER_DECODING : 딥링크로 넘어온 URL 디코딩 할때, UnsupportedEncodingException) 에러 코드
	 * JSON	:	딥링크로 넘어온 데이터가 JSONException 에러 코드,
	 * EMPTY	:	딥링크로 넘어온 데이터(app_id, partner_id, app_key, res_msg)가 없을 때
	 * JSON_RESULT	:	딥링크로 넘어온 데이터코드가 JSONException 에러일때
	 * RESULT_ENCODING : 	결과를 UrlEncoder 할때 UnsupportedEncodingException 에러 코드
     * @param localResult
     * @param param
     */
    private void onSetResult(boolean localResult, String param) {
    	try {
    		String message = "";
            if (localResult) {
            	// Success results are URL-encoded for the quoted JS argument; "+" becomes "%20",
            	// and org.json's escaped slash "\/" (encoded "%5C%2F") becomes "%2F". Failure
            	// codes are passed unencoded.
            	message = URLEncoder.encode(param, "UTF-8").replace("+", "%20").replace("%5C%2F", "%2F");
            	message = "wechatPayAppResponse('" + message + "')";
            	callJavaScript(message);
            } else {
            	message = "wechatPayAppAlert('" + param + "')";
            	callJavaScript(message);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callJavaScript("wechatPayAppAlert('RESULT_ENCODING')");
        }
        // Every result, success or failure, ends the request, so later broadcasts are dropped by
        // processReceiveEvent.
        mJsonParam = null;
        isRequestPay = false;
	}

	private void processReceiveEvent(Intent intent) {
    	// Drops broadcasts that arrive with no request waiting, including duplicates after a
    	// result has already been sent.
    	if(intent ==  null || mJsonParam == null || !isRequestPay) {
    		return;
    	}
    	String action = intent.getAction();
    	if(Constants.WECHAT_ACTION_RESULT.equals(action)) {
    		try {
    			// errCode defaults to -99 when the broadcast has no such extra, which tells the
    			// page that no code was received.
    			mJsonParam.put("errCode", intent.getIntExtra("errCode", -99));
				mJsonParam.put("errStr", getString(intent.getStringExtra("errStr")));
				mJsonParam.put("openId", getString(intent.getStringExtra("openId")));
				mJsonParam.put("transaction", getString(intent.getStringExtra("transaction")));
				onSetResult(true, mJsonParam.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				onSetResult(false, "JSON_RESULT");
				return;
			}
    	}
    }

    private boolean isAppInstalled() {
    	// Registration must succeed before the install check is trusted; if registerApp returns
    	// false, isWXAppInstalled is never called and the app counts as missing.
    	return api.registerApp(mAppId) && api.isWXAppInstalled();
    }

    private boolean isPackageInstalled(Context context, String packageName) {
        // GET_ACTIVITIES is only a flag for the lookup; any found package counts as installed, and
        // NameNotFoundException is the normal result for a missing one.
        try {
          context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
          return true;
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
      return false;
    }

    private void showRequestInstall() {
    	// A second call while the dialog is up does nothing, and the pending request keeps its
    	// state.
    	if(isShowPopup) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.app_name);
        builder.setMessage("未设置微信应用。要设置吗？");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Choosing install opens the WeChat download page. isRequestPay stays true, but no
            	// result is sent to the page from this button.
            	isShowPopup = false;
            	isReqInstall = true;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=&lang=zh_CN&check=false&t=w_down"));
                mActivity.startActivity(intent);

            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// isShowPopup is already true by the time a button is clicked, so cancel reports
            	// INS_CANCEL to the page and clears the request.
            	if(isShowPopup) onSetResult(false, "INS_CANCEL");
            	isShowPopup = false;
                isRequestPay = false;
            }
        });
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(isShowPopup) onSetResult(false, "INS_CANCEL");
				isShowPopup = false;
                isRequestPay = false;
			}
		});
        builder.create();
        builder.show();

        // show() returns immediately, so the flag is set before any button can be clicked.
        isShowPopup = true;
    }

    private void sendPayReq(GetPrepayIdResult params) {
        // Builds the SDK request from the link's ids and the parsed prepay fields; packageValue
        // gets a "Sign=" prefix.
        PayReq req = new PayReq();
        req.appId = mAppId;
        req.partnerId = mPartnerId;
        req.prepayId = params.prepayId;
        req.nonceStr = params.nonceStr;
        req.timeStamp = params.timeStamp;
        req.packageValue = "Sign=" + params.packageValue;

        // key=value&key=value...
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        // Pairs are added in alphabetical key order because genSign joins them in list order;
        // app_key is included in the signature but not set on the request.
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("appkey", mAppKey));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        // The signature must be computed after all the fields above are set, because it covers
        // their final values.
        req.sign = genSign(signParams);

        api.sendReq(req);
    }

    private String genSign(List<NameValuePair> params) {
        // Joins the pairs as "k=v" with "&" and hashes the result with Util.sha1, e.g. [appid=A,
        // timestamp=T] becomes "appid=A&timestamp=T". The list must not be empty, because the last
        // element is read separately.
        StringBuilder sb = new StringBuilder();

        // The loop stops one short, so no trailing "&" is written; the last pair is appended after
        // it.
        for (int i = 0; i < params.size() - 1; i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append(params.get(params.size() - 1).getName());
        sb.append('=');
        sb.append(params.get(params.size() - 1).getValue());

        return Util.sha1(sb.toString());
    }

    // Download file
    private class DownloadFileTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the returned file name is passed to onPostExecute on the UI
            // thread.
            return fetchFile(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // "" means failure, and onFileDownloaded then does nothing.
            onFileDownloaded(result);
        }

        protected String fetchFile(String... params) {
            // Each download is saved under the same fixed name in the external storage root,
            // whatever the URL's file name.
            String fileName = "v3mobile.apk";
            // Environment.getExternalStorageDirectory() needs storage permission on the device;
            // without it, the file calls below throw IOException and "" is returned.
            String appFolder = Environment.getExternalStorageDirectory() + "/";
            URL url = null;

            try {
                // Only params[0] is used; any extra URLs are ignored.
                url = new URL(params[0]);
            } catch(MalformedURLException ex) {
                ex.printStackTrace();
            }

            try {
                // Open a connection to that URL.
                HttpURLConnection urlConnect = (HttpURLConnection) url.openConnection();
                urlConnect.setDoInput(true);
                urlConnect.connect();

                // Read input stream from URL
                InputStream inputStream = urlConnect.getInputStream();

                // A file left by an earlier download is replaced
                File file = new File(appFolder + fileName);
                file.delete();
                boolean isFileCreated = file.createNewFile();
                if(isFileCreated) {
                    // Create new file stream
                    FileOutputStream fileOutput = new FileOutputStream(appFolder + fileName);
                    // Copies one byte at a time until read() returns -1 at end of stream.
                    while(true) {
                        int read = inputStream.read();
                        if(read == -1) break;
                        fileOutput.write(read);
                    }
                    fileOutput.close();
                    return fileName;
                } else {
                    // createNewFile returns false when the file still exists, and the name is
                    // returned anyway, so the installer opens whatever file is there.
                    return fileName;
                }
            } catch(IOException ex) {
                ex.printStackTrace();
            }
            // Reached only after an IOException; the empty string tells onFileDownloaded to skip
            // the install.
            return "";
        }

        /**
         * On the UI thread, shows a toast and opens the saved file with the APK MIME type so the
         * system installer handles it.
         */
        protected void onFileDownloaded(String fileName) {
            if(!"".equals(fileName)) {
                Toast.makeText(mActivity, "download complete", Toast.LENGTH_SHORT).show();
                File file = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
                Intent apkIntent = new Intent(Intent.ACTION_VIEW);
                apkIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                mActivity.startActivity(apkIntent);
            }
        }
    }

    /**
     * =====================================================================
     * ALERT
     * =====================================================================
     */
    public void showAlert(String message, String buttonName, DialogInterface.OnClickListener okListener) {
        // Single-button dialog that cannot be dismissed with back or outside taps, so okListener
        // is the only way to close it.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(buttonName, okListener);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Two-button version; it is also non-cancelable, so the user must pick confirm or cancel.
     */
    public void showAlert(String message, String confirmName,  DialogInterface.OnClickListener okListener, String cancelName, DialogInterface.OnClickListener cancelListener) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(confirmName, okListener);
        alertDialog.setNegativeButton(cancelName, cancelListener);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Maps a URL to a bottom-menu position: main-site URLs containing "mypage" select my page,
     * other main-site URLs select home, cart URLs select cart, and everything else, including
     * empty, selects home.
     */
    private void setMenuIndex(String url) {
        CommonUtils.log("setMenuIndex url: " + url);
        int position = Constants.BOTTOM_MENU_HOME;
        if(!TextUtils.isEmpty(url)) {
            // The main-site check comes first, so a URL matching both the main and cart constants
            // is never mapped to cart.
            if(url.contains(Constants.URL.URL_MAIN)) {
                if(url.contains("mypage")) {
                    position = Constants.BOTTOM_MENU_MY_PAGE;
                } else {
                    position = Constants.BOTTOM_MENU_HOME;
                }
            } else if(url.contains(Constants.URL.URL_CART)) {
                position = Constants.BOTTOM_MENU_CART;
            }
        }

        try {
            // Listener exceptions are caught and logged so a menu update failure cannot break page
            // loading.
            if(mListener != null) mListener.selectMenu(position);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
