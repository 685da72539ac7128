package com.solrenor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utilities {

    /**
     * Opens the URL full screen, in the browser or whichever app handles it.
     */
    public static void openFullScreenURL(String url, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
