/*
 * Holds SDK-wide settings: a mutable debug switch written by Tracking.init, and a log tag.
 */
package com.solsario.tracking.config;

public class ConstConfig {

    public  static  boolean DebugMode = false;  //是否开启测试模式，true-开启，false-关闭，默认false
    public static final String  TAG = "Tracking";

}
