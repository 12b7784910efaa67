/*
 * Static helpers that turn strings and objects into numbers, text or defaults without throwing,
 * plus a simple HTTP GET reader, an asset-path builder and a width-based truncator. The parse
 * helpers catch every failure and return zero, so callers cannot tell a bad value from a real
 * zero. readURL feeds readInputStream and returns an empty string on any error, and reachable uses
 * that empty result as its test. The conversions chain: toString(Object, int) goes through
 * toString(Object) and then toInt.
 */
package com.ixrotia.utilities;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

 /**
  * 基本字符处理工具类.
  * 
  */
public class StringUtils
{
  
	 /**
	  * A URL counts as unreachable both on error and when it answers with an empty body, since
	  * readURL returns "" in both cases.
	  */
	 public static Boolean reachable(String uri) { return !isNullOrEmpty(readURL(uri, 3000)); }
	 public static String readURL(String uri) { return readURL(uri, 3000); }
	 /**
	  * timeoutMillis is used for both the connect and the read timeout. Any exception, including
	  * the IOException getInputStream throws for an HTTP error status, leaves the result as "".
	  */
	 public static String readURL(String uri, final int timeoutMillis) {
		 String returns = "";
		 try {
			 URL url = new URL(uri);
			 HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			 connection.setConnectTimeout(timeoutMillis);
			 connection.setReadTimeout(timeoutMillis);
			 connection.setRequestProperty("Accept", "application/json, text/javascript, */*; q=0.01");
			 connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 4.4.2;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
			 returns = readInputStream(connection.getInputStream());
		 } catch (Exception e) {}
		 return returns;
	 }
	 public static String readInputStream(InputStream src) {
		 // The \A delimiter matches only at the start of input, so a single next() call returns
		 // the whole stream, and an empty stream yields "". Closing the scanner also closes src.
		 Scanner scanner = new Scanner(src).useDelimiter("\\A");
		 String text = scanner.hasNext() ? scanner.next() : "";
		 scanner.close();
		 return text;
	 }
	 public static void main(String[] args) { }
	 public static String getHtmlPage(String src) {
		 Pattern schemeRegex = Pattern.compile("^[a-z-]+://");
		 Matcher matcher = schemeRegex.matcher(src);
		 if (!matcher.find()) {
			 if (src.charAt(0) == '/') src = src.substring(1); 
			 src = "file:///android_asset/www/"+src;
		 }
		 return src;
    }
	 public static BigDecimal toDecimal(String value)
	  {
	    BigDecimal _return = BigDecimal.valueOf(0L);
	    try
	    {
	      _return = BigDecimal.valueOf(toDouble(value));
	    }
	    catch (Exception e)
	    {
	      _return = BigDecimal.valueOf(0L);
	    }
	    return _return;
	  }

	  /**
	   * Null, malformed or blank input all give 0.0, because the parse exception is caught.
	   */
	  public static double toDouble(String value)
	  {
	    double _return = 0.0D;
	    try
	    {
	      _return = Double.parseDouble(value);
	    }
	    catch (Exception e)
	    {
	    }
	    return _return;
	  }

	  public static float toFloat(String value)
	  {
	    float _return = 0.0F;
	    try
	    {
	      _return = Float.parseFloat(value);
	    }
	    catch (Exception e)
	    {
	    }
	    return _return;
	  }

	  public static long toLong(String value)
	  {
	    long _return = 0L;
	    try
	    {
	      _return = Long.parseLong(value);
	    }
	    catch (Exception e)
	    {
	    }
	    return _return;
	  }

	  /**
	   * Out-of-range text such as "3000000000" also fails Integer.parseInt and comes back as 0.
	   */
	  public static int toInt(String value)
	  {
	    int _return = 0;
	    try
	    {
	      _return = Integer.parseInt(value);
	    }
	    catch (Exception e)
	    {
	    }
	    return _return;
	  }

	  public static String toString(String value)
	  {
	    return value == null ? "" : value;
	  }

	  public static String toString(Object object, String defaultValue)
	  {
	    if (object != null)
	    {
	      // Because String.valueOf is used, an object whose text is empty falls back to
	      // defaultValue just as null does.
	      String value = String.valueOf(object);
	      if (!isNullOrEmpty(value))
	      {
	        defaultValue = value;
	      }
	    }
	    return defaultValue;
	  }

	  public static String toString(Map<String, Object> object, String key) {
	    return toString(object.get(key), "");
	  }

	  public static String toString(Object object) {
	    return toString(object, "");
	  }

	  /**
	   * Returns defaultValue when the object is null, empty or unparsable, or when it parses to 0,
	   * because 0 is also toInt's failure result. For example "7" gives 7, but "0" gives
	   * defaultValue.
	   */
	  public static int toString(Object object, int defaultValue) {
	    if (!isNullOrEmpty(object))
	    {
	      int value = toInt(toString(object));
	      if (value != 0)
	      {
	        defaultValue = value;
	      }
	    }
	    return defaultValue;
	  }

	  public static boolean isNullOrEmpty(Object value)
	  {
	    // Uses "".equals, so only null or an empty String counts as empty; an empty StringBuilder
	    // does not.
	    return (value == null) || ("".equals(value));
	  }

	  public static String getEllipsis(String source, int width)
	  {
	    return getEllipsis(source, width, 12);
	  }

	  /**
	   * Width is measured in font units. A char whose UTF-8 form has more than one byte adds
	   * fontSize, any other char adds fontSize / 2. For example, with width 30 and fontSize 12,
	   * "ab中文字" adds a=6, b=12, 中=24, 文=36; at 字 the total is 36 ≥ 30, so "ab中文…" is returned.
	   */
	  public static String getEllipsis(String source, int width, int fontSize)
	  {
	    String returns = "";
	    if (isNullOrEmpty(source)) {
	      return returns;
	    }
	    boolean isEllipsis = false;
	    int position = 0;

	    int j = 0;
	    char[] chr = source.toCharArray();
	    try
	    {
	      for (int k = j = 0; k < chr.length; k++)
	      {
	        char c = chr[k];
	        // The check runs before each character is counted, so the last kept character can push
	        // j past width. A string that fits exactly, such as "ab" at width 12, ends the loop
	        // first and gets no ellipsis.
	        if (width <= j) {
	          isEllipsis = true;
	          break;
	        }
	        position++;

	        // multi-byte characters count as full width, others as half width
	        if (1 < String.valueOf(c).getBytes("UTF-8").length)
	          j += fontSize;
	        else {
	          j += fontSize / 2;
	        }
	      }
	    }
	    catch (UnsupportedEncodingException e) {
	      e.printStackTrace();
	    }
	    returns = source;
	    // position falls short of the length only when the loop broke early.
	    if (position < source.length()) {
	      returns = source.substring(0, position);
	    }
	    if (isEllipsis) {
	      returns = returns + "…";
	    }
	    return returns;
	  }
	}
