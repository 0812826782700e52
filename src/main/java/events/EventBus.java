/*
 * Registers handlers per event class, either plainly or to run on a supplied executor.
 */
package events;

import java.util.concurrent.Executor;
import com.google.firebase.events.EventHandler;

public interface EventBus {
  <T> void subscribe(Class<T> eventClass, EventHandler<? super T> subscriber);
  <T> void subscribeOn(Class<T> eventClass, Executor executor, EventHandler<? super T> subscriber);
}
