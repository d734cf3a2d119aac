/*
 * Shows a notice web page in a centred dialog sized to the SDK layout. onCreate takes the title
 * and URL from the account's JudgeModel when one is attached. Otherwise it reads them from the
 * game_notice JSON in the SDK config. It loads the URL into a WebView that exposes this dialog to
 * page scripts as "ffsdk". A static flag stops show() from displaying a second notice while the
 * flag is set. dismiss() then hands control to FFSDK.ff_loginNoticeView whenever a callback is
 * present.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FFLoginCallback;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.model.JudgeModel;
import com.ff.gamesdk.model.SdkConfigModel;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.widget.TopBarView;

public class FFNoticeDialog extends FFBaseDialog implements View.OnClickListener {
  protected final String TAG = FFBindPhoneDialog.class.getName();
  protected Activity act;
  private TopBarView ff_top_bar_view;
  WebView ff_web_show;
  /** The notice page; pages on its origin keep the "ffsdk" object. */
  String mStartUrl;
  private FFLoginCallback callback;
  /**
   * Set to true by the first show() and never cleared in this class; only setHasShowDialog(false)
   * lets another notice appear.
   */
  public static boolean hasShowDialog;
  private FFAccountModel mAccount;

  public FFNoticeDialog(Activity act, int themeResId, FFAccountModel model, FFLoginCallback callback) {
    super(act, themeResId);
    this.act = act;
    this.callback = callback;
    this.mAccount = model;
    setOwnerActivity(act);
    setCanceledOnTouchOutside(false);
  }

  public static void setHasShowDialog(boolean showDialog) {
    hasShowDialog = showDialog;
  }

  public static boolean isHasShowDialog() {
    return hasShowDialog;
  }

  @Override
  public void dismiss() {
    super.dismiss();
    try {
      if (callback != null) {
        FFSDK.ff_loginNoticeView(act, callback);
      }
    } catch (Exception e) {

    }
  }

  public Activity getAct() {
    return act;
  }

  public void setCallback(FFLoginCallback callback) {
    this.callback = callback;
  }

  protected int getColorId(String name) {
    return ResourceUtil.getColorId(act, "" + name);
  }

  protected int getDrawableId(String name) {
    return ResourceUtil.getDrawableId(act, "" + name);
  }

  protected int getId(String name) {
    return ResourceUtil.getId(act, "" + name);
  }

  protected int getLayoutId(String name) {
    return ResourceUtil.getLayoutId(act, "" + name);
  }

  protected int getStringId(String name) {
    return ResourceUtil.getStringId(act, "" + name);
  }

  protected int getStyleId(String name) {
    return ResourceUtil.getStyleId(act, "" + name);
  }

  @Override
  protected void initWH(Context context) {
    try {
      // When both stored sizes equal 200, the layout size is first computed from the activity; the
      // window then takes FFSDK.layoutW by layoutH.
      if (FFSDK.layoutW == 200 && FFSDK.layoutH == 200) {
        FFSDK.initLayoutWH(act);
      }
      Window win = getWindow();
      WindowManager.LayoutParams lp = win.getAttributes();
      lp.width = FFSDK.layoutW;
      lp.height = FFSDK.layoutH;
      lp.gravity = Gravity.CENTER;
      win.setAttributes(lp);
    } catch (Exception e) {
      LogDebugger.exception(e.getMessage());
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public void onClick(View view) {
    // Only the top bar's close area is wired to this listener, and clicking it closes the dialog
    // through the overridden dismiss().
    if (view.getId() == getId("ff_close_layout")) {
      dismiss();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId("ff_dialog_notice"));
    initWH(getContext());
    try {
      ff_top_bar_view = (TopBarView) findViewById(getId("ff_top_bar_view"));
      ff_web_show = (WebView) findViewById(getId("ff_web_show"));
      if (ff_top_bar_view != null) {
        // The close area is shown and wired only if the top bar exists; the title calls further
        // down still dereference it.
        ff_top_bar_view.getFf_close_layout().setVisibility(View.VISIBLE);
        ff_top_bar_view.getFf_close_layout().setOnClickListener(this);
      }
      WebSettings webSettings = ff_web_show.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setSupportZoom(false);
      webSettings.setSavePassword(false);
      webSettings.setSaveFormData(false);
      webSettings.setSupportMultipleWindows(true);
      webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
      webSettings.setDomStorageEnabled(true);

      // Page scripts reach this dialog as "ffsdk"; only methods marked @JavascriptInterface, here
      // openBrowser, are callable from JavaScript.
      ff_web_show.addJavascriptInterface(this, "ffsdk");
      ff_web_show.setWebViewClient(new FFNoticeDialog$MyWebViewClient(this));
      ff_web_show.setWebChromeClient(new FFNoticeDialog$MyWebChromeClient(this));
      ff_web_show.setHorizontalScrollBarEnabled(false);//水平不显示小滚动条
      ff_web_show.setVerticalScrollBarEnabled(false); //垂直不显示小滚动条
      ff_web_show.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      ff_web_show.setScrollbarFadingEnabled(false);
      //加载链接
      String e_url = "";
      // With no JudgeModel, the notice comes from the SDK config. A missing config, empty notice
      // JSON or empty url returns early and leaves the WebView blank.
      if (mAccount == null || mAccount.getJudgeModel() == null) {
        SdkConfigModel jsonBean = FFSDK.getSdkConfig(act);
        if (jsonBean == null) {return;}
        String notice_txt = jsonBean.getGame_notice();
        if (StringUtils.isNull(notice_txt)) {return;}
        String title = JsonUtils.getValue(notice_txt,"title");
        e_url = JsonUtils.getValue(notice_txt,"url");
        if (!StringUtils.isNull(title)) {
          ff_top_bar_view.getFf_topbar_txt_title().setText(title);
        } else {
          // An empty title falls back to the ff_string_inform_notice string resource.
          ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_inform_notice"));
        }
        if (StringUtils.isNull(e_url)) {return;}
        // mStartUrl is set only when a non-empty URL is about to be loaded; the early returns
        // leave it null.
        mStartUrl = e_url;
        ff_web_show.loadUrl(e_url);

      } else {
        JudgeModel judgeModel = mAccount.getJudgeModel();
        if (judgeModel == null) {return;}
        if (!StringUtils.isNull(judgeModel.getTitle())) {
          ff_top_bar_view.getFf_topbar_txt_title().setText(judgeModel.getTitle());
        } else {
          ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_inform_notice"));
        }
        // An empty JudgeModel url returns after the title is set, so the page stays blank but the
        // dialog stays open.
        if (StringUtils.isNull(judgeModel.getUrl())) {return;}
        mStartUrl = judgeModel.getUrl();
        ff_web_show.loadUrl(judgeModel.getUrl());
      }
    } catch (Exception e) {
      e.printStackTrace();
      dismiss();
    }


  }

  @Override
  protected void onHandleMessage(Message msg) {
    super.onHandleMessage(msg);
  }

  @JavascriptInterface
  public void openBrowser(String url) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      intent.addCategory(Intent.CATEGORY_BROWSABLE);
      intent.setComponent(null);
      act.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  public void show() {
    LogDebugger.println(TAG + " hasShowDialog=" + FFNoticeDialog.isHasShowDialog());
    // The first call sets the static flag and shows the dialog; later calls close this instance at
    // once instead.
    if (FFNoticeDialog.isHasShowDialog() == false) {
      FFNoticeDialog.setHasShowDialog(true);
      try {
        super.show();
      } catch (Exception e) {
        LogDebugger.exception(e.getMessage());
      }
    } else {
      dismiss();
    }

  }

}
