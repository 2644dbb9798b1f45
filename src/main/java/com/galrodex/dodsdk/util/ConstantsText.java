/*
 * Anti-addiction notice texts held as mutable public statics, so callers can replace the wording
 * at runtime.
 */
package com.galrodex.dodsdk.util;

/**
 * 文案常量类
 */
public class ConstantsText {
    /**防沉迷提示 */
    public static  String DodNotAdultNotInLoginTime = "尊敬的玩家您好，根据国家规定，未成年玩家22:00~次日08:00禁止进入游戏";
    public static  String DodNotAdultTimeEnd = "根据国家相关政策规定，未成年人账号22:00~次日08:00禁止进入游戏，并且每天最多1.5小时游戏时间";
    public static  String DodNotAdultMonFillChargeTips = "根据相关规定，未成年人充值受限，请理性消费";
}
