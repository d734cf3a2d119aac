/*
 * Receives a pay order from JSON through Gson, which fills the private fields by reflection
 * because there are no setters or constructors. Each JSON key has to match a field name exactly,
 * including case, so "ID" and "id" are different keys. Keys missing from the JSON leave an int
 * field at 0 and a String field null, and the getters return those values as they are.
 */
package com.pritarex.ice.mi.been;

/** The pay order that the game page hands to jsbridge.payPurch, bound by Gson. */
public class PayBeen {
    /**
     * The int fields take whole numbers that fit in 32 bits, and Gson also reads a quoted "6" as
     * 6. A value such as 6.5, or one above 2147483647, makes Gson fail instead of rounding or
     * clamping it.
     */
    private int payid;
    private int amount;
    private int isjijin;
    private int limitRwdId;
    private int productId;
    private int userRoleId;
    private int serverId;
    private int userLevel;
    private int zslv;
    private int count;
    private int guildLv;
    private int guildId;
    private int roleCreateTime;
    private int currTime;
    private int rate;
    /**
     * String fields take the JSON text as it is; a JSON number given here is read as its text, so
     * 10 becomes "10".
     */
    private String subject;
    private String desc;
    private String uid;
    private String userRoleName;
    private String ID;
    private String userServer;
    private String cpOrderNo;
    private String callbackUrl;
    private String extrasParams;
    private String quantifier;
    private String goodsId;
    private String guildName;
    private String viplevel;
    private String moneytype;
    private String fightvalue;
    private String notifyUrl;

    public int getPayid() {
        return payid;
    }

    public int getAmount() {
        return amount;
    }

    public int getIsjijin() {
        return isjijin;
    }

    public int getLimitRwdId() {
        return limitRwdId;
    }

    public int getProductId() {
        return productId;
    }

    public int getUserRoleId() {
        return userRoleId;
    }

    public int getServerId() {
        return serverId;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getZslv() {
        return zslv;
    }

    public int getCount() {
        return count;
    }

    public int getGuildLv() {
        return guildLv;
    }

    public int getGuildId() {
        return guildId;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public int getCurrTime() {
        return currTime;
    }

    public int getRate() {
        return rate;
    }

    public String getSubject() {
        return subject;
    }

    public String getDesc() {
        return desc;
    }

    public String getUid() {
        return uid;
    }

    public String getUserRoleName() {
        return userRoleName;
    }

    public String getID() {
        return ID;
    }

    public String getUserServer() {
        return userServer;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public String getQuantifier() {
        return quantifier;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getMoneytype() {
        return moneytype;
    }

    public String getFightvalue() {
        return fightvalue;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
