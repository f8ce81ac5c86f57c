// Backend replacement for the dating service the app talks to: registration, login and member requests.
package backend;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MemberHandlers {

    /** What newm stores, each under its own name. */
    static final List<String> NEWM_FIELDS = Arrays.asList("psex", "username", "nickname", "searchname", "password", "email",
            "gender", "sex", "dob", "country", "height", "marital", "hearabout", "religion", "brand", "mobile",
            "pagemin", "pagemax", "pheightmin", "pheightmax");
    /** "sent name>stored name" (the name the app's models read), or just the name when they agree. */
    static final List<String> NEWM2_FIELDS = Arrays.asList("city", "ancestral", "race", "education", "occupation",
            "income", "relocate>relocation", "relocation", "citizenship", "children>kids", "kids", "starsign",
            "vegetarian>vegan", "vegan", "drinksmoke", "looking");
    static final List<String> NEWM3_FIELDS = Arrays.asList("weight", "hair>haircolour", "eye", "appearance",
            "bodytype>build", "complexion", "religious", "agefrom>pagemin", "ageto>pagemax", "heightfrom>pheightmin",
            "heightto>pheightmax", "pcountry", "pancestral>porigin", "prace", "preligion", "sect", "beard", "halal",
            "revert", "salaah");

    private MemberHandlers() {
    }

    static void register(KissServer s) {
        s.handlers.put("newm", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                return KissServer.response(KissServer.tag("newid", register(s, p)));
            }
        });
        s.handlers.put("newm2", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                store(s.self(p, "id"), p, NEWM2_FIELDS);
                return KissServer.response("<afaces>0</afaces>");
            }
        });
        s.handlers.put("newm3", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                store(s.self(p, "id"), p, NEWM3_FIELDS);
                return KissServer.response("<ok>1</ok>");
            }
        });
        s.handlers.put("newm4", describe("description1"));
        s.handlers.put("editdescriptionm", describe("description1"));
        s.handlers.put("editdatem", describe("description2"));
        s.handlers.put("loginm", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                String id = s.idOf(p.get("idemail"));
                Map<String, String> m = s.member(id);
                if (m == null || p.get("password") == null || !p.get("password").equals(m.get("password")))
                    throw new Refusal("Wrong username or password");
                m.put("lastdate", KissServer.today());
                return KissServer.response(KissServer.memberXml(m, true, s.messagesXml(id) + s.requestsXml(id)));
            }
        });
        s.handlers.put("getmemberm", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                s.self(p, "id");
                return KissServer.response(KissServer.memberXml(s.known(p.get("toid")), false, ""));
            }
        });
    }

    /** Stores params.description as the given field of the calling member. */
    static Handler describe(final String field) {
        return new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                Map<String, String> m = s.self(p, "id");
                m.put(field, p.get("description") == null ? "" : p.get("description"));
                return KissServer.response("<ok>1</ok>");
            }
        };
    }

    static void store(Map<String, String> member, Map<String, String> p, List<String> fields) {
        for (String f : fields) {
            String[] names = f.split(">");
            String v = p.get(names[0]);
            if (v != null) member.put(names[names.length - 1], v);
        }
    }

    /** newm: refuses a taken nickname or email, else creates the member and returns its id. */
    static String register(KissServer s, Map<String, String> p) throws Refusal {
        String nick = trim(p.get("nickname")), email = trim(p.get("email"));
        if (nick.isEmpty() || email.isEmpty() || trim(p.get("password")).isEmpty())
            throw new Refusal("Please give a nickname, an email address and a password");
        for (Map<String, String> m : s.members.values()) {
            if (nick.equalsIgnoreCase(m.get("nickname"))) throw new Refusal("The nickname " + nick + " is already taken");
            if (email.equalsIgnoreCase(m.get("email"))) throw new Refusal("The email address " + email + " is already registered");
        }
        String id = s.newId();
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("id", id);
        for (String f : NEWM_FIELDS)
            if (p.get(f) != null) m.put(f, p.get(f).trim());
        LocalDate dob = KissServer.parseDate(trim(p.get("dob")));
        if (dob != null) m.put("dob", dob.format(KissServer.DATE));
        String sex = m.get("sex");
        if (!m.containsKey("psex") && ("Male".equals(sex) || "Female".equals(sex))) m.put("psex", "Male".equals(sex) ? "Female" : "Male");
        m.put("pic", "0");
        m.put("pich", "0");
        m.put("status", "z");
        m.put("emailnotify", "y");
        m.put("msgnotify", "n");
        m.put("viewed", "0");
        m.put("createdate", KissServer.today());
        m.put("lastdate", KissServer.today());
        s.members.put(id, m);
        return id;
    }

    static String trim(String v) {
        return v == null ? "" : v.trim();
    }
}
