package com.solrenor.ui.myplus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Events of the MyPlus section: 0 when a user signs in from the site, 5 to start a load.
 */
public class MyPlusBus {

    private static final PublishSubject<Integer> events = PublishSubject.create();

    public static void publish(int event) {
        events.onNext(event);
    }

    public static Observable<Integer> getEvents() {
        return events;
    }
}
