// Backend replacement for the dating service the app talks to: searching for members (searchm, matchm).
package backend;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class SearchHandlers {

    /** searchm criteria compared with a member's field: "sent name>stored name", or just the name when they agree. */
    static final List<String> SEARCH_FIELDS = Arrays.asList("gender>sex", "country", "ancestral", "race", "religion", "city",
            "marital", "education", "occupation", "appearance", "citizenship", "sect", "religious", "children>kids",
            "starsign", "bodytype>build", "vegetarian>vegan", "drinksmoke", "looking", "salaah", "halal", "beard", "revert");
    /** matchm: the sender's partner preferences. */
    static final List<String> MATCH_FIELDS = Arrays.asList("psex>sex", "pcountry>country", "porigin>ancestral",
            "prace>race", "preligion>religion");

    private SearchHandlers() {
    }

    static void register(KissServer s) {
        s.handlers.put("searchm", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                s.self(p, "id");
                return found(s, p, SEARCH_FIELDS, "agefrom", "ageto", "heightfrom", "heightto", "y".equals(p.get("pictures")));
            }
        });
        s.handlers.put("matchm", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                s.self(p, "id");
                return found(s, p, MATCH_FIELDS, "pagemin", "pagemax", "pheightmin", "pheightmax", false);
            }
        });
    }

    /**
     * <totalresults> and the <member>s (with the compatibility percentages) other than the sender, the hidden members (status c) and the members
     * blocked by or blocking the sender that fit every sent criterion ("Any" or empty: no criterion): equal fields, age and height (inch code) between the sent bounds, and a public photo when asked.
     */
    static String found(KissServer s, Map<String, String> p, List<String> fields, String ageFrom, String ageTo,
                        String heightFrom, String heightTo, boolean withPhotos) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (Map<String, String> m : s.members.values()) {
            boolean fits = !m.get("id").equals(p.get("id").trim()) && !MemberPageHandlers.blocked(s, p.get("id").trim(), m.get("id"))
                    && !"c".equals(m.get("status"))
                    && (!withPhotos || number(m.get("pic"), 0) > 0)
                    && within(KissServer.age(m.get("dob")), p.get(ageFrom), p.get(ageTo))
                    && within(number(m.get("height"), null), p.get(heightFrom), p.get(heightTo));
            for (String f : fields) {
                String[] names = f.split(">");
                String v = p.get(names[0]);
                if (v != null && !v.trim().isEmpty() && !v.equals("Any") && !v.trim().equalsIgnoreCase(m.get(names[names.length - 1])))
                    fits = false;
            }
            if (fits) {
                b.append(KissServer.memberXml(m, false, MemberPageHandlers.compat(p.get("compat"), m)));
                n++;
            }
        }
        return KissServer.response(KissServer.tag("totalresults", String.valueOf(n)) + b);
    }

    /** Whether v lies between the bounds given (a bound not given or not a number does not limit). */
    static boolean within(Integer v, String from, String to) {
        Integer lo = number(from, null), hi = number(to, null);
        return (lo == null || v != null && v >= lo) && (hi == null || v != null && v <= hi);
    }

    static Integer number(String v, Integer otherwise) {
        try {
            return Integer.valueOf(v.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
