/*
 * Holds integer command IDs in ranges: single digits for system actions, 101 to 103 for startup,
 * 201 to 208 for account, payment and role events, and 10001 to 10002 for the two crash-reporting
 * entries.
 */
package demo.pub;

public class Command {
    //系统命令
    public static final int CMD_Exit                    = 1;//退出游戏
    public static final int CMD_Netwrok                 = 3;//检查网络命令
    public static final int CMD_StrongPopup             = 4;//强制弹窗
    public static final int CMD_UpdateClient            = 5;//更新客户端

    public static final int CMD_Init                    = 101;//初始化
    public static final int CMD_HideBackground          = 102;//隐藏背景命令
    public static final int CMD_Restart                 = 103;//重启启动界面
    /**
     * Every value in the class is distinct, so one ID alone picks one action; this group runs
     * without gaps from 201 to 208.
     */
    public static final int CMD_Login                   = 201;//登录
    public static final int CMD_Logout                  = 202;//登出
    public static final int CMD_ShowAccountCenter       = 203;//显示账号中心
    public static final int CMD_SubmitRoleInfo          = 204;//提交角色信息
    public static final int CMD_Pay                     = 205;//请求支付命令ID
    public static final int CMD_Pay_Success             = 206;//请求支付成功命令ID
    public static final int CMD_User_UpLv               = 207;//玩家升级
    public static final int CMD_Create_Role             = 208;//创建角色

    /**
     * The 10000 range keeps these two apart from the gameplay commands above.
     */
    public static final int CMD_BuglyTest               = 10001;//Bugly相关
    public static final int CMD_BuglyUserID             = 10002;//Bugly相关
}
