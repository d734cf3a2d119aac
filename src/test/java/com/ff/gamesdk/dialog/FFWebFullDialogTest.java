/*
 * Drives FFWebFullDialog under Robolectric and reads the WebView's shadow to see which URL each
 * load ends on and when the "ffsdk" JavaScript object is registered. Each test resets the static
 * hasShowDialog flag before it builds the dialog, so an earlier test's show cannot affect this
 * one. It looks up the WebView by resource id only after show. Following a link is done by calling
 * the shadow's WebViewClient directly, not by clicking in a page.
 */
package com.ff.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen web dialog: it opens on its URL, with the session token for allow-listed hosts. */
@RunWith(RobolectricTestRunner.class)
public class FFWebFullDialogTest {

    @Test
    public void opensOnTheUrlWithTokenForAllowListedHostsOnly() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Config.TOKEN is static and must be set before construction. The first load expects it
        // appended as "&token=tk1" because the URL already has the query "?id=7".
        Config.TOKEN = "tk1";
        FFWebFullDialog.hasShowDialog = false;
        FFWebFullDialog d = new FFWebFullDialog(act, ResourceUtil.getStyleId(act, "ff_style_dialog_login"), "https://m.api.vendor.example/news?id=7");
        d.show();
        WebView web = d.findViewById(ResourceUtil.getId(act, "ff_web_show"));
        assertEquals("https://m.api.vendor.example/news?id=7&token=tk1", shadowOf(web).getLastLoadedUrl());

        // links: no second token, none for other hosts (nor for a host that only ends in the name)
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.vendor.example/a?token=tk0");
        // A URL that already carries a token is loaded unchanged, so tk0 stays and no second token
        // parameter is added.
        assertEquals("https://api.vendor.example/a?token=tk0", shadowOf(web).getLastLoadedUrl());
        // xapi.vendor.example ends with the text "api.vendor.example" but is expected to get no
        // token, so the host must match the allow-list by whole name, not as a plain text suffix.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://xapi.vendor.example/b");
        assertEquals("https://xapi.vendor.example/b", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.vendor.example/c");
        // With no query string, the token is expected to start a new one, giving "/c?token=tk1".
        assertEquals("https://api.vendor.example/c?token=tk1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offersItsPageObjectToItsOwnAndAllowListedHttpsPagesOnly() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        FFWebFullDialog.hasShowDialog = false;
        FFWebFullDialog d = new FFWebFullDialog(act, ResourceUtil.getStyleId(act, "ff_style_dialog_login"), "https://m.api.vendor.example/news?id=7");
        d.show();
        WebView web = d.findViewById(ResourceUtil.getId(act, "ff_web_show"));
        // Straight after show, the dialog itself is the object exposed to the page under "ffsdk".
        assertSame(d, shadowOf(web).getJavascriptInterface("ffsdk"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://xapi.vendor.example/b");
        // Following a link to a host outside the allow-list is expected to remove the object.
        assertNull(shadowOf(web).getJavascriptInterface("ffsdk"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.vendor.example/c");
        // Plain http is refused even on an allow-listed host, so https is required as well as the
        // host.
        assertNull(shadowOf(web).getJavascriptInterface("ffsdk"));
        // onPageStarted for an https page on an allowed host registers the object again, so it
        // tracks the page that actually loads, not only the links that are followed.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://api.vendor.example/c", null);
        assertSame(d, shadowOf(web).getJavascriptInterface("ffsdk"));
    }
}
