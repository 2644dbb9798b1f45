package com.galrodex.dodsdk.util;

/**
 * Pay platforms, as passed to the order calls.
 */
public class Constants {
    public static final String PLATFORM_WX = "wx";
    public static final String PLATFORM_ALIPAY = "alipay";
    public static final String PLATFORM_WX_H5 = "wx_h5";
}
