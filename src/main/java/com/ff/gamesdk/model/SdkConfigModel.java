/*
 * Holds configuration values as strings, with one getter and one setter per field and no parsing
 * or checks. The named settings start as null, while conf0 to conf9 and dtime start as empty
 * strings. Callers reading the named settings must therefore allow for null until they are set.
 */
package com.ff.gamesdk.model;

public class SdkConfigModel {
    /**
     * prefetch: 是否预加载
     * suspend: 悬浮界面
     * upgrade: 是否显示升级
     * game_notice: 是否显示游戏公告
     * pay_config: 支付配置
     * quit: 退出游戏
     * customer: 客服系统
     */
    private String agreement;
    /**
     * Like agreement above, these named fields have no initial value and read as null until their
     * setters run.
     */
    private String customer;
    private String game_notice;
    private String pay_config;
    private String prefetch;
    private String quit;
    private String splash_screen;
    private String suspend;
    private String upgrade;
    /**
     * The numbered slots conf0 to conf9 carry no meaning inside this class; each is an independent
     * string that defaults to empty.
     */
    private String conf0 = "";
    private String conf1 = "";
    private String conf2 = "";
    private String conf3 = "";
    private String conf4 = "";
    private String conf5 = "";
    private String conf6 = "";
    private String conf7 = "";
    private String conf8 = "";
    private String conf9 = "";
    /**
     * dtime is kept as text; nothing here converts it to a time or checks its format.
     */
    private String dtime = "";

    /**
     * Returns null if setAgreement was never called.
     */
    public String getAgreement() {
        return agreement;
    }

    /**
     * The conf getters return null only if null was passed to the matching setter.
     */
    public String getConf0() {
        return conf0;
    }

    public String getConf1() {
        return conf1;
    }

    public String getConf2() {
        return conf2;
    }

    public String getConf3() {
        return conf3;
    }

    public String getConf4() {
        return conf4;
    }

    public String getConf5() {
        return conf5;
    }

    public String getConf6() {
        return conf6;
    }

    public String getConf7() {
        return conf7;
    }

    public String getConf8() {
        return conf8;
    }

    public String getConf9() {
        return conf9;
    }

    public String getCustomer() {
        return customer;
    }

    public String getDtime() {
        return dtime;
    }

    public String getGame_notice() {
        return game_notice;
    }

    public String getPay_config() {
        return pay_config;
    }

    /**
     * prefetch, suspend, upgrade and the other named settings are returned as raw strings; no
     * conversion to a boolean or number happens here.
     */
    public String getPrefetch() {
        return prefetch;
    }

    public String getQuit() {
        return quit;
    }

    public String getSplash_screen() {
        return splash_screen;
    }

    public String getSuspend() {
        return suspend;
    }

    public String getUpgrade() {
        return upgrade;
    }

    /**
     * Setters accept null, which also replaces the empty-string default of the conf and dtime
     * fields.
     */
    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public void setConf0(String conf0) {
        this.conf0 = conf0;
    }

    public void setConf1(String conf1) {
        this.conf1 = conf1;
    }

    public void setConf2(String conf2) {
        this.conf2 = conf2;
    }

    public void setConf3(String conf3) {
        this.conf3 = conf3;
    }

    public void setConf4(String conf4) {
        this.conf4 = conf4;
    }

    public void setConf5(String conf5) {
        this.conf5 = conf5;
    }

    public void setConf6(String conf6) {
        this.conf6 = conf6;
    }

    public void setConf7(String conf7) {
        this.conf7 = conf7;
    }

    public void setConf8(String conf8) {
        this.conf8 = conf8;
    }

    public void setConf9(String conf9) {
        this.conf9 = conf9;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    public void setGame_notice(String game_notice) {
        this.game_notice = game_notice;
    }

    public void setPay_config(String pay_config) {
        this.pay_config = pay_config;
    }

    public void setPrefetch(String prefetch) {
        this.prefetch = prefetch;
    }

    public void setQuit(String quit) {
        this.quit = quit;
    }

    public void setSplash_screen(String splash_screen) {
        this.splash_screen = splash_screen;
    }

    public void setSuspend(String suspend) {
        this.suspend = suspend;
    }

    /**
     * Each setter touches only its own field, so the order of setter calls does not matter.
     */
    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }
}
