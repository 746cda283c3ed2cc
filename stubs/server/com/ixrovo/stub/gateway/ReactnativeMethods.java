// Stand-in for the app's API gateway: the methods of the app's reactnative area (the medical RN bridges).
package com.ixrovo.stub.gateway;

import java.util.HashMap;
import java.util.Map;

public class ReactnativeMethods implements GatewayMethods {

    @Override
    public void register(Gateway g) {
        // doctorId: the doctor (or choose key) a consult chat is asked for; answers the doctor of
        // the directory (ImMethods.addDoctor) the chat opens with
        g.method("futuredoctor.queryTargetImDoctor", c -> {
            long doctorId = Long.parseLong(c.require("doctorId"));
            ImMethods.Doctor d = g.<Map<Long, ImMethods.Doctor>>store("im.doctors", HashMap::new).get(doctorId);
            if (d == null) {
                throw new GatewayError(ImMethods.DOCTOR_NOT_FOUND, "no doctor " + doctorId);
            }
            return Gateway.map("doctorId", d.doctorId, "name", d.doctorName, "imgUrl", d.avatar);
        });
    }
}
