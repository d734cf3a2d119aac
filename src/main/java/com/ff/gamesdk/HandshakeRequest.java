/*
 * First stage of the secure-key handshake. A code "0" reply carries the server's public key in its
 * data JSON. The key is used to RSA-encrypt the local random key, and a TokenRequest to the same
 * handshake URL continues the exchange. Any failure or non-"0" code resets the secure key before
 * the caller is notified.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.RSAUtil;

import java.util.Map;

class HandshakeRequest extends FFPostRequest{
	private final FF_RequestCallback callback;
	/**
	 * Map that TokenRequest delivers if the token stage fails. It is not used in this class.
	 */
	private final Map failureMap;

	HandshakeRequest(String host, String postStr, FF_RequestCallback callback, Map failureMap) {
		super(host, postStr);
		this.callback = callback;
		this.failureMap = failureMap;
	}
	@Override
	protected void onFailure(Map<?, ?> recMap) {
		FFSDK.resetSecureKey();
		callback.callback(recMap);
	}
	@Override
	protected void onSuccess(Map<?, ?> recMap) {
		if (recMap == null || recMap.get("code") == null || !"0".equals(recMap.get("code"))) {
			FFSDK.resetSecureKey();
			callback.callback(recMap);
		} else {
			String dataStr = (String)recMap.get("data");
			String publicKey = JsonUtils.getValue(dataStr, "pubkey");
			// Removes the PEM header and footer lines so only the key body reaches RSAUtil.
			publicKey = publicKey.replace("-----BEGIN PUBLIC KEY-----","");
			publicKey = publicKey.replace("-----END PUBLIC KEY-----","");

			// The random key that later encrypts every 3DES/AES payload is sent to the server here
			// under RSA.
			String paramStr = "randkey=" + Config.RANDOM_KEY;
			String postStr = RSAUtil.rsaEncrypt(paramStr, publicKey);

			FFRequestExecutor.doAsync(new TokenRequest(this, RequestConstant.getHandShakeUrl(), postStr, callback, failureMap));
		}
	}
}
