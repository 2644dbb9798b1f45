/*
 * Stand-in for the account SDK's server (DodCoreConfig's hosts apiv2.gamesdk.example and
 * test.apiv2.gamesdk.example): sign-in, SMS codes, real name, play-time rules, pay orders and the
 * help pages, answered in this JVM through StandInNet from accounts kept in memory. SMS codes are
 * printed on the console. Settings come from stubs/standin/account-server.json (read relative to the
 * project root): block_login_type is sent as it stands (the SDK hides the guest button when the list
 * is empty, so the default lists "none", which blocks nothing).
 */
package standin;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountServer {
    private static final String[] HOSTS = {"apiv2.gamesdk.example", "test.apiv2.gamesdk.example"};
    private static final String SETTINGS = "stubs/standin/account-server.json";
    private static final String PHONE = "^(\\+86|86)?(1\\d{10})$";
    private static final Random RANDOM = new Random();
    private static final String[][] PAGES = {
            {"help/index.html", "新手帮助", "使用手机号验证码即可登录游戏，忘记密码可在登录页找回，其他问题请联系客服。"},
            {"help/notice/service.html", "用户服务协议", "使用本游戏服务即表示您同意遵守本协议及相关法律法规。"},
            {"help/notice/privacy.html", "隐私政策", "我们仅为登录、实名认证和支付收集必要的信息，并依法保护您的个人信息。"},
            {"help/fcm.html", "防沉迷说明", "根据国家规定，未成年人的游戏时长和充值金额受到限制。"},
            {"help/fcm_detail.html", "防沉迷说明详情", "未实名账号和未成年人账号每日游戏时长有限，未成年人不能充值。"},
            {"help/kefu.html", "客服中心", "如有问题，请联系在线客服。"}};

    private static final Map<String, Account> BY_UIN = new HashMap<>();
    private static final Map<String, Account> BY_PHONE = new HashMap<>();
    private static final Map<String, Account> BY_DEVICE = new HashMap<>();
    private static final Map<String, Account> BY_TOKEN = new HashMap<>();
    private static final Map<String, String> SMS = new HashMap<>();
    private static final Map<String, String> USED_CODES = new HashMap<>();
    private static JSONObject settings;
    private static int lastUin;
    private static int lastOrder;
    private static boolean started;

    private static final class Account {
        String uin;
        int type;
        int created;
        String mobile;
        String password;
        String accountName;
        String realName;
        String idCard;
        boolean minor;
        boolean active;
        String day;
        int online;
    }

    private AccountServer() {
    }

    /** Serves both hosts in this JVM; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        reset();
        for (String host : HOSTS) {
            StandInNet.serve(host, AccountServer::answer);
        }
    }

    /** Forgets every account, token and code and reads the settings file again. */
    public static synchronized void reset() {
        BY_UIN.clear();
        BY_PHONE.clear();
        BY_DEVICE.clear();
        BY_TOKEN.clear();
        SMS.clear();
        USED_CODES.clear();
        try {
            settings = new JSONObject(new String(Files.readAllBytes(Paths.get(SETTINGS)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + SETTINGS, e);
        }
    }

    /** The settings in force; a test may change them in place. */
    public static synchronized JSONObject settings() {
        return settings;
    }

    /** The SMS code waiting to be used for the phone, or null. */
    public static synchronized String lastSms(String phone) {
        return SMS.get(phone);
    }

    private static synchronized String answer(String method, String host, String path, Map<String, String> p) {
        String name = path.replaceFirst("^/+", "");
        StringBuilder line = new StringBuilder("[account-server] " + method + " " + host + "/" + name);
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().matches("device_id|Imei|Mac|AndroidID|version|IdFa|appid")) {
                line.append(' ').append(e.getKey()).append('=').append(e.getValue().trim());
            }
        }
        System.out.println(line);
        try {
            return route(host, name, p);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String route(String host, String name, Map<String, String> p) throws JSONException {
        String phone = p.get("mobile") == null ? null : p.get("mobile").replaceFirst(PHONE, "$2");
        Account a;
        switch (name) {
            case "login/login_mobile_send_sms.php":
            case "login/login_bind_mobile_send_sms.php": {
                if (!phone.matches(PHONE)) {
                    return ret(8);
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                SMS.put(phone, code);
                System.out.println("[account-server] SMS to " + phone + " : code " + code);
                return ret(0);
            }
            case "login/login_verify_code.php": {
                int check = useSms(phone, p.get("verify_code"));
                if (check != 0) {
                    return ret(check);
                }
                a = BY_PHONE.get(phone);
                if (a == null) {
                    a = create(1);
                    a.mobile = phone;
                    BY_PHONE.put(phone, a);
                }
                return login(a);
            }
            case "login/login_reg_mobile_account.php": {
                int check = useSms(phone, p.get("verify_code"));
                if (check != 0) {
                    return ret(check);
                }
                if (BY_PHONE.containsKey(phone)) {
                    return ret(16);
                }
                if (!p.get("passwd").matches(".{6,20}")) {
                    return ret(17);
                }
                a = create(1);
                a.mobile = phone;
                a.password = p.get("passwd");
                BY_PHONE.put(phone, a);
                return login(a);
            }
            case "login/login_verify_mobile_passwd.php":
                a = BY_PHONE.get(phone);
                if (a == null) {
                    return ret(12);
                }
                if (a.password == null) {
                    return ret(18);
                }
                return a.password.equals(p.get("passwd")) ? login(a) : ret(19);
            case "login/login_guest.php": {
                String device = p.get("device_id");
                a = device == null || device.isEmpty() ? null : BY_DEVICE.get(device);
                if (a == null) {
                    a = create(3);
                    a.accountName = "yk" + a.uin;
                    a.password = UUID.randomUUID().toString().substring(0, 8);
                    if (device != null && !device.isEmpty()) {
                        BY_DEVICE.put(device, a);
                    }
                }
                return login(a);
            }
            case "login/check_login.php":
                a = BY_TOKEN.get(p.get("token"));
                return a == null ? ret(13) : login(a, p.get("token"));
            case "login/login_flash.php": {
                String flashPhone = OneKeyTokens.phoneOf(p.get("token"));
                if (flashPhone == null) {
                    return ret(13);
                }
                a = BY_PHONE.get(flashPhone);
                if (a == null) {
                    a = create(1);
                    a.mobile = flashPhone;
                    BY_PHONE.put(flashPhone, a);
                }
                return login(a);
            }
            case "login/login_set_passwd.php":
                a = BY_TOKEN.get(p.get("token"));
                if (a == null || !a.uin.equals(p.get("uin"))) {
                    return ret(13);
                }
                if (!p.get("passwd").matches(".{6,20}")) {
                    return ret(17);
                }
                a.password = p.get("passwd");
                return ret(0);
            case "login/login_guest_bind_mobile_v2.php": {
                a = BY_TOKEN.get(p.get("vfy_token"));
                if (a == null) {
                    return ret(13);
                }
                int check = useSms(phone, p.get("verify_code"));
                if (check != 0) {
                    return ret(check);
                }
                if (a.mobile != null) {
                    return ret(phone.equals(a.mobile) ? 20 : 27);
                }
                if (BY_PHONE.containsKey(phone)) {
                    return ret(28);
                }
                if (!p.get("passwd").matches(".{6,20}")) {
                    return ret(17);
                }
                a.mobile = phone;
                a.password = p.get("passwd");
                a.type = 1;
                BY_PHONE.put(phone, a);
                BY_DEVICE.values().remove(a);
                return ret(0);
            }
            case "login/login_active_account.php": {
                a = BY_UIN.get(p.get("uin"));
                if (a == null) {
                    return ret(12);
                }
                String code = p.get("seq");
                if (!settings.getJSONArray("active_codes").toString().contains(JSONObject.quote(code))) {
                    return ret(21);
                }
                if (USED_CODES.containsKey(code) && !USED_CODES.get(code).equals(a.uin)) {
                    return ret(22);
                }
                USED_CODES.put(code, a.uin);
                a.active = true;
                return ret(0);
            }
            case "login/login_verify_real_name.php": {
                a = BY_TOKEN.get(p.get("token"));
                if (a == null) {
                    return ret(13);
                }
                if (a.realName != null) {
                    return ret(31);
                }
                String realName = p.get("real_name");
                String id = p.get("id_card_str").toUpperCase();
                if (!realName.matches("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)?$")) {
                    return ret(33);
                }
                LocalDate birth;
                try {
                    birth = LocalDate.parse(id.substring(6, 14),
                            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
                } catch (DateTimeParseException | IndexOutOfBoundsException e) {
                    birth = null;
                }
                if (!id.matches("^\\d{17}[0-9X]$") || birth == null || birth.isAfter(LocalDate.now())) {
                    return ret(34);
                }
                a.realName = realName;
                a.idCard = id;
                a.minor = birth.plusYears(18).isAfter(LocalDate.now());
                return new JSONObject().put("ret", 0).put("is_not_adult", a.minor ? 1 : 0)
                        .put("realname", realName).put("idcard", id).toString();
            }
            case "login/login_update_online_time.php":
                a = BY_TOKEN.get(p.get("token"));
                if (a == null || !a.uin.equals(p.get("uin"))) {
                    return ret(13);
                }
                a.online = online(a) + Integer.parseInt(p.get("onlinetime"));
                return new JSONObject().put("ret", 0).put("daily_online_time", a.online).toString();
            case "data_report/report.php":
                return ret(0);
            case "help/get_html_index.php":
                return new JSONObject().put("help_url", address(host, settings.getString("help_url"))).toString();
            case "login/fcm_config.php":
                return new JSONObject()
                        .put("guest_total_time", settings.getInt("guest_total_time"))
                        .put("not_adult_holiday_online_time", settings.getInt("not_adult_holiday_online_time"))
                        .put("not_adult_normal_online_time", settings.getInt("not_adult_normal_online_time"))
                        .put("not_adult_service_interval", settings.getJSONArray("not_adult_service_interval"))
                        .toString();
            case "login/login_config.php":
                return new JSONObject().put("kefu_url", address(host, settings.getString("kefu_url")))
                        .put("block_login_type", settings.getJSONArray("block_login_type")).toString();
            case "login/text_config.php":
                return settings.getJSONObject("text_config").toString();
            case "charge/check_can_create_order.php":
                a = BY_UIN.get(p.get("uin"));
                return ret(a == null ? 12 : a.realName == null ? 111 : a.minor ? 112 : 0);
            case "charge/alipay/alipay_create_order.php":
                a = BY_UIN.get(p.get("uin"));
                if (a == null) {
                    return ret(12);
                }
                return new JSONObject().put("ret", 0).put("order_info", "out_trade_no=" + order()
                        + "&app_order_id=" + encode(p.get("app_order_id")) + "&productid=" + encode(p.get("productid"))
                        + "&uin=" + a.uin).toString();
            case "charge/wx/wx_create_order_h5_direct.php":
                if (BY_UIN.get(p.get("uin")) == null) {
                    return page("微信支付", "订单创建失败", "?dodret=12");
                }
                return page("微信支付", "正在打开微信支付", "weixin://wap/pay?prepayid=" + order());
            default:
                for (String[] page : PAGES) {
                    if (page[0].equals(name)) {
                        return page(page[1], page[2], null);
                    }
                }
                return null;
        }
    }

    private static Account create(int type) {
        Account a = new Account();
        a.uin = Integer.toString(10000 + ++lastUin);
        a.type = type;
        a.created = (int) (System.currentTimeMillis() / 1000);
        BY_UIN.put(a.uin, a);
        return a;
    }

    /** 0 when code is the one sent to the phone (then used up), 30 when none was sent, else 10. */
    private static int useSms(String phone, String code) {
        String sent = SMS.get(phone);
        if (sent == null) {
            return 30;
        }
        if (!sent.equals(code)) {
            return 10;
        }
        SMS.remove(phone);
        return 0;
    }

    private static int online(Account a) {
        String today = LocalDate.now().toString();
        if (!today.equals(a.day)) {
            a.day = today;
            a.online = 0;
        }
        return a.online;
    }

    private static String login(Account a) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        BY_TOKEN.put(token, a);
        return login(a, token);
    }

    private static String login(Account a, String token) throws JSONException {
        JSONObject r = new JSONObject().put("ret", 0).put("uin", a.uin).put("create_time", a.created)
                .put("login_time", (int) (System.currentTimeMillis() / 1000)).put("account_type", a.type)
                .put("token", token)
                .put("need_active", settings.getBoolean("need_active") && !a.active ? 1 : 0)
                .put("is_need_bind_mobile", a.mobile == null ? 1 : 0)
                .put("is_need_verify_realname", a.realName == null ? 1 : 0)
                .put("is_no_adult", a.minor ? 1 : 0)
                .put("fcm", 1)
                .put("daily_online_time", online(a));
        if (a.accountName != null) {
            r.put("account_name", a.accountName);
        }
        if (a.type == 3) {
            r.put("guest_account_pwd", a.password);
        }
        if (a.mobile != null) {
            r.put("mobile", a.mobile);
        }
        if (a.realName != null) {
            r.put("realname", a.realName).put("idcard", a.idCard);
        }
        return r.toString();
    }

    private static String ret(int ret) throws JSONException {
        return new JSONObject().put("ret", ret).toString();
    }

    private static String order() {
        return String.format("DOD%d%04d", System.currentTimeMillis(), ++lastOrder);
    }

    private static String address(String host, String path) {
        return path.contains("://") ? path : "http://" + host + "/" + path;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String page(String title, String text, String next) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p>"
                + (next == null ? "" : "<script>location.href='" + next + "';</script>") + "</body></html>";
    }
}
