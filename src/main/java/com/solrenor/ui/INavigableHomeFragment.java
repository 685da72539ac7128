package com.solrenor.ui;

/**
 * A fragment of HomeActivity that has its own back navigation.
 */
public interface INavigableHomeFragment {

    /**
     * Goes back one step inside the fragment; false when there is nothing to go back to.
     */
    boolean handleBack();

    boolean canGoBack();
}
