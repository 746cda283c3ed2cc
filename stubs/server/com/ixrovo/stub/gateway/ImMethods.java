// Stand-in API gateway (see Gateway): the doctor directory that part im's message centre asks for a
// chat box's doctor name and avatar.
package com.ixrovo.stub.gateway;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class ImMethods implements GatewayMethods {

    /** Business code for a doctor id the directory does not know. */
    public static final int DOCTOR_NOT_FOUND = 1001;

    /** A doctor as the directory keeps it. */
    public static class Doctor {
        public long doctorId;
        public String doctorName;
        public String avatar;
    }

    /** Adds a doctor to the gateway's directory. */
    public static void addDoctor(Gateway g, long doctorId, String name, String avatar) {
        Doctor d = new Doctor();
        d.doctorId = doctorId;
        d.doctorName = name;
        d.avatar = avatar;
        doctors(g).put(doctorId, d);
    }

    private static Map<Long, Doctor> doctors(Gateway g) {
        return g.store("im.doctors", HashMap::new);
    }

    @Override
    public void register(Gateway g) {
        // param: {"doctorId":..,"serveFrom":..}; answers {"doctorInfo":{doctorId, doctorName, avatar}}
        g.method("futuredoctor.queryDoctorInfo", c -> {
            JsonObject param = JsonParser.parseString(c.require("param")).getAsJsonObject();
            long doctorId = param.has("doctorId") ? param.get("doctorId").getAsLong() : 0;
            Doctor d = doctors(g).get(doctorId);
            if (d == null) {
                throw new GatewayError(DOCTOR_NOT_FOUND, "no doctor " + doctorId);
            }
            return Gateway.map("doctorInfo", d);
        });
    }
}
