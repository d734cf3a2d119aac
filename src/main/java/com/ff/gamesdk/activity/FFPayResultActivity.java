/*
 * Payment screen that allows one payment at a time through a static flag. onCreate reads order
 * extras and account ids, then onPrepareData builds the pay string and requests the pay message,
 * with FFPayResultActivity$2 handling the reply. Outcomes arrive as handler messages:
 * onHandleMessage toggles progress and shows the success or failure view, and MSG_PAY_OK reports
 * to the static callback and finishes. onActivityResult turns a bank response code into resultCode
 * and status text, then posts the matching message.
 */
package com.ff.gamesdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseActivity;
import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.util.ToastUtil;
import com.ff.gamesdk.widget.TopBarView;

public class FFPayResultActivity extends FFBaseActivity {
 /**
  * Handler message codes processed in onHandleMessage; SHOW_PROGRESS and REMOVE_PROGRESS are
  * inherited from the base activity.
  */
 static final int MSG_GET_MSG_F = 1003;
 static final int MSG_GET_MSG_S = 1002;
 static final int MSG_PAY_FAIL = 1005;
 static final int MSG_PAY_OK = 1006;
 static final int MSG_PAY_SUCCESS = 1004;
 /**
  * Static, so it spans all instances: set in onCreate, cleared on a bank response and in the
  * onDestroy of the instance that set it (holdsPaying).
  */
 private static boolean isPaying = false;
 private boolean holdsPaying = false;
 /**
  * Static, so it outlives any single screen; setPayCallback replaces it, and while it is null
  * results are shown but not reported.
  */
 public static FFPayCallback mFFPayCallback;
 Button ff_btn_manage;
 Button ff_btn_ok;
 ImageView ff_img_pay_result;
 private TopBarView ff_top_bar_view;
 TextView ff_txt_pay_result;
 String orderId = "";
 String pName = "";
 String money = "";
 String extInfo = "";
 String ptype = "";
 String uid = "";
 String ugid = "";
 String uname = "";
 String orderInfo = "";
 String orderData = "";
 /**
  * Defaults mean failure: resultCode "-1" and a non-empty message until a success path overwrites
  * them.
  */
 String resultCode = "-1";
 String resultMsg = "error";

 public static void setPayCallback(FFPayCallback callback) {
  mFFPayCallback = callback;
 }

 /**
  * Views are looked up by resource name and may be null, so the button and top bar are guarded
  * here, and the result handlers check the text view before touching the image or button.
  */
 protected void init() {
  super.init();
  this.ff_btn_ok = (Button) this.rootView.findViewById(ResourceUtil.getId(this.mContext, "ff_btn_ok"));
  this.ff_txt_pay_result = (TextView) this.rootView.findViewById(ResourceUtil.getId(this.mContext, "ff_txt_pay_result"));
  this.ff_img_pay_result = (ImageView) this.rootView.findViewById(ResourceUtil.getId(this.mContext, "ff_img_pay_result"));
  this.ff_top_bar_view = (TopBarView) this.rootView.findViewById(ResourceUtil.getId(this.mContext, "ff_top_bar_view"));
  Button button = this.ff_btn_ok;
  if (button != null) {
   button.setOnClickListener(new FFPayResultActivity$1(this));
  }
  TopBarView topBarView = this.ff_top_bar_view;
  if (topBarView != null) {
   topBarView.getFf_topbar_txt_title().setText(getStringId("ff_string_pay_title"));
  }
 }

 /**
  * Only a non-empty respCode changes state; the request and result codes are ignored. Example:
  * respCode "01" with errorCode "E1" builds a status line, a newline, then the error code and
  * reason with no separator between them; it then sets resultCode "-1", posts MSG_PAY_FAIL and
  * shows the same text in a toast.
  */
 protected void onActivityResult(int i, int i2, Intent intent) {
  if (intent != null) {
      String respCode = intent.getExtras().getString("respCode");
      String respMsg = intent.getExtras().getString("respMsg");
      String errorCode = intent.getExtras().getString("errorCode");
    if (!StringUtils.isNull(respCode)) {
        StringBuilder stringBuilder = new StringBuilder();
      if (respCode.equals("00")) {
       stringBuilder.append("交易状态:成功");
      }
      if (respCode.equals("02")) {
       stringBuilder.append("交易状态:取消");
      }
      if (respCode.equals("01")) {
       stringBuilder.append("交易状态:失败");
       stringBuilder.append("\n");
       stringBuilder.append("错误码:" + errorCode);
       stringBuilder.append("原因:" + respMsg);
      }
      if (respCode.equals("03")) {
       stringBuilder.append("交易状态:未知");
       stringBuilder.append("\n");
       stringBuilder.append("错误码:" + errorCode);
       stringBuilder.append("原因:" + respMsg);
      }
      this.resultMsg = stringBuilder.toString();
      // Anything other than "00", including cancel "02" and unknown "03", counts as failure; a
      // code outside 00–03 leaves resultMsg as an empty string.
      int i3;
      if (respCode.equals("00")) {
       this.resultCode = "0";
       i3 = MSG_PAY_SUCCESS;
      } else {
       this.resultCode = "-1";
       i3 = MSG_PAY_FAIL;
      }
      sendMessage(i3);
      ToastUtil.showToast(this, "" + stringBuilder.toString());
      // Clearing here lets a new payment start while this instance is still alive.
      isPaying = false;
    }
  }
 }

 public void onConfigurationChanged(Configuration configuration) {
  super.onConfigurationChanged(configuration);
 }

 public void onCreate(Bundle bundle) {
  // Reset to true when MSG_PAY_OK is handled.
  FFSDK.setMIShow(false);
  Intent intent = getIntent();
  if (intent != null) {
   this.orderId = intent.getStringExtra("orderId");
   this.pName = intent.getStringExtra("pName");
   this.money = intent.getStringExtra("money");
   this.extInfo = intent.getStringExtra("extInfo");
   this.ptype = intent.getStringExtra("ptype");
  }
  LogDebugger.info("doPay", "orderId: " + this.orderId + "; pName: " + this.pName + "; money: " + this.money + "; extInfo:" + this.extInfo + "; ptype:" + this.ptype);
  // The account is fetched again for each field; with no account, uid and ugid stay empty.
  if (FFSDK.getAccount(this) != null) {
   this.uid = FFSDK.getAccount(this).getUserid();
   this.ugid = FFSDK.getAccount(this).getUser_game_id();
  }
  super.onCreate(bundle);
  // A missing orderId extra, or a payment already running, finishes at once without sending any
  // request.
  if (this.orderId == null || isPaying) {
   finish();
  } else {
   isPaying = true;
   holdsPaying = true;
   onPrepareData();
  }
 }

 public void onDestroy() {
  super.onDestroy();
  // An instance turned away in onCreate never set the flag, so it leaves it to the running payment.
  if (this.holdsPaying) {
   isPaying = false;
  }
 }

 /**
  * The success and failure cases break out of the switch to set their icon; every other path
  * returns or falls through to the MSG_PAY_OK reporting below.
  */
 protected void onHandleMessage(Message message) {
  ImageView imageView;
  String iconName;
  int what = message.what;
  if (what != MSG_PAY_OK) {
   switch (what) {
    case MSG_GET_MSG_S:
     // A success reply only shows progress; the outcome comes later through MSG_PAY_SUCCESS or
     // MSG_PAY_FAIL.
     sendMessage(SHOW_PROGRESS);
     return;
    case MSG_GET_MSG_F:
     // If resultMsg is empty, the network error text fills it before the message is rerouted to
     // the failure view.
     if (StringUtils.isNull(this.resultMsg)) {
      this.resultMsg = getString(ResourceUtil.getStringId(this, "ff_string_networkerrorinfo"));
     }
     sendMessage(MSG_PAY_FAIL);
     return;
    case MSG_PAY_SUCCESS:
     sendMessage(REMOVE_PROGRESS);
     this.resultCode = "0";
     TextView textView = this.ff_txt_pay_result;
     if (textView != null) {
      textView.setVisibility(View.VISIBLE);
      this.ff_img_pay_result.setVisibility(View.VISIBLE);
      this.ff_btn_ok.setBackgroundResource(ResourceUtil.getDrawableId(this, "ff_btn_ok_bg"));
      this.ff_txt_pay_result.setText(ResourceUtil.getStringId(this, "ff_string_pay_s"));
      imageView = this.ff_img_pay_result;
      iconName = "ff_icon_pay_result_s";
      break;
     } else {
      return;
     }
    case MSG_PAY_FAIL:
     sendMessage(REMOVE_PROGRESS);
     this.resultCode = "-1";
     TextView textView2 = this.ff_txt_pay_result;
     if (textView2 != null) {
      textView2.setVisibility(View.VISIBLE);
      this.ff_img_pay_result.setVisibility(View.VISIBLE);
      this.ff_btn_ok.setBackgroundResource(ResourceUtil.getDrawableId(this, "ff_btn_cancel_bg"));
      // Any message from onActivityResult or a failed request is shown in place of the generic
      // failure string.
      if (!StringUtils.isNull(this.resultMsg)) {
       this.ff_txt_pay_result.setText(this.resultMsg);
      } else {
       this.ff_txt_pay_result.setText(ResourceUtil.getStringId(this, "ff_string_pay_f"));
      }
      imageView = this.ff_img_pay_result;
      iconName = "ff_icon_pay_result_f";
      break;
     } else {
      return;
     }
    default:
     return;
   }
   imageView.setImageResource(getDrawableId(iconName));
   return;
  }
  FFSDK.setMIShow(true);
  // Only resultCode "0" counts as success; both callbacks get the application context, and
  // orderData is concatenated to "" so that a null becomes "null".
  if ("0".equals(this.resultCode)) {
   if (StringUtils.isNull(this.resultMsg)) {
    this.resultMsg = getString(ResourceUtil.getStringId(this, "ff_string_pay_s"));
   }
   FFPayCallback fFPayCallback = mFFPayCallback;
   if (fFPayCallback != null) {
    fFPayCallback.onPaySuccess(getApplicationContext(), this.resultCode, this.resultMsg, "" + this.orderData);
   }
  } else {
   if (StringUtils.isNull(this.resultMsg)) {
    this.resultMsg = getString(ResourceUtil.getStringId(this, "ff_string_pay_f"));
   }
   FFPayCallback fFPayCallback2 = mFFPayCallback;
   if (fFPayCallback2 != null) {
    fFPayCallback2.onPayFailed(getApplicationContext(), this.resultCode, this.resultMsg, "" + this.orderData);
   }
  }
  // Runs whether or not a callback is registered.
  finish();
 }

 public void onPrepareData() {
  // The inherited processingFlag makes this method send the request only once per instance.
  if (!this.processingFlag) {
   this.processingFlag = true;
   String payUrl = RequestConstant.getZYpayUrl();
   sendMessage(SHOW_PROGRESS);
   // uname is never assigned in this class, so it is always sent empty; the pay string is built
   // with the last argument false.
   String payStr = FFSDK.ff_makePayStr(this.orderId, this.pName, this.money, this.extInfo, this.ptype, this.uid, this.uname, this.ugid, false);
   LogDebugger.info("doPay", "url: " + payUrl + "; pStr: " + payStr);
   FFSDK.ff_getPayMsg(this, "" + payUrl, payStr, new FFPayResultActivity$2(this));
  }
 }
}
