/*
 * Performs blocking HTTP calls with HttpURLConnection and returns each response body as a String,
 * or null when the status is outside the accepted range. get() is a bare GET. The text post() and
 * the multipart post() both attach the X- app and device headers through setHeader before opening
 * the output stream, then write the body and read the reply line by line. The GET and text calls
 * log and swallow errors, while the multipart call throws IOException to its caller. Timeouts are
 * set on reads only, in milliseconds.
 */
package com.ff.gamesdk.network;

import android.text.TextUtils;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.SDKConfig;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ManifestUtil;
import com.ff.gamesdk.util.PhoneUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;

public class HttpConnecter {
    /**
     * Read timeout for get and the text post: 10,000 ms, which is 10 seconds.
     */
    protected static final int TIME_OUT = 1000 * 10;


    /**
     * Read timeout of 30,000 ms, used only by the multipart post.
     */
    protected static final int TIME_OUT_UPIMG = 1000 * 30;


    /**
     * Returns the body only for status 200; any other status or an exception gives null. Each line
     * keeps its line break. No X- headers are set on this request.
     */
    public static String get(String url) {
        String result = null;
        try {
            URL ul = new URL(url);
            HttpURLConnection con = (HttpURLConnection) ul.openConnection();
            con.setReadTimeout(TIME_OUT);
            con.setUseCaches(false);
            con.setRequestMethod("GET");
            con.connect();
            if (con.getResponseCode() == 200) {
                InputStream is = con.getInputStream();
                StringBuffer sb = new StringBuffer();
                String readLine = new String();
                // InputStreamReader without a charset decodes with the platform default, and
                // readLine strips terminators, which the loop then restores as '\n'.
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(is));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append('\n');
                }
                responseReader.close();
                result = sb.toString();
            }
            con.disconnect();
        } catch (Exception e) {

            LogDebugger.exception(e.getMessage());
        }
        return result;
    }

    /**
     * Decompresses a GZIP stream and decodes it with the given charset.
     */
    public static String gzipToString(InputStream input, String encode) throws IOException {
        // A null stream yields the empty string rather than an exception; an unknown encode name
        // makes new String throw UnsupportedEncodingException.
        if (input == null) {
            return "";
        }
        GZIPInputStream gzin = new GZIPInputStream(input);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte by[] = new byte[1024];
            int index = -1;
            while ((index = gzin.read(by)) != -1) {
                out.write(by, 0, index);
            }
            by = out.toByteArray();
            String response = new String(by, encode);
            LogDebugger.println("Response:" + response);
            return response;
        } finally {
            out.close();
            gzin.close();
        }
    }

    public static String post(String url, String bodyStr) {
        String result = null;
        try {
            // A fresh SSLContext is built on each call and is applied only when the connection is
            // HTTPS.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Default trust managers, so server certificates are verified
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            URL ul = new URL(url);
            HttpURLConnection con;
            // HTTPS is chosen when the URL string contains "https"; the socket factory is set
            // before any connection is made.
            if (url.indexOf("https") != -1) {
                con = (HttpsURLConnection) ul.openConnection();
                ((HttpsURLConnection) con).setSSLSocketFactory(ssf);
            } else {
                con = (HttpURLConnection) ul.openConnection();
                con.setRequestProperty("Charsert", "UTF-8");
            }
            con.setRequestProperty("content-type", "text/plain");
            con.setReadTimeout(TIME_OUT);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            // Headers must be set before getOutputStream below opens the connection, because
            // HttpURLConnection rejects request properties once connected.
            setHeader(con);

            BufferedOutputStream writer = new BufferedOutputStream(con.getOutputStream());
            // A null body sends an empty POST; non-null text is encoded as UTF-8 bytes.
            if (bodyStr != null) {
                writer.write(bodyStr.getBytes("UTF-8"));
            }
            writer.flush();
            writer.close();
            int responseCode = con.getResponseCode();
            // Any status from 200 to 399 counts as success here, wider than get's exact 200. Lines
            // are joined with no separator, so a reply spread over several lines arrives as one
            // line.
            if (responseCode >= 200 && responseCode < 400) {
                InputStream is = con.getInputStream();
                StringBuffer sb = new StringBuffer();
                String readLine = new String();
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(is));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine);
                }
                responseReader.close();
                result = sb.toString();
            }
            con.disconnect();
        } catch (Exception e) {

            LogDebugger.exception(e.getMessage());
        }
        return result;

    }

    /**
     * Builds the multipart body by hand: text parts from params, then one part per file, then the
     * closing boundary. Errors opening the URL, reading a file or writing the stream are thrown
     * rather than caught, so callers must handle IOException. A status outside 200 to 399 returns
     * null.
     */
    public static String post(String uri, List<NameValuePair> params, List<File> files) throws IOException {

        LogDebugger.println("HTTP POST:" + uri);
        // A new random UUID is the boundary for each request. Each part opens with "--", the
        // boundary and CRLF, and the body closes with "--", the boundary, "--" and CRLF.
        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";
        URL url = new URL(uri);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(TIME_OUT_UPIMG);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");

        conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
        setHeader(conn);
        // Text form fields, one part each
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair p : params)
            {
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                // Each field becomes a part headed by its name and declared as UTF-8 text,
                // followed by a blank line and then its value.
                sb.append("Content-Disposition: form-data; name=\"" + p.getName() + "\"" + LINE_END);
                sb.append("Content-Type: text/plain" + "; charset=UTF-8" + LINE_END);
                sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
                sb.append(LINE_END);
                sb.append(p.getValue());
                sb.append(LINE_END);
            }
        }
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        // All text fields are written before any file part, so params always precede the files in
        // the body.
        outStream.write(sb.toString().getBytes());
        // File parts, named file0, file1, ...
        if (files != null) {
            int i = 0;
            for (File file : files) {
                String end = PREFIX + BOUNDARY + LINE_END;
                String header = "Content-Disposition: form-data; name=\"file" + (i++) + "\"; filename=\"" + file.getName() + "\"" + LINE_END;
                end += header;
                end += "Content-Type: application/octet-stream" + "; charset=UTF-8" + LINE_END;
                end += LINE_END;
                outStream.write(end.getBytes());
                // The file is streamed in 2048-byte chunks, so it is never held whole in memory;
                // try-with-resources closes it even if a write fails.
                try (InputStream is = new FileInputStream(file)) {
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                }
                // A CRLF ends each file's bytes so the next boundary starts on its own line.
                outStream.write(LINE_END.getBytes());
            }
        }
        // Closing boundary
        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
        outStream.write(end_data);
        outStream.flush();
        outStream.close();
        int res = conn.getResponseCode();
        // Same 200 to 399 success range and line joining as the text post; the reply is logged in
        // full before it is returned.
        if (res >= 200 && res < 400) {
            InputStream is = conn.getInputStream();
            StringBuffer rsp = new StringBuffer();
            String readLine = new String();
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(is));
            while ((readLine = responseReader.readLine()) != null) {
                rsp.append(readLine);
            }
            responseReader.close();
            conn.disconnect();
            LogDebugger.println("Response string:" + rsp.toString());
            return rsp.toString();
        } else {
            conn.disconnect();
            return null;
        }


    }

    /**
     * Adds the app, token, version, channel and device headers shared by both POST paths. One try
     * covers all of them, so an exception from any getter stops the remaining headers from being
     * set and is only logged. X-CHANNEL falls back to "F2021" when the market code is null or
     * empty. X-SCREEN joins width and height with '*', for example 1080*1920.
     */
    private static void setHeader(HttpURLConnection conn) {
        try {
            conn.setRequestProperty("X-APPID", Config.APP_ID);
            conn.setRequestProperty("X-OS", "0");
            conn.setRequestProperty("X-TOKEN", Config.TOKEN);
            conn.setRequestProperty("X-VERSION", ManifestUtil.getVersionCode());
            String marketCode = ManifestUtil.getMarketCode();
            conn.setRequestProperty("X-CHANNEL", TextUtils.isEmpty(marketCode) ? "F2021" : marketCode);
            conn.setRequestProperty("X-MODEL", PhoneUtils.getPhoneModel());
            conn.setRequestProperty("X-SYSTEM", PhoneUtils.getPhoneVersion());
            conn.setRequestProperty("X-SCREEN", FFSDK.screenW
                    + "*"
                    + FFSDK.screenH);
            conn.setRequestProperty("X-SDK", "0");
            conn.setRequestProperty("X-SDK-VER", SDKConfig.SDK_VERSION);
            conn.setRequestProperty("X-DEVICE", Config.IMEI_ID);
            conn.setRequestProperty("X-ANDROIDID", Config.ANDROIDID_ID);
            conn.setRequestProperty("X-OAID", Config.OAID);
            conn.setRequestProperty("X-MAC", Config.MAC);
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }


    }

    /**
     * Same header set for an HttpRequestBase. Here the device fields are concatenated with "", so
     * each is converted to a String and a null value is sent as the text "null".
     */
    private static void setHeader(HttpRequestBase post) {
        try {
            post.setHeader("X-APPID", Config.APP_ID);
            post.setHeader("X-OS", "0");
            post.setHeader("X-TOKEN", Config.TOKEN);
            post.setHeader("X-VERSION", ManifestUtil.getVersionCode());
            String marketCode = ManifestUtil.getMarketCode();
            post.setHeader("X-CHANNEL", TextUtils.isEmpty(marketCode) ? "F2021" : marketCode);
            post.setHeader("X-MODEL", PhoneUtils.getPhoneModel());
            post.setHeader("X-SYSTEM", PhoneUtils.getPhoneVersion());
            post.setHeader("X-SCREEN", FFSDK.screenW
                    + "*"
                    + FFSDK.screenH);
            post.setHeader("X-SDK", "0");
            post.setHeader("X-SDK-VER", SDKConfig.SDK_VERSION);
            post.setHeader("X-DEVICE", "" + Config.IMEI_ID);
            post.setHeader("X-ANDROIDID", "" + Config.ANDROIDID_ID);
            post.setHeader("X-OAID", "" + Config.OAID);
            post.setHeader("X-MAC", "" + Config.MAC);
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }


    }


}
