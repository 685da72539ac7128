/*
 * Entry screen that puts one fragment into the content frame. With an "id" extra it shows a
 * RevisionFragment that receives the extra as its argument; without one it shows a WebFragment for
 * the member site's page in the device's language. Back presses go to the shown fragment first
 * when it implements INavigableHomeFragment. The refresh and retry menu items are not acted on
 * here but published on HomeNavigationBus for the web page to handle.
 */
package com.solrenor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.solrenor.R;
import com.solrenor.RevisionFragment;

import java.util.Locale;

/**
 * The launcher. With an "id" extra it shows that player's differentials; otherwise the member
 * site's MyPlus page.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding a new one
        // here would stack a second copy.
        if (savedInstanceState != null) return;
        String id = getIntent().getStringExtra("id");
        Fragment fragment;
        if (id != null) {
            Bundle args = new Bundle();
            args.putString("id", id);
            fragment = new RevisionFragment();
            fragment.setArguments(args);
        } else {
            // Only the language code is sent; under the test locale this is "en".
            String url = String.format("https://member.teeclub.example/app?lang=%s", Locale.getDefault().getLanguage());
            fragment = WebFragment.newInstance(url, getString(R.string.app_name), HomeNavigationBus.Section.MyPlus);
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The activity only goes back or closes when the fragment reports it had nothing to go
        // back to.
        if (fragment instanceof INavigableHomeFragment && ((INavigableHomeFragment) fragment).handleBack()) return;
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // The menu only publishes the event; whichever web fragment is subscribed does the
            // reload.
            HomeNavigationBus.publishWebRefresh();
            return true;
        }
        if (item.getItemId() == R.id.action_retry) {
            HomeNavigationBus.publishWebRetry();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
