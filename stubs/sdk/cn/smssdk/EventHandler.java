/*
 * Stand-in for the Mob SMS SDK (cn.smssdk), which is not served. Plain.
 */
package cn.smssdk;

public class EventHandler {

    /**
     * Called on a worker thread after each request: event is the request kind, result -1 for
     * done or 0 for an error, and data the answer or the Throwable of the error.
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
