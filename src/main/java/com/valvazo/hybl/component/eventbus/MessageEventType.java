/*
 * Event kinds for MessageEvent; dismissing the loading dialog is the only one.
 */
package com.valvazo.hybl.component.eventbus;

/**
 * EventBus 消息类型
 */
public enum MessageEventType {
    DISMISS_LOADING_DIALOG
}
