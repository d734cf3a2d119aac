package org.xutils.http;

import android.os.Handler;

import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * Stand-in for the xUtils HTTP part (the library is not served). post sends the parameters as a
 * UTF-8 form POST over HttpURLConnection on a background thread and answers on the thread of the
 * Handler given (the main thread): the reply text, or an error whose text holds "errorCode: N" for
 * an HTTP status of 300 or more.
 */
public class HttpManager {
    private final Handler callbackHandler;

    public HttpManager(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /**
     * Returns nothing in this stub, so a request cannot be cancelled and onCancelled is never
     * called, unlike xUtils, whose post returns a Callback.Cancelable.
     */
    public void post(final RequestParams params, final Callback.CommonCallback<String> callback) {
        // Each call starts its own thread, unlike xUtils, which runs requests on a shared
        // executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Throwable error = null;
                try {
                    result = send(params);
                } catch (Throwable e) {
                    error = e;
                }
                final String finalResult = result;
                final Throwable finalError = error;
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (finalError != null) {
                                callback.onError(finalError, false);
                            } else {
                                try {
                                    callback.onSuccess(finalResult);
                                } catch (Throwable e) {
                                    callback.onError(e, true);
                                }
                            }
                        } finally {
                            callback.onFinished();
                        }
                    }
                });
            }
        }, "xutils-http").start();
    }

    private static String send(RequestParams params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (String[] p : params.bodyParams) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection conn = (HttpURLConnection) new URL(params.uri).openConnection();
        try {
            if (conn instanceof HttpsURLConnection && params.sslSocketFactory != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(params.sslSocketFactory);
            }
            conn.setConnectTimeout(params.connectTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            for (String[] h : params.headers) {
                conn.addRequestProperty(h[0], h[1]);
            }
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            int code = conn.getResponseCode();
            if (code >= 300) {
                // A status of 300 or more fails here as a plain IOException, unlike xUtils, which
                // reports an org.xutils.ex.HttpException carrying the code.
                throw new IOException("errorCode: " + code + ", responseMsg: " + conn.getResponseMessage()
                        + ", result: " + read(conn.getErrorStream()));
            }
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
