/*
 * Event keys shared across the SDK as interface constants, each string equal to its field name, so
 * a logged key can be matched back to its constant by text. Keys shaped dod_on_..._ret name
 * handlers for returned results, and the other plain dod_ keys name the actions that start them.
 * The dod_event_sdk_ keys mark steps from initialisation through one-tap login, the account login
 * window and registration.
 */
package com.galrodex.dodsdk.util;

/**
 * 事件Key类
 */
public interface ConstantsEvenLog {
    /**
     * Interface fields are implicitly public static final, so these compile-time constants are
     * inlined into callers; changing a value means recompiling every user.
     */
    String dod_set_password = "dod_set_password"; //设置密码
    String dod_mobile_send_sms = "dod_mobile_send_sms"; //手机账号获取短信
    String dod_mobile_verify_code = "dod_mobile_verify_code"; //手机账号短信验证
    String dod_mobile_verify_code_get_token = "dod_mobile_verify_code_get_token"; //手机账号短信验证获取token
    /**
     * A distinct key from dod_mobile_verify_code; the texts differ, so events logged under one
     * never match a filter on the other.
     */
    String dod_mobile_verify_vode = "dod_mobile_verify_vode";
    String dod_mobile_verify_pwd = "dod_mobile_verify_pwd"; // 手机验证账号密码
    String dod_old_mobile_send_sms = "dod_old_mobile_send_sms"; // 旧手机账户换绑新手机获取短信
    String dod_old_mobile_change_to_new_mobile = "dod_old_mobile_change_to_new_mobile";//旧手机账户 - 换绑新手机
    String dod_old_bind_mobile_verify_code = "dod_old_bind_mobile_verify_code"; //原手机号短信验证
    String dod_bind_mobile_send_sms = "dod_bind_mobile_send_sms"; //绑定新手机号函数
    String dod_find_account = "dod_find_account"; //找回账号
    String dod_find_pwd_code = "dod_find_pwd_code"; //找回密码手机验证
    String dod_quick_login_msg = "dod_quick_login_msg"; //快速登录
    String dod_mobile_flash_login = "dod_mobile_flash_login"; //调用一键登录相关函数
    String dod_active_game = "dod_active_game"; //登录激活游戏
    String dod_guest_login = "dod_guest_login"; //游客登录
    String dod_account_register = "dod_account_register"; //账号注册
    String dod_on_set_real_name_ret = "dod_on_set_real_name_ret"; // 设置实名信息返回结果
    String dod_on_account_register_msg_ret = "dod_on_account_register_msg_ret"; //账号注册返回结果
    String dod_on_guest_login_msg_ret = "dod_on_guest_login_msg_ret"; //游客登录返回结果
    String dod_on_active_game_msg_ret = "dod_on_active_game_msg_ret"; //登录激活游戏返回结果
    String dod_onset_pwd_msg_ret = "dod_onset_pwd_msg_ret"; //密码重置返回
    String dod_on_quick_login_msg_ret = "dod_on_quick_login_msg_ret"; //快速登录返回消息
    String dod_on_account_login_msg_ret = "dod_on_account_login_msg_ret";// 账号登录返回消息
    String dod_on_mobile_login_check = "dod_on_mobile_login_check";// 手机登陆初检
    String dod_on_get_flash_verify_ret = "dod_on_get_flash_verify_ret";// 获取后台返回参数结果
    String dod_on_get_token_ret = "dod_on_get_token_ret";// 获取token返回结果
    String dod_on_mobile_verify_pwd_msg_ret = "dod_on_mobile_verify_pwd_msg_ret"; //手机号验证登录
    String dod_on_mobile_verify_code_msg_ret = "dod_on_mobile_verify_code_msg_ret"; //手机验证码登录
    String dod_on_mobile_bind_msg_ret = "dod_on_mobile_bind_msg_ret"; //绑定手机返回消息
    String dod_on_mobile_send_sms_ret = "dod_on_mobile_send_sms_ret"; //手机发送验证码
    String dod_on_old_mobile_send_msg_ret = "dod_on_old_mobile_send_msg_ret"; //老手机获取短信消息
    String dod_on_mobile_get_account_msg_ret = "dod_on_mobile_get_account_msg_ret"; //获取手机关联帐号返回
    String dod_on_reg_mobile_account_ret = "dod_on_reg_mobile_account_ret"; //手机暂时无账号，开始注册返回
    String dod_on_change_mobile_ret = "dod_on_change_mobile_ret"; //换绑新手机结果回调
    String dod_on_check_old_mobile_verify_ret = "dod_on_check_old_mobile_verify_ret"; //校验原手机号码结果回调
    String dod_on_parse_login_ret = "dod_on_parse_login_ret"; //解析登录后返回的关键数据
    /**
     * Start and success of initialisation use separate keys, so their counts can be compared.
     */
    String dod_event_sdk_init = "dod_event_sdk_init"; //初始化开始
    String dod_event_sdk_init_succ = "dod_event_sdk_init_succ"; //初始化成功
    String dod_event_sdk_shanyan_click = "dod_event_sdk_shanyan_click";//一键登录按钮点击
    String dod_event_sdk_shanyan_authorization_succ = "dod_event_sdk_shanyan_authorization_succ";//闪验授权成功
    String dod_event_sdk_shanyan_login_succ = "dod_event_sdk_shanyan_login_succ";//闪验登录成功，loginListerner有回调
    /**
     * This key and dod_event_sdk_login_pull_up_succ carry the same note but are different strings,
     * so counting one tells nothing about the other.
     */
    String dod_event_sdk_login_pull_up = "dod_event_sdk_login_pull_up";//销毁闪验界面，进入登录弹窗
    String dod_event_sdk_account_pull_up_succ = "dod_event_sdk_account_pull_up_succ";//弹出登录窗口
    String dod_event_sdk_account_login_click = "dod_event_sdk_account_login_click";//账号登录按钮点击
    /**
     * Per its note, this excludes one-tap login success, which has its own key, so the two login
     * paths are counted apart.
     */
    String dod_event_sdk_account_login_succ = "dod_event_sdk_account_login_succ";//直接账号登录成功，loginListerner有回调 （不包含闪验登录成功的回调）
    String dod_event_sdk_reg_verify_code_click = "dod_event_sdk_reg_verify_code_click";//点击完成注册的按钮
    String dod_event_sdk_account_reg_succ = "dod_event_sdk_account_reg_succ";//账号注册成功，loginListerner有回调
    String dod_event_sdk_reg_click = "dod_event_sdk_reg_click";//输入账号，密码，验证码（部分设备不需要），之后点击注册获取短信验证
    String dod_event_sdk_verify_code_click = "dod_event_sdk_verify_code_click";//点击快捷登录按钮（之前check必须勾选协议）
    String dod_event_sdk_login_pull_up_succ = "dod_event_sdk_login_pull_up_succ";//销毁闪验界面，进入登录弹窗
}
