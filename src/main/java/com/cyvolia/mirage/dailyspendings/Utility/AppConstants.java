/*
 * String constants shared across the app: a date pattern, an intent extra key, and the map keys
 * for each spending record's fields.
 */
package com.cyvolia.mirage.dailyspendings.Utility;

public class AppConstants {

    /**
     * Slash-separated year, month and day; uppercase MM means month, while lowercase mm would mean
     * minutes.
     */
    public static final String serverDateFormat = "yyyy/MM/dd";

    public static final String intentEditData = "intentEditData";


    // HashMap Keys use not modifiable
    public static final String hashmapKeyId = "id";
    public static final String hashmapKeyItemCategory = "item_category";
    public static final String hashmapKeyItemDesciption = "item_description";
    public static final String hashmapKeyItemPrice = "item_price";
    public static final String hashmapKeyTime = "time";
}
