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
                MemberHandlers.store(s.self(p, "id"), p, Arrays.asList("hide", "status", "emailnotify", "msgnotify"));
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
