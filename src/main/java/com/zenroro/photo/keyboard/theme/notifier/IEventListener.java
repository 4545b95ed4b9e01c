package com.zenroro.photo.keyboard.theme.notifier;

/**
 * Receiver of notifier events. The return value tells the notifier what to do with the listener:
 * 2 unregisters it, 3 keeps it registered.
 */
public interface IEventListener {
    int eventNotify(int eventType, Object data);
}
