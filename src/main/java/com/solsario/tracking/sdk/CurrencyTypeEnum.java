/*
 * Lists the currencies a recharge event can name, each with a string and a numeric code; Tracking
 * takes the string form for its currency_type field.
 */
package com.solsario.tracking.sdk;

/*
 *货币类型枚举类
 */
public enum CurrencyTypeEnum {

    //人名币
    CNY("CNY", 0),
    //港币
    HKD("HKD", 1),
    //日圆
    JPY("JPY", 2),
    //加拿大
    CAD("CAD", 3),
    //韩币
    KRW("KRW", 4),
    //英镑
    GBP("GBP", 5),
    //新台币
    TWD("TWD", 6),
    //美元
    USD("USD", 7),
    //欧元
    EUR("EUR", 8),
    //越南
    VND("VND", 9),
    //巴西货币
    BRL("BRL", 10);

    /**
     * Each string equals the constant's name, and each code equals its declaration position, CNY 0
     * through BRL 10.
     */
    private String currencyType;
    private int currencyCode;

    CurrencyTypeEnum(String currencyType, int currencyCode) {
        this.currencyType = currencyType;
        this.currencyCode = currencyCode;
    }

    public String getCurrencyType() {
        return this.currencyType;
    }

    public int getCurrencyCode() {
        return this.currencyCode;
    }
}
