// Backend replacement for the dating service the app talks to: photo and meet requests, the auto mega flirt.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class RequestHandlers {

    private RequestHandlers() {
    }

    static void register(KissServer s) {
        s.handlers.put("approvephotom", approve("photo"));
        s.handlers.put("approvemeetm", approve("meet"));
        s.handlers.put("sendmeetrq", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                String from = s.self(p, "fromid").get("id"), to = s.known(p.get("toid")).get("id");
                if ("y".equals(p.get("answer")) && pending(s, from, to, "meet") == null) {
                    Map<String, String> rq = new LinkedHashMap<String, String>();
                    rq.put("id", s.newId());
                    rq.put("fromid", from);
                    rq.put("toid", to);
                    rq.put("type", "meet");
                    rq.put("status", "p");
                    rq.put("createdate", KissServer.today());
                    s.requests.add(rq);
                }
                return KissServer.response("<ok>1</ok>");
            }
        });
        s.handlers.put("changemegaflirtm", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                s.self(p, "id").put("flirt", p.get("message") == null ? "" : p.get("message"));
                return KissServer.response("<ok>1</ok>");
            }
        });
    }

    /** Answers (approval y|n) the pending request of this type that member rid sent to the caller. */
    static Handler approve(final String type) {
        return new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                Map<String, String> rq = pending(s, p.get("rid"), s.self(p, "id").get("id"), type);
                if (rq == null) throw new Refusal("This request is no longer waiting for an answer");
                rq.put("status", p.get("approval"));
                return KissServer.response("<ok>1</ok>");
            }
        };
    }

    /** The first pending request of this type from one member to another, or null. */
    static Map<String, String> pending(KissServer s, String from, String to, String type) {
        for (Map<String, String> rq : s.requests)
            if (type.equals(rq.get("type")) && "p".equals(rq.get("status")) && to.equals(rq.get("toid"))
                    && from != null && from.trim().equals(rq.get("fromid")))
                return rq;
        return null;
    }
}
