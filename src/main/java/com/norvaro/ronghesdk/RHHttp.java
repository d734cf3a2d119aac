/*
 * Holds shared constants for the SDK's server calls: header key names, relative endpoint paths,
 * test and release base addresses with a test flag, and a static application context. It also has
 * a money formatter that always gives two decimals.
 */
package com.norvaro.ronghesdk;

import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;

public class RHHttp {
    public static boolean isTest = false;
    public static final String ChannelId = "Td-ChannelId";
    public static final String AppId = "Td-AppId";
    public static final String Token = "Td-Token";
    public static final String UserId = "Td-UserId";

    //用户登录
    public static final String userLogin="/user/login";
    //提交角色上报数据
    public static final String uploadRole="/role/upload";
    //创建订单
    public static final String addOrder="/order/create";
    //注销
    public static final String logout="/user/logout";

    public static String ipTest = "http://dev.api.example";
    public static String ipRelease = "https://api.example";
    public static Context appContext;
//### 返回值：格式化后的保留两位小数的金额
    public static String getTwoPrice(float price){
        // The concatenation always yields at least one character, so this check passes for every
        // float and formatting always goes ahead.
        if(TextUtils.isEmpty(price+""))return "0";
        //#0.00，表示保留两位小数
        DecimalFormat df=new DecimalFormat("0.00");//格式化小数，不足的补0
        return df.format(price);
    }
}
