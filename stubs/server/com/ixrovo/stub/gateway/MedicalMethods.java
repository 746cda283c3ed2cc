// Stand-in API gateway (see Gateway): the methods of part medical (the private doctor page and its offline chat messages).
package com.ixrovo.stub.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MedicalMethods implements GatewayMethods {

    /** A dialog of the user (or of one of the user's family members, personId > 0) with a private doctor. */
    public static class Dialog {
        public long entranceDoctorId;
        public String doctorName;
        public long personId;
        public String personName;
        public String displayTitle;

        public Dialog(long entranceDoctorId, String doctorName, long personId, String personName) {
            this.entranceDoctorId = entranceDoctorId;
            this.doctorName = doctorName;
            this.personId = personId;
            this.personName = personName;
            this.displayTitle = personId > 0 ? personName : doctorName;
        }
    }

    /** A family member covered by the user's private doctor service. */
    public static class Member {
        public long personId;
        public String nickName;
        public long firstActivatedTime;
        public int rightStatus;

        public Member(long personId, String nickName, long firstActivatedTime, int rightStatus) {
            this.personId = personId;
            this.nickName = nickName;
            this.firstActivatedTime = firstActivatedTime;
            this.rightStatus = rightStatus;
        }
    }

    /** A dialog entry offered to the user with a doctor not yet bound (e.g. the family doctor service). */
    public static class DialogConfig {
        public String title;
        public String subTitle;
        public String defaultContent;
        public String jumpUrl;

        public DialogConfig(String title, String subTitle, String defaultContent, String jumpUrl) {
            this.title = title;
            this.subTitle = subTitle;
            this.defaultContent = defaultContent;
            this.jumpUrl = jumpUrl;
        }
    }

    /** A chat message that came for a family member's dialog while the app was away. */
    public static class OfflineMessage {
        public long personId;
        public long id;
        public long fromId;
        public long toId;
        public String text;
        public long sendTime;

        public OfflineMessage(long personId, long id, long fromId, long toId, String text, long sendTime) {
            this.personId = personId;
            this.id = id;
            this.fromId = fromId;
            this.toId = toId;
            this.text = text;
            this.sendTime = sendTime;
        }
    }

    @Override
    public void register(Gateway g) {
        // the user's private doctor page: the service card (when the user has doctors), the dialogs, the extra modules
        g.method("consultAssist.getPersonListAndDialogBooths", c -> {
            List<Dialog> dialogs = c.user().records("medical.dialogs");
            List<Map<String, Object>> dialogList = new ArrayList<>();
            for (Dialog d : dialogs) {
                dialogList.add(Gateway.map("entranceDoctorId", d.entranceDoctorId, "doctorName", d.doctorName,
                        "personId", d.personId, "personName", d.personName, "displayTitle", d.displayTitle));
            }
            List<Map<String, Object>> configList = new ArrayList<>();
            for (DialogConfig d : c.user().<DialogConfig>records("medical.dialogConfigs")) {
                configList.add(Gateway.map("title", d.title, "subTitle", d.subTitle, "defaultContent", d.defaultContent,
                        "jumpUrl", d.jumpUrl));
            }
            Map<String, Object> reply = Gateway.map(
                    "dialogModule", Gateway.map("dialogList", dialogList, "dialogConfigList", configList),
                    "extendModule", Gateway.map("addUrl", "pajk://privatedoctor/add", "controlSugarHelper", false, "healthCheck", false));
            List<Member> members = c.user().records("medical.members");
            if (!dialogs.isEmpty() || !members.isEmpty()) {
                List<Map<String, Object>> details = new ArrayList<>();
                for (Member m : members) {
                    details.add(Gateway.map("person", Gateway.map("personId", m.personId, "nickName", m.nickName),
                            "firstActivatedTime", m.firstActivatedTime, "rightStatus", m.rightStatus));
                }
                reply.put("personServiceModule", Gateway.map("title", "My private doctor", "addUrl", "pajk://privatedoctor/add",
                        "rightUrl", "pajk://privatedoctor/rights?", "personServiceDetailList", details));
            }
            return reply;
        });
        // the offline messages of the given persons' dialogs; each is delivered once
        g.method("chat.getOfflineMessages", c -> {
            Set<Long> persons = new HashSet<>();
            JsonArray ids = new JsonParser().parse(c.require("personIds")).getAsJsonArray();
            ids.forEach(e -> persons.add(e.getAsLong()));
            List<Map<String, Object>> messages = new ArrayList<>();
            for (Iterator<OfflineMessage> it = c.user().<OfflineMessage>records("medical.offline").iterator(); it.hasNext(); ) {
                OfflineMessage m = it.next();
                if (persons.contains(m.personId)) {
                    JsonObject text = new JsonObject();
                    JsonArray platforms = new JsonArray();
                    platforms.add("native");
                    text.add("platforms", platforms);
                    text.addProperty("content", m.text);
                    JsonObject feature = new JsonObject();
                    feature.addProperty("entranceDoctorId", m.fromId);
                    feature.addProperty("personId", m.personId);
                    messages.add(Gateway.map("id", m.id, "type", 90002, "fromId", m.fromId, "toId", m.toId,
                            "text", text.toString(), "feature", feature.toString(), "sendTime", m.sendTime));
                    it.remove();
                }
            }
            return Gateway.map("messages", messages);
        });
    }

    public static void addDialog(Gateway.User u, Dialog dialog) {
        u.<Dialog>records("medical.dialogs").add(dialog);
    }

    public static void addMember(Gateway.User u, Member member) {
        u.<Member>records("medical.members").add(member);
    }

    public static void addDialogConfig(Gateway.User u, DialogConfig config) {
        u.<DialogConfig>records("medical.dialogConfigs").add(config);
    }

    public static void addOfflineMessage(Gateway.User u, OfflineMessage message) {
        u.<OfflineMessage>records("medical.offline").add(message);
    }
}
