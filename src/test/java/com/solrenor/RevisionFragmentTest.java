/*
 * Drives HomeActivity with an "id" extra under Robolectric and checks the revision screen. The
 * tests cover the index header, the player's first twenty rows, the spinner's filters, opening a
 * row's score card, and closing the fragment's Realm on recreation. Each test fills the store
 * through Rows first, so the screen reads what the test wrote. The main looper is idled before the
 * list is read, so pending layout has run.
 */
package com.solrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrenor.ui.HomeActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RevisionFragmentTest {

    /**
     * setup runs create, start and resume, so the fragment is attached and its views exist when
     * this returns.
     */
    private static ActivityController<HomeActivity> setup(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    private static HomeActivity start(String id) {
        return setup(id).get();
    }

    /**
     * Dates relative to today keep the date-based cases valid on whatever day the tests run.
     */
    private static Date daysAgo(int days) {
        return LocalDate.now().minusDays(days).toDate();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The club of each row shown, top to bottom. */
    private static List<String> clubs(HomeActivity activity) {
        // The list lays out its rows on the main looper; reading children before idling could find
        // none.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lista = activity.findViewById(R.id.revision_lista);
        List<String> clubs = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            clubs.add(text(lista.getChildAt(i), R.id.revision_item_club));
        }
        return clubs;
    }

    @Test
    public void headerShowsTheIndexAndAPenaltysVenceDate() {
        Rows.configuration();
        // A non-empty penalty marks the index with "(p)" and shows the vence date; an empty one
        // hides the date.
        Rows.jugador("1", "12.4", "S", "31/12/2026");
        Rows.jugador("2", "8.0", "", "01/01/2027");

        HomeActivity penalised = start("1");
        assertEquals("12.4(p)", text(penalised.getWindow().getDecorView(), R.id.revision_index));
        assertEquals("31/12/2026", text(penalised.getWindow().getDecorView(), R.id.revision_fecha));
        assertEquals(View.VISIBLE, penalised.findViewById(R.id.revision_fecha).getVisibility());

        HomeActivity plain = start("2");
        assertEquals("8.0", text(plain.getWindow().getDecorView(), R.id.revision_index));
        assertEquals(View.GONE, plain.findViewById(R.id.revision_fecha).getVisibility());
    }

    @Test
    public void listShowsThePlayersFirstTwentyRows() {
        Rows.configuration();
        Rows.jugador("1", "12.4", null, null);
        // Another player's newer row must not appear among player 1's rows.
        Rows.diferential(99, "2", daysAgo(1), "T", null);
        for (int i = 0; i < 25; i++) {
            Rows.diferential(i, "1", new LocalDate(2026, 3, 5).toDate(), "T", null).setIs_used(i == 0);
        }

        HomeActivity activity = start("1");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lista = activity.findViewById(R.id.revision_lista);
        // 25 rows of player 1 are stored, but the adapter holds 20.
        assertEquals(20, lista.getAdapter().getItemCount());
        View row = lista.getChildAt(0);
        assertEquals("05/03/2026", text(row, R.id.revision_item_fecha));
        // The stored score of 84.6 is shown rounded to "85".
        assertEquals("85", text(row, R.id.revision_item_score));
        assertEquals("12.3", text(row, R.id.revision_item_dif));
        assertEquals("128/71.5", text(row, R.id.revision_item_slope));
        assertEquals("Club 0", text(row, R.id.revision_item_club));
        // Only the first row is marked used, so only its differential is bold.
        assertEquals(Typeface.BOLD, ((TextView) row.findViewById(R.id.revision_item_dif)).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, ((TextView) lista.getChildAt(1).findViewById(R.id.revision_item_dif)).getTypeface().getStyle());
    }

    @Test
    public void spinnerFiltersTheList() {
        Rows.configuration();
        Rows.jugador("1", "12.4", null, null);
        Rows.diferential(1, "1", daysAgo(10), "T", null);
        Rows.diferential(2, "1", daysAgo(400), "T", null);
        Rows.diferential(3, "1", daysAgo(30), "A", null);
        Rows.diferential(4, "1", daysAgo(20), "H", null);
        Rows.diferential(5, "1", daysAgo(40), "C", null);
        Rows.diferential(6, "2", daysAgo(5), "H", null);
        HomeActivity activity = start("1");
        Spinner spinner = activity.findViewById(R.id.revision_spinner);

        // Selection 1 keeps all of player 1's rows except the one 400 days old; player 2's row
        // never shows.
        spinner.setSelection(1);
        assertEquals(List.of("Club 1", "Club 3", "Club 4", "Club 5"), clubs(activity));
        // Selection 2 keeps only the "T" rows, whatever their age.
        spinner.setSelection(2);
        assertEquals(List.of("Club 1", "Club 2"), clubs(activity));
        // Selection 3 keeps the "A" and "H" rows, here the 20-day-old row before the 30-day-old
        // one.
        spinner.setSelection(3);
        assertEquals(List.of("Club 4", "Club 3"), clubs(activity));
        // Selection 4 keeps only the combined "C" row.
        spinner.setSelection(4);
        assertEquals(List.of("Club 5"), clubs(activity));
        // Selection 0 shows every row of the player.
        spinner.setSelection(0);
        assertEquals(List.of("Club 1", "Club 2", "Club 3", "Club 4", "Club 5"), clubs(activity));
    }

    @Test
    public void tappingARowWithACardOpensIt() {
        Rows.configuration();
        Rows.jugador("1", "12.4", null, null);
        Rows.diferential(1, "1", daysAgo(10), "T", 777L);
        Rows.diferential(2, "1", daysAgo(20), "T", null);
        HomeActivity activity = start("1");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lista = activity.findViewById(R.id.revision_lista);

        // Row 0 is the 10-day-old row with card 777 and row 1 is the one without a card, so
        // tapping row 1 must start nothing.
        lista.getChildAt(1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        lista.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The opened address carries the configuration's hcp_asoc_dir as fed and the card number
        // as idr.
        assertEquals("https://appx.scorecards.example/plycard.php?fed=aag&idr=777&fd=json", opened.getDataString());
    }

    @Test
    public void recreatingTheScreenClosesTheOldRealm() {
        Rows.configuration();
        Rows.jugador("1", "12.4", null, null);
        ActivityController<HomeActivity> controller = setup("1");
        RevisionFragment fragment = (RevisionFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);

        // The old fragment instance is kept so its realm field can still be checked after the
        // activity is rebuilt.
        controller.recreate();
        assertTrue(fragment.realm.isClosed());
    }
}
