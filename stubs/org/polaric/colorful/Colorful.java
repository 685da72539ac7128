// Stand-in for the Colorful theming library: the app only calls init, and no screen reads a theme from it.
package org.polaric.colorful;

import android.content.Context;

public class Colorful {

    public static void init(Context context) {
    }
}
