// Backend replacement for the dating service the app talks to: subscriptions.
package backend;

import java.time.LocalDate;
import java.util.Map;

final class SubscriptionHandlers {

    private SubscriptionHandlers() {
    }

    static void register(KissServer s) {
        // newsubm {id, idenc, amount, duration (months), brand}: the member is paid until today + duration months
        s.handlers.put("newsubm", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                Map<String, String> m = s.self(p, "id");
                int months;
                try {
                    months = Integer.parseInt(p.get("duration").trim());
                } catch (RuntimeException e) {
                    throw new Refusal("Unknown subscription duration");
                }
                m.put("paid", LocalDate.now().plusMonths(months).toString());
                return KissServer.response(KissServer.tag("paid", m.get("paid")));
            }
        });
    }
}
