// Stand-in API gateway (see Gateway): the methods of part fituser (SMS codes by scenario, account cancellation).
package com.ixrovo.stub.gateway;

public class FituserMethods implements GatewayMethods {

    @Override
    public void register(Gateway g) {
        // the code for a scenario (LOGIN: logging in or confirming an account cancellation)
        g.method("user.requestSmsPasswords", c -> {
            String mobile = c.require("mobile");
            c.require("scenario");
            g.sendSmsCode(mobile);
            String upstream = "DL" + g.sendUpstreamCode(mobile);
            return Gateway.map("upstreamSmsPhoneNumber", BaseMethods.UPSTREAM_NUMBER, "smsContent", upstream);
        });
        // the signed-in user's account is closed: its number and its tokens no longer find it
        g.method("papaver.userDelete", c -> {
            Gateway.User u = c.user();
            u.mobile = null;
            u.openIds.clear();
            g.revoke(c.token().token);
            return Gateway.map("value", true);
        });
    }
}
