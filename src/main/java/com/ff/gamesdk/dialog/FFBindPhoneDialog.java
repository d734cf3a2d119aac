/*
 * Runs a two-page phone-binding dialog: a reminder page, then a page where the user enters an
 * 11-character phone number and an SMS code and submits them to FFSDK. Pages are swapped by
 * goContentView, which also pushes each page and its tag onto two parallel back-stack lists that
 * goBackView pops. Clicks, incoming SMS and server callbacks reach the UI through sendMessage and
 * onHandleMessage, which drops every message while the static hasShowDialog flag is false. Once
 * the dialog is created, an SMS broadcast receiver reads incoming messages and fills the code
 * field. A successful bind decrypts the returned account data, stores it in shared preferences and
 * closes the dialog.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.util.AESUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.util.ToastUtil;
import com.ff.gamesdk.widget.EditWidgetView;
import com.ff.gamesdk.widget.TopBarView;

import java.util.ArrayList;
import java.util.Map;

public class FFBindPhoneDialog extends FFBaseDialog implements  OnClickListener {
	
    /**
     * Static, so it is shared by all instances: show() sets it and refuses a second show while it
     * is true, and onHandleMessage ignores every message while it is false.
     */
    public static boolean hasShowDialog = false;
	protected final String TAG = FFBindPhoneDialog.class.getName();
	
	private final String VIEW_TAG_SET_BIND_PHONE="VIEW_TAG_SET_BIND_PHONE";
	private final String VIEW_TAG_BIND_PHONE_REMIND="VIEW_TAG_BIND_PHONE_REMIND";
	
    protected Activity act;
    private String currentViewTag;
    
    private TopBarView ff_top_bar_view;
    
    // 第一层
    private Button ff_btn_bind_ok;
    
    // 第二层
    private TextView ff_bind_account;
    private EditWidgetView ff_account_widget_view;
    private EditWidgetView ff_msg_widget_view;
    private Button ff_btn_bind_complate;
    
    /**
     * Clicking outside does not cancel the dialog. The content observer is created here so that
     * onCreate can register it, and a failure while creating it is only printed.
     */
    public FFBindPhoneDialog(Activity act, int theme) {
        super(act, theme);
        this.act = act;
        this.setOwnerActivity(act);
        this.setCanceledOnTouchOutside(false);
        try {
			mSmsContentObserver = new SmsContentObserver(act, new Handler());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public static boolean isHasShowDialog() {
        return hasShowDialog;
    }

    public static void setHasShowDialog(boolean hasShowDialog) {
        FFBindPhoneDialog.hasShowDialog = hasShowDialog;
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * These helpers look up resource ids by name through ResourceUtil, always against the activity
     * act.
     */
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

    /**
     * Replaces the whole content view and re-applies the window size. The view and tag are pushed
     * onto the back stack only when isBack is true, the view is non-null and the tag is non-empty.
     * The tag must be stored before initView, which uses it to pick which page's widgets to bind.
     */
    public void goContentView(View v, boolean isBack,String currentViewTag) {
        super.setContentView(v);
        initWH(act);
        if(isBack&&v!=null&&!StringUtils.isNull(currentViewTag)) {
        	backLayouts.add(v);
        	backViewTags.add(currentViewTag);
        }
        this.currentViewTag=currentViewTag;
        initView(v);
	}

    /**
     * With an empty stack it dismisses and returns false. Otherwise it drops the top entry if that
     * entry is the current page, then shows the entry below without pushing it again. Example:
     * with stack [remind, set] on the set page, index 1 is removed, index becomes 0 and remind is
     * shown. Called again on remind, it removes remind, index becomes -1, nothing is shown and it
     * returns true; the next call dismisses.
     */
    final boolean goBackView()
    {
    	if(backLayouts==null||(backLayouts.size()<1)||backViewTags==null||backViewTags.size()<1)  {
        	dismiss();
            return false;
    	} else {
    		int index=backLayouts.size()-1;
    		if(currentViewTag.equals(backViewTags.get(index))) {// 如果是当前页面,跳掉当前页面
    			backLayouts.remove(index);
    			backViewTags.remove(index);
    			index=index-1;
    		}
    		if(index>=0) {
	    		goContentView(backLayouts.get(index),false,backViewTags.get(index));
        	}
    		return true;
    	}
    }

    @Override
    protected void initWH(Context context) {
        // Both sizes equal to 200 are taken to mean not yet measured, so FFSDK computes them
        // first.
        if (FFSDK.layoutW == 200&&FFSDK.layoutH == 200) {
            FFSDK.initLayoutWH(act);
        }
        Window dialogWindow = this.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        // The window is a square whose side is the smaller layout size; for layoutW 1280 and
        // layoutH 720 it is 720 by 720.
        lp.width = FFSDK.layoutW < FFSDK.layoutH?FFSDK.layoutW:FFSDK.layoutH;
        lp.height = FFSDK.layoutW < FFSDK.layoutH?FFSDK.layoutW:FFSDK.layoutH;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }
	
    // 第一层
	private void initView(View v) {
		try {
			// The set-phone tag binds the second page; any other tag, including the reminder tag,
			// binds the first page.
			if(VIEW_TAG_SET_BIND_PHONE.equals(currentViewTag)) { // 第二层
				initSetBindPhone(v);
			} else {
				ff_top_bar_view = (TopBarView) v.findViewById(getId("ff_top_bar_view"));
				ff_btn_bind_ok=(Button) v.findViewById(getId("ff_btn_bind_ok"));
				if(ff_top_bar_view!=null){
					ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_safety_reminder"));
					ff_top_bar_view.getFf_close_layout().setVisibility(View.VISIBLE);
					ff_top_bar_view.getFf_close_layout().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							dismiss();
						}
					});
				}
				if(ff_btn_bind_ok!=null) {
					ff_btn_bind_ok.setOnClickListener(this);
				}
			}
		} catch (Exception e) {

		}
	}
	
	 // 第二层
	private void initSetBindPhone(View v) {
		try {
			ff_top_bar_view = (TopBarView) v.findViewById(getId("ff_top_bar_view"));
			ff_bind_account=(TextView) v.findViewById(getId("ff_bind_account"));
			ff_account_widget_view=(EditWidgetView) v.findViewById(getId("ff_account_widget_view"));
			ff_msg_widget_view=(EditWidgetView) v.findViewById(getId("ff_msg_widget_view"));
			ff_btn_bind_complate=(Button) v.findViewById(getId("ff_btn_bind_complate"));
			if(ff_top_bar_view!=null) {
				ff_top_bar_view.getFf_back_layout().setVisibility(View.VISIBLE);
				ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_bind_phone"));
				ff_top_bar_view.getFf_back_layout().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						goBackView();
					}
				});
			}

			if(ff_account_widget_view!=null) {
				ff_account_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_telephone_gray"));
				// Both fields take numeric input only.
				ff_account_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_NUMBER);
				ff_account_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_hint_phone"));
			}
			if(ff_msg_widget_view!=null) {
				ff_msg_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_NUMBER);
	            ff_msg_widget_view.getFf_edit_text_view().setHint(ResourceUtil.getStringId(act, "ff_string_msg_verification"));
	            ff_msg_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_verification"));
	            ff_msg_widget_view.getFf_right_text_view().setVisibility(View.VISIBLE);
	            ff_msg_widget_view.getFf_right_text_view().setText(getStringId("ff_string_send_msg_code"));
	            ff_msg_widget_view.getFf_right_text_view().setTextColor(act.getResources().getColor(getColorId("ff_color_white")));
	            ff_msg_widget_view.getFf_right_text_view().setBackgroundResource(getDrawableId("ff_msg_bg_c"));
	            ff_msg_widget_view.getFf_right_text_view().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The SMS request is sent with a null sign.
						doSendSMS(null);
					}
				});
			}
			if(ff_btn_bind_complate!=null) {
				ff_btn_bind_complate.setOnClickListener(this);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onAttachedToWindow() {
		
		super.onAttachedToWindow();
		try {
		    // Each attach inflates the reminder page and pushes it as the back stack's first
		    // entry. Any failure here closes the dialog.
		    View v  = factory.inflate(ResourceUtil.getLayoutId(act, "ff_dialog_bindphone"), null);
		    initWH(getContext());
			goContentView(v,true,VIEW_TAG_BIND_PHONE_REMIND);
		}catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved by resource name on every click instead of being compared with
		// constants.
		if (id == getId("ff_btn_bind_complate")) {
			doComplateBindPhone();
		} else if (id == getId("ff_btn_bind_ok")) {
			// The second page is built later in onHandleMessage under MSG_SET_BIND_PHONE, not
			// directly in this click.
			sendMessage(MSG_SET_BIND_PHONE);
		}
	}
	
	private SmsContentObserver mSmsContentObserver = null;
	/**
	 * Private code for switching to the second page; its value differs from the public codes
	 * below.
	 */
	private final int MSG_SET_BIND_PHONE = 10000;
	public static final int MSG_UPDATE_GETCODE = 1003;
	public static final int MSG_SET_CODE = 1008;
	public static final int MSG_BIND_COMPLATE=1009;
	/**
	 * Countdown length in one-second ticks. getCodeTime holds the ticks left, and 0 means a new
	 * code may be requested.
	 */
	private int CODE_TIME_MAX = 60;
	private int getCodeTime = 0;
	/**
	 * Rebuilds each SMS from its PDU bytes. For each body that contains 验证码, it takes the six
	 * characters right after that text as the code.
	 */
	private final BroadcastReceiver mHandleSMSReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					Object[] pdus = (Object[]) bundle.get("pdus");
					if (pdus == null) {
						return;
					}
					final SmsMessage[] message = new SmsMessage[pdus.length];
					for (int i = 0; i < pdus.length; i++) {
						byte[] pdu = (byte[]) pdus[i];
						message[i] = SmsMessage.createFromPdu(pdu);
					}
					// 解析短信
					for (SmsMessage currentMessage : message) {
						String mes = currentMessage.getDisplayMessageBody();// 短信
						if (!StringUtils.isNull(mes) && mes.indexOf("验证码") > -1) {
							// Adding 3 skips the three-character marker. For the body 您的验证码123456
							// the marker starts at 2, so start is 5; since 5 + 6 <= 11, the code
							// is 123456. Bodies with fewer than six characters after the marker
							// are skipped.
							int start = mes.indexOf("验证码") + 3;
							if (start + 6 <= mes.length()) {
								String code = mes.substring(start, start + 6);
								setCode(code);
							}
						}

						LogDebugger.println("来信号码：" + currentMessage.getDisplayOriginatingAddress());
					}
				}
			}
		}
	};

	/**
	 * 获取验证码并设置
	 * 
	 * @param code
	 */
	public void setCode(String code) {
		// Empty codes are dropped. Others go through the message queue so that onHandleMessage
		// writes them into the field.
		if (!StringUtils.isNull(code)) {
			sendMessage(MSG_SET_CODE, code);
		}
	}
	
    @Override
    public void show() {

        LogDebugger.println(TAG + " hasShowDialog=" + this.isHasShowDialog());

        // When the flag is already set, this call dismisses instead of showing. Exceptions from
        // showing are only printed.
        if (!this.isHasShowDialog()) {
            this.setHasShowDialog(true);
            try {
                super.show();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        } else {
            this.dismiss();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity act = this.getOwnerActivity();
		if (act != null) {
			try {
				IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
				// Requests the highest possible priority value for this receiver.
				filter.setPriority(Integer.MAX_VALUE);
				act.registerReceiver(mHandleSMSReceiver, filter);
				Uri SMS_INBOX = Uri.parse("content://sms/");
				// Watches the whole SMS provider, including descendant URIs, with the observer
				// built in the constructor.
				act.getContentResolver().registerContentObserver(SMS_INBOX, true, mSmsContentObserver);
			} catch (Exception e) {
				LogDebugger.exception(e.getMessage());
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The receiver and observer registered in onCreate are released when the dialog closes.
		Activity act = this.getOwnerActivity();
		if (act != null) {
			try {
				act.getContentResolver().unregisterContentObserver(mSmsContentObserver);
				act.unregisterReceiver(mHandleSMSReceiver);
			} catch (Exception e) {
				LogDebugger.exception(e.getMessage());
			}
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		if (!hasShowDialog) {
			return;
		}
		switch (msg.what) {
			case MSG_UPDATE_GETCODE:// 获取验证码
				// The count is decremented before the check. Starting from 60, the first tick
				// shows 59 and each later tick shows one less, rescheduling itself every 1000 ms.
				// When the count reaches 0, the button becomes clickable again with the get-code
				// text, about 59 seconds after the request.
				if (--getCodeTime > 0) {
					if (ff_msg_widget_view != null) {
						ff_msg_widget_view.getFf_right_text_view().setClickable(false);
						ff_msg_widget_view.getFf_right_text_view().setText("    " + getCodeTime + "    ");
					}
					sendMessageDelayed(MSG_UPDATE_GETCODE, 1000);
				} else {
					getCodeTime = 0;
					if (ff_msg_widget_view != null) {
						ff_msg_widget_view.getFf_right_text_view().setClickable(true);
						ff_msg_widget_view.getFf_right_text_view().setText(ResourceUtil.getStringId(act, "ff_string_get_code"));
					}
				}
				break;
			// Inflates the second page and pushes it, so going back returns to the reminder page.
			case MSG_SET_BIND_PHONE:
				View v  = factory.inflate(ResourceUtil.getLayoutId(act, "ff_dialog_set_bindphone"), null);
			    goContentView(v,true,VIEW_TAG_SET_BIND_PHONE);
				break;
			case MSG_SET_CODE:
				if (msg.obj != null && ff_msg_widget_view != null) {
					ff_msg_widget_view.getFf_edit_text_view().setText((String) msg.obj);
				}
				break;
			case MSG_BIND_COMPLATE:
				// The dialog is closed before the success toast, which is shown on act.
				dismiss();
				ToastUtil.showToast(act, getStringId("ff_string_bind_phone_success"));
				break;
		}
	}

	protected void doSendSMS(final String sign) {
		// While a countdown is running, no request is sent. The pending tick is replaced by an
		// immediate one.
		if (getCodeTime > 0) {
			removeMessages(MSG_UPDATE_GETCODE);
			sendMessage(MSG_UPDATE_GETCODE);
			return;
		}

		String num = ff_account_widget_view.getFf_edit_text_view().getText().toString();
		// Only an 11-character number passes; length is the only check made here.
		if (StringUtils.isNull(num) || num.length() != 11) {
			ToastUtil.showToast(act, ResourceUtil.getStringId(act, "ff_string_ps_input_phone"));
			return;
		}
		// The countdown starts before the request, so the button locks whatever the request's
		// result.
		getCodeTime = CODE_TIME_MAX;
		sendMessage(MSG_UPDATE_GETCODE);
		FF_RequestCallback callback = new FF_RequestCallback() {
			@Override
			public void callback(Map<?, ?> map) {
				sendMessage(REMOVE_PROGRESS);
				// A code of "0" means the code was sent. "1001" also resets the secure key. Other
				// codes show the server's msg. A null map or a missing code shows the timeout text.
				if (map != null && map.get("code") != null) {
					if ("0".equals(map.get("code"))) {
						ToastUtil.showToast(act, getStringId("ff_string_code_sended"));
					} else {
						if("1001".equals(map.get("code"))) {
							FFSDK.resetSecureKey();
						}
						ToastUtil.showToast(act, "" + map.get("msg"));
					}
				} else {
					ToastUtil.showToast(act, "" + act.getString(getStringId("ff_string_timeout")));
				}
			}
		};
		FFSDK.ff_sendSms(getContext(), callback, num, sign);
	}
	
	private void doComplateBindPhone() {
		// processingFlag blocks a second submit while one is running. Each validation failure
		// below clears it again.
		if (processingFlag) {
			return;
		}
		if(ff_account_widget_view==null) {
			return;
		}
		processingFlag = true;
		String strPhone = ff_account_widget_view.getFf_edit_text_view().getText().toString();
		if (StringUtils.isNull(strPhone) || strPhone.length() != 11) {
			processingFlag = false;
			ToastUtil.showToast(act, ResourceUtil.getStringId(act, "ff_string_ps_input_phone"));
			return;
		}
		String strCode = ff_msg_widget_view.getFf_edit_text_view().getText().toString();
		if (StringUtils.isNull(strCode)) {
			processingFlag = false;
			ToastUtil.showToast(act, ResourceUtil.getStringId(act, "ff_string_ps_input_code"));
			return;
		}
		FF_RequestCallback callback = new FF_RequestCallback() {
			@Override
			public void callback(Map<?, ?> map) {
				sendMessage(REMOVE_PROGRESS);
				if (map != null && map.get("code") != null) {
					// "0" stores the account and closes the dialog, "1001" resets the secure key,
					// and anything else shows a message.
					if ("0".equals(map.get("code"))) {
						// The data field is decrypted with AES under Config.RANDOM_KEY, parsed
						// into FFAccountModel and stored as that model's JSON under KEY_ACCOUNT.
						// If any of these steps throws, the error is swallowed and the dialog
						// still closes with the success toast.
						String data = (String) map.get("data");
						try {
							String jsonStr = AESUtil.getInstance().Decrypt(data, Config.RANDOM_KEY);
							FFAccountModel accountModel = JsonUtils.bindData(jsonStr, FFAccountModel.class);
							jsonStr = accountModel.getJsonStr();
							SPUtil.setSP(act, "KEY_ACCOUNT", jsonStr);// 保存帐号信息
						} catch (Exception e) {
						}
						sendMessage(MSG_BIND_COMPLATE);
					} else {
						if("1001".equals(map.get("code"))) {
							FFSDK.resetSecureKey();
						}
						ToastUtil.showToast(act, "" + map.get("msg"));
					}
				} else {
					ToastUtil.showToast(act, "" + act.getString(getStringId("ff_string_timeout")));
				}
			}
		};
		// The progress view is shown just before the request and removed at the start of either
		// callback branch.
		sendMessage(SHOW_PROGRESS);
		FFSDK.ff_bindPhone(getContext(),callback,strPhone,strCode);
	}
	
	
	/**
	 * Parallel lists: entry i of backLayouts is the page whose tag is entry i of backViewTags, so
	 * the two lists are always pushed and removed together.
	 */
	private ArrayList<View> backLayouts=new ArrayList<View>();
	private ArrayList<String> backViewTags=new ArrayList<String>();

	// 监听短信收件箱变化
	class SmsContentObserver extends ContentObserver {
		/**
		 * Only hands the handler to ContentObserver; no change callback is overridden.
		 */
		SmsContentObserver(Context context, Handler handler) {
			super(handler);
		}
	}
	
}
