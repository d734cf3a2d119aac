package com.ff.gamesdk.activity;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;

import org.json.JSONObject;

import java.util.Map;

/**
 * Reply of ff_getPayMsg. The decrypted pay message {"c", "m", "data"} with "c" 0 keeps its data as
 * orderData (and its orderInfo) and posts MSG_GET_MSG_S; otherwise "m" becomes the result text and
 * MSG_GET_MSG_F is posted.
 */
class FFPayResultActivity$2 implements FF_RequestCallback {
 final FFPayResultActivity activity;

 FFPayResultActivity$2(FFPayResultActivity activity) {
  this.activity = activity;
 }

 public void callback(Map<?, ?> map) {
  if (map != null && "0".equals(map.get("code"))) {
   map = JsonUtils.decode((String) map.get("data"));
  }
  String code = map == null ? "-1" : String.valueOf(map.get("c"));
  LogDebugger.info("doPay", "ff_getPayMsg code: " + code);
  if ("0".equals(code) && map.get("data") instanceof Map) {
   JSONObject dataObj = new JSONObject((Map<?, ?>) map.get("data"));
   JSONObject orderInfoObj = dataObj.optJSONObject("orderInfo");
   if (orderInfoObj == null) {
    orderInfoObj = dataObj.optJSONObject("orderinfo");
   }
   activity.orderData = dataObj.toString();
   if (orderInfoObj != null) {
    activity.orderInfo = orderInfoObj.toString();
   }
   activity.sendMessage(FFPayResultActivity.MSG_GET_MSG_S);
  } else {
   activity.resultMsg = map == null ? "" : (String) map.get("m");
   activity.sendMessage(FFPayResultActivity.MSG_GET_MSG_F);
  }
 }
}
