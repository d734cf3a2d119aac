package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.AESUtil;

import java.util.Map;

class SendSmsCallback implements FF_RequestCallback{
	private final String _phoneStr;
	private final String _typeStr;
	private final FF_RequestCallback callback;
	SendSmsCallback(String _phoneStr,String _typeStr,FF_RequestCallback callback) {
		this._phoneStr = _phoneStr;
		this._typeStr = _typeStr;
		this.callback = callback;
	}

	@Override
	public void callback(Map<?, ?> responseMap) {
		if (responseMap == null || responseMap.get("code") == null || !"0".equals(responseMap.get("code"))) {
			callback.callback(responseMap);
		} else {
			String pstr = "phone=" + _phoneStr + "&type=" + _typeStr;
			String postStr = "";
			try {
				postStr = AESUtil.getInstance().Encrypt(pstr, Config.RANDOM_KEY);
			}catch(Exception e){
			}
			FFRequestExecutor.doAsync(new SendSmsRequest(this, RequestConstant.getSendSmsUrl(), postStr, callback));
		}
	}

}
