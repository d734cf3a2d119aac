/*
 * Web-view activity through which a hosted payment page starts recharges and reports payment
 * results back to the game. The page's JavaScript calls the @JavascriptInterface methods. The
 * ff_*pay variants fix a pay type and funnel into doRecharge, which builds a pay string, asks the
 * server for order data and posts recharge messages. Pay-result activities return through
 * onActivityResult, while final outcomes from the page (onPaySuccess, onPayFailed, ff_closeWeb)
 * are posted as messages. onHandleMessage is where toasts are shown, the page's rechargeCallback
 * and the static FFPayCallback are called, and the activity finishes, reading the recharge* fields
 * those entry points wrote.
 */
package com.ff.gamesdk.base;

import static com.ff.gamesdk.config.Config.PAY_TYPE_ALI;
import static com.ff.gamesdk.config.Config.PAY_TYPE_QQ;
import static com.ff.gamesdk.config.Config.PAY_TYPE_UN;
import static com.ff.gamesdk.config.Config.PAY_TYPE_WX;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.EncoderUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.util.ToastUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * 充值用WebActivity
 */
public class FFBasePayWebActivity extends FFBaseWebActivity {

    /**
     * The recharge codes run consecutively from this base. They and the 21001 pair must stay
     * distinct from what values the superclass handles, because onHandleMessage hands every
     * message to super first and then to its own switch.
     */
    static final int MSG_RECHARGE_GET_MSG_S = 0x000003EA;
    static final int MSG_RECHARGE_GET_MSG_F = MSG_RECHARGE_GET_MSG_S + 1;
    static final int MSG_RECHARGE_PAY_S = MSG_RECHARGE_GET_MSG_S + 2;
    static final int MSG_RECHARGE_PAY_F = MSG_RECHARGE_GET_MSG_S + 3;

    static final int MSG_PAY_S = 21001;
    static final int MSG_PAY_F = MSG_PAY_S + 1;

    /**
     * Static, so one callback serves every instance. MSG_PAY_S and MSG_PAY_F skip it when it is
     * null, but still finish the activity.
     */
    public static FFPayCallback mFFPayCallback;

    /**
     * 支付参数
     */
    public String orderId = "";
    public String pName = "";
    public String money = "";
    public String extInfo = "";

    //充值使用参数
    static boolean isRechargeing = false;
    String uid = "";
    String ugid = "";
    String uname = "";
    String rechargeOrderId = "";
    String rechargePName = "";
    String rechargeMoney = "";
    String rechargeExt = "";
    String rechargePayType = "";
    String rechargeOrderInfo = "";
    String rechargeOrderData = "";
    /**
     * These start as failure values. The result handlers set the code, and replace a blank message
     * with a default string before showing it.
     */
    String rechargeResultCode = "-1";
    String rechargeResultMsg = "error";

    public static void setFFPayCallback(FFPayCallback ffPayCallback) {
        mFFPayCallback = ffPayCallback;
    }

    @Override
    public void initData() {
        super.initData();
        if (FFSDK.getAccount(this) != null) {
            uid = FFSDK.getAccount(this).getUserid();
            ugid = FFSDK.getAccount(this).getUser_game_id();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up only when the superclass left the field null; if it is still
        // missing, no tap listener is attached.
        if (ff_web_parent_layout == null) {
            ff_web_parent_layout = (RelativeLayout) findViewById(getRId("ff_web_parent_layout"));
        }
        if (ff_web_parent_layout != null) {
            ff_web_parent_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FFBaseTools.popupInputSoftFromWindowMode(mContext, mWebView, false);
                }
            });
        }
    }

    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
            // Only marks a recharge as running. The flag is static, so it is shared by all
            // instances, and onActivityResult clears it.
            case MSG_RECHARGE_GET_MSG_S:
                if (!isRechargeing) {
                    isRechargeing = true;
                }
                break;
            case MSG_RECHARGE_GET_MSG_F:
                // doRecharge leaves the message blank on a malformed reply, so it becomes the
                // network-error text here before MSG_RECHARGE_PAY_F toasts it.
                if (StringUtils.isNull(rechargeResultMsg)) {
                    rechargeResultMsg = mContext.getString(ResourceUtil.getStringId(this, "ff_string_networkerrorinfo"));
                }
                sendMessage(MSG_RECHARGE_PAY_F);
                break;
            case MSG_RECHARGE_PAY_S:
                rechargeResultCode = "0";
                if (StringUtils.isNull(rechargeResultMsg)) {
                    rechargeResultMsg = getString(getStringId("ff_string_pay_s"));
                }
                ToastUtil.showToast(mContext, rechargeResultMsg);
                if (mWebView != null) {
                    // Only success calls back into the page. It passes the code, then the encoded
                    // message and the order data, each wrapped in single quotes as JavaScript
                    // string arguments; the page must decode the two texts with the matching
                    // scheme.
                    mWebView.loadUrl("javascript:rechargeCallback(" + "'" + rechargeResultCode + "'" + "," + "'" + EncoderUtil.encode(rechargeResultMsg) + "'" + "," + "'" + EncoderUtil.encode(rechargeOrderData) + "'" + ");");
                }
                break;
            case MSG_RECHARGE_PAY_F:
                // Failure only shows a toast: rechargeCallback is not called and the activity
                // stays open.
                rechargeResultCode = "-1";
                if (StringUtils.isNull(rechargeResultMsg)) {
                    rechargeResultMsg = getString(getStringId("ff_string_pay_f"));
                }
                ToastUtil.showToast(mContext, rechargeResultMsg);
                break;
            case MSG_PAY_S:
                if (mFFPayCallback != null) {
                    // Defaults (code 0, empty message) apply when the message carries no
                    // PayResultModel, and blank data falls back to extInfo. The callback receives
                    // a null Context, and the activity finishes either way.
                    String code = "0", msg = "";
                    String data = "";
                    if (message.obj != null) {
                        PayResultModel payResultModel = (PayResultModel) message.obj;
                        code = payResultModel.code;
                        msg = payResultModel.msg;
                        data = payResultModel.data;
                    }
                    if (StringUtils.isNull(data)) {
                        data = extInfo;
                    }
                    mFFPayCallback.onPaySuccess(null, code, msg, data);
                }
                FFBasePayWebActivity.this.finish();
                break;
            case MSG_PAY_F:
                if (mFFPayCallback != null) {
                    // Same as the success case, but the default code is -1 and onPayFailed is
                    // called.
                    String code = "-1", msg = "";
                    String data = "";
                    if (message.obj != null) {
                        PayResultModel payResultModel = (PayResultModel) message.obj;
                        code = payResultModel.code;
                        msg = payResultModel.msg;
                        data = payResultModel.data;
                    }
                    if (StringUtils.isNull(data)) {
                        data = extInfo;
                    }
                    mFFPayCallback.onPayFailed(null, code, msg, data);
                }
                FFBasePayWebActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 云账支付
     *
     * @param payType
     */
    public void doRecharge(String orderId, String pName, String money, String ext, String payType) {
        // Appending "" turns a null argument into the text "null"; rechargeOrderId is stored as
        // given. These fields are written even when a request is already pending and the call is
        // otherwise dropped.
        rechargeOrderId = orderId;
        rechargePName = pName + "";
        rechargeMoney = money + "";
        rechargeExt = ext + "";
        rechargePayType = payType + "";
        // processingFlag admits one server request at a time and is reset at the end of the
        // callback on each branch. A second tap during the request does nothing beyond updating
        // the fields above.
        if (!processingFlag) {
            processingFlag = true;
            String actionUrl = RequestConstant.getZYpayJSUrl();
            sendMessage(SHOW_PROGRESS);
            if (FFSDK.getAccount(this) != null) {
                uid = FFSDK.getAccount(this).getUserid();
                ugid = FFSDK.getAccount(this).getUser_game_id();
            }
            String pStr = FFSDK.ff_makePayStr(rechargeOrderId, pName, money, ext, rechargePayType, uid, "", ugid, true);
            LogDebugger.println("doRecharge pStr " + pStr);
            FFSDK.ff_getPayMsg(this, actionUrl + "", pStr, new FF_RequestCallback() {
                @Override
                public void callback(Map<?, ?> map) {
                    // A wrapper reply with code "0" carries the real result as a JSON string in
                    // data, which is decoded and replaces map; any other reply is read as is.
                    // Example: data "{\"c\":\"0\",\"m\":\"ok\",\"data\":{\"orderInfo\":{...}}}"
                    // yields c "0". String.valueOf would also turn a numeric 0 into "0".
                    if (null != map && "0".equals(map.get("code"))) {
                        map = JsonUtils.decode((String) map.get("data"));
                    }
                    if (null != map) {
                        String code = String.valueOf(map.get("c"));
                        String msg = (String) map.get("m");
                        if (StringUtils.isNull(code)) {
                            code = "-1";
                        }
                        LogDebugger.println("doRecharge ff_getPayMsg code:" + code + " msg:" + msg);

                        if ("0".equals(code)) {
                            // Success needs data to be a nested map. A missing or string data is
                            // treated as failure with a blank message.
                            if (map.get("data") == null || map.get("data") instanceof String) {
                                rechargeResultMsg = "";
                                sendMessage(MSG_RECHARGE_GET_MSG_F);
                            } else {
                                // The whole data object is kept for rechargeCallback. Order info
                                // is looked up under orderInfo, then orderinfo, and
                                // rechargeOrderInfo is left unchanged when neither key holds an
                                // object.
                                JSONObject dataObj = new JSONObject((Map<?, ?>) map.get("data"));
                                JSONObject orderInfoObj = dataObj.optJSONObject("orderInfo");
                                if (orderInfoObj == null || orderInfoObj.equals("")) {
                                    orderInfoObj = dataObj.optJSONObject("orderinfo");
                                }

                                rechargeOrderData = dataObj.toString();
                                if (orderInfoObj != null) {
                                    String orderInfoStr = orderInfoObj.toString();
                                    rechargeOrderInfo = orderInfoStr;
                                }
                                sendMessage(MSG_RECHARGE_GET_MSG_S);
                            }
                        } else {
                            rechargeResultMsg = msg;
                            sendMessage(MSG_RECHARGE_GET_MSG_F);
                        }

                    } else {
                        // No map at all also ends in the network-error path.
                        rechargeResultMsg = "";
                        sendMessage(MSG_RECHARGE_GET_MSG_F);
                    }
                    processingFlag = false;
                }
            });

        }
    }

    @JavascriptInterface
    public void ff_pay(String orderId, String pName, String money, String ext, String payType) {
        // Here the page supplies the pay type; the other ff_*pay methods pass the matching
        // Config.PAY_TYPE_* code.
        doRecharge(orderId, pName, money, ext, "" + payType);
    }

    /**
     * 微信支付
     */
    @JavascriptInterface
    public void ff_wxpay(String orderId, String pName, String money, String ext) {
        doRecharge(orderId, pName, money, ext, PAY_TYPE_WX);
    }

    /**
     * 银联
     */
    @JavascriptInterface
    public void ff_unpay(String orderId, String pName, String money, String ext) {
        doRecharge(orderId, pName, money, ext, PAY_TYPE_UN);
    }

    /**
     * QQ钱包
     */
    @JavascriptInterface
    public void ff_qqpay(String orderId, String pName, String money, String ext) {
        doRecharge(orderId, pName, money, ext, PAY_TYPE_QQ);
    }

    /**
     * 支付宝
     */
    @JavascriptInterface
    public void ff_alipay(String orderId, String pName, String money, String ext) {
        doRecharge(orderId, pName, money, ext, PAY_TYPE_ALI);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付结果页返回的状态，请以服务器端订单状态为准
        if (data != null) {
            if (data.getExtras() != null) {
                // The status text maps respCode 00 to success, 01 to failure, 02 to cancelled and
                // 03 to unknown. For failure and unknown it adds the error code and reason with no
                // separator. Example: respCode 01, errorCode E1 and respMsg timeout give 交易状态:失败,
                // a newline, then 错误码:E1原因:timeout.
                String respCode = data.getExtras().getString("respCode");
                String respMsg = data.getExtras().getString("respMsg");
                String errorCode = data.getExtras().getString("errorCode");
                if (!StringUtils.isNull(respCode)) {
                    StringBuilder sb = new StringBuilder();

                    if (respCode.equals("00")) {
                        sb.append("交易状态:成功");
                    }
                    if (respCode.equals("02")) {
                        sb.append("交易状态:取消");
                    }
                    if (respCode.equals("01")) {
                        sb.append("交易状态:失败");
                        sb.append("\n");
                        sb.append("错误码:" + errorCode);
                        sb.append("原因:" + respMsg);
                    }
                    if (respCode.equals("03")) {
                        sb.append("交易状态:未知");
                        sb.append("\n");
                        sb.append("错误码:" + errorCode);
                        sb.append("原因:" + respMsg);
                    }
                    rechargeResultMsg = sb.toString() + "";
                    // Only 00 counts as success. Any other code, including one not listed above,
                    // goes to the failure path; an unlisted code gives an empty message, which the
                    // handler may replace with its default.
                    if (respCode.equals("00")) {
                        rechargeResultCode = "0";
                        sendMessage(MSG_RECHARGE_PAY_S);
                    } else {
                        rechargeResultCode = "-1";
                        sendMessage(MSG_RECHARGE_PAY_F);
                    }
                    // Cleared for every non-blank respCode; a result without respCode leaves the
                    // flag set.
                    isRechargeing = false;
                }
            }
        }
    }

    /**
     * 关闭
     */
    @Override
    @JavascriptInterface
    public void ff_closeWeb() {
        // Closing the page counts as a cancelled payment. The cancel text and extInfo go through
        // MSG_PAY_F, which also finishes the activity.
        String msgStr = getString(getStringId("ff_string_pay_fail_cancel"));
        sendMessage(MSG_PAY_F, new PayResultModel(this, "-1", msgStr, extInfo));
    }

    /**
     * 充值成功
     */
    @JavascriptInterface
    public void onPaySuccess(String code, String msg, String data) {
        // WebView calls JavascriptInterface methods on a background thread, so the result is
        // posted to onHandleMessage, which calls mFFPayCallback and finishes the activity.
        sendMessage(MSG_PAY_S, new PayResultModel(this, code, msg, data));
    }

    /**
     * 充值失败
     */
    @JavascriptInterface
    public void onPayFailed(String code, String msg, String data) {
        // The handler replaces blank data with extInfo.
        sendMessage(MSG_PAY_F, new PayResultModel(this, code, msg, data));
    }

}
