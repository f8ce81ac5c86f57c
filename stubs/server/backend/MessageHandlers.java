// Backend replacement for the dating service the app talks to: messages between members.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class MessageHandlers {

    private MessageHandlers() {
    }

    static void register(KissServer s) {
        s.handlers.put("sendmessagem", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                s.self(p, "fromid");
                s.known(p.get("toid"));
                Map<String, String> msg = new LinkedHashMap<String, String>();
                msg.put("messageid", s.newId());
                msg.put("fromid", p.get("fromid").trim());
                msg.put("toid", p.get("toid").trim());
                msg.put("type", p.get("type"));
                msg.put("subject", p.get("subject"));
                msg.put("body", p.get("body"));
                msg.put("createdate", KissServer.today());
                msg.put("read", "0");
                msg.put("status", "0");
                s.messages.add(msg);
                return KissServer.response(KissServer.tag("messageid", msg.get("messageid")));
            }
        });
    }
}
