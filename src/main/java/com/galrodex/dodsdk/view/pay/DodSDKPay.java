/*
 * Holds string constants: snake_case field names for order details and price display, plus
 * currency symbols.
 */
package com.galrodex.dodsdk.view.pay;

/**
 * <p> @Description: 支付描述 </p>
 */

public class DodSDKPay{

    //订单基本信息
    public static final String Order_Id  = "app_order_id ";
    public static final String ProductId  = "product_id";
    public static final String ProductName  = "product_name";
    public static final String ExtraInfo  = "extra_info";
    public static final String Price  = "price";
    public static final String ProductNumber  = "product_number";
    public static final String Ratio  = "ratio";


    public static final String PriceUnit = "price_unit";
    public static final String PayShowRel = "payshowrel";

    /**
     * Display symbols for the yuan and the US dollar.
     */
    public static final String RMB = "¥";
    public static final String US_DOLLAR = "$";
}
