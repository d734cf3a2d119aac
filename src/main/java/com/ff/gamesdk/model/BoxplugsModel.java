/*
 * Holds the settings of one dialog-like screen as plain strings, with one getter and one setter
 * per field and no checks or conversion.
 */
package com.ff.gamesdk.model;

public class BoxplugsModel {
    /**
     * Every field starts as null and stays null until its setter runs, so each getter here can
     * return null.
     */
    String backbtn;// 后退键可以关闭界面
    String closebtn;// 是否显示关闭按钮
    String content;// 界面内容
    String height;// 界面高度
    String timeout;// 超时时间
    String title;// 界面标题
    String url;// 界面打开的地址

    public String getBackbtn() {
        return backbtn;
    }

    public String getClosebtn() {
        return closebtn;
    }

    public String getContent() {
        return content;
    }

    /**
     * Height and timeout are returned as the stored text; nothing in this class parses them or
     * checks that they are numeric.
     */
    public String getHeight() {
        return height;
    }

    public String getTimeout() {
        return timeout;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setBackbtn(String backbtn) {
        this.backbtn = backbtn;
    }

    public void setClosebtn(String closebtn) {
        this.closebtn = closebtn;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
