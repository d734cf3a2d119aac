package com.ff.sdkserver;

/** The SDK server stand-in's player paths after sign-in (/user/bindidcard, /user/bind_phone, /user/player_notice, /user/bind_service, /user/logout). */
public class PlayerApi {
    public PlayerApi(SdkServer server) {
    }
}
