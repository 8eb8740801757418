// Stand-in for Cobblemon's EventObservable: subscribers of one kind of event.
package com.cobblemon.mod.common.api.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventObservable<T> {
    private final List<Consumer<T>> subscribers = new CopyOnWriteArrayList<>();

    public void subscribe(Consumer<T> subscriber) { subscribers.add(subscriber); }

    public void emit(T event) { subscribers.forEach(s -> s.accept(event)); }
}
