// Backend replacement for the dating service the app talks to: favourites, blocks and private-photo requests.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class MemberPageHandlers {

    private MemberPageHandlers() {
    }

    /** addfavm and blockmemberm: the sender keeps the member, once, as a message of this type. */
    static Handler keep(final String type) {
        return new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                if (find(s, type, s.self(p, "fromid").get("id"), s.known(p.get("toid")).get("id")) == null)
                    s.messages.add(message(s, type, p.get("fromid"), p.get("toid")));
                return KissServer.response("<ok>1</ok>");
            }
        };
    }

    static void register(KissServer s) {
        s.handlers.put("getfavm", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                s.self(p, "id");
                StringBuilder b = new StringBuilder();
                for (String id : (p.get("favlist") == null ? "" : p.get("favlist")).split("_"))
                    if (s.member(id) != null) b.append(KissServer.memberXml(s.member(id), false, compat(p.get("compat"), s.member(id))));
                return KissServer.response(b.toString());
            }
        });
        s.handlers.put("addfavm", keep("FAV"));
        s.handlers.put("removefavm", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                Map<String, String> fav = find(s, "FAV", s.self(p, "fromid").get("id"), p.get("toid"));
                if (fav == null) throw new Refusal("This member is not in your favorites");
                s.messages.remove(fav);
                return KissServer.response("<ok>1</ok>");
            }
        });
        s.handlers.put("blockmemberm", keep("block"));
        s.handlers.put("sendpicrq", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                String from = s.self(p, "fromid").get("id");
                Map<String, String> to = s.known(p.get("toid"));
                if (RequestHandlers.pending(s, from, to.get("id"), "photo") != null)
                    throw new Refusal("You have already asked to see the private photos of " + to.get("nickname"));
                Map<String, String> rq = new LinkedHashMap<String, String>();
                rq.put("id", s.newId());
                rq.put("fromid", from);
                rq.put("toid", to.get("id"));
                rq.put("type", "photo");
                rq.put("status", "p");
                rq.put("createdate", KissServer.today());
                if (p.get("fage") != null) rq.put("fromage", p.get("fage"));
                s.requests.add(rq);
                return KissServer.response("<ok>1</ok>");
            }
        });
    }

    /** Whether either member has blocked the other. */
    static boolean blocked(KissServer s, String a, String b) {
        return find(s, "block", a, b) != null || find(s, "block", b, a) != null;
    }

    static Map<String, String> find(KissServer s, String type, String from, String to) {
        for (Map<String, String> msg : s.messages)
            if (type.equals(msg.get("type")) && from.equals(msg.get("fromid")) && to.equals(msg.get("toid"))) return msg;
        return null;
    }

    static Map<String, String> message(KissServer s, String type, String from, String to) {
        Map<String, String> msg = new LinkedHashMap<String, String>();
        msg.put("messageid", s.newId());
        msg.put("fromid", from);
        msg.put("toid", to);
        msg.put("type", type);
        msg.put("subject", "");
        msg.put("body", "");
        msg.put("createdate", KissServer.today());
        msg.put("read", "1");
        msg.put("status", "0");
        return msg;
    }

    /** The compatibility percentages of a member for the sender's answers, as tags; none unless both have answers. */
    static String compat(String mine, Map<String, String> m) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : CompatHandlers.percentages(mine, m.get("compatibility")).entrySet())
            b.append(KissServer.tag(e.getKey(), e.getValue()));
        return b.toString();
    }
}
