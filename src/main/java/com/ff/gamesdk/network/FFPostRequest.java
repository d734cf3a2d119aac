/*
 * Runs one HTTP POST and turns the reply into a success or failure callback, with an optional file
 * cache. run() sends either the text body or, when attachments are present, a multipart upload. A
 * JSON object whose code is "0" goes to onSuccess and, when caching is on, is then written to
 * cacheFile. Every other outcome goes through doFail, which first tries to replay the cached reply
 * before calling onFailure.
 */
package com.ff.gamesdk.network;

import com.ff.gamesdk.util.FileUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class FFPostRequest implements Runnable {

    public static final String POST = "post";
    private String uri = "";
    private String method = POST;
    private String postStr = "";
    private ArrayList<File> attachments = new ArrayList<File>();
    private boolean needCache = false;
    private String cacheFile = "";

    protected void onFailure(Map<?, ?> map) {
    }

    protected void onSuccess(Map<?, ?> map) {
    }

    protected void onStart() {
    }

    /**
     * Replays the cache only when it holds a reply whose code is "0"; otherwise the given map,
     * which may be null, goes to onFailure.
     */
    public void doFail(Map<?, ?> map) {
        // Fall back to the cached response when one is available
        if (needCache) {
            String response = FileUtil.readFile(cacheFile);
            if (needCache && !StringUtils.isNull(response)) {
                Map cachedMap = JsonUtils.bindDataToModel(response);
                if (cachedMap != null&&((String)cachedMap.get("code")).equals("0"))
                {
                        onSuccess(cachedMap);
                        return;
                }
            }
        }
        onFailure(map);
    }

    /**
     * Appends url to serHost unless url is null, adding no slash between them; for example "host"
     * and "/path" give "host/path".
     */
    public String getFullUri(String serHost, String url) {
        if (url != null) {
            serHost += url;
        }
        return serHost;
    }

    public FFPostRequest(String uri, String postStr) {
        this(uri, postStr, false, "");
    }

    public FFPostRequest(String uri, String postStr, boolean needCache, String cacheFile) {
        this.uri = uri;
        this.method = POST;
        this.postStr = postStr;
        this.needCache = needCache;
        this.cacheFile = cacheFile;
    }

    public FFPostRequest(String uri, ArrayList<File> attachments) {
        this.uri = uri;
        this.method = POST;
        this.attachments = attachments;
        this.needCache = false;
    }

    @Override
    public void run() {
        String response = null;
        try {
            // A null or empty attachments list selects the plain text body; otherwise postStr is
            // not sent and the files go as multipart parts.
            if (this.attachments == null || this.attachments.size() <= 0) {
                response = HttpConnecter.post(uri, postStr);
            } else
                response = HttpConnecter.post(uri, null, attachments);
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
        Map map = null;
        // Only a reply framed by braces is parsed. HttpConnecter.post joins lines without breaks,
        // so no trailing newline spoils the endsWith check.
        if (response.startsWith("{") && response.endsWith("}")) {
            map = JsonUtils.bindDataToModel(response);

            if (map != null && ((String) map.get("code")).equals("0")) {
                onSuccess(map);
                // The cache is written after onSuccess returns, so the callback runs before the
                // file is updated.
                if (needCache)
                    FileUtil.writeFile(cacheFile, response);
                return;
            }
        } else {
            LogDebugger.exception("response data is not json format.");
        }
        doFail(map);
    }

}
