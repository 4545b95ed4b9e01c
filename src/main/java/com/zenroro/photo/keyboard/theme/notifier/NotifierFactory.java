/*
 * Process-wide registry that hands out the EventNotifier for an event type, so every caller asking
 * for the same type shares one listener list.
 */
package com.zenroro.photo.keyboard.theme.notifier;

import android.util.SparseArray;

/**
 * One EventNotifier per event type (4 is the ads-loaded event), created on first use.
 */
public class NotifierFactory {
    private static NotifierFactory instance;
    /**
     * Keyed by event type. getNotifier is synchronized, so two threads asking at once for a new
     * type still get the same notifier.
     */
    private final SparseArray<EventNotifier> notifiers = new SparseArray<>();

    private NotifierFactory() {
    }

    public static synchronized NotifierFactory getInstance() {
        if (instance == null) {
            instance = new NotifierFactory();
        }
        return instance;
    }

    public synchronized EventNotifier getNotifier(int type) {
        EventNotifier notifier = notifiers.get(type);
        if (notifier == null) {
            notifier = new EventNotifier();
            notifiers.put(type, notifier);
        }
        return notifier;
    }
}
