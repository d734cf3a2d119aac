/*
 * Holds an account's fields as strings plus one nested JudgeModel, filled through setters and read
 * back through getters. getJsonStr flattens most of these fields into JSON text through the
 * getters. getShowAccount picks one identifier to display, trying phone, then account, then
 * digital. The fields are declared at the end of the class, but they still take their initial
 * values when the object is built, so every string starts empty and judgeModel starts null.
 */
package com.ff.gamesdk.model;

import com.ff.gamesdk.util.StringUtils;

import org.json.JSONObject;

public class FFAccountModel {
    /**
     * Each string field starts as an empty string, but the setters store null as given, and the
     * getters differ in whether they turn that null back into an empty string.
     */
    String userid = "";
    String digital = "";
    String autokey = "";
    String account = "";

    public String getAccount() {
        // Null-safe getters like this one return "" when null was stored, so getJsonStr and
        // getShowAccount never receive null from them.
        return account == null ? "" : account;
    }

    public String getAge() {
        // Getters without the null check, such as this one, return null if null was set.
        return age;
    }

    public String getAutokey() {
        return autokey == null ? "" : autokey;
    }

    public String getBindidcard() {
        return bindidcard;
    }

    public String getBindinfo() {
        return bindinfo == null ? "" : bindinfo;
    }

    public String getBindphone() {
        return bindphone == null ? "" : bindphone;
    }

    public String getBindtitle() {
        return bindtitle == null ? "" : bindtitle;
    }

    public String getBindurl() {
        return bindurl == null ? "" : bindurl;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBoxplugs() {
        return boxplugs;
    }

    public String getDigital() {
        return digital == null ? "" : digital;
    }

    public String getEnableAuthentication() {
        return enableAuthentication;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIsAuthenticated() {
        return isAuthenticated;
    }

    /**
     * Builds a new JSONObject on each call from the current getter values, so the result always
     * reflects the latest setter calls; it holds at most 24 keys.
     */
    public String getJsonStr(){
        try {
            JSONObject obj = new JSONObject();
            // Prefixing with "" would only change a null, turning it into the text "null"; these
            // getters already return "" for null, so the value passes through unchanged.
            obj.put("userid",""+getUserid());
            obj.put("digital",""+getDigital());
            obj.put("autokey",""+getAutokey());
            obj.put("account",""+getAccount());
            obj.put("phone",""+getPhone());
            obj.put("passwd",""+getPasswd());
            obj.put("username",""+getUsername());
            obj.put("userface",""+getUserface());
            obj.put("user_game_info",""+getUser_game_info());
            obj.put("user_game_id",""+getUser_game_id());
            // From here on, values are put exactly as returned. org.json drops a key whose value
            // is null, so a field that was set to null is missing from the output rather than
            // empty.
            obj.put("bindphone",getBindphone());
            obj.put("bindurl",getBindurl());
            obj.put("bindinfo",getBindinfo());
            obj.put("bindtitle",getBindtitle());
            obj.put("set_passwd",getSet_passwd());
            obj.put("bindidcard",getBindidcard());
            obj.put("enableAuthentication",getEnableAuthentication());
            obj.put("birthday",getBirthday());
            obj.put("isAuthenticated",getIsAuthenticated());
            obj.put("age",getAge());
            obj.put("idcard",getIdcard());
            obj.put("realname",getRealname());
            // judgeModel, boxplugs and the five remind_ fields are never written, so this text
            // carries none of them.
            obj.put("vip",getVip());
            obj.put("nickname",getNickname());
            return obj.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public JudgeModel getJudgeModel() {
        return judgeModel;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPasswd() {
        return passwd == null ? "" : passwd;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public String getRealname() {
        return realname;
    }

    public String getRemind_action_bindcard() {
        return remind_action_bindcard;
    }

    public String getRemind_bind_card() {
        return remind_bind_card;
    }

    public String getRemind_close() {
        return remind_close;
    }

    public String getRemind_memo() {
        return remind_memo;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public String getSet_passwd() {
        return set_passwd;
    }

    /**
     * Returns the first of phone and account that StringUtils.isNull does not flag, and otherwise
     * returns digital whatever its value. With all three fields empty, the result is "".
     */
    public String getShowAccount(){
        // getPhone and getAccount return "" rather than null, so isNull is never handed null here.
        if(!StringUtils.isNull(getPhone())){
            return getPhone();
        }
        if(!StringUtils.isNull(getAccount())){
            return getAccount();
        }
        return getDigital();
    }

    public String getUser_game_id() {
        return user_game_id == null ? "" : user_game_id;
    }

    public String getUser_game_info() {
        return user_game_info == null ? "" : user_game_info;
    }

    public String getUserface() {
        return userface == null ? "" : userface;
    }

    public String getUserid() {
        return userid == null ? "" : userid;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public String getVip() {
        return vip;
    }

    /**
     * Setters store the value as given, including null, and do no format checks.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAutokey(String autokey) {
        this.autokey = autokey;
    }

    public void setBindidcard(String bindidcard) {
        this.bindidcard = bindidcard;
    }

    public void setBindinfo(String bindinfo) {
        this.bindinfo = bindinfo;
    }

    public void setBindphone(String bindphone) {
        this.bindphone = bindphone;
    }

    public void setBindtitle(String bindtitle) {
        this.bindtitle = bindtitle;
    }

    public void setBindurl(String bindurl) {
        this.bindurl = bindurl;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBoxplugs(String boxplugs) {
        this.boxplugs = boxplugs;
    }

    public void setDigital(String digital) {
        this.digital = digital;
    }

    public void setEnableAuthentication(String enableAuthentication) {
        this.enableAuthentication = enableAuthentication;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIsAuthenticated(String isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }

    /**
     * Stores the reference, not a copy, so later changes to that JudgeModel object show through
     * getJudgeModel.
     */
    public void setJudgeModel(JudgeModel judgeModel) {
        this.judgeModel = judgeModel;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setRemind_action_bindcard(String remind_action_bindcard) {
        this.remind_action_bindcard = remind_action_bindcard;
    }

    public void setRemind_bind_card(String remind_bind_card) {
        this.remind_bind_card = remind_bind_card;
    }

    public void setRemind_close(String remind_close) {
        this.remind_close = remind_close;
    }

    public void setRemind_memo(String remind_memo) {
        this.remind_memo = remind_memo;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public void setSet_passwd(String set_passwd) {
        this.set_passwd = set_passwd;
    }

    public void setUser_game_id(String user_game_id) {
        this.user_game_id = user_game_id;
    }

    public void setUser_game_info(String user_game_info) {
        this.user_game_info = user_game_info;
    }

    public void setUserface(String userface) {
        this.userface = userface;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * These fields are declared after the methods, yet their initialisers still run when the
     * object is constructed, before any setter can be called.
     */
    String phone = "";
    /**
     * The only field without an initial value, so getJudgeModel returns null until setJudgeModel
     * is called.
     */
    JudgeModel judgeModel;

    String passwd = "";
    String username = "";
    String userface = "";
    String user_game_info = "";
    String user_game_id = "";
    String bindphone = "";
    String bindurl = "";
    String bindinfo = "";
    String bindtitle = "";
    String set_passwd = "";
    String bindidcard = "";
    String enableAuthentication = "";
    String birthday = "";
    String isAuthenticated = "";
    String age = "";
    String idcard = "";
    String realname = "";

    String vip = "";

    String nickname = "";
    /**
     * The remind_ fields have plain getters, so a null stored through their setters comes back as
     * null.
     */
    String  remind_time = "";
    String  remind_memo = "";
    String  remind_close = "";
    String  remind_bind_card = "";
    String  remind_action_bindcard = "";
    String boxplugs = "";
}
