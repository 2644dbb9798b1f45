/*
 * Stand-in for ByteDance AppLog (com.bytedance.applog), the analytics SDK: the game events, each
 * recorded by AppLog with its values.
 */
package com.bytedance.applog;

/**
 * Events are only kept in memory and printed here, whereas the real SDK uploads them to its
 * analytics service.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("register", "method", method, "is_success", isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.record("purchase", "content_type", contentType, "content_name", contentName, "content_id", contentId,
                "content_number", contentNumber, "payment_channel", paymentChannel, "currency", currency,
                "is_success", isSuccess, "currency_amount", currencyAmount);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("update_level", "level", level);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.record("login", "method", method, "is_success", isSuccess);
    }
}
