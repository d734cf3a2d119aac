/*
 * Carries the judge flag, title and url as strings that default to empty, with plain accessors.
 * FFAccountModel holds one of these by reference and leaves it out of its JSON text.
 */
package com.ff.gamesdk.model;

public class JudgeModel {
    /*
     * judge: 是否弹出同意协议提示框
     * title: 标题
     * url: 网页地址
     */
    String judge = "";
    String title = "";
    String url = "";

    public String getJudge() {
        return judge;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setJudge(String judge) {
        this.judge = judge;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
