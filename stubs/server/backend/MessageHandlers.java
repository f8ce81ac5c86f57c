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

        s.handlers.put("readmessagem", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                String id = s.self(p, "id").get("id");
                for (Map<String, String> msg : s.messages) {
                    String date = msg.get("createdate");
                    String sent = date.substring(6) + "/" + date.substring(3, 5) + "/" + date.substring(0, 2);
                    if (id.equals(msg.get("toid")) && p.get("fromid").equals(msg.get("fromid"))
                            && p.get("subject").equals(msg.get("subject")) && sent.equals(p.get("createdate")))
                        msg.put("read", "1");
                }
                return KissServer.response(KissServer.tag("ok", "1"));
            }
        });
        s.handlers.put("deletemessagesinglem", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                String id = s.self(p, "id").get("id");
                for (Map<String, String> msg : s.messages)
                    if (msg.get("messageid").equals(p.get("messageid")) && id.equals(msg.get("s".equals(p.get("recsent")) ? "fromid" : "toid")))
                        msg.put("s".equals(p.get("recsent")) ? "deletedfrom" : "deletedto", id);
                return KissServer.response(KissServer.tag("ok", "1"));
            }
        });
    }
}
