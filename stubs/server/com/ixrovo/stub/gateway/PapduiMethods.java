// Stand-in API gateway (see Gateway): the methods of part papdui (invite codes).
package com.ixrovo.stub.gateway;

import java.util.HashMap;
import java.util.Map;

public class PapduiMethods implements GatewayMethods {

    @Override
    public void register(Gateway g) {
        // a user enters another user's invite code once; an unknown code, one's own code or a
        // second entry is not taken (value false)
        g.method("user.submitInviteCode", c -> {
            Gateway.User u = c.user();
            String code = c.require("inviteCode");
            Map<Long, Long> invitedBy = g.store("papdui.invitedBy", HashMap::new);
            Gateway.User inviter = null;
            for (Gateway.User other : g.users()) {
                if (inviteCode(other).equalsIgnoreCase(code.trim())) {
                    inviter = other;
                }
            }
            if (inviter == null || inviter.id == u.id || invitedBy.containsKey(u.id)) {
                return Gateway.map("value", false);
            }
            invitedBy.put(u.id, inviter.id);
            return Gateway.map("value", true);
        });
    }

    /** The code a user hands out to those they invite. */
    public static String inviteCode(Gateway.User u) {
        return "IV" + Long.toString(u.id, 36).toUpperCase();
    }
}
