// Stand-in API gateway (see Gateway): the methods of the app's base area (devices, SMS login, tokens, third-party logins, safe password).
package com.ixrovo.stub.gateway;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BaseMethods implements GatewayMethods {
    /** The key that TTDeviceReportExtraDeviceInfo encrypts the extra device info with. */
    static final String EXTRA_INFO_KEY = "L3Byb2MvY3J5cHRv";
    /** The number users text the upstream SMS to. */
    static final String UPSTREAM_NUMBER = "1069000012345";

    @Override
    public void register(Gateway g) {
        g.method("device.registerKey", c -> {
            Gateway.Device d = g.newDevice(c.require("jsonInfo"));
            return Gateway.map("deviceToken", d.deviceToken, "seedKey", d.seedKey, "emdid", "em" + d.deviceToken.substring(0, 8));
        });
        g.method("device.renewDeviceKey", c -> {
            Gateway.Device d = c.device();
            if (d == null) {
                throw new GatewayError(-183, "unknown device");
            }
            g.newSeed(d);
            return Gateway.map("deviceToken", d.deviceToken, "seedKey", d.seedKey);
        });
        g.method("device.reportExtraDeviceInfo", c -> {
            Gateway.Device d = device(c);
            d.extraInfo.put("extraInfo", decryptExtraInfo(c.require("extraInfo")));
            return Gateway.map("value", true);
        });

        g.method("healthcenter.getTimestamp", c -> Gateway.map("standardTime", System.currentTimeMillis()));

        g.method("user.requestSmsPassword", c -> {
            String mobile = c.require("mobile");
            g.sendSmsCode(mobile);
            String upstream = "DL" + g.sendUpstreamCode(mobile);
            return Gateway.map("upstreamSmsPhoneNumber", UPSTREAM_NUMBER, "smsContent", upstream);
        });
        g.method("user.smsPasswordLogin", c -> {
            String mobile = c.require("_pn");
            String code = c.require("_dyn");
            if (!g.useSmsCode(mobile, code)) {
                if (g.isPendingUpstream(mobile, code)) {
                    throw new GatewayError(-270, "upstream SMS not received");
                }
                if (!g.useUpstreamCode(mobile, code)) {
                    throw new GatewayError(-260, "wrong SMS code");
                }
            }
            Gateway.User u = g.userByMobile(mobile);
            boolean newUser = u == null;
            if (newUser) {
                u = g.newUser(mobile);
            }
            return login(g, c, u, newUser);
        });
        g.method("user.getSmsPasswordWithBindMobile", c -> {
            String mobile = c.require("mobile");
            Gateway.User holder = g.userByMobile(mobile);
            g.sendSmsCode(mobile);
            String upstream = "DL" + g.sendUpstreamCode(mobile);
            return Gateway.map("isRegistered", holder != null, "isBinded", holder != null && !holder.openIds.isEmpty(),
                    "upstreamSmsInfo", Gateway.map("upstreamSmsPhoneNumber", UPSTREAM_NUMBER, "smsContent", upstream));
        });
        g.method("user.verifySmsPassword", c -> Gateway.map("value",
                g.useSmsCode(c.require("mobile"), c.require("smsPassword"))));
        g.method("user.renewUserTokenAndWebToken", c -> {
            Gateway.Token old = c.token();
            if (old == null) {
                throw new GatewayError(-164, "token required");
            }
            g.revoke(old.token);
            return login(g, c, c.user(), false);
        });
        g.acceptExpiredToken("user.renewUserTokenAndWebToken");
        g.method("user.logout", c -> {
            c.user();
            g.revoke(c.token().token);
            return Gateway.map("value", true);
        });

        thirdParty(g, "user.weixinLogin", "weixin", "code");
        thirdParty(g, "user.qqLogin", "qq", "accessToken");
        thirdParty(g, "user.weiboLogin", "weibo", "accessToken");
        thirdParty(g, "user.yizhangLogin", "yizhang", "code");

        // after a third-party login that needs a number: the SMS-checked number's user (a new one if none)
        // gets the third-party account (channelType, code) and is logged in
        g.method("user.registerAndBindMobile", c -> {
            String mobile = c.require("_pn");
            String code = c.require("_dyn");
            if (!g.useSmsCode(mobile, code) && !g.useUpstreamCode(mobile, code)) {
                throw new GatewayError(g.isPendingUpstream(mobile, code) ? -270 : -260, "wrong SMS code");
            }
            String source = c.param("channelType") == null ? "none" : c.param("channelType").toLowerCase();
            Gateway.User u = g.userByMobile(mobile);
            boolean newUser = u == null;
            if (newUser) {
                u = g.newUser(mobile);
            }
            u.openIds.put(source, source + ":" + c.require("code"));
            return login(g, c, u, newUser);
        });

        // the gender is the one chosen in the profile steps (FituserMethods' profile), none until then
        g.method("sims.getUserProfile", c -> {
            Gateway.User u = c.user();
            return Gateway.map("userId", u.id, "nick", u.nick == null ? "" : u.nick,
                    "imgUrl", u.imgUrl == null ? "" : u.imgUrl, "mobile", u.mobile == null ? "" : u.mobile,
                    "gender", FituserMethods.profile(g, u).get("gender"));
        });
        g.method("user.hasSafePassword", c -> Gateway.map("value", c.user().safePassword != null));
        g.method("user.saveUserSafePassword", c -> {
            c.user().safePassword = c.require("safePassword");
            return Gateway.map("value", true);
        });
    }

    /**
     * The sign-in services can't be had: the code (or access token) the app got from one stands for
     * the account there, so the same code finds the same user; a new one makes a user.
     */
    private static void thirdParty(Gateway g, String method, String source, String param) {
        g.method(method, c -> {
            String openId = source + ":" + c.require(param);
            Gateway.User u = g.userByOpenId(source, openId);
            boolean newUser = u == null;
            if (newUser) {
                u = g.newUser(null);
                u.openIds.put(source, openId);
            }
            return login(g, c, u, newUser);
        });
    }

    static Object login(Gateway g, Gateway.Call c, Gateway.User u, boolean newUser) {
        Gateway.Token t = g.login(u, device(c));
        return Gateway.map("uid", u.id, "token", t.token, "webToken", t.webToken, "expire", t.expireAt,
                "newlyReg", newUser, "mobile", u.mobile == null ? "" : u.mobile);
    }

    static Gateway.Device device(Gateway.Call c) {
        if (c.device() == null) {
            throw new GatewayError(-183, "unknown device");
        }
        return c.device();
    }

    static String decryptExtraInfo(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(EXTRA_INFO_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(encrypted));
            return new String(plain, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            throw new GatewayError(-140, "extraInfo can't be read");
        }
    }
}
