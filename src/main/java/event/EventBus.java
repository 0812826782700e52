package event;

import java.util.Observable;

import common.EventMessage;

/**
 * The app-wide bus: screens add a DataObserver and get every EventMessage posted.
 */
public class EventBus extends Observable {

    private static final EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    public void post(EventMessage message) {
        // Observable notifies nobody unless marked changed, so every post sets the flag first.
        setChanged();
        notifyObservers(message);
    }
}
