package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages waiting for the message alert, oldest first; a priority message goes to the front.
 * A message from a sender already queued joins that sender's entry.
 */
public class MessageQueue {

    private static MessageQueue instance;

    private final List<AlertMessage> messages = new ArrayList<>();

    public static synchronized MessageQueue getInstance() {
        if (instance == null) {
            instance = new MessageQueue();
        }
        return instance;
    }

    public synchronized void add(AlertMessage message) {
        if (!merge(message)) {
            messages.add(message);
        }
    }

    public synchronized void addPriority(AlertMessage message) {
        AlertMessage existing = find(message);
        if (existing != null) {
            messages.remove(existing);
            existing.entries.addAll(message.entries);
            messages.add(0, existing);
        } else {
            messages.add(0, message);
        }
    }

    private boolean merge(AlertMessage message) {
        AlertMessage existing = find(message);
        if (existing == null) {
            return false;
        }
        existing.entries.addAll(message.entries);
        return true;
    }

    private AlertMessage find(AlertMessage message) {
        for (AlertMessage queued : messages) {
            if (queued.type == message.type && queued.address != null && queued.address.equals(message.address)) {
                return queued;
            }
        }
        return null;
    }

    public synchronized List<AlertMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized void remove(int index) {
        if (index >= 0 && index < messages.size()) {
            messages.remove(index);
        }
    }

    /**
     * The alert is closed: nothing stays queued for it.
     */
    public synchronized void release() {
        messages.clear();
    }
}
