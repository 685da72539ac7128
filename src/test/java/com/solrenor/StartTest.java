/*
 * Checks the two ways HomeActivity starts, and that Picasso's debug indicators and logging are
 * off. Robolectric's default locale gives the "en" language parameter, and each start test stores
 * a Configuration first.
 */
package com.solrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.solrenor.ui.HomeActivity;
import com.solrenor.ui.WebFragment;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Fragment shown(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void startsOnTheMyPlusPage() {
        Rows.configuration();
        // No "id" extra is given, so the activity shows the web page.
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);

        assertTrue(shown(activity) instanceof WebFragment);
        WebView webView = activity.findViewById(R.id.webView);
        // Nobody is signed in, so the page is loaded with only the language parameter.
        assertEquals("https://member.teeclub.example/app?lang=en", Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void startsOnAPlayersRevisionWithAnId() {
        Rows.configuration();
        Rows.jugador("1001", "12.4", null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("id", "1001");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        assertTrue(shown(activity) instanceof RevisionFragment);
        // The extra is passed on unchanged as the fragment's "id" argument.
        assertEquals("1001", shown(activity).getArguments().getString("id"));
    }

    @Test
    public void imagesShowWithoutDebugIndicatorsOrLogging() {
        // Picasso.get returns the singleton the application set up, which TestGolf clears between
        // tests, so this checks the app's own settings.
        assertFalse(Picasso.get().areIndicatorsEnabled());
        assertFalse(Picasso.get().isLoggingEnabled());
    }
}
