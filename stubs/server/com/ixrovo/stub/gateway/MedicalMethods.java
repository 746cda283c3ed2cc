// Stand-in API gateway (see Gateway): the methods of the app's medical area (the private doctor page and its offline chat messages).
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

    /** A coming revisit (further consultation) of the user with a doctor's department. */
    public static class Revisit {
        public String deptName;
        public String revisitTimeText;
        public String jumpUrl;

        public Revisit(String deptName, String revisitTimeText, String jumpUrl) {
            this.deptName = deptName;
            this.revisitTimeText = revisitTimeText;
            this.jumpUrl = jumpUrl;
        }
    }

    /** A service card the user holds; one not yet activated counts on the page's activate banner. */
    public static class Card {
        public String cardNo;
        public boolean activated;

        public Card(String cardNo, boolean activated) {
            this.cardNo = cardNo;
            this.activated = activated;
        }
    }

    /** A checkup card of the user (arrivalStatus 0: not yet checked). */
    public static class CheckupCard {
        public String title;
        public String subTitleA;
        public String subTitleB;
        public String buttonName;
        public String url;
        public int arrivalStatus;

        public CheckupCard(String title, String subTitleA, String buttonName, String url, int arrivalStatus) {
            this.title = title;
            this.subTitleA = subTitleA;
            this.buttonName = buttonName;
            this.url = url;
            this.arrivalStatus = arrivalStatus;
        }
    }

    /**
     * A doctor headline: the recommend feed it is in ("" the main feed, a scene code such as
     * Dr_SVideoHome_SVideoFeed, null none), its author's account, its search type (11: short video),
     * its publishing time and the entry as the app reads it (id, title, images, headlineType, videoInfo...).
     */
    public static class Headline {
        public String feed;
        public long accountId;
        public int type;
        public long pubTime;
        public Map<String, Object> info;

        public Headline(String feed, long accountId, int type, long pubTime, Map<String, Object> info) {
            this.feed = feed;
            this.accountId = accountId;
            this.type = type;
            this.pubTime = pubTime;
            this.info = info;
        }
    }

    @Override
    public void register(Gateway g) {
        // a recommend feed's headlines (the main feed without a scene code), a page of pageSize when given
        g.method("headline.getRecommendInfoList", c -> {
            String scene = c.param("sceneCode") == null ? "" : c.param("sceneCode");
            List<Headline> found = new ArrayList<>();
            for (Headline h : headlines(g)) {
                if (scene.equals(h.feed)) {
                    found.add(h);
                }
            }
            return headlinePage(found, c.longParam("pageSize", 0));
        });
        // the headline accounts of the doctors the user follows
        g.method("consultAssist.getMyFavoriteDoctorHeadLineAccounts", c ->
                Gateway.map("headLineAccounts", c.user().<Long>records("medical.followedAccounts")));
        // the headlines of the given accounts and types, newest first, older than maxPubTime when it is set
        g.method("headline.searchInfoList", c -> {
            Set<Long> accounts = new HashSet<>();
            new JsonParser().parse(c.require("accountIds")).getAsJsonArray().forEach(e -> accounts.add(e.getAsLong()));
            Set<Integer> types = new HashSet<>();
            new JsonParser().parse(c.require("types")).getAsJsonArray().forEach(e -> types.add(e.getAsInt()));
            long maxPubTime = c.longParam("maxPubTime", 0);
            List<Headline> found = new ArrayList<>();
            for (Headline h : headlines(g)) {
                if (accounts.contains(h.accountId) && types.contains(h.type) && (maxPubTime <= 0 || h.pubTime < maxPubTime)) {
                    found.add(h);
                }
            }
            found.sort((a, b) -> Long.compare(b.pubTime, a.pubTime));
            return headlinePage(found, c.longParam("pageSize", 0));
        });
        // the user's checkup cards: the first three, the number of all and the page listing them
        g.method("phoenix.queryUserCheckupCardInfo", c -> {
            List<CheckupCard> cards = c.user().records("medical.checkupCards");
            List<Map<String, Object>> sent = new ArrayList<>();
            for (CheckupCard card : cards.subList(0, Math.min(3, cards.size()))) {
                sent.add(Gateway.map("title", card.title, "subTitleA", card.subTitleA, "subTitleB", card.subTitleB,
                        "buttonName", card.buttonName, "url", card.url, "arrivalStatus", card.arrivalStatus));
            }
            return Gateway.map("checkupCardDTOList", sent, "totalCardNum", cards.size(), "moreUrl", "pajk://checkup/cards");
        });
        // the doctors' recent actions (appraisals, consultations) shown in the appraisal cards, newest first
        g.method("consultAssist.queryConsultActionInf", c -> {
            List<Map<String, Object>> actions = new ArrayList<>();
            List<String[]> store = g.store("medical.docActions", ArrayList::new);
            for (int i = store.size() - 1; i >= 0; i--) {
                String[] a = store.get(i);
                actions.add(Gateway.map("actContent", a[0], "userPic", a[1], "docPic", a[2]));
            }
            return Gateway.map("docActionInfList", actions);
        });
        // the service icons of a module (e.g. the medical page's purchased services, MP01)
        g.method("octopus.queryIcons", c -> {
            Map<String, List<Map<String, Object>>> icons = g.store("medical.icons", java.util.HashMap::new);
            List<Map<String, Object>> value = icons.get(c.require("module"));
            return Gateway.map("value", value == null ? new ArrayList<>() : value);
        });
        // the gift / guarantee booths of the page's banner (e.g. the draw for a free policy)
        g.method("consultAssist.getDynamicBoothsInfo", c -> {
            List<Map<String, Object>> booths = new ArrayList<>();
            for (Map<String, Object> b : g.<List<Map<String, Object>>>store("medical.giftBooths", ArrayList::new)) {
                booths.add(b);
            }
            return Gateway.map("dynamicBooths", booths);
        });
        // the health education categories (each with its courses) of the health manager floor
        g.method("consultAssist.getHealthSourceBoothsInfo", c -> {
            Map<String, List<Map<String, Object>>> categories = g.store("medical.courseCategories", java.util.LinkedHashMap::new);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : categories.entrySet()) {
                list.add(Gateway.map("categoryName", e.getKey(), "courseRespList", e.getValue()));
            }
            return Gateway.map("courseCategoryRespcList", list);
        });
        // how many of the user's service cards wait to be activated
        g.method("consultAssist.getInactivatedCardCount", c -> {
            int count = 0;
            for (Card card : c.user().<Card>records("medical.cards")) {
                if (!card.activated) {
                    count++;
                }
            }
            return Gateway.map("inactivatedCount", count);
        });
        // the user's coming revisits; the list link only when there are several
        g.method("consultAssist.consultRevisit", c -> {
            List<Revisit> revisits = c.user().records("medical.revisits");
            List<Map<String, Object>> details = new ArrayList<>();
            for (Revisit r : revisits) {
                details.add(Gateway.map("deptName", r.deptName, "revisitTimeText", r.revisitTimeText, "jumpUrl", r.jumpUrl));
            }
            return Gateway.map("myRevisit", Gateway.map("moreUrl", revisits.size() > 1 ? "pajk://revisit/list" : null,
                    "detailList", details));
        });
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

    public static void addDocAction(Gateway g, String actContent, String userPic, String docPic) {
        g.<List<String[]>>store("medical.docActions", ArrayList::new).add(new String[]{actContent, userPic, docPic});
    }

    public static void placeIcon(Gateway g, String module, String title, String icon, String jumpUrl) {
        Map<String, List<Map<String, Object>>> icons = g.store("medical.icons", java.util.HashMap::new);
        icons.computeIfAbsent(module, k -> new ArrayList<>()).add(Gateway.map("title", title, "icon", icon, "jumpUrl", jumpUrl));
    }

    public static void placeGiftBooth(Gateway g, String title, String content, String bgImage, String jumpUrl) {
        g.<List<Map<String, Object>>>store("medical.giftBooths", ArrayList::new)
                .add(Gateway.map("type", 1, "title", title, "content", content, "bgImage", bgImage, "jumpUrl", jumpUrl));
    }

    public static void placeCourse(Gateway g, String categoryName, long courseId, String courseTitle, String coursePicture, String jumpUrl) {
        Map<String, List<Map<String, Object>>> categories = g.store("medical.courseCategories", java.util.LinkedHashMap::new);
        categories.computeIfAbsent(categoryName, k -> new ArrayList<>()).add(Gateway.map("courseId", courseId,
                "courseTitle", courseTitle, "coursePicture", coursePicture, "jumpUrl", jumpUrl));
    }

    public static void addCheckupCard(Gateway.User u, CheckupCard card) {
        u.<CheckupCard>records("medical.checkupCards").add(card);
    }

    public static void addCard(Gateway.User u, Card card) {
        u.<Card>records("medical.cards").add(card);
    }

    public static void addRevisit(Gateway.User u, Revisit revisit) {
        u.<Revisit>records("medical.revisits").add(revisit);
    }

    public static void addOfflineMessage(Gateway.User u, OfflineMessage message) {
        u.<OfflineMessage>records("medical.offline").add(message);
    }

    private static List<Headline> headlines(Gateway g) {
        synchronized (g) {
            return new ArrayList<>(g.<List<Headline>>store("medical.headlines", ArrayList::new));
        }
    }

    private static Map<String, Object> headlinePage(List<Headline> found, long pageSize) {
        int size = pageSize > 0 ? (int) Math.min(pageSize, found.size()) : found.size();
        List<Map<String, Object>> infos = new ArrayList<>();
        for (Headline h : found.subList(0, size)) {
            infos.add(h.info);
        }
        return Gateway.map("headlineInfoList", Gateway.map("headlineInfos", infos, "hasNext", size < found.size()));
    }

    public static void placeHeadline(Gateway g, Headline headline) {
        synchronized (g) {
            g.<List<Headline>>store("medical.headlines", ArrayList::new).add(headline);
        }
    }

    public static void clearHeadlines(Gateway g) {
        synchronized (g) {
            g.<List<Headline>>store("medical.headlines", ArrayList::new).clear();
        }
    }

    public static void followAccount(Gateway.User u, long accountId) {
        u.<Long>records("medical.followedAccounts").add(accountId);
    }
}
