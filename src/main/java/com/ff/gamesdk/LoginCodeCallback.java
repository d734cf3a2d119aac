package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.DESUtil;

import java.util.Map;

class LoginCodeCallback implements FF_RequestCallback{
	private final String _phoneStr;
	private final String _vcode;
	private final FF_RequestCallback callback;
	LoginCodeCallback(String _phoneStr,String _vcode, FF_RequestCallback callback) {
		this._phoneStr = _phoneStr;
		this._vcode = _vcode;
		this.callback = callback;
	}

	@Override
	public void callback(Map<?, ?> responseMap) {
		if (responseMap == null || responseMap.get("code") == null || !"0".equals(responseMap.get("code"))) {
			callback.callback(responseMap);
		} else {
			String pstr = "phone=" + _phoneStr + "&vcode=" + _vcode;
			String postStr = "";
			try {
				postStr = DESUtil.des3encrypt(pstr, Config.RANDOM_KEY);
			}catch(Exception e){
				e.printStackTrace();
			}
			FFRequestExecutor.doAsync(new LoginCodeRequest(this, RequestConstant.getLoginCodeUrl(), postStr, callback));
		}
	}

}
