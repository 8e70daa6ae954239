/*
 * Called by MessageCenter on the main thread, once per delivered event.
 */
package tv.zenlemex.core.message;

public interface MessageListener {

    void onMessage(MessageEvent event);
}
