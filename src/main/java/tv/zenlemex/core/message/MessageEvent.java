/*
 * Immutable: the constructor sets three final fields. MessageCenter routes by type alone and never
 * reads target, leaving it to listeners.
 */
package tv.zenlemex.core.message;

/**
 * A message on the MessageCenter: its type (the socket command or a local name), the target it
 * was meant for, and its payload.
 */
public class MessageEvent {

    public final String type;

    public final String target;

    public final Object data;

    public MessageEvent(String type, String target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }
}
