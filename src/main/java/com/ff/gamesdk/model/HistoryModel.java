package com.ff.gamesdk.model;

import com.ff.gamesdk.util.StringUtils;

/**
 * One entry of the login history (/user/accounts). Plain holder of string fields, each starting
 * as "" and filled by JsonUtils.bindDataList from the keys of the same names.
 */
public class HistoryModel {
    String digital = "";
    String account = "";
    String phone = "";
    String passwdmd5 = "";
    String area = "";
    String gname = "";
    String phone_flag = "";

    public String getArea() {
        return area;
    }

    public String getDigital() {
        return digital;
    }

    public String getGname() {
        return gname;
    }

    public String getPasswdmd5() {
        return passwdmd5;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_flag() {
        return phone_flag;
    }

    /**
     * The name to show, as FFAccountModel.getShowAccount picks it: phone, else account, else
     * digital.
     */
    public String getShowAccount() {
        if (!StringUtils.isNull(getPhone())) {
            return getPhone();
        }
        if (!StringUtils.isNull(account)) {
            return account;
        }
        return getDigital();
    }
}
