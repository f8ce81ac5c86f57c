package cvu.development.kiss.BLL.ServerCommunication;

/**
 * Receives the reply of a request sent through HttpClass, on the UI thread.
 */
public interface OnHttpCallEventsListener {
    /**
     * The raw reply text as received.
     */
    void onSuccess(String result);
    /**
     * The server's error text with its tags removed, or a text describing why the server could not
     * be reached.
     */
    void onError(String error);
}
