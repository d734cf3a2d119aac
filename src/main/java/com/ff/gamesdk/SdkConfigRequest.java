/*
 * Handles the SDK config reply. The data field is AES-decrypted and saved through
 * FFSDK.setSdkConfig, then its prefetch section is read. When the prefetch version differs from
 * the one saved under KEY_JS_VER, or equals "0", the new ver and res are saved and
 * JSUtil.requestJsFile downloads the script. Any exception in these steps is logged, not rethrown.
 */
package com.ff.gamesdk;

import android.content.Context;

import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.model.SdkConfigModel;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.util.AESUtil;
import com.ff.gamesdk.util.JSUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;

import java.util.Map;

class SdkConfigRequest extends FFPostRequest{
	final Object owner;
	private final Context context;
	SdkConfigRequest(Object owner, String host, String postStr, Context context) {
		super(host, postStr);
		this.owner = owner;
		this.context = context;
	}
	@Override
	protected void onSuccess(Map<?, ?> recMap) {
		try {
			String dataStr = (String) recMap.get("data");
			String decryptString = AESUtil.getInstance().Decrypt(dataStr, Config.RANDOM_KEY);
			// An empty decryption result leaves the stored config untouched.
			if (StringUtils.isNull(decryptString)) {
				return;
			}

			FFSDK.setSdkConfig(context, decryptString);

			SdkConfigModel sdkConfigModel = JsonUtils.bindData(decryptString, SdkConfigModel.class);
			String prefetch = sdkConfigModel.getPrefetch();
			if (StringUtils.isNull(prefetch)) {
				return;
			}

			// get ver
			String ver = JsonUtils.getValue(prefetch, "ver");
			final String savedVer = SPUtil.getSP(context, "KEY_JS_VER", "");
			// Example: saved "3" and server "3" returns early; server "4" updates. A server "0"
			// always updates, even when "0" is already saved.
			boolean needToUpdate = !savedVer.equals(ver) ;
			if(!needToUpdate && !"0".equals(ver)) {
				return;
			}

			String res = JsonUtils.getValue(prefetch, "res");

			// The version is saved before the download is requested, so a failed download is not
			// retried until the server version changes or is "0".
			SPUtil.setSP(context, "KEY_JS_VER", ver);
			SPUtil.setSP(context, "KEY_JS_RES", res);

			JSUtil.requestJsFile(context, prefetch);

		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
	}
}
