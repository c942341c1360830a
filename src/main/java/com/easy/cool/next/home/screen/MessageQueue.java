package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages waiting for the message alert, oldest first; a priority message goes to the front.
 * A message from a sender already queued joins that sender's entry. Each queued message calls up
 * the message alert (AppComponent.MessageAlertConfig.onMessageQueued).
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

    public void add(AlertMessage message) {
        synchronized (this) {
            if (!merge(message)) {
                messages.add(message);
            }
        }
        AppComponent.getInstance().getMessageAlertConfig().onMessageQueued();
    }

    public void addPriority(AlertMessage message) {
        synchronized (this) {
            AlertMessage existing = find(message);
            if (existing != null) {
                messages.remove(existing);
                existing.entries.addAll(message.entries);
                messages.add(0, existing);
            } else {
                messages.add(0, message);
            }
        }
        AppComponent.getInstance().getMessageAlertConfig().onMessageQueued();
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
