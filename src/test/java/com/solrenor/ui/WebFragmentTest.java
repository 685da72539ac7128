/*
 * Drives the WebFragment that HomeActivity shows without an "id" extra. The tests cover how the
 * token is added to member-site addresses, the offline error, refresh and retry from the menu, and
 * the floating menus for signed-in and signed-out users. They also cover links that sign in, back
 * navigation and clearing history. The fragment reads the token from UserManager, the button
 * colour from the stored Configuration, and the connection state from the shadowed
 * ConnectivityManager.
 */
package com.solrenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.solrenor.Models.User;
import com.solrenor.R;
import com.solrenor.Rows;
import com.solrenor.data.UserManager;
import com.solrenor.ui.myplus.MyPlusBus;

import io.reactivex.observers.TestObserver;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    private static final String MY_PLUS = "https://member.teeclub.example/app?lang=en";

    private HomeActivity activity;

    /**
     * The stored colour is what the menus are expected to take.
     */
    @Before
    public void storeConfiguration() {
        Rows.configuration();
    }

    private ShadowWebView start() {
        activity = Robolectric.setupActivity(HomeActivity.class);
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    /**
     * Stores the token through UserManager; call it before start so the fragment builds its first
     * address as signed in.
     */
    private static void signIn(String token) {
        User user = new User();
        user.setToken(token);
        UserManager.setSignedInUser(user);
    }

    private String openedFullScreen() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void signedInPagesCarryTheTokenOnce() {
        signIn("abc");
        ShadowWebView webView = start();
        // The token is appended as tk after the language parameter.
        assertEquals(MY_PLUS + "&tk=abc", webView.getLastLoadedUrl());

        click(R.id.fab_hole_19);
        // A page reached from the menu carries lang and tk once each, not a second copy.
        assertEquals("https://member.teeclub.example/app/h19?lang=en&tk=abc", webView.getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheErrorAndPublishesTheFailure() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetUtils.isConnected is false, so nothing is loaded.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Subscribed before start because a PublishSubject does not replay the failure published
        // during startup.
        TestObserver<Pair<HomeNavigationBus.Section, String>> fails = HomeNavigationBus.getWebFail().test();

        ShadowWebView webView = start();

        assertEquals(View.VISIBLE, visibility(R.id.webFailView));
        assertEquals(View.GONE, visibility(R.id.webView));
        assertNull(webView.getLastLoadedUrl());
        // The failure names the MyPlus section and carries no string.
        fails.assertValue(fail -> fail.first == HomeNavigationBus.Section.MyPlus && fail.second == null);
    }

    @Test
    public void refreshReloadsTheShownPageAndRetryTheFirst() {
        signIn("abc");
        ShadowWebView webView = start();
        // Moving to the game page lets refresh and retry be told apart.
        click(R.id.fab_my_game);

        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // Refresh reloads the current page in place, once.
        assertEquals(1, webView.getReloadInvocations());
        assertEquals("https://member.teeclub.example/app/game?lang=en&tk=abc", webView.getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.action_retry);
        // Retry goes back to the first address, with its token.
        assertEquals(MY_PLUS + "&tk=abc", webView.getLastLoadedUrl());
    }

    @Test
    public void aRecreatedScreenAloneAnswersRefresh() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowWebView old = shadowOf((WebView) controller.get().findViewById(R.id.webView));
        controller.recreate();
        ShadowWebView shown = shadowOf((WebView) controller.get().findViewById(R.id.webView));

        // After recreate, a single publish must reach only the new WebView: none for the old one
        // and exactly one reload for the shown one.
        HomeNavigationBus.publishWebRefresh();
        assertEquals(0, old.getReloadInvocations());
        assertEquals(1, shown.getReloadInvocations());
    }

    @Test
    public void signedOutMenuOpensItsPagesFullScreen() {
        start();
        FloatingActionMenu menu = activity.findViewById(R.id.fam_loggedout);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, visibility(R.id.fam_loggedin));
        // The colour comes from the Configuration stored in storeConfiguration.
        assertEquals(Color.parseColor("#1565C0"), menu.getMenuButtonColorNormal());
        assertEquals(Color.parseColor("#1565C0"), ((FloatingActionButton) activity.findViewById(R.id.fab_signup)).getColorNormal());

        menu.open(false);
        // Idling for a second lets the menu's open animation finish before the blur overlay is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, visibility(R.id.fl_floating_blur));
        click(R.id.fab_signup);
        // Sign-up opens outside the WebView through an ACTION_VIEW activity, and the blur is gone
        // once the menu has closed.
        assertEquals("https://member.teeclub.example/register", openedFullScreen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, visibility(R.id.fl_floating_blur));
    }

    @Test
    public void signedInMenuLoadsScoresWithTheStartLoadButton() {
        signIn("abc");
        ShadowWebView webView = start();
        assertEquals(View.VISIBLE, visibility(R.id.fam_loggedin));
        assertEquals(View.GONE, visibility(R.id.fam_loggedout));

        click(R.id.fab_my_account);
        // The account page opens full screen and still carries lang and tk.
        assertEquals("https://member.teeclub.example/app/account/edit?lang=en&tk=abc", openedFullScreen());

        click(R.id.fab_my_scores);
        assertEquals("https://member.teeclub.example/app/game/scores?lang=en&tk=abc", webView.getLastLoadedUrl());
        // The start-load button shows only on the scores page.
        assertEquals(View.VISIBLE, visibility(R.id.fab_start_load));
        TestObserver<Integer> events = MyPlusBus.getEvents().test();
        click(R.id.fab_start_load);
        // 5 is the start-load event on MyPlusBus.
        events.assertValue(5);

        click(R.id.fab_hole_19);
        // Leaving the scores page hides the button again.
        assertEquals(View.GONE, visibility(R.id.fab_start_load));
    }

    @Test
    public void aTokenLinkOnTheAppHostSignsIn() {
        ShadowWebView webView = start();
        WebView view = activity.findViewById(R.id.webView);
        TestObserver<Integer> events = MyPlusBus.getEvents().test();

        // A link on the member site's app path with a token parameter stores that token as the
        // signed-in user and publishes event 0.
        webView.getWebViewClient().shouldOverrideUrlLoading(view, "https://member.teeclub.example/app/done?token=abc");
        assertEquals("abc", UserManager.getCachedSignedInUser().getToken());
        events.assertValue(0);

        webView.getWebViewClient().shouldOverrideUrlLoading(view, "https://member.teeclub.example/app/h19");
        // Later app-site links get the stored token appended as tk.
        assertEquals("https://member.teeclub.example/app/h19?tk=abc", webView.getLastLoadedUrl());
        webView.getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/page?a=1");
        // Links on other hosts load unchanged, with no token.
        assertEquals("https://other.example/page?a=1", webView.getLastLoadedUrl());
    }

    @Test
    public void backWalksTheWebHistoryBeforeLeaving() {
        ShadowWebView webView = start();
        webView.setCanGoBack(true);
        // While the WebView can go back, back steps through its history and the activity stays
        // open.
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        webView.setCanGoBack(false);
        // With no history left, back falls through to the activity, which finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearHistoryAndLoadStartsAfresh() {
        ShadowWebView webView = start();
        WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

        fragment.clearHistoryAndLoad("https://member.teeclub.example/app/h19");
        // The history is cleared before the new address loads.
        assertTrue(webView.wasClearHistoryCalled());
        assertEquals("https://member.teeclub.example/app/h19", webView.getLastLoadedUrl());
    }
}
