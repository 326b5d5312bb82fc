/*
 * Carries one MessageEventType as the payload of an EventBus post.
 */
package com.valvazo.hybl.component.eventbus;

/**
 * EventBus 消息
 */
public class MessageEvent {

    public MessageEventType type;

    public MessageEvent(MessageEventType type) {
        this.type = type;
    }
}
