/*
 * Runs one HTTP GET on the thread that calls run() and reports the result through hooks that
 * subclasses override. HttpConnecter.get fetches the uri. A null body or a thrown exception goes
 * through doFail to onFailure with a null map. A body reaches onSuccess as a one-entry map. The
 * base hooks do nothing.
 */
package com.ff.gamesdk.network;

import com.ff.gamesdk.util.LogDebugger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FFGetRequest implements Runnable {

    public static final String GET = "get";
    private String uri = "";
    private String method = GET;
    private String postStr = "";
    private ArrayList<File> attachments = new ArrayList<File>();
    private boolean needCache = false;
    private String cacheFile = "";

    protected void onFailure(Map<?, ?> map) {
    }

    protected void onSuccess(Map<String, Object> map) {
    }

    protected void onStart() {
    }

    /**
     * Public entry to the failure hook; there is no cache fallback on this path, so it always
     * calls onFailure.
     */
    public void doFail(Map<?, ?> map) {
        onFailure(map);
    }

    public FFGetRequest(String uri, String postStr) {
        this(uri, postStr, false, "");
    }

    public FFGetRequest(String uri, String postStr, boolean needCache, String cacheFile) {
        this.uri = uri;
        this.method = GET;
        this.postStr = postStr;
        this.needCache = needCache;
        this.cacheFile = cacheFile;
    }

    public FFGetRequest(String uri, ArrayList<File> attachments) {
        this.uri = uri;
        this.method = GET;
        this.attachments = attachments;
        this.needCache = false;
    }

    @Override
    public void run() {
        String response = null;
        try {

            // HttpConnecter.get returns null for any non-200 status and for errors it catches
            // itself, so those cases are handled by the null check below rather than by this
            // catch.
            response = HttpConnecter.get(uri);
        } catch (Exception e) {
            e.printStackTrace();
            doFail(null);
            return;
        }

        if (response == null) {
            LogDebugger.exception("response data is null.");
            doFail(null);
            return;
        }
        // The raw response is handed back under the postStr key
        Map<String,Object> map=new HashMap<>();
        map.put(postStr,response);
        onSuccess(map);
    }

}
