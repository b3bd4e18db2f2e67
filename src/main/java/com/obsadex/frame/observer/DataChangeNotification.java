/*
 * Routes change events from a poster to the observers registered under an IssueKey, and delivers
 * every callback on the main thread. Adding and removing observers lock the singleton, and notify
 * takes a snapshot of the key's list under the same lock. Observers added or removed during
 * delivery therefore only affect later notifications. Delivery runs inline when the caller is
 * already on the main thread and is posted to it otherwise.
 */
package com.obsadex.frame.observer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The app's bus: observers by key; a change reaches each observer of its key on the main thread.
 */
public class DataChangeNotification {
    private static final DataChangeNotification instance = new DataChangeNotification();
    private final Map<IssueKey, List<OnDataChangeObserver>> observers = new EnumMap<>(IssueKey.class);

    public static DataChangeNotification getInstance() {
        return instance;
    }

    public synchronized void addObserver(IssueKey key, OnDataChangeObserver observer) {
        List<OnDataChangeObserver> list = observers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(key, list);
        }
        // A duplicate add is ignored, so one removeObserver call is enough to detach an observer
        // from a key.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /** Removes the observer from every key. */
    public synchronized void removeObserver(OnDataChangeObserver observer) {
        for (List<OnDataChangeObserver> list : observers.values()) {
            list.remove(observer);
        }
    }

    public void notifyDataChanged(IssueKey key) {
        notifyDataChanged(key, null);
    }

    public void notifyDataChanged(final IssueKey key, final Object value) {
        final List<OnDataChangeObserver> targets;
        synchronized (this) {
            List<OnDataChangeObserver> list = observers.get(key);
            // Copying the list lets an observer unregister inside onDataChanged without a
            // ConcurrentModificationException. A key with no observers yields an empty snapshot,
            // so nothing is called.
            targets = list == null ? new ArrayList<OnDataChangeObserver>() : new ArrayList<>(list);
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (OnDataChangeObserver observer : targets) {
                    observer.onDataChanged(key, value);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }
}
