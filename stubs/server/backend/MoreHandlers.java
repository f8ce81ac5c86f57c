// Backend replacement for the dating service the app talks to: the More screens' requests (settings, push device).
package backend;

import java.util.Arrays;
import java.util.Map;

final class MoreHandlers {

    private MoreHandlers() {
    }

    static void register(KissServer s) {
        s.handlers.put("hideprofilem", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                Map<String, String> m = s.self(p, "id");
                MemberHandlers.store(m, p, Arrays.asList("hide", "status", "emailnotify", "msgnotify"));
                // the app sends no status while it knows none (after registering): hide alone then sets it
                if (p.get("status") == null && p.get("hide") != null) m.put("status", "y".equals(p.get("hide")) ? "c" : "z");
                return KissServer.response("<ok>1</ok>");
            }
        });
        s.handlers.put("adddevicem", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                MemberHandlers.store(s.self(p, "id"), p, Arrays.asList("deviceid"));
                return KissServer.response("<ok>1</ok>");
            }
        });
    }
}
