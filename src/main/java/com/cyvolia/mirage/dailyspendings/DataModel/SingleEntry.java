/*
 * Holds one spending entry (key, time, price, category index and description) as settable fields
 * and carries it between Android components as a Parcelable. Time and price are kept as text, and
 * the category as an int. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, and CREATOR rebuilds each instance through that constructor.
 */
package com.cyvolia.mirage.dailyspendings.DataModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Simple Entry class
 */

public class SingleEntry implements Parcelable {
    private String key, time, itemPrice, itemDescription;
    private int itemCategory;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public int getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(int itemCategory) {
        this.itemCategory = itemCategory;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // The int category is quoted like the string fields, so category 2 prints as
        // itemCategory='2'.
        return "SingleEntry{" +
                "key='" + key + '\'' +
                ", time='" + time + '\'' +
                ", itemPrice='" + itemPrice + '\'' +
                ", itemCategory='" + itemCategory + '\'' +
                ", itemDescription='" + itemDescription + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.time);
        dest.writeString(this.itemPrice);
        dest.writeInt(this.itemCategory);
        dest.writeString(this.itemDescription);
    }

    /**
     * Builds an empty entry to be filled through the setters, as the daily list does before
     * passing one to the edit screen.
     */
    public SingleEntry() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reading itemCategory before
     * itemPrice would misread the parcel.
     */
    protected SingleEntry(Parcel in) {
        this.key = in.readString();
        this.time = in.readString();
        this.itemPrice = in.readString();
        this.itemCategory = in.readInt();
        this.itemDescription = in.readString();
    }

    public static final Parcelable.Creator<SingleEntry> CREATOR = new Parcelable.Creator<SingleEntry>() {
        @Override
        public SingleEntry createFromParcel(Parcel source) {
            return new SingleEntry(source);
        }

        @Override
        public SingleEntry[] newArray(int size) {
            return new SingleEntry[size];
        }
    };
}
