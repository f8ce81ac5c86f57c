// Backend replacement for the dating service the app talks to: one request name's handler.
package backend;

import java.util.Map;

/** Answers one request (POST /services3/resources/NAME); returns the XML reply, or throws a Refusal. */
public interface Handler {
    String handle(KissServer s, Map<String, String> params) throws Refusal;
}
