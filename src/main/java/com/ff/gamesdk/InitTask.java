/*
 * Startup job: loads manifest values first, then calls FFSDK.getActive and FFSDK.getConfig in that
 * order, on whichever thread runs it.
 */
package com.ff.gamesdk;

import android.content.Context;

import com.ff.gamesdk.util.ManifestUtil;

class InitTask implements Runnable{
	private final Context context;
	private final String postStr;
	InitTask(Context context, String postStr) {
		this.context = context;
		this.postStr = postStr;
	}

	@Override
	public void run() {
		ManifestUtil.init(context);
		FFSDK.getActive(context, postStr);
		FFSDK.getConfig(context);
	}
}
