package com.ixvivel.commonlib.util;

import android.os.Bundle;

import com.ixvivel.commonlib.interfaces.ObserverListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide observer hub. Several screens may listen under one id, each with one listener: a screen
 * made again replaces the listener its former instance left there (same listener class).
 * notifyDataChange calls each of them at once, on the caller's thread, unRegisterObserver(id)
 * drops them all and unRegisterObserver(id, listener) drops that one.
 */
public class AppObserverUtils {

    private static final Map<Integer, List<ObserverListener>> observers = new HashMap<>();

    public static synchronized void registerObserver(int id, ObserverListener listener) {
        List<ObserverListener> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        list.removeIf(l -> l.getClass() == listener.getClass());
        list.add(listener);
    }

    public static synchronized void unRegisterObserver(int id) {
        observers.remove(id);
    }

    public static synchronized void unRegisterObserver(int id, ObserverListener listener) {
        List<ObserverListener> list = observers.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }

    public static void notifyDataChange(int id, Bundle data, Object object) {
        List<ObserverListener> list;
        synchronized (AppObserverUtils.class) {
            List<ObserverListener> registered = observers.get(id);
            if (registered == null) {
                return;
            }
            // A copy, so a listener may register or unregister while being told.
            list = new ArrayList<>(registered);
        }
        for (ObserverListener listener : list) {
            listener.notifyChange(data, object);
        }
    }
}
