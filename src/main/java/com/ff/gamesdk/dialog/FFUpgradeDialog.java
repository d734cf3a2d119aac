/*
 * Upgrade dialog. The button is wired to a DownloadListener that downloads the apk and reports
 * back through a Handler on the main looper. onHandleMessage turns each message into changes to
 * the progress bar, status text and button. The first show sets the static hasShowDialog, after
 * which later show calls dismiss instead. Messages arriving while the flag is false are dropped.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevik.syj.download.DownloadListener;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.StringUtils;

/**
 * 升级弹窗：显示新版本和更新内容，点击更新下载并安装新版本的apk
 */
public class FFUpgradeDialog extends FFBaseDialog {
	private static final String TAG = " FFUpgradeDialog";
	/**
	 * Static, so all instances share it; nothing here sets it back to false.
	 */
	public static boolean hasShowDialog;
	private String url, content, version, vercode;
	private TextView ff_txt_upgrade_version, ff_txt_upgrade_content, ff_txt_upgrade_progress;
	private ProgressBar ff_pb_upgrade;
	private Button ff_btn_upgrade_btn;

	/**
	 * 下载器(DownloadListener)的消息：1004开始，3进度，5/1005完成，1006出错，1009暂停
	 */
	private final Handler downloadHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The Handler runs on the main looper, so this can update views even when messages are
			// sent from download threads.
			onHandleMessage(msg);
		}
	};

	public FFUpgradeDialog(Activity act, int themeResId, String url, String content, String version, String vercode) {
		super(act, themeResId);
		setOwnerActivity(act);
		this.url = url;
		this.content = content;
		this.version = version;
		this.vercode = vercode;
	}

	/**
	 * Must run after setContentView, since it looks views up in the inflated layout; an id missing
	 * from the layout gives null and a NullPointerException on the setText below.
	 */
	private void init(View myView) {
		ff_txt_upgrade_version = (TextView) myView.findViewById(getRId("ff_txt_upgrade_version"));
		ff_txt_upgrade_content = (TextView) myView.findViewById(getRId("ff_txt_upgrade_content"));
		ff_txt_upgrade_progress = (TextView) myView.findViewById(getRId("ff_txt_upgrade_progress"));
		ff_pb_upgrade = (ProgressBar) myView.findViewById(getRId("ff_pb_upgrade"));
		ff_btn_upgrade_btn = (Button) myView.findViewById(getRId("ff_btn_upgrade_btn"));

		// version fills the format argument of the ff_string_upgrade_version string.
		ff_txt_upgrade_version.setText(act.getString(getStringId("ff_string_upgrade_version"), version));
		ff_txt_upgrade_content.setText(content);
		// The DownloadListener is the button's click handler itself; vercode goes through
		// StringUtils.str2Int with 0 passed as the fallback value.
		ff_btn_upgrade_btn.setOnClickListener(new DownloadListener(act, url, version, StringUtils.str2Int(vercode, 0), downloadHandler));
	}

	protected int getRId(String name) {
		return ResourceUtil.getId(act, "" + name);
	}

	protected int getStringId(String name) {
		return ResourceUtil.getStringId(act, "" + name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by name at run time and inflated with no parent, then set as
		// content before init reads its views.
		View myView = factory.inflate(ResourceUtil.getLayoutId(act, "ff_dialog_upgrade"), null);
		super.setContentView(myView);
		initWarpWH(act);
		init(myView);
		// 只能更新，返回键不关闭
		setCancelable(false);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Dropped while the flag is false, so no view is touched unless an upgrade dialog has been
		// shown.
		if (hasShowDialog == false) {
			return;
		}
		switch (msg.what) {
		case 1004:
			// The button is disabled once the download starts, so it cannot be clicked again until
			// finish, error or pause enables it.
			ff_btn_upgrade_btn.setEnabled(false);
			ff_pb_upgrade.setVisibility(View.VISIBLE);
			ff_txt_upgrade_progress.setText(getStringId("ff_string_upgrade_start"));
			break;
		case 3:
			// Progress comes in the message bundle as a percent. For example, 42 sets the bar to
			// 42 and fills the progress string's argument with 42.
			int progress = msg.getData().getInt("progress");
			ff_pb_upgrade.setProgress(progress);
			ff_txt_upgrade_progress.setText(act.getString(getStringId("ff_string_upgrade_progress"), progress));
			break;
		case 5:
		case 1005:
			// The bar is forced to 100 whatever the last progress was, and the button comes back
			// with its install text.
			ff_pb_upgrade.setProgress(100);
			ff_txt_upgrade_progress.setText(getStringId("ff_string_upgrade_finish"));
			ff_btn_upgrade_btn.setText(getStringId("ff_string_upgrade_install"));
			ff_btn_upgrade_btn.setEnabled(true);
			break;
		case 1006:
			// Error and pause re-enable the button so it can be pressed again; the bar keeps its
			// last value.
			ff_txt_upgrade_progress.setText(getStringId("ff_string_upgrade_error"));
			ff_btn_upgrade_btn.setEnabled(true);
			break;
		case 1009:
			ff_txt_upgrade_progress.setText(getStringId("ff_string_upgrade_paused"));
			ff_btn_upgrade_btn.setEnabled(true);
			break;
		}
	}

	@Override
	public void show() {
		LogDebugger.println(TAG + " hasShowDialog=" + FFUpgradeDialog.hasShowDialog);
		// Only the first call shows a dialog. Because the flag is static and never reset here, any
		// later call on any instance dismisses that dialog instead.
		if (FFUpgradeDialog.hasShowDialog == false) {
			FFUpgradeDialog.hasShowDialog = true;
			super.show();
		} else {
			dismiss();
		}
	}

}
