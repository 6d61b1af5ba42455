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

    /**
     * Whether the text reads as a number, so that a price such as "." or "" is turned down.
     */
    public static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
