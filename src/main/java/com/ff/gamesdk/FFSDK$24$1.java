/*
 * Posts content to url and passes the reply, success or failure, to callback through
 * ForwardingPostRequest.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;

class FFSDK$24$1 extends ForwardingPostRequest {
    FFSDK$24$1(FFSDK$24 owner, String url, String content, FF_RequestCallback callback) {
        super(url, content, callback);
    }
}
