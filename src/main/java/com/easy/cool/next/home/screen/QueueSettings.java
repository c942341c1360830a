package com.easy.cool.next.home.screen;

/**
 * Whether a new message goes to the front of the alert queue (config
 * Application/MessageAssistant/PriorityQueue).
 */
public class QueueSettings {

    public static boolean isPriorityQueueEnabled() {
        return LocalConfig.getBoolean(false, "Application", "MessageAssistant", "PriorityQueue");
    }
}
