package events;

import java.util.concurrent.Executor;

public interface EventBus {
  <T> void subscribe(Class<T> eventClass, Subscriber<? super T> subscriber);
  <T> void subscribeOn(Class<T> eventClass, Executor executor, Subscriber<? super T> subscriber);
}
