/*
 * Holds one order as eighteen text fields behind plain getters and setters. It does no checks,
 * parsing or defaults, so each field reads back null until its setter runs, and afterwards returns
 * exactly the String last stored.
 */
package com.norvaro.ronghesdk;

/**
 * Order the game hands to RH_AddOrder. All values are sent as text; money is the price passed on
 * to FFSDK.ff_payView.
 */
public class OrderBean {
    private String cpOrderNo;
    /**
     * Kept as the caller's text with no rounding or number check, so "6.00" stays "6.00" and a
     * value such as "abc" is stored as well; any conversion happens wherever the price is read.
     */
    private String money;
    private String productID;
    private String productName;
    private String productDesc;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String roleBalance;
    private String serverID;
    private String serverName;
    private String roleVip;
    private String partyName;
    private String currencyName;
    /**
     * Text like every other field; nothing in this class combines it with money or currencyName,
     * so each must be set on its own.
     */
    private String exchangeRate;
    /**
     * A count is text too, for example "1"; nothing here checks that it is a whole number or above
     * zero.
     */
    private String productCount;
    /**
     * Stored as given; nothing here checks that it is a well-formed address.
     */
    private String notifyUrl;
    /**
     * Free text carried through unchanged, and null when never set.
     */
    private String extension;

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    /**
     * Stored as given, so two orders can hold the same value; nothing here keeps the value unique.
     */
    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    public String getMoney() {
        return money;
    }

    /**
     * Replaces any earlier value outright; passing null clears the price again.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
