// Backend replacement for the dating service the app talks to: the Edit Details requests.
package backend;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class EditHandlers {

    /** "sent name>stored name" (the name the app's models read), as in MemberHandlers. */
    static final List<String> PROFILE = Arrays.asList("country", "city", "gender>sex", "gender", "password");
    static final List<String> PARTNER = Arrays.asList("pcountry", "pancestral>porigin", "prace", "preligion",
            "agefrom>pagemin", "ageto>pagemax", "heightfrom>pheightmin", "heightto>pheightmax");
    static final List<String> APPEARANCE = Arrays.asList("height", "weight", "eye", "hair>haircolour", "appearance",
            "bodytype>build");
    /** AboutModel reads spare1, spare2 and cast before ancestral, occupation and sect: both are kept. */
    static final List<String> ABOUT = Arrays.asList("ancestral", "ancestral>spare1", "race", "citizenship", "education",
            "occupation", "occupation>spare2", "income", "relocate>relocation", "sect", "sect>cast", "religious",
            "religion", "starsign", "marital", "children>kids", "vegetarian>vegan", "drinksmoke", "looking", "salaah",
            "halal", "revert", "beard");
    static final List<String> USER_EMAIL = Arrays.asList("username", "username>nickname", "username>searchname", "email");

    private EditHandlers() {
    }

    static void register(KissServer s) {
        s.handlers.put("editprofilem", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                Map<String, String> m = s.self(p, "id");
                MemberHandlers.store(m, p, PROFILE);
                LocalDate dob = KissServer.parseDate(MemberHandlers.trim(p.get("dob")));
                if (dob != null) m.put("dob", dob.format(KissServer.DATE));
                return KissServer.response("<ok>1</ok>");
            }
        });
        s.handlers.put("editpartnerm", edit(PARTNER));
        s.handlers.put("editappearancem", edit(APPEARANCE));
        s.handlers.put("editaboutm", edit(ABOUT));
        s.handlers.put("edituseremailm", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                Map<String, String> me = s.self(p, "id");
                String nick = p.get("username"), email = p.get("email");
                for (Map<String, String> m : s.members.values()) {
                    if (m == me) continue;
                    if (nick != null && nick.trim().equalsIgnoreCase(m.get("nickname")))
                        throw new Refusal("The nickname " + nick.trim() + " is already taken");
                    if (email != null && email.trim().equalsIgnoreCase(m.get("email")))
                        throw new Refusal("The email address " + email.trim() + " is already registered");
                }
                MemberHandlers.store(me, p, USER_EMAIL);
                return KissServer.response("<ok>1</ok>");
            }
        });
    }

    /** Stores the given fields of the calling member. */
    static Handler edit(final List<String> fields) {
        return new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                MemberHandlers.store(s.self(p, "id"), p, fields);
                return KissServer.response("<ok>1</ok>");
            }
        };
    }
}
