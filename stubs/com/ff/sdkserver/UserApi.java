package com.ff.sdkserver;

/** The SDK server stand-in's sign-in and account paths (/user/login, /user/fregister, /user/create_account, /user/autologin, /user/accounts, /user/delaccount, /sms/sendmsg, /user/phone, /user/phone_reg, /user/reset_passwd, /user/update_passwd, /user/xiaohaobind). */
public class UserApi {
    public UserApi(SdkServer server) {
    }
}
