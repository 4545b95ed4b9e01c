package com.zenroro.photo.keyboard.theme.notifier;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Listeners of one event type, highest priority first. Listeners are held weakly, so a screen that
 * registered and went away is not kept alive; registering the same listener again only updates
 * its priority.
 */
public class EventNotifier {
    private final List<WeakReference<IEventListener>> listeners = new ArrayList<>();
    private final List<Integer> priorities = new ArrayList<>();

    public synchronized void registerListener(IEventListener listener, int priority) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            IEventListener registered = listeners.get(i).get();
            if (registered == null || registered == listener) {
                listeners.remove(i);
                priorities.remove(i);
            }
        }
        int index = 0;
        while (index < priorities.size() && priorities.get(index) >= priority) {
            index++;
        }
        listeners.add(index, new WeakReference<>(listener));
        priorities.add(index, priority);
    }
}
