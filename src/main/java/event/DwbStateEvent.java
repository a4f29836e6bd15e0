package event;

/**
 * Posted on the "OpenCloseDwbEvent" channel when the screen-time feature is opened or closed.
 */
public class DwbStateEvent {
    private final boolean open;

    public DwbStateEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
