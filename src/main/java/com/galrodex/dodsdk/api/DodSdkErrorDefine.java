/*
 * Defines integer result codes for the SDK's account flows and turns either a code or a ready-made
 * message into a toast for the user. Negative codes cover client-side request outcomes and success
 * notices, while 1 through 39 name login, binding and real-name failures. Callers pass a message
 * plus a code to the three-argument notifyFailedMsg, which prefers the message, or only a code to
 * the two-argument form. That form maps the code to a string resource name, resolves it through
 * ResourceUtils and shows it with the ToastUtil instance for the context. No state is kept between
 * calls.
 */
package com.galrodex.dodsdk.api;

import android.content.Context;

import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

public class DodSdkErrorDefine
{
    /**
     * The negative constants differ from each other and from 1 to 39, so any value reaches at most
     * one branch in notifyFailedMsg; -9999 is outside this set because notifyFailedMsg treats it
     * as a silent value.
     */
    public static final int UrlRequestError = -1;
    public static final int MalformedURLError = -2;
    public static final int ServerResponseDataError = -3;
    /**
     * Although it sits among errors, -20 reports a sent SMS, and notifyFailedMsg shows a success
     * string for it, so that notifier also carries good news.
     */
    public static final int SendSmsSuccess = -20;
    //response on dont have ret filed
    public static final int ResponseDataDontHaveRetFiled = -4;
    public static final int CancelLogin = -10;
    public static final int RequestTimeOutError = -404;

    /**
     * Codes 1 and 2 share one database-error string in notifyFailedMsg, so the toast cannot tell
     * them apart; only the log line shows the exact value.
     */
    public static final int LoginDBConnErr = 1;
    public static final int LoginDBQueryErr = 2;
    //输入有误
    public static final int LoginInputErr = 3;
    //创建账号错误
    public static final int LoginCreateAccountErr = 4;
    //被屏蔽账号
    public static final int LoginBlocked = 5;
    //找不到游客账号
    public static final int LoginGuestAccountNotFound = 6;
    //签名验证失败
    public static final int LoginSignVerifyFail = 7;
    public static final int LoginMobileFormatErr = 8;
    public static final int LoginSendSmsFailed = 9;
    public static final int LoginSmsCodeVerifyFailed = 10;
    public static final int LoginSystemErr = 11;
    public static final int LoginAccountNotFound = 12;
    public static final int LoginTokenVerifyFailed = 13;
    /**
     * notifyFailedMsg has no branch for 14, so this code is logged but shows no toast; the same
     * holds for 7 (LoginSignVerifyFail).
     */
    public static final int LoginTokenExpire = 14;
    public static final int LoginUserNameFormatErr = 15;
    public static final int LoginAccountAlreadyExist = 16;
    public static final int LoginPasswordFormatErr = 17;
    public static final int LoginPasswordNotSet = 18;
    public static final int LoginPasswordVerifyFailed = 19;
    public static final int LoginBindMobileAlreadyExist = 20;
    /**
     * For 21 to 23 and most codes from 27 up, the resource name looked up is a string literal
     * spelled like the constant itself, so renaming a constant leaves the looked-up name unchanged
     * and both must be edited together.
     */
    public static final int DODSDK_LOGIN_ACTIVE_SEQ_NOT_EXIST = 21;
    public static final int DODSDK_LOGIN_ACTIVE_SEQ_ALREADY_USED = 22;
    public static final int DODSDK_LOGIN_ACTIVE_SEQ_ALREADY_EXPIRE = 23;
    public static final int DODSDK_LOGIN_MOD_ACCOUNT_MOBILE_FAILED = 24;
    public static final int DODSDK_Not_Bind_Mobile_FAILED = 25;
    public static final int DODSDK_SHURU_Bind_Mobile_FAILED = 26;

    public static final int DODSDK_LOGIN_ACCOUNT_ALREADY_BIND_MOBILE = 27;

    public static final int DODSDK_LOGIN_MOBILE_ALREADY_BIND_OTHER_ACCOUNT = 28;

    public static final int DODSDK_LOGIN_TOKEN_APPID_NOT_MATCH = 29;

    public static final int DODSDK_PHONE_VERIFY_NOT_SEND_ERR = 30;

    public static final int DODSDK_ALREADY_VERIFY_REAL_NAME_ERR = 31;

    public static final int DODSDK_VERIFY_REAL_NAME_ERR = 32;

    public static final int DODSDK_CHINESE_NAME_FORMAT_ERR = 33;

    public static final int DODSDK_ID_CARD_FORMAT_ERR = 34;

    public static final int DODSDK_ID_CARD_API_ERR = 35;

    public static final int DODSDK_REAL_NAME_TOO_MUCH_ERR = 36;

    public static final int DODSDK_MOBILE_IS_ACCOUNT_ERR = 37;

    //查不到可用的手机号
    public static final int DODSDK_MOBILE_NOT_FOUND_ERR = 38;


    /**
     * 39 is tested right after -3, well before its numeric neighbours, and also looks up a
     * resource spelled like its own name; the order of the checks does not change the outcome
     * because no two codes are equal.
     */
    public static final int DODSDK_PASSWD_VERIFY_FATL_EXCEED_LIMT_LOGIN = 39;

    /**
     * -30, -40, -50 and -51 to -53 are success notices, and notifyFailedMsg shows confirmation
     * strings for all of them despite its name.
     */
    public static final int DODSDK_SAVE_ACCOUNT_OK = -30;
    public static final int DODSDK_BIND_MOBILE_OK = -40;
    public static final int DODSDK_BIND_REALNAME = -50;
    //dod_operation_success
    public static final int DODSDK_OPERATION_SUCCESS = -51;
    //dod_reset_passwd_success_tip
    public static final int DODSDK_RESET_SUCCESS = -52;
    //dod_reg_mobile_account_success
    public static final int DODSDK_REG_MOBILE_ACCOUNT = -53;

    /**
     * Shows msg unchanged when it has at least one character; otherwise it falls back to the
     * code-based form, so (ctx, null, 3) and (ctx, "", 3) both show the dod_login_input_error
     * string. The direct-text toast is outside any try block, so an exception from it reaches the
     * caller.
     */
    public static void notifyFailedMsg(Context context,String msg,int result){
        // The null test must come first, since isEmpty on a null msg would throw.
        if(msg!=null && !msg.isEmpty()){
            ToastUtil.getInstance(context).showToast(msg);
        }else{
            notifyFailedMsg(context,result);
        }
    }
    /**
     * Compares the code against a chain of constants, stops at the first match and shows the
     * string whose resource name that branch gives; a code with no branch, such as 0, 7, 14 or any
     * unknown value, is only logged.
     */
    public static void notifyFailedMsg(Context context,int result){
        try{
            // -9999 returns before the log call, so passing it suppresses both the log line and
            // the toast.
            if(result == -9999){
                return;
            }
            // Logging happens before any matching, so every code except -9999 appears in the log
            // under the DodSdk tag even when no toast follows.
            DodSdkLogger.e("DodSdk","on notify failed msg "+result);
            if(result == UrlRequestError){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_url_error"));
            }else if(result == MalformedURLError){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_malformed_url"));
            }
            else if(result == ServerResponseDataError){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_server_response_data_error"));
            }
            else if(result == DODSDK_PASSWD_VERIFY_FATL_EXCEED_LIMT_LOGIN){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_PASSWD_VERIFY_FATL_EXCEED_LIMT_LOGIN"));
            }
            else if(result == ResponseDataDontHaveRetFiled){
                // A missing ret field reuses the server-response-data string of -3, so these two
                // codes look the same to the user.
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_server_response_data_error"));
            } else if(result == CancelLogin){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_user_cancell"));
            } else if(result == SendSmsSuccess){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_send_sms_success"));
            }
            else if(result == LoginDBConnErr|| result == LoginDBQueryErr){
                //连接数据库出错
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_db_error"));
            }else if(result == LoginInputErr){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_input_error"));
            }else if(result == LoginCreateAccountErr){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_create_account_err"));
            }else if(result == LoginBlocked){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_blocked"));
            }else if(result == LoginGuestAccountNotFound){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_guest_account_not_found"));
            }
            else if(result == LoginMobileFormatErr){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_mobile_phone_num_invalid"));
            }else if(result == LoginSendSmsFailed){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_send_sms_failed"));
            }else if(result == LoginSmsCodeVerifyFailed){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_sms_code_verify_failed"));
            }else if(result == LoginSystemErr){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_system_err"));
            }else if(result == LoginAccountNotFound){
                //找不到账号
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_account_not_found"));
            } else if(result == LoginTokenVerifyFailed){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_token_verify_failed"));
            }else if(result == LoginUserNameFormatErr){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_user_name_format_err"));
            }else if(result == LoginAccountAlreadyExist){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_account_already_exit"));
            }else if(result == LoginPasswordFormatErr){
                // Code 17 is shown with the password-length tip resource.
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_passwd_lenght_error_tip"));
            }else if(result == LoginPasswordNotSet){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_password_not_set"));
            }else if(result==LoginPasswordVerifyFailed){
                //密码验证失败
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"LoginPasswordVerifyFailed"));
            }
            else if(result==LoginBindMobileAlreadyExist){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_login_bind_mobile_already_exist"));
            }
            else if(result == DODSDK_LOGIN_ACTIVE_SEQ_NOT_EXIST){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_LOGIN_ACTIVE_SEQ_NOT_EXIST"));
            }else if(result == DODSDK_LOGIN_ACTIVE_SEQ_ALREADY_USED){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_LOGIN_ACTIVE_SEQ_ALREADY_USED"));
            }else if(result == DODSDK_LOGIN_ACTIVE_SEQ_ALREADY_EXPIRE){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_LOGIN_ACTIVE_SEQ_ALREADY_EXPIRE"));
            }else if(result == DODSDK_LOGIN_MOD_ACCOUNT_MOBILE_FAILED){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_LOGIN_MOD_ACCOUNT_MOBILE_FAILED"));
            }
            else if(result == DODSDK_Not_Bind_Mobile_FAILED){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_sdk_find_pwd_not_bind_mobile"));
            }
            else if(result == DODSDK_SAVE_ACCOUNT_OK){
                // -30 uses the resource named dod_save_photo_sucess_tips, so editing that string
                // changes what users see for this code.
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_save_photo_sucess_tips"));
            }
            else if(result == DODSDK_SHURU_Bind_Mobile_FAILED){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_bind_mobile_input_error"));
            }
            else if(result == DODSDK_BIND_MOBILE_OK){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_bind_mobile_sucess"));
            }
            else if(result == DODSDK_BIND_REALNAME){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_sdk_set_real_name_ok"));
            }
            else if(result==DODSDK_LOGIN_ACCOUNT_ALREADY_BIND_MOBILE){
                //手机号码被当前账号绑定
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_LOGIN_ACCOUNT_ALREADY_BIND_MOBILE"));
            }
            else if(result==DODSDK_LOGIN_MOBILE_ALREADY_BIND_OTHER_ACCOUNT){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_LOGIN_MOBILE_ALREADY_BIND_OTHER_ACCOUNT"));
            }
            else if(result == DODSDK_LOGIN_TOKEN_APPID_NOT_MATCH){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_LOGIN_TOKEN_APPID_NOT_MATCH"));
            }
            else if(result == DODSDK_PHONE_VERIFY_NOT_SEND_ERR){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_PHONE_VERIFY_NOT_SEND_ERR"));
            }
            else if(result == DODSDK_ALREADY_VERIFY_REAL_NAME_ERR){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_ALREADY_VERIFY_REAL_NAME_ERR"));
            }
            else if(result == DODSDK_VERIFY_REAL_NAME_ERR){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_VERIFY_REAL_NAME_ERR"));
            }
            else if(result == DODSDK_CHINESE_NAME_FORMAT_ERR){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_CHINESE_NAME_FORMAT_ERR"));
            }
            else if(result == DODSDK_ID_CARD_FORMAT_ERR){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_ID_CARD_FORMAT_ERR"));
            }
            else if(result == DODSDK_ID_CARD_API_ERR){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_ID_CARD_API_ERR"));
            }
            else if(result == DODSDK_REAL_NAME_TOO_MUCH_ERR){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_REAL_NAME_TOO_MUCH_ERR"));
            }
            else if(result == DODSDK_MOBILE_IS_ACCOUNT_ERR){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_MOBILE_IS_ACCOUNT_ERR"));
            }
            else if(result == DODSDK_MOBILE_NOT_FOUND_ERR){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"DODSDK_MOBILE_NOT_FOUND_ERR"));
            }
            else if(result == RequestTimeOutError){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dodsdk_request_time_out_tips"));
            }
            else if(result == DODSDK_OPERATION_SUCCESS){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_operation_success"));
            } else if(result == DODSDK_RESET_SUCCESS){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_reset_passwd_success_tip"));
            }
            else if(result == DODSDK_REG_MOBILE_ACCOUNT){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_reg_mobile_account_success"));
            }
        }catch (Exception e){
            // Any exception thrown inside the chain, for example from ResourceUtils or ToastUtil,
            // is printed and swallowed, so a bad resource name makes the call show nothing instead
            // of failing in the caller.
            e.printStackTrace();
        }
    }
}
