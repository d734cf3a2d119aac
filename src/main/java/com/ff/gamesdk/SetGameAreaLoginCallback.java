package com.ff.gamesdk;

import com.ff.gamesdk.callback.FFLoginCallback;

import java.util.Map;

/**
 * Login listener that reports the player's role data. The fields are captured at construction.
 * Only on code 0 does it set FFSDK.isLogin and pass them, with FFSDK.gameArea, to ff_setGameArea.
 * Other codes are ignored, and message and data are unused.
 */
class SetGameAreaLoginCallback implements FFLoginCallback{
	private final String role;
	private final String roleId;
	private final String level;
	private final String job;
	private final String areaid;
	private final String userid;
	private final String power;
	private final String money;
	private final String ext;
	SetGameAreaLoginCallback(String role, String roleId, String level, String job, String areaid, String userid, String power, String money, String ext){
		this.role = role;
		this.roleId = roleId;
		this.level = level;
		this.job = job;
		this.areaid = areaid;
		this.userid = userid;
		this.power = power;
		this.money = money;
		this.ext = ext;
	}
	@Override
	public void callback(int code, String message, Map<String, String> data) {
		if(code == 0){
			FFSDK.isLogin = true;
			FFSDK.ff_setGameArea(FFSDK.gameArea,role,roleId,level,job,areaid,userid,power,money,ext);
		}
	}
}
