/*
 * Billing stand-in for the Alipay payment client (com.alipay.sdk.app.PayTask of alipaysdk-android):
 * the served package cannot run here (its R class is made only by an Android app build, and its
 * payV2 pays through Alipay's own servers). No money moves, so every payment answers unpaid
 * (resultStatus 6001, the user left the payment) unless a test has called userPaysNext(): then the
 * next payment answers paid (9000) with the order it paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paysNext;

    public PayTask(Activity activity) {
    }

    /** For tests only: the user pays the next order. */
    public static synchronized void userPaysNext() {
        paysNext = true;
    }

    /**
     * Alipay's payV2 opens its cashier; this answers at once: 6001 unless userPaysNext ran.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = paysNext;
            paysNext = false;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", paid ? orderInfo + "&trade_status=TRADE_SUCCESS" : "");
        System.out.println("[alipay] payV2 " + orderInfo + " -> " + result);
        return result;
    }
}
