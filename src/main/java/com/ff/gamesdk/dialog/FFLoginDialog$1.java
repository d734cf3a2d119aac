/*
 * Listens for incoming SMS broadcasts and rebuilds each message from the raw PDUs in the intent
 * extras. When a message body contains the keyword, it hands the six characters that follow the
 * keyword to the owning dialog through setCode. The sender address of every message is logged,
 * whether or not a code was found.
 */
package com.ff.gamesdk.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.StringUtils;

class FFLoginDialog$1 extends BroadcastReceiver {
   final FFLoginDialog loginDialog;

   FFLoginDialog$1(FFLoginDialog dialog) {
      this.loginDialog = dialog;
   }

   public void onReceive(Context context, Intent intent) {
      // Broadcasts with any other action are ignored, and a null extras bundle ends the call
      // without doing any work.
      if("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
         Bundle extras = intent.getExtras();
         if(extras != null) {
            Object[] pdus = (Object[])extras.get("pdus");
            SmsMessage[] messages = new SmsMessage[pdus.length];

            int i;
            for(i = 0; i < pdus.length; ++i) {
               SmsMessage message = SmsMessage.createFromPdu((byte[])pdus[i]);
               messages[i] = message;
            }

            for(int j = 0; j < messages.length; ++j) {
               SmsMessage sms = messages[j];
               String body = sms.getDisplayMessageBody();
               if(!StringUtils.isNull(body) && body.indexOf("验证码") > -1) {
                  int index = body.indexOf("验证码");
                  // the six-character code directly follows the keyword
                  if(index + 3 + 6 <= body.length()) {
                     this.loginDialog.setCode(body.substring(index + 3, index + 3 + 6));
                  }
               }

               LogDebugger.println("来信号码：" + sms.getDisplayOriginatingAddress());
            }

         }
      }
   }
}
