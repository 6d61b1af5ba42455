package com.cyvolia.mirage.dailyspendings.Utility;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class MyUtility {

    /**
     * Hides the soft keyboard of the window that holds the given view.
     */
    public static void closeKeyboard(View view, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
