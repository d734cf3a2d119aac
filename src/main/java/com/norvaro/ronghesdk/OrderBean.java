package com.norvaro.ronghesdk;

/**
 * Order the game hands to RH_AddOrder. All values are sent as text; money is the price passed on
 * to FFSDK.ff_payView.
 */
public class OrderBean {
    private String cpOrderNo;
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
    private String exchangeRate;
    private String productCount;
    private String notifyUrl;
    private String extension;

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    public String getMoney() {
        return money;
    }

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

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getExchangeRate() {
        return exchangeRate;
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

    public String getExtension() {
        return extension;
    }
}
