/*
 * Reads configuration from the app's assets, either as raw text or as a properties file turned
 * into a string map. getTdrhMapParams loads tdrh_config.properties through RHHttp.appContext. It
 * copies the file's AppId and ChannelId into JFSdkSharedUtil under Td-AppId and Td-ChannelId, the
 * keys WebUtil.PostOk reads for its request headers. It therefore relies on RHHttp.appContext
 * being set first, as TdrhAppContext.setInitApp does.
 */
package com.norvaro.ronghesdk.util;

import android.content.Context;
import android.util.Log;

import com.norvaro.ronghesdk.JFSdkSharedUtil;
import com.norvaro.ronghesdk.RHHttp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SDKTools {

    public static String getAssetConfigs(Context context, String filename) {
        InputStreamReader is = null;
        BufferedReader reader = null;
        String Result = "";
        try {
            is = new InputStreamReader(context.getResources().getAssets().open(filename));
            reader = new BufferedReader(is);
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so a file holding "a" and "b" on two lines
                // yields "ab".
                Result += line;
            }
            Log.e("SDKTools", "Result=" + Result);
            is.close();
            reader.close();
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Map<String, String> getAssetPropConfig(Context context, String filename) {

        // 将配置文件再putmap中，实例化出来
        try {
            Map<String, String> map = new HashMap<String, String>();
            Properties properties = new Properties();
            InputStream in = context.getAssets().open(filename);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            Enumeration<?> enu = properties.propertyNames();
            while (enu.hasMoreElements()) {
                String key = (String) enu.nextElement();
                String property = properties.getProperty(key);
                Log.e("SDKTools", "key:" + key + " :value= " + property);
                map.put(key, property);
            }
            return map;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String,String> getTdrhMapParams(){
        Map<String, String> tdrhMap = SDKTools.getAssetPropConfig(RHHttp.appContext, "tdrh_config.properties");
        // When the file can't be read, the stored values stay as they were and null is returned.
        if(tdrhMap != null) {
            String tdrhAppId = tdrhMap.get("AppId");
            String tdrhChannelId = tdrhMap.get("ChannelId");
            // A key absent from the file comes back from get as null, and that null is what gets
            // passed to putString.
            JFSdkSharedUtil.putString("Td-AppId", tdrhAppId);
            JFSdkSharedUtil.putString("Td-ChannelId", tdrhChannelId);
        }
        return tdrhMap;
    }
}
