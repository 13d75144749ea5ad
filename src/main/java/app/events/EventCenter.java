package app.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.state.AppState;

/**
 * The app's in-process event bus: static helpers over the LocalBroadcastManager of
 * AppState.instance.appContext. Events are intents whose action is the event name; extras, when
 * given, travel in the intent.
 */
public final class EventCenter {

    public static LocalBroadcastManager getManager() {
        return LocalBroadcastManager.getInstance(AppState.instance.appContext);
    }

    /**
     * Registers the receiver for one action. A receiver registered for several actions gets one
     * registration per action, and unregisterReceiver removes them all.
     */
    public static void registerReceiver(BroadcastReceiver receiver, String action) {
        getManager().registerReceiver(receiver, new IntentFilter(action));
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        getManager().registerReceiver(receiver, filter);
    }

    /**
     * Runs the callback on every broadcast of the action. The receiver made here is not handed
     * back, so it stays registered for the life of the process.
     */
    public static void registerReceiver(final Runnable callback, String action) {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callback.run();
            }
        }, action);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        getManager().unregisterReceiver(receiver);
    }

    /**
     * Sends an intent with only the action set. Delivery is asynchronous, on the main thread.
     */
    public static void broadcast(String action) {
        sendBroadcast(new Intent(action));
    }

    /**
     * Sends the action with the bundle as the intent's extras.
     */
    public static void sendWithExtras(Bundle extras, String action) {
        Intent intent = new Intent(action);
        intent.putExtras(extras);
        sendBroadcast(intent);
    }

    public static void sendBroadcast(Intent intent) {
        getManager().sendBroadcast(intent);
    }
}
