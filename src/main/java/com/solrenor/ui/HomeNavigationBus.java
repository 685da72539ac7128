/*
 * Process-wide PublishSubjects that carry retry, refresh, failure and navigation events between
 * the activity and its web fragments. A PublishSubject does not replay, so a subscriber sees only
 * events published after it subscribes, and every current subscriber receives each event.
 */
package com.solrenor.ui;

import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Events between HomeActivity and its web pages.
 */
public class HomeNavigationBus {

    public enum Section {
        MyPlus
    }

    private static final PublishSubject<Boolean> webRetry = PublishSubject.create();
    private static final PublishSubject<Boolean> webRefresh = PublishSubject.create();
    /**
     * Each failure carries the section it came from and a string, which the offline test expects
     * to be null.
     */
    private static final PublishSubject<Pair<Section, String>> webFail = PublishSubject.create();
    private static final PublishSubject<Pair<Section, String>> navigatedDown = PublishSubject.create();

    public static void publishWebRetry() {
        webRetry.onNext(true);
    }

    public static Observable<Boolean> getWebRetry() {
        return webRetry;
    }

    public static void publishWebRefresh() {
        webRefresh.onNext(true);
    }

    public static Observable<Boolean> getWebRefresh() {
        return webRefresh;
    }

    public static void publishWebFail(Pair<Section, String> fail) {
        webFail.onNext(fail);
    }

    public static Observable<Pair<Section, String>> getWebFail() {
        return webFail;
    }

    public static void publishNavigatedDown(Pair<Section, String> navigation) {
        navigatedDown.onNext(navigation);
    }
}
