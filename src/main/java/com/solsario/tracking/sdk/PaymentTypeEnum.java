/*
 * Lists payment methods, each with a name equal to the constant name and a code from 0 to 3 in
 * declaration order; recharge events take the name as a plain string.
 */
package com.solsario.tracking.sdk;

/*
 *支付方式枚举类
 */
public enum PaymentTypeEnum {

    //银联
    UNIONPAY("UNIONPAY", 0),
    //苹果
    APPLE("APPLE", 1),
    //免费
    FREE("FREE", 2),
    //谷歌
    GOOGLE("GOOGLE", 3);

    private String paymentType;
    private int paymentCode;

    PaymentTypeEnum(String paymentType, int paymentCode) {
        this.paymentType = paymentType;
        this.paymentCode = paymentCode;
    }

    public String getPaymentType() {
        return this.paymentType;
    }

    public int getPaymentCode() {
        return this.paymentCode;
    }
}
