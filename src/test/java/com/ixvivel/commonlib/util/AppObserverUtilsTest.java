/*
 * Checks that AppObserverUtils hands a change to every listener registered under the notified id,
 * in registration order, and to no listener of another id, and that unregistering an id silences
 * all of its listeners. Each listener appends "name:path:object" to the shared calls list, so one
 * string shows which listener ran and what it was given.
 */
package com.ixvivel.commonlib.util;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.ixvivel.commonlib.interfaces.ObserverListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppObserverUtilsTest {

    private final List<String> calls = new ArrayList<>();

    private ObserverListener recorder(final String name) {
        return new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object object) {
                calls.add(name + ":" + (data == null ? null : data.getString("path")) + ":" + object);
            }
        };
    }

    /**
     * Registrations are made through static calls, so both ids used here are cleared after each
     * test and the next test starts with no listeners under them.
     */
    @After
    public void tearDown() {
        AppObserverUtils.unRegisterObserver(33);
        AppObserverUtils.unRegisterObserver(17);
    }

    @Test
    public void everyScreenListeningUnderTheIdIsToldAtOnceAndOnlyThem() {
        AppObserverUtils.registerObserver(33, recorder("application"));
        // Registered second, so its entry must come after the "application" entry in calls.
        AppObserverUtils.registerObserver(33, (data, object) -> calls.add("home:" + data.getString("path") + ":" + object));
        AppObserverUtils.registerObserver(17, recorder("other"));
        Bundle bundle = new Bundle();
        bundle.putString("path", "/p/1.jpg");

        AppObserverUtils.notifyDataChange(33, bundle, 88800001);

        assertEquals(2, calls.size());
        assertEquals("application:/p/1.jpg:88800001", calls.get(0));
        assertEquals("home:/p/1.jpg:88800001", calls.get(1));
    }

    @Test
    public void unregisterDropsAllListenersOfTheIdAndNullsPassThrough() {
        AppObserverUtils.registerObserver(33, recorder("a"));
        AppObserverUtils.registerObserver(33, recorder("b"));
        AppObserverUtils.registerObserver(17, recorder("c"));

        AppObserverUtils.unRegisterObserver(33);
        // A null bundle and a null object still reach the listener, which prints them as "null".
        AppObserverUtils.notifyDataChange(33, null, null);
        AppObserverUtils.notifyDataChange(17, null, null);

        assertEquals(1, calls.size());
        assertEquals("c:null:null", calls.get(0));
    }
}
