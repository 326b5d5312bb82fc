// Stand-in for the Xiaomi push SDK's PushMessageReceiver: a BroadcastReceiver that hands the push broadcasts
// (com.xiaomi.mipush.RECEIVE_MESSAGE / MESSAGE_ARRIVED, sent by MiPushClient) to its callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An arrival broadcast with a message calls the arrived callback, and any other message calls the
 * clicked one. Otherwise a command calls onCommandResult, and for register also
 * onReceiveRegisterResult.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(MiPushClient.EXTRA_MESSAGE);
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(MiPushClient.EXTRA_COMMAND);
        if (MiPushClient.ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            if (message != null) {
                onNotificationMessageArrived(context, message);
            }
        } else if (message != null) {
            onNotificationMessageClicked(context, message);
        } else if (command != null) {
            onCommandResult(context, command);
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
