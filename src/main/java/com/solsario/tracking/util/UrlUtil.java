/*
 * Constant base addresses for the ad report server and its debug server, plus the report service
 * name.
 */
package com.solsario.tracking.util;

public class UrlUtil {

    public static final String AD_URL = "http://ad.tracker.example/";
    public static final String AD_SERVICE = "Track.AdSDKServerApi.Report";

    public static final String DEBUGGER_URL = "http://test.ad.tracker.example/";

}
