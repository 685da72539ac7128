package com.solrenor.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrenor.Golf;
import com.solrenor.Models.User;

/**
 * Keeps the signed-in user's token in SharedPreferences, so that a restart stays signed in.
 */
public class UserManager {

    private static final String PREFERENCES = "user";
    private static final String TOKEN = "token";

    public static void setSignedInUser(User user) {
        preferences().edit().putString(TOKEN, user.getToken()).apply();
    }

    /**
     * The user of the kept token, or null when nobody is signed in.
     */
    public static User getCachedSignedInUser() {
        String token = preferences().getString(TOKEN, null);
        if (token == null) return null;
        User user = new User();
        user.setToken(token);
        return user;
    }

    public static boolean isLoggedIn() {
        return getCachedSignedInUser() != null;
    }

    private static SharedPreferences preferences() {
        return Golf.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
