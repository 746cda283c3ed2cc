/*
 * Defines the integer result codes of the mobile API layer and turns a code into a localized
 * message. Zero means success, and every other constant here is negative. getErrorString is the
 * single lookup: it reads the message from the app's string resources through the context
 * JkConfigManager supplies. Any code without a matching case falls back to one shared generic
 * message.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Response;

import android.content.res.Resources;

import com.ixrovo.bricks2.framework.R;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;

public class ApiErrorCode {
    /**
     * The request handlers' what == 0 checks test for this same value.
     */
    public static final int OK = 0;

    /**
     * Integer.MIN_VALUE lies below every other code in this class, so it cannot collide with one
     * of them. Its message key is mapi_err_2147483648, the value's magnitude.
     */
    public static final int NO_ASSIGN = Integer.MIN_VALUE; //没有指定的错误码
    public static final int SECURITY_SERVICE_ERROR = -106;

    /**
     * 拦截
     */
    public static final int XSS_HIT_BLOCK = -191;
    public static final int VC_HIT_BLOCK = -192;

    /**
     * 序列化失败
     */
    public static final int SERIALIZE_FAILED = -102;
    public static final int CERTIFICATE_WARNING = -51;
    /**
     * WEAK_NETWORK and MOBILE_NETWORK have no case in getErrorString, so they get the generic
     * mapi_err_other message.
     */
    public static final int WEAK_NETWORK = -52;
    public static final int MOBILE_NETWORK = -53;
    /**
     * 网络异常
     */
    public static final int NET_EXCEPTION = -1;
    /**
     * This shares -1 with NET_EXCEPTION. Only one of the two can be a case label, because
     * duplicate labels do not compile. Either name yields mapi_err_1.
     */
    public static final int NETWORK_EXCEPTION = -1;
    /**
     * 网络错误
     */
    public static final int NET_UNAVAILABLE = -2;
    /**
     * This has the same value as NET_UNAVAILABLE, so it resolves to mapi_err_2 through that case.
     */
    public static final int NETWORK_UNAVAILABLE = -2;
    /**
     * 用户主动取消
     */
    public static final int ACCESS_CANCEL = -3;
    /**
     * 初始化失败
     */
    public static final int INIT_FAIL = -4;
    /**
     * 需要重新进入
     */
    public static final int NEED_REENTRY = -6;
    /**
     * 验证动作异常
     */
    public static final int VERIFY_EXCEPTION = -7;
    /**
     * 验证失败退出
     */
    public static final int VERIFY_ABORT = -8;
    /**
     * 系统中止
     */
    public static final int SYSTEM_ABORT = -10;

    /**
     * Token 错误
     */
    public static final int TOKEN_ERROR = -360;


    /**
     * 未知错误
     */
    public static final int UNKNOWN_ERROR = -100;
    /**
     * 服务器内部未知错误
     */
    public static final int INTERNAL_SERVER_ERROR = -101;
    public static final int FATAL_ERROR = -104;
    /**
     * 服务器端网络错误
     */
    public static final int WEB_ACCESS_FAILED = -105;

    /**
     * 服务器调用Dubbo服务找不到服务
     */
    public static final int DUBBO_SERVICE_NOTFOUND_ERROR = -107;

    /**
     * 服务器调用Dubbo服务超时
     */
    public static final int DUBBO_SERVICE_TIMEOUT_ERROR = -108;

    /**
     * 拒绝访问类型的错误码
     */

    /**
     * IP 禁止放问
     */
    public static final int IP_DENIED = -103;

    /**
     * 需要升级客户端
     */
    public static final int CLIENT_NEED_UPGRADE = -490;
    /**
     * 危险用户被锁定
     */
    public static final int RISK_USER_LOCKED = -380;

    /**
     * 登录用户被锁定
     */
    public static final int USER_LOCKED = -370;


    /**
     * 路由失败的错误码
     */
    public static final int ROUTE_DECISION_BLOCK = -190;


    /**
     * 需要升级api版本。
     */
    public static final int API_UPGRADE = -220;

    /**
     * 需要注册用户
     */
    public static final int MOBILE_NOT_REGIST = -250;

    /**
     * 动态验证失败
     */
    public static final int DYNAMIC_CODE_ERROR = -260;

    /**
     * 上行短信验证码未收到
     */
    public static final int UPLINK_SMS_NOT_RECEIVED = -270;

    /**
     * 用户没有指定APPID
     */
    public static final int APPID_NOT_EXIST = -280;

    /**
     * Token 过期
     */
    public static final int TOKEN_EXPIRE = -300;

    /**
     * 游客受限
     */
    public static final int GUEST_RESTRICT = -310;

    /**
     * 没有有效的设备-Token
     */
    public static final int NO_TRUSTED_DEVICE = -320;


    /**
     * 没有有效的激活设备
     */
    public static final int NO_ACTIVE_DEVICE = -340;

    /**
     * 此用户设备未绑定
     */
    public static final int USER_DEVICE_UNBOUND = -350;

    /**
     * 鉴权相关的错误码
     */

    /**
     * 拒绝访问
     */
    public static final int ACCESS_DENIED = -160;
    /**
     * 未认证Token拒绝访问
     */
    public static final int UNKNOW_TOKEN_DENIED = -164;
    /**
     * 身份信息校验失败
     */
    public static final int USER_CHECK_FAILED = -161;
    /**
     * 非法请求
     */
    public static final int ILLEGAL_REQUEST = -150;
    /**
     * 请求参数错误
     */
    public static final int PARAMETER_ERROR = -140;
    /**
     * 未定义的请求
     */
    public static final int UNKNOWN_METHOD = -120;

    /**
     * 验签错误
     */
    public static final int SIGNATURE_ERROR = -180;

    /**
     * 参数兼容错误
     */
    public static final int PARAM_COMPATIBLE_ERROR = -181;

    /**
     * 时间校验错误
     */
    public static final int TIMESTAMP_CHECK_ERROR = -182;

    /**
     * 获取种子密钥错误
     */
    public static final int SEEDKEY_OBTAIN_ERROR = -183;

    /**
     * 请求解析错误
     */
    public static final int REQUEST_PARSE_ERROR = -200;

    /**
     * Returns the message for errno from the string resources, or null when the context gives no
     * Resources. Each case key is mapi_err_ followed by the code's absolute value, so -260 reads
     * R.string.mapi_err_260. A new constant needs both a case here and a matching string resource,
     * or it gets the default message.
     */
    public static String getErrorString(int errno) {
        Resources resources = JkConfigManager.getAppContext().getResources();
        // Callers must therefore handle a null message as well as a string.
        if (resources == null) return null;

        // Case labels must be compile-time constants, which these static final ints are. Because
        // every label value is distinct, the order of the cases does not change which one matches.
        switch (errno) {
            case OK:// 0:请求处理成功
                return resources.getString(R.string.mapi_err_0);
            // NO_ASSIGN is matched by value, so only Integer.MIN_VALUE itself reaches this
            // message.
            case NO_ASSIGN://:没有指定的错误码
                return resources.getString(R.string.mapi_err_2147483648);
            case SERIALIZE_FAILED://序列化失败
                return resources.getString(R.string.mapi_err_102);
            case CERTIFICATE_WARNING://-51
                return resources.getString(R.string.mapi_err_51);
            // This case also serves NETWORK_EXCEPTION, since both constants equal -1.
            case NET_EXCEPTION:// -1:网络异常
                return resources.getString(R.string.mapi_err_1);
            // This case also serves NETWORK_UNAVAILABLE, since both equal -2.
            case NET_UNAVAILABLE:// -2:网络错误
                return resources.getString(R.string.mapi_err_2);
            case ACCESS_CANCEL:// -3:用户主动取消
                return resources.getString(R.string.mapi_err_3);
            case INIT_FAIL:// -4:初始化失败
                return resources.getString(R.string.mapi_err_4);
            case NEED_REENTRY:// -6:需要重新进入
                return resources.getString(R.string.mapi_err_6);
            case VERIFY_EXCEPTION:// -7:验证动作异常
                return resources.getString(R.string.mapi_err_7);
            case VERIFY_ABORT:// -8:验证失败退出
                return resources.getString(R.string.mapi_err_8);
            /**
             * 服务器端内部错误
             */
            case UNKNOWN_ERROR:// -100:未知错误
                return resources.getString(R.string.mapi_err_100);
            case INTERNAL_SERVER_ERROR://-101 服务器内部未知错误
                return resources.getString(R.string.mapi_err_101);
            case FATAL_ERROR://-104 服务严重错误，系统中止
                return resources.getString(R.string.mapi_err_104);
            case WEB_ACCESS_FAILED:// -105:服务器端网络错误
                return resources.getString(R.string.mapi_err_105);
            // -106 is grouped here with the -10x server errors, even though its constant is
            // declared near the top of the class.
            case SECURITY_SERVICE_ERROR:
                return resources.getString(R.string.mapi_err_106);
            case DUBBO_SERVICE_NOTFOUND_ERROR:
                return resources.getString(R.string.mapi_err_107);
            case DUBBO_SERVICE_TIMEOUT_ERROR:
                return resources.getString(R.string.mapi_err_108);
            /**
             * 拒绝访问类型错误码
             */
            case CLIENT_NEED_UPGRADE:// -490:需要升级
                return resources.getString(R.string.mapi_err_490);
            case IP_DENIED:// -103:IP 禁止放问
                return resources.getString(R.string.mapi_err_103);
            case RISK_USER_LOCKED:
                return resources.getString(R.string.mapi_err_380);
            case USER_LOCKED:
                return resources.getString(R.string.mapi_err_370);
            // -360 is grouped here with the access-denial codes rather than with the token codes
            // further down.
            case TOKEN_ERROR:
                return resources.getString(R.string.mapi_err_360);
            /**
             * 鉴权相关的错误码
             */
            case ACCESS_DENIED://-160:拒绝访问
                return resources.getString(R.string.mapi_err_160);
            case UNKNOW_TOKEN_DENIED:
                return resources.getString(R.string.mapi_err_164);
            case USER_CHECK_FAILED://-161:身份信息校验失败
                return resources.getString(R.string.mapi_err_161);
            case ILLEGAL_REQUEST://-150:非法请求
                return resources.getString(R.string.mapi_err_150);
            case PARAMETER_ERROR://-140:请求参数错误
                return resources.getString(R.string.mapi_err_140);
            case UNKNOWN_METHOD://-120 未定义的请求
                return resources.getString(R.string.mapi_err_120);
            case SIGNATURE_ERROR:
                return resources.getString(R.string.mapi_err_180);
            case PARAM_COMPATIBLE_ERROR:
                return resources.getString(R.string.mapi_err_181);
            case TIMESTAMP_CHECK_ERROR:
                return resources.getString(R.string.mapi_err_182);
            case SEEDKEY_OBTAIN_ERROR:
                return resources.getString(R.string.mapi_err_183);
            case ROUTE_DECISION_BLOCK:
                return resources.getString(R.string.mapi_err_190);
            // The interception codes -191 and -192 each have their own message, separate from the
            // routing block code -190.
            case XSS_HIT_BLOCK:
                return resources.getString(R.string.mapi_err_191);
            case VC_HIT_BLOCK:
                return resources.getString(R.string.mapi_err_192);
            case REQUEST_PARSE_ERROR:
                return resources.getString(R.string.mapi_err_200);
            case API_UPGRADE:
                return resources.getString(R.string.mapi_err_220);
            case MOBILE_NOT_REGIST:
                return resources.getString(R.string.mapi_err_250);
            case DYNAMIC_CODE_ERROR:
                return resources.getString(R.string.mapi_err_260);
            case UPLINK_SMS_NOT_RECEIVED:
                return resources.getString(R.string.mapi_err_270);
            case APPID_NOT_EXIST:
                return resources.getString(R.string.mapi_err_280);
            case TOKEN_EXPIRE:
                return resources.getString(R.string.mapi_err_300);
            case GUEST_RESTRICT:
                return resources.getString(R.string.mapi_err_310);
            case NO_TRUSTED_DEVICE:
                return resources.getString(R.string.mapi_err_320);
            case NO_ACTIVE_DEVICE:
                return resources.getString(R.string.mapi_err_340);
            case USER_DEVICE_UNBOUND:
                return resources.getString(R.string.mapi_err_350);
            // 其它异常
            default:
                // Every code without a case lands here. That includes SYSTEM_ABORT (-10),
                // WEAK_NETWORK (-52), MOBILE_NETWORK (-53), and any number not declared in this
                // class.
                return resources.getString(R.string.mapi_err_other);
        }
    }
}
