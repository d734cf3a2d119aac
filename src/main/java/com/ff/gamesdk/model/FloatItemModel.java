/*
 * Describes one entry by icon, lighter icon, name and link; each is a string that defaults to
 * empty and is exposed through a plain getter and setter.
 */
package com.ff.gamesdk.model;

public class FloatItemModel {
    String icon = "";
    String name = "";
    String link = "";
    String icon_lighter = "";

    public String getIcon() {
        return icon;
    }

    public String getIcon_lighter() {
        return icon_lighter;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters keep null as given, so a getter returns null after such a call.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_lighter(String icon_lighter) {
        this.icon_lighter = icon_lighter;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }
}
