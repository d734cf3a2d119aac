/*
 * Payment web page. initData sizes the content panel, builds a host whitelist from the SDK
 * config's conf0 JSON array plus the SDK server domain, and builds the page url from intent
 * extras. addUrlSuffix and isTrustedUrl use the same host matching, so both the token and the
 * "ffsdk" bridge follow the whitelist. Whitelists is null until initData runs, and until then
 * neither method matches any whitelisted host.
 */
package com.ff.gamesdk.activity;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.SDKConfig;
import com.ff.gamesdk.base.FFBasePayWebActivity;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.util.EncoderUtil;
import com.ff.gamesdk.util.StringUtils;

import java.net.URL;

import org.json.JSONArray;

public class FFPayWebActivity extends FFBasePayWebActivity {
    JSONArray Whitelists;

    public String addUrlSuffix(String url) {
        StringBuilder stringBuilder;
        String result;
        String host;
        result = "" + url;
        host = "";
        boolean whitelisted = false;
        try {
            host = new URL(result).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only hosts on the whitelist get the token appended
        if (this.Whitelists != null && !StringUtils.isNull(host)) {
            int length = this.Whitelists.length();
            for (int i = 0; i < length && !whitelisted; i++) {
                String entry = "";
                try {
                    // An entry that is not a String makes the cast throw; the error is printed and
                    // the entry is skipped as empty.
                    entry = (String) this.Whitelists.get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!StringUtils.isNull(entry) && hostMatches(host, entry)) {
                    whitelisted = true;
                }
            }
        }
        if (whitelisted && url.indexOf("token") < 0) {
            if (url.indexOf("?") < 0) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(url);
                stringBuilder.append("?token=");
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(url);
                stringBuilder.append("&token=");
            }
            result = stringBuilder.append(Config.TOKEN).toString();
        }
        return result;
    }

    /**
     * Case-insensitive. An entry with a leading dot matches only subdomains; any other entry
     * matches the exact host or any subdomain. Example: a.com matches a.com and pay.a.com but not
     * evila.com, and .a.com matches pay.a.com but not a.com.
     */
    private static boolean hostMatches(String host, String entry) {
        String h = host.toLowerCase();
        String e = entry.toLowerCase();
        if (e.startsWith(".")) {
            return h.endsWith(e);
        }
        return h.equals(e) || h.endsWith("." + e);
    }

    /**
     * Unlike the loop in addUrlSuffix, this returns false on a malformed url, and optString turns
     * non-string entries into text instead of skipping them.
     */
    private boolean isWhitelistedUrl(String url) {
        String host = "";
        try {
            host = new URL(url).getHost();
        } catch (Exception e) {
            return false;
        }
        if (this.Whitelists == null || StringUtils.isNull(host)) {
            return false;
        }
        for (int i = 0; i < this.Whitelists.length(); i++) {
            String entry = this.Whitelists.optString(i, "");
            if (!StringUtils.isNull(entry) && hostMatches(host, entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Besides the SDK server's own pages, https pages on a whitelisted host get the "ffsdk" bridge.
     */
    @Override
    public boolean isTrustedUrl(String url) {
        // The https check is case-sensitive on the raw string, and a null url becomes "null",
        // which fails it.
        return super.isTrustedUrl(url) || (("" + url).startsWith("https:") && isWhitelistedUrl(url));
    }

 public void initData() {
  super.initData();

  if (this.ff_plate_content == null) {
      this.ff_plate_content = (LinearLayout) findViewById(getRId("ff_plate_content"));
  }
  if (this.ff_plate_content != null) {
      // When both sizes are 200, initLayoutWH computes them before the panel is sized and centred.
      if (FFSDK.layoutW == 200 && FFSDK.layoutH == 200) {
          FFSDK.initLayoutWH(this);
      }

      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FFSDK.layoutW, FFSDK.layoutH);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      this.ff_plate_content.setLayoutParams(layoutParams);
  }


  if (FFSDK.getSdkConfig(this) != null) {
      String conf0 = FFSDK.getSdkConfig(this).getConf0();
      if (!StringUtils.isNull(conf0)) {
          try {
              // A malformed conf0 is printed and leaves Whitelists null, so the fallback below
              // still creates an empty list.
              this.Whitelists = new JSONArray(conf0);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
  }

  if (this.Whitelists == null) {
      this.Whitelists = new JSONArray();
  }

  // Added after any config entries, so the SDK server domain is on the list even when no config
  // exists.
  this.Whitelists.put(SDKConfig.FAFA_DOMAIN);

  Intent intent = getIntent();
  if (intent != null) {
      this.orderId = intent.getStringExtra("orderId");
      this.pName = intent.getStringExtra("pName");
      this.money = intent.getStringExtra("money");
      this.extInfo = intent.getStringExtra("extInfo");
      this.url = intent.getStringExtra("url");

      FFAccountModel account = FFSDK.getAccount(this);
      String ugid = "";
      if (account != null) {
          ugid = account.getUser_game_id();
      }

      StringBuilder urlBuilder = new StringBuilder(String.valueOf(this.url)).append("?");
      if (isWhitelistedUrl(this.url)) {
          urlBuilder.append("token=").append(Config.TOKEN).append("&");
      }
      this.url = urlBuilder.append("orderId=").append(this.orderId).append("&pName=").append(EncoderUtil.encode(this.pName)).append("&money=").append(this.money).append("&extInfo=").append(EncoderUtil.encode(this.extInfo)).append("&gid=").append(Config.APP_ID).append("&ugid=").append(ugid).append("&uname=").toString();
  }

  if (this.rootView.findViewById(getRId("ff_btn_pay")) != null) {
      this.rootView.findViewById(getRId("ff_btn_pay")).setOnClickListener(new FFPayWebActivity$1(this));
  }
 }
}
