/*
 * Collects unrelated helpers used across the app: text formatting for amounts, dates and times,
 * JSON field reads with defaults, bitmap cropping, scaling and saving, version comparison, package
 * checks and input validation. Static and instance helpers are mixed, and the instance ones are
 * reached through shared(), which lazily builds one object under a class lock. init stores a
 * Context on that object, and getProcessOld is the only reader of it, so init must run before that
 * path. The typeface cache is static and shared by every caller.
 */
package cn.bridedex.dutyfreeshop.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommonUtils {
	/**
	 * Created on the first call to shared(); init returns this object rather than the one it was
	 * called on.
	 */
	static CommonUtils					instance;
    /**
     * Set by init and read only by getProcessOld.
     */
    private Context                     _context                        = null;
    /**
     * Typefaces keyed by asset path, filled by getTypeface and shared by every caller because the
     * map is static.
     */
    private static HashMap<String, Typeface> mTypefaceMap = new HashMap<String, Typeface>();

	/**
	 * Null and empty input both give an empty string; otherwise the text is form-encoded as UTF-8,
	 * so a space becomes a plus sign. If the charset were refused, the raw text would come back
	 * unchanged.
	 */
	public String getUriEncoding(String text) {

        if (text == null) {
            return "";
        }

        if (text.equals(""))
            return "";

        String value = "";
        try {
            value = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            value = text;
        }

        return value;
    }

    public String getWonFormat(String amount) {
        String rtnValue = "";

        if (amount == null) {
            return "";
        }

        if (amount.equals(""))
            return "";

        // Commas are stripped before parsing, so already formatted input is accepted: "1,000"
        // parses to 1000 and formats back as "1,000". Non-numeric text throws
        // NumberFormatException to the caller.
        long strValue = Long.parseLong(amount.replaceAll(",", ""));
        DecimalFormat df = new DecimalFormat("###,###"); // 86,754,360
        rtnValue = df.format(strValue);

        // A zero amount is shown as an empty string rather than "0".
        if (rtnValue.equals("0")) {
            rtnValue = "";
        }

        return "" + rtnValue;
    }
    
    /**
     * Groups digits in threes with the default locale's separator; a negative value keeps its
     * sign, e.g. -1234 gives "-1,234".
     */
    public String getDecimalFormat(long strValue) {
        DecimalFormat df = new DecimalFormat("###,###"); // 86,754,360
        return df.format(strValue);
    }

    public static String getDecimalFormat(String strValue) {
        try {
            if (strValue == null) {
                return "";
            }

            if (strValue.equals(""))
                return "";

            // Unlike getWonFormat, unparsable text is caught below and reported as "0", and a zero
            // value stays "0".
            long value = Long.parseLong(strValue.replaceAll(",", ""));
            DecimalFormat df = new DecimalFormat("###,###");
            return df.format(value);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Cuts text longer than limitLength and appends an ellipsis, so ("abcdef", 3) gives "abc...";
     * text of limitLength or fewer characters is returned as is.
     */
    public String getLimitName(String value, int limitLength) {
        if (value == null) {
            return "";
        }

        if (value.length() > limitLength) {
            value = value.substring(0, limitLength);
            value += "...";
        }
        return value;
    }

    /**
     * Accepts only a non-empty string of ASCII letters and digits: "ab12" passes, while "" and
     * "ab-12" fail. The regex alone would allow empty input, hence the length check.
     */
    public boolean checkFormValid(String data) {
        String ps = "^[a-zA-Z0-9]*$";
        boolean res = java.util.regex.Pattern.matches(ps, data);
        if (data.length() > 0 && res)
            return true;
        else
            return false;
    }

    /**
     * Strips every dash, e.g. "a-b-c" gives "abc"; null gives an empty string.
     */
    public String removeDash(String phoneNumber) {
        String rtnValue = "";

        if (phoneNumber == null) {
            return "";
        }
        rtnValue = phoneNumber.replaceAll("-", "");
        return rtnValue;
    }

    /**
     * Pads a number below 10 with one leading zero for two-digit display: "5" gives "05", "12"
     * stays "12". Commas are removed before parsing, and empty input gives empty output.
     */
    public String getTwoDecimalFormat(String number) {

        String rtnValue = "";

        if (number.equals(""))
            return "";

        int strValue = Integer.parseInt(number.replaceAll(",", ""));

        if (strValue < 10) {
            rtnValue = "0" + strValue;
        } else {
            rtnValue = "" + strValue;
        }

        return rtnValue;
    }

    /**
     * Uses the platform's email address pattern and requires the whole string to match, not just a
     * part of it.
     */
    public boolean checkEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    public String getDateDay(String date, String date_initFormat) {

        String nDay = null;
        try {
            // The text is parsed with the caller's pattern; a mismatch throws ParseException,
            // caught below so the method returns an empty string.
            Date ndate = new SimpleDateFormat(date_initFormat).parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(ndate);

            // Calendar numbers weekdays from 1 (Sunday) to 7 (Saturday), and each maps to a
            // one-character Korean weekday name.
            int dayNum = cal.get(Calendar.DAY_OF_WEEK);
            switch (dayNum) {
                case 1:
                    nDay = "일";
                    break;
                case 2:
                    nDay = "월";
                    break;
                case 3:
                    nDay = "화";
                    break;
                case 4:
                    nDay = "수";
                    break;
                case 5:
                    nDay = "목";
                    break;
                case 6:
                    nDay = "금";
                    break;
                case 7:
                    nDay = "토";
                    break;

                default:
                    return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return nDay;
    }

    /**
     * Only null is replaced by rValue; an empty string is returned unchanged.
     */
    public String getNullToString(String value, String rValue) {
        String nvalue = "";
        if (value == null)
            nvalue = rValue;
        else
            nvalue = value;

        return nvalue;
    }

    /**
     * True when the device runs the Honeycomb API level or later.
     */
    public boolean getAvailableVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Encodes as JPEG at quality 100 into memory; JPEG has no alpha channel, so transparency is
     * not kept.
     */
    public byte[] getBitmapToByteArray(Bitmap data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        data.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    public Bitmap cropCenterBitmap(Bitmap srcBmp, int width, int height) {
        if (srcBmp == null) {
            return null;
        }

        int srcWidth = srcBmp.getWidth();
        int srcHeight = srcBmp.getHeight();

        // Returned as is only when both sides are smaller than the target; if just one side is
        // smaller, that side is kept whole and the other is cropped.
        if (srcWidth < width && srcHeight < height) {
            return srcBmp;
        }

        // Offsets centre the crop window. Example: a 400x300 source with a 200x200 target gives x
        // = 100, y = 50 and a 200x200 crop; a 100x300 source gives x = 0, y = 50 and a 100x200
        // crop.
        int x = srcWidth > width ? (srcWidth - width) / 2 : 0;
        int y = srcHeight > height ? (srcHeight - height) / 2 : 0;
        int cropWidth = width > srcWidth ? srcWidth : width;
        int cropHeight = height > srcHeight ? srcHeight : height;

        return Bitmap.createBitmap(srcBmp, x, y, cropWidth, cropHeight);
    }

    public Bitmap resizeBitmapImage(Bitmap source, int maxResolution) {
        int width = source.getWidth();
        int height = source.getHeight();
        int newWidth = width;
        int newHeight = height;
        float rate = 0.0f;

        // The longer side is capped at maxResolution and the other side scaled by the same rate,
        // keeping the aspect ratio: 1600x1200 with 800 gives rate 0.5 and 800x600. Square images
        // take the height branch; images already within the limit keep their size.
        if (width > height) {
            if (maxResolution < width) {
                rate = maxResolution / (float) width;
                newHeight = (int) (height * rate);
                newWidth = maxResolution;
            }
        } else {
            if (maxResolution < height) {
                rate = maxResolution / (float) height;
                newWidth = (int) (width * rate);
                newHeight = maxResolution;
            }
        }

        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    public String breakText(Paint tp, String text, int maxWidth) {
        StringBuilder lines = new StringBuilder();
        int result;
        // Paint.breakText returns how many leading characters fit in maxWidth; each such chunk
        // becomes a line and is cut off the front of text. The loop ends when nothing fits, which
        // happens when text is empty or its next character alone is wider than maxWidth.
        while ((result = tp.breakText(text, true, maxWidth, null)) > 0) {
            lines.append(text.substring(0, result));
            lines.append("\n");
            text = text.substring(result);
        }
        // Drops the newline that was appended after the last line; with no line there is none.
        return lines.length() == 0 ? "" : lines.toString().substring(0, lines.length() - 1);
    }

    /**
     * SharedInstance 리턴
     */
    public static CommonUtils shared() {
        // Locking on the class object keeps two threads from each creating an instance on first
        // use.
        synchronized (CommonUtils.class) {
            if (instance == null) {
                instance = new CommonUtils();
            }
        }

        return instance;
    }

    /**
     * SharedData 초기화
     */
    public CommonUtils init(Context context) {
        // Stores the context on whichever object this is called on but returns the static
        // instance, so call it as shared().init(context) to get back the same object.
        _context = context;
        return instance;
    }


    public static String getJsonValue(JSONObject json_data, String keyName, String defaultValue) {
        String str = defaultValue;

        try {
            // A missing key leaves defaultValue in place; if getString throws, the exception is
            // printed and str still holds defaultValue.
            if (json_data.has(keyName)) {
                str = json_data.getString(keyName);
            }
            // org.json gives the text "null" for a JSON null, which becomes an empty string here;
            // a defaultValue of "null" is turned into an empty string the same way.
            if(str.equals("null")){
            	str = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public static int getJsonValue(JSONObject json_data, String keyName, int defaultValue) {
        int value = defaultValue;

        // An empty key name is looked up as "0" instead.
        if(keyName.equals("")){
            keyName = "0";
        }

        try {
            if (json_data.has(keyName)) {
                // A value getInt cannot convert throws, is caught below, and leaves defaultValue
                // as the result.
                value = json_data.getInt(keyName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static float getJsonValue(JSONObject json_data, String keyName, float defaultValue) {
        double value = defaultValue;

        try {
            if (json_data.has(keyName)) {
                // Read as a double and narrowed to float on return, so very precise values lose
                // digits.
                value = json_data.getDouble(keyName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return (float) value;
    }

    public static boolean getJsonValue(JSONObject json_data, String keyName, boolean defaultValue) {
        Boolean value = defaultValue;

        try {
            if (json_data.has(keyName)) {
                // Any value getBoolean rejects throws, is caught, and leaves defaultValue.
                value = json_data.getBoolean(keyName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     *  해당 클래스 경로를 가져온다.
     */
    public static void log( Class<?> t )
    {
    	// Turns a class name into a slash-separated path, e.g. a.b.C becomes a/b/C, and passes it
    	// to log(String).
    	String path = t.getName();

    	int size = path.split("\\.").length;
    	
    	String result = "";
    	for( int i = 0; i < size; i ++ )
    	{
    		result +=  path.split("\\.")[i];

        	if( i < size - 1 )
        	{
        		result +=  "/";	
        	}
    	}

        log("--------------------------------> " + result );
    }

    // logging is disabled in this build
    public static void log(String message) {
    }

    public static void log(int message) {
    }

    public static void log(float message) {
    }

    public static void log(double message) {
    }

	 public static String nullProcess( String text )
	 {
		  if( text == null ){
			  return "";
		   }

	      // Each occurrence of the letters null, even inside a longer word, becomes a dash, e.g.
	      // "null / 3" gives "- / 3".
	      return text.replaceAll("null", "-");
     }

    public static String bytesToHexString(byte[] bArray) {           // 바이트 배열을 16진수 문자열로 변환한다.

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, so -1 gives "ff" rather than a
            // sign-extended value; one-digit results get a leading zero, e.g. 10 gives "0a".
            // Output is lowercase, two characters per byte.
            String sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() == 1)
                sb.append('0');
            sb.append(sTemp);
        }
        return sb.toString();
    }

    /**
     * Both versions need at least three dot-separated numeric parts; otherwise parsing or indexing
     * throws.
     */
    public static boolean getAppUpdate(String curVersion, String newestVersion) {
        // Returns true only when newestVersion is higher, comparing major, minor and patch parts
        // as numbers: 1.2.3 against 1.3.0 is true, and 1.10.0 against 1.9.9 is false because 10 >
        // 9. Parts after the third are ignored.
        if (curVersion.equals(newestVersion)) {
            return false;
        }
        log("current : " + curVersion + ", newest : " + newestVersion);
        String[] cur_parse = splitToArray(curVersion, ".");
        String[] new_parse = splitToArray(newestVersion, ".");

        if (Integer.parseInt(cur_parse[0]) != Integer.parseInt(new_parse[0])) {
            return Integer.parseInt(cur_parse[0]) < Integer.parseInt(new_parse[0]);
        }

        if (Integer.parseInt(cur_parse[1]) != Integer.parseInt(new_parse[1])) {
            return Integer.parseInt(cur_parse[1]) < Integer.parseInt(new_parse[1]);
        }

        if (Integer.parseInt(cur_parse[2]) < Integer.parseInt(new_parse[2])) {
            return true;
        }

        return false;
    }

    /**
     * App의 버전 이름을 얻기 위한 메서드
     */
    public static String getAppVersionName(Context context) {
        // Reads the versionName of this app's own package; a lookup failure is rethrown unchecked,
        // so callers get a RuntimeException rather than null.
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }

        return packageInfo.versionName;
    }

    public static String getDday() {
        Calendar calDate = Calendar.getInstance();
        long currentTimesec = calDate.getTimeInMillis();
        // Only year, month and day are set, so the target keeps the current time of day and the
        // difference is close to a whole number of days.
        calDate.set(2014, 5, 4);
        long nextTimesec = calDate.getTimeInMillis();
        // Divides by the milliseconds in a day; integer division drops the partial day, and a
        // target already passed is clamped to 0 below.
        long dday = (nextTimesec - currentTimesec) / 86400000;

        if (dday <= 0) {
            dday = 0;
        }

        return dday + "";
    }


    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap; anything else is drawn onto a new ARGB_8888
        // bitmap of its intrinsic size. The null check can follow instanceof because instanceof is
        // false for null.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = null;
        if (drawable == null) {
            return null;
        }
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static final int getColor(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        // From API 23 the lookup goes through ContextCompat; earlier versions call
        // Resources.getColor directly.
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    public static String getDate(String date) {
        try {
            if (date.equals(""))
                return "";
            // Keeps the text before the first space and turns dashes into dots, so a value shaped
            // like yyyy-MM-dd HH:mm comes out as yyyy.MM.dd. Null input throws inside the try and
            // yields an empty string.
            return date.split(" ")[0].replaceAll("-", ".");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static float dpFromPx(final Context context, final float px) {
        // Divides by the display density: at density 2.0, 100 px is 50 dp. pxFromDp below
        // multiplies instead, so the two are inverses.
        float density = context.getResources().getDisplayMetrics().density;
        return px / density;
    }

    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Gives the same result as getDate for well-formed input, but without the empty or null guard.
     */
    public static String getDateWithDay(String date) {

        return date.replaceAll("-", ".").split(" ")[0];
    }

    /**
     * Keeps the time part and only swaps dashes for dots, so yyyy-MM-dd HH:mm becomes yyyy.MM.dd
     * HH:mm.
     */
    public static String getDateWithTime(String date) {

        return date.replaceAll("-", ".");
    }

    private String getProcessOld() {
        ActivityManager.RunningTaskInfo foregroundTaskInfo;
        // Needs the context set by init; asks for a single running task and reports the package of
        // its top activity.
        ActivityManager activityManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            foregroundTaskInfo = runningTaskInfos.get(0);
            return foregroundTaskInfo.topActivity.getPackageName();
        }
        return null;
    }

    public static Typeface getTypeface(Context context, String fontName) {
        if (mTypefaceMap == null) {
            mTypefaceMap = new HashMap<String, Typeface>();
        }

        Typeface typeface = null;
        // Fonts are cached by asset path. A failed load is not stored, so the next call for the
        // same name tries the asset again.
        if (mTypefaceMap.containsKey(fontName)) {
            typeface = mTypefaceMap.get(fontName);
        }

        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                e.printStackTrace();
                typeface = null;
            }
        }

        if (typeface != null) {
            mTypefaceMap.put(fontName, typeface);
        }
        return typeface;
    }


    /**
     * SaveBitmap to SD. Returns null when the image can't be written.
     */
    public static String saveBitmapToSdCard(Bitmap bitmap, String folderName, String fileName, Bitmap.CompressFormat format) {
        // Writes under the external storage root; mkdir creates only the last folder level, so
        // folderName must name a single directory below that root. A file of the same name is
        // overwritten.
        String sdCard = Environment.getExternalStorageDirectory().toString();
        File folder = new File(sdCard, folderName);
        if (!folder.exists()) {
            folder.mkdir();
        }

        File imageFile = new File(folder, fileName);
        OutputStream out = null;
        try {
            imageFile.createNewFile();
            out = new FileOutputStream(imageFile);
            bitmap.compress(format, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on both success and failure; a close error is printed but does
            // not change the returned path.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return imageFile.getAbsolutePath();
    }

    /**
     * 시간형태로 표시한다.
     * */
    public static String getHour( long ms ){
        // The inner format builds the pattern %02d, padding to two digits. Example: 3,723,000 ms
        // is 3,723 s, giving hour "01"; 100 hours or more prints all digits.
        return String.format( String.format("%%0%dd", 2) , (ms/1000) / 3600 );
    }

    /**
     * 분 형태로 표시한다.
     * */
    public static String getMinute( long ms ){
        // Minutes within the current hour: 3,723 s leaves 123 s after whole hours, which is 2
        // minutes, printed "02".
        return String.format( String.format("%%0%dd", 2), (ms/1000) % 3600 / 60 );
    }

    public static String[] splitToArray(String str, String token) {
        // String.split takes a regex, so tokens with regex meaning are escaped first: "1.2.3" with
        // "." gives [1, 2, 3]. Every branch except "$" trims the input, and any other token is
        // used as a regex unchanged.
        if (token.equals(".")) {
            str = str.trim();
            token = "\\.";
        } else if (token.equals(",")) {
            str = str.trim();
            token = "\\,";
        } else if (token.equals("\r\n")) {
            str = str.trim();
            token = "\\\r\n";
        } else if (token.equals("$")) {
            token = "[$]";
        } else if (token.equals("/")) {
            str = str.trim();
            token = "\\/";
        } else {
            str = str.trim();
        }

        return str.split(token);
    }

    public static void setInfoView(int visible, RelativeLayout arrow_layout, ImageView arrow, int index) {
        // Only arrow_layout is touched: visible == 0, the value of View.VISIBLE, shows it, and
        // anything else hides it without keeping its space.
        arrow_layout.setVisibility((visible == 0) ? View.VISIBLE: View.GONE);
    }

    /**
     * 강제 업데이트 필요 여부를 확인한다.
     */
    public static boolean compulsionUpdateCheck( Context context, String compulsion )
    {
        // True when the installed version is lower than the required one, using getAppUpdate's
        // part-by-part comparison.
        String curVersion = CommonUtils.getAppVersionName(context);

        return CommonUtils.getAppUpdate(curVersion, compulsion);
    }
// 앱 설치 관련
    /**
     *  패키지 설치 유무 확인.
     *  @param  context         콘텍스트
     *  @param  pkgName         확인할 앱 패키지명
     *  @return                 패키지 설치 유무   false: 설치되어있지 않음. true: 설치되어 있음.
     */
    public static boolean isAppInstalled( Context context, String pkgName ) {
        // Any package the manager knows counts as installed, whether or not it can be launched;
        // isPackageInstalled is stricter.
        boolean result = false;

        log("isAppInstalled: pkgName:" + pkgName);

        try {
            context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Needs a launch intent and at least one activity resolving it with the default category, so
     * packages without a launcher entry report false.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(pkgName);
        if (launchIntent == null) {
            return false;
        }
        return packageManager.queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static boolean checkUrlFormat(String strUrl) {
        List<String> tvalues = new ArrayList<String>();
        String reg = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
        Pattern p = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(strUrl);
        boolean result = false;

        // find() looks for a match anywhere, so text that merely contains a URL passes; the
        // collected substrings serve only to count matches.
        while (m.find()) {
            tvalues.add(strUrl.substring(m.start(0), m.end(0)));
        }

        if (tvalues.size() > 0) {
                result = true;
        }
        return result;
    }













    // 전화번호 유효성 검사
    public static boolean isValidCellPhoneNumber(String number) {
        boolean isValid = false;
        // Matches the whole string: a mobile prefix of 010, 011 or 016 to 019, then 3 or 4 digits,
        // then 4 digits, separated by dashes or spaces, with ')' also allowed after the prefix and
        // surrounding spaces ignored.
        String regEx = "^\\s*(010|011|016|017|018|019)(-|\\)|\\s)*(\\d{3,4})(-|\\s)*(\\d{4})\\s*$";
        Log.i("cell", number);
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(number);
        if(matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }


    @SuppressLint("NewApi")
    public static Point screenSize( Context context ){
        Point screenSize = null;
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // From API 17 getRealSize includes system decorations such as the navigation bar; older
        // devices fall back to getSize, which leaves them out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            screenSize = new Point();
            display.getRealSize(screenSize);
        } else {
            screenSize = new Point();
            display.getSize(screenSize);
        }

        return screenSize;
    }


    public static Bitmap createSquareBitmap(Bitmap bitmap){
        // Pads to a square of the longer side on a white background with the image centred:
        // 300x200 becomes 300x300, drawn at (0, 50).
        int size = Math.max( bitmap.getWidth(), bitmap.getHeight() );
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // draw bitmap
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2 , (size - bitmap.getHeight())/2, null);
        return output;
    }

}
