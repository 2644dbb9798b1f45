/*
 * Lists the built-in event names the tracking client sends, and lets Tracking check whether a name
 * belongs to this set before it reports a non-custom event.
 */
package com.solsario.tracking.sdk;

/*
 *预制事件枚举类
 */
public enum EventEnum {

    //启动客户端事件（系统自动上报）
    STARTUP("startup"),
    //注册事件
    REGISTER("register"),
    //创角事件
    CREATE_ROLE("create_role"),
    //登录事件
    LOGIN("login"),
    /*角色升级事件
     *角色升级到指定等级*（用户层级属性）
     */
    LEVELUP("levelup"),
    //充值事件
    RECHARGE("recharge"),
    //事件名gettime
    GETTIME("gettime");

    private String eventName;

    EventEnum(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Scans every constant with an exact, case-sensitive match; a null name matches nothing and
     * returns false.
     */
    public static boolean constains(String eventName) {
        EventEnum[] eventEnums = EventEnum.values();
        for (EventEnum eventEnum : eventEnums) {
            if (eventEnum.getEventName().equals(eventName)) {
                return true;
            }
        }
        return false;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Changing a name here changes it for the whole process, including which names constains
     * accepts.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
