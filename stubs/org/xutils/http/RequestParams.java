package org.xutils.http;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the xUtils request description (the library is not served): the address, connect
 * timeout, form body parameters, headers and TLS socket factory of one POST.
 */
public class RequestParams {
    final String uri;
    int connectTimeout;
    final List<String[]> bodyParams = new ArrayList<>();
    final List<String[]> headers = new ArrayList<>();
    SSLSocketFactory sslSocketFactory;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    /**
     * In milliseconds; 0 waits without limit.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /**
     * Used for https addresses only.
     */
    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }
}
