package com.ff.gamesdk.dialog;

import android.net.Uri;
import android.webkit.WebView;

import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.util.StringUtils;

import org.json.JSONArray;

/**
 * A dialog's "ffsdk" object is offered only to pages on the origin of the page the dialog opened,
 * on the SDK server's origin (Config.WEB_DOMAIN), or over https on a host of the dialog's list; any
 * other page the view goes to loses it. Must run before each load. The SDK's web pages
 * (FFBaseWebActivity.isTrustedUrl) trust the same origins.
 */
public final class JsBridgeOrigin {

    private JsBridgeOrigin() {
    }

    static void updateJsBridge(WebView view, Object bridge, String url, String startUrl) {
        updateJsBridge(view, bridge, url, startUrl, null);
    }

    /**
     * hosts: as FFWebFullDialog's list, where "api.gamehost.example" admits "x.api.gamehost.example"
     * but not "xapi.gamehost.example"; null for none.
     */
    static void updateJsBridge(WebView view, Object bridge, String url, String startUrl, JSONArray hosts) {
        if (view == null) {
            return;
        }
        if (isTrusted(url, startUrl, hosts)) {
            view.addJavascriptInterface(bridge, "ffsdk");
        } else {
            view.removeJavascriptInterface("ffsdk");
        }
    }

    public static boolean isTrusted(String url, String startUrl, JSONArray hosts) {
        if (StringUtils.isNull(url)) {
            return false;
        }
        Uri page = Uri.parse(url);
        if (sameOrigin(page, Uri.parse("" + startUrl)) || sameOrigin(page, Uri.parse("" + Config.WEB_DOMAIN))) {
            return true;
        }
        if (hosts == null || !"https".equalsIgnoreCase(page.getScheme()) || page.getHost() == null) {
            return false;
        }
        String host = page.getHost().toLowerCase();
        for (int i = 0; i < hosts.length(); i++) {
            String item = hosts.optString(i, "").toLowerCase();
            if (item.startsWith(".")) {
                item = item.substring(1);
            }
            if (!StringUtils.isNull(item) && (host.equals(item) || host.endsWith("." + item))) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameOrigin(Uri a, Uri b) {
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }
}
