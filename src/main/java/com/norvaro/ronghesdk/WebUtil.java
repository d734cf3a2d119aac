/*
 * Sends form-encoded POST requests to the SDK server through xUtils and turns the replies into
 * ObjectBackData callbacks. PostOk builds the URL from RHHttp's test or release base address plus
 * the method path. It sends non-null parameters as body fields and adds app, channel and token
 * headers read from JFSdkSharedUtil. Successful replies go to backData, which passes "data" to
 * Success when "code" is "200" and otherwise calls Fail with the server's msg and code. Transport
 * errors are mapped to short messages and numeric codes. Each request gets a TLS context whose
 * trust manager delegates to the platform default, and getSSLContext can build a cached context
 * that trusts one certificate from the assets.
 */
package com.norvaro.ronghesdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norvaro.ronghesdk.back.ObjectBackData;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WebUtil {
    /**
     * Package-level flag; backData resets it to false on every reply whose code is "200".
     */
    static boolean isLoginOut = false;
    private static WebUtil webUtil;

    /**
     * Creates the single shared instance lazily, checking again under the class lock so that two
     * threads racing on the first call don't both create one.
     */
    public static WebUtil getInstance() {
        if (webUtil == null) {
            synchronized (WebUtil.class) {
                if (webUtil == null) {
                    webUtil = new WebUtil();
                }
            }
        }
        return webUtil;
    }

    /**
     * dataType plays no part in the request. It is handed back unchanged to Success or Fail so the
     * caller can tell which request a reply belongs to.
     */
    public void PostOk(final int dataType, final String method, Map<String, Object> postParams, final ObjectBackData objectBackData) {
        // method is appended with no separator, so any slash between the base address and the path
        // must already be in one of them.
        String url = (RHHttp.isTest ? RHHttp.ipTest : RHHttp.ipRelease) + method;
        Log.e("请求路径 = ", url);
        // A null map is replaced by an empty one, so the loop runs zero times instead of throwing.
        if (postParams == null) {
            postParams = new HashMap<>();
        }
        RequestParams params = new RequestParams(url);
        // 60,000 ms, that is, one minute.
        params.setConnectTimeout(1000 * 60);
        Set<Map.Entry<String, Object>> set = postParams.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            String key = entry.getKey();
            Object valObj = entry.getValue();
            // Null values are skipped rather than sent as the text "null"; every other value is
            // sent through its toString.
            if (valObj != null) {
                params.addBodyParameter(key, valObj.toString());
                Log.e("请求参数", key + ":" + valObj.toString());
            }
        }
        // Td-AppId and Td-ChannelId are the values SDKTools.getTdrhMapParams stores from
        // tdrh_config.properties.
        params.addHeader("Td-system", "1");
        params.addHeader("Td-AppId", JFSdkSharedUtil.getString("Td-AppId"));
        params.addHeader("Td-ChannelId", JFSdkSharedUtil.getString("Td-ChannelId"));
        Log.e("请求头 Td-AppId", JFSdkSharedUtil.getString("Td-AppId"));
        Log.e("请求头 Td-ChannelId", JFSdkSharedUtil.getString("Td-ChannelId"));

        // The token header is added only once a non-empty Td-Token has been stored.
        if (!TextUtils.isEmpty(JFSdkSharedUtil.getString("Td-Token"))) {
            params.addHeader("token", JFSdkSharedUtil.getString("Td-Token"));
        }

        // If building the context throws, the exception is dropped and the request goes out
        // without a custom socket factory.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // MyTrustManager forwards to the platform's default trust manager, so server chains
            // are checked the way the system would check them.
            sslContext.init(null, new TrustManager[]{new MyTrustManager()}, new SecureRandom());
            params.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {

        }
        // xUtils runs the request asynchronously, so PostOk returns before any of these callbacks
        // run.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String data) {
                backData(method, data, objectBackData, dataType);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Checks run on the Throwable's toString text. A match overwrites info, so later
                // checks see the replacement text and fail, which means the first matching check
                // decides the result. For example, an UnknownHostException ends as code 405 with
                // the network-down text.
                String info = ex.toString();
                Log.e("method=", method + "---isOnCallback=" + isOnCallback + "--onError--info=\n" + info);
                // -1 remains the code for timeouts and for any error none of the checks
                // recognises.
                int erroNo = -1;
                if (info.contains("SocketTimeoutException")) {
                    info = "服务器连接超时";
                }
                if (info.contains("UnknownHostException")) {
                    erroNo = Error_NotNet;
                    info = "网络断开";
                }
                if (info.contains("errorCode: 500")) {
                    erroNo = Error_Not500;
                    info = "服务器数据返回错误";
                }
                if (info.contains("Unable to resolve host") || info.contains("Failed to connect to")) {
                    erroNo = Error_NotNet;
                    info = "服务器连接失败";
                }

                // The numeric code is sent as a string, so 405 becomes "405".
                if (objectBackData != null)
                    objectBackData.Fail(info, erroNo + "", dataType);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Expects a JSON object with code, msg and data. fastjson's getString turns a numeric code 200
     * into "200", so both forms count as success.
     */
    private void backData(String method, String data, ObjectBackData objectBackData, final int dataType) {
        try {
            Log.e(method, "返回data \n " + data);
            // With no callback, a reply is only logged, as a failure is.
            if (objectBackData == null) {
                return;
            }
            JSONObject jsonObject = JSONObject.parseObject(data);
            // A reply that parses to no object is reported as a server data error with code "-1".
            if (jsonObject == null) {
                objectBackData.Fail("服务器数据返回错误", -1 + "", dataType);
                return;
            }
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            if ("200".equals(code)) {
                isLoginOut = false;
                String dataStr = jsonObject.getString("data");
                // A missing or empty data field is passed as "", so Success never receives null
                // from here.
                if (TextUtils.isEmpty(dataStr)) {
                    dataStr = "";
                }
                objectBackData.Success(dataStr, dataType);
            } else {
                // msg and code are null here if the server left them out.
                objectBackData.Fail(msg, code, dataType);
            }
        } catch (JSONException e) {
            // Text that is not valid JSON is reported with the parser's message and code "-1".
            // objectBackData cannot be null here because of the early return above.
            objectBackData.Fail(e.getMessage(), -1 + "", dataType);
        }

    }

    public final static String errorNet = "-101";
    public final static String error404 = "404";
    public final static String error500 = "500";

    /**
     * Error_Not500 and Error_NotNet are the codes onError reports.
     */
    public final static int Error_NotMethod = 404;
    public final static int Error_Not500 = 500;
    public final static int Error_NotNet = 405;

    /**
     * Wraps the first X509TrustManager of the platform's default TrustManagerFactory and forwards
     * every check and query to it.
     */
    private class MyTrustManager implements X509TrustManager {

        // Platform trust manager that performs the actual certificate validation
        private final X509TrustManager defaultTrustManager;

        MyTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's installed CA certificates.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    found = (X509TrustManager) trustManager;
                    break;
                }
            }
            // If no X509 manager is found, the constructor throws, and PostOk's catch then sends
            // the request without a custom socket factory.
            if (found == null) {
                throw new KeyStoreException("No X509TrustManager available");
            }
            defaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }


        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }

    }

    /**
     * Cached result of getSSLContext. It is set only on success, so a failed build is attempted
     * again on the next call.
     */
    private static SSLContext s_sSLContext;

    /**
     * Builds a TLS context whose trust managers trust only the certificate read from the asset,
     * held in a PKCS12 keystore from the BC provider. Caught failures are printed and return null.
     */
    private static SSLContext getSSLContext(Context context) {

        if (s_sSLContext != null) {
            return s_sSLContext;
        }

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream in = context.getAssets().open("api.ipaotui.com.crt");
            Certificate ca = cf.generateCertificate(in);
            KeyStore keyStore = null;

            try {
                keyStore = KeyStore.getInstance("PKCS12", "BC");
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }
            keyStore.load(null, null);
            // The alias is only a label inside the in-memory keystore; trust comes from the
            // certificate itself.
            keyStore.setCertificateEntry("trust2", ca);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // 创建TLS类型的SSLContext对象， that uses our TrustManager
            s_sSLContext = SSLContext.getInstance("TLS");
            // 用上面得到的trustManagers初始化SSLContext，这样SSLContext就会信任keyStore中的证书
            // 第一个参数是授权的密钥管理器，用来授权验证，比如授权自签名的证书验证。第二个是被授权的证书管理器，用来验证服务器端的证书
            s_sSLContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return s_sSLContext;
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }
}
