// Stand-in for the Colorful theming library: it keeps the application context, the only call the app makes.
package org.polaric.colorful;

import android.content.Context;

public class Colorful {

    private static Context context;

    public static void init(Context context) {
        Colorful.context = context.getApplicationContext();
    }
}
