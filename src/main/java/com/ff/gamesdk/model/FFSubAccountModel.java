/*
 * Holds one record made of eight string fields, each with a plain getter and setter and no checks.
 */
package com.ff.gamesdk.model;

public class FFSubAccountModel {
    /**
     * Each field starts as an empty string, and its getter returns whatever was last set,
     * including null.
     */
    String id = "";
    String muid = "";
    String title = "";
    String level = "";
    String job = "";
    String area = "";
    String role = "";
    String game = "";

    public String getArea() {
        return area;
    }

    public String getGame() {
        return game;
    }

    public String getId() {
        return id;
    }

    public String getJob() {
        return job;
    }

    public String getLevel() {
        return level;
    }

    public String getMuid() {
        return muid;
    }

    public String getRole() {
        return role;
    }

    public String getTitle() {
        return title;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setGame(String game) {
        this.game = game;
    }

    /**
     * Nothing here parses id or level as numbers or checks that ids are unique.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
