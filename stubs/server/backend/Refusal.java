// Backend replacement for the dating service the app talks to: a refused request.
package backend;

/** A request the service turns down; the server replies <error>message</error> (HTTP 200). */
public class Refusal extends Exception {
    private static final long serialVersionUID = 1L;

    public Refusal(String message) {
        super(message);
    }
}
