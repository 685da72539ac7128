package com.solrenor;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * Robolectric creates the application for every test, by this name in place of Golf. Picasso
 * keeps one singleton per JVM, so the previous test's instance is cleared before Golf sets its own.
 */
public class TestGolf extends Golf {

    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
