/*
 * Performs one blocking HTTP request. Body entries become a URL-encoded query string, headers
 * become request properties, and the outcome goes to mRequestListener as either the response text
 * or a failure. mRequestListener must be set before getData is called, and both maps must be
 * non-null; an empty body sends the URL unchanged.
 */
package cn.bridedex.dutyfreeshop.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 서버 요청: 호출한 스레드에서 실행하고 결과를 mRequestListener 로 돌려준다.
 */
public class CommonDataHelper {
    private static final int TIMEOUT = 10000;

    public RequestListener mRequestListener;

    public CommonDataHelper(Context context) {
    }

    /**
     * body 는 쿼리 파라미터로, headers 는 요청 헤더로 보낸다.
     */
    public void getData(String url, Map<String, String> headers, Map<String, String> body, RestClient.RequestMethod method) {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : body.entrySet()) {
                // The first pair opens the query with '?' and later pairs join with '&'. For
                // example, body {q: "a b", n: "2"} in that iteration order yields ?q=a+b&n=2,
                // because URLEncoder writes a space as '+'.
                query.append(query.length() == 0 ? "?" : "&");
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            connection = (HttpURLConnection) new URL(url + query).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            int code = connection.getResponseCode();
            // Only 200 counts as success; any other code, including other 2xx codes, goes to
            // onRequestFail(int) and the body is never read.
            if (code != HttpURLConnection.HTTP_OK) {
                mRequestListener.onRequestFail(code);
                return;
            }

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // The whole response is buffered in memory and decoded as UTF-8, whatever charset the
            // server declares.
            mRequestListener.onRequestSuccess(out.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            // Connection, timeout and read errors reach the no-argument onRequestFail, so callers
            // can tell them apart from an HTTP status.
            mRequestListener.onRequestFail();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
