/*
 * Loads a JSON object whose keys name model classes in com.solrenor.Models and whose values are
 * arrays of rows. Each row is turned into an instance by reflection and stored through Rows. The
 * activity is then started, and the visible view tree is printed depth first, so output follows
 * the view hierarchy with each of a list's rows on one line.
 */
package com.solrenor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrenor.ui.HomeActivity;

import io.realm.RealmObject;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, the host here (see the README): the rows of the JSON file named
 * by -Ddata go into the store, as a sync with the server does on a phone, then HomeActivity starts,
 * for the player -Did when it is given, and what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The data property must name a readable file; if it is missing, the run stops here before
        // anything is stored.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("data")))));
        for (Iterator<String> models = data.keys(); models.hasNext(); ) {
            String model = models.next();
            JSONArray rows = data.getJSONArray(model);
            for (int i = 0; i < rows.length(); i++) {
                // A key that names no class in Models throws ClassNotFoundException and ends the
                // run.
                Rows.store(row(Class.forName("com.solrenor.Models." + model), rows.getJSONObject(i)));
            }
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        String id = System.getProperty("id");
        // A blank id is treated as absent, so the member site's page is shown instead of a
        // revision.
        if (id != null && !id.isEmpty()) intent.putExtra("id", id);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView());
    }

    private static RealmObject row(Class<?> model, JSONObject values) throws Exception {
        RealmObject row = (RealmObject) model.getDeclaredConstructor().newInstance();
        for (Iterator<String> names = values.keys(); names.hasNext(); ) {
            // Each JSON key must be a declared field of the model, or getDeclaredField throws.
            Field field = model.getDeclaredField(names.next());
            field.setAccessible(true);
            Object value = values.get(field.getName());
            // Dates are read as ISO local date strings (year-month-day) and become a Date at the
            // start of that day in the default time zone.
            if (field.getType() == java.util.Date.class) value = LocalDate.parse((String) value).toDate();
            else if (field.getType() == long.class || field.getType() == Long.class) value = values.getLong(field.getName());
            else if (field.getType() == double.class) value = values.getDouble(field.getName());
            // Fields not matched above, such as String, boolean or int, take the parsed value as
            // is. Long and double fields are read with typed getters because a small JSON number
            // arrives as an Integer.
            field.set(row, value);
        }
        return row;
    }

    /** The texts of the visible views, a line each; a list's rows a line each. */
    private static void print(View view) {
        if (!view.isShown()) return;
        // WebView and RecyclerView are both ViewGroups, so they are tested before the ViewGroup
        // branch; this prints them instead of descending into them.
        if (view instanceof WebView) {
            System.out.println("[web] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                ViewGroup row = (ViewGroup) list.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    // Each direct child of a row is cast to TextView, so the row layout must be
                    // flat.
                    texts.add(((TextView) row.getChildAt(j)).getText().toString());
                }
                System.out.println("[row] " + String.join(" | ", texts));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
