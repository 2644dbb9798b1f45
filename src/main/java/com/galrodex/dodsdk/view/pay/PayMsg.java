/*
 * Fixed English messages describing payment failures caused by a bad network or an exception.
 */
package com.galrodex.dodsdk.view.pay;

/**
 * <p> @Description: [功能] 支付过程中出错信息</p>
 */

public class PayMsg {

    public static final String PAY_ERROR_BAD_NETWORK = "pay error bad network";
    public static final String PAY_ERROR_EXCEPTION = "pay error exception";

}
