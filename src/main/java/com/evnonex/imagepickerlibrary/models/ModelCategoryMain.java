/*
 * A main category that can be put in an Intent. It is written to and read back from a Parcel as
 * three strings in a fixed order.
 */
package com.evnonex.imagepickerlibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A main category, handed to the picker in its intent: the name shown, the icon URL, and the URL of the
 * JSON list of its sub-categories.
 */
public class ModelCategoryMain implements Parcelable {
    private final String name;
    private final String icon;
    private final String path;

    public ModelCategoryMain(String name, String icon, String path) {
        this.name = name;
        this.icon = icon;
        this.path = path;
    }

    /**
     * Reads the strings in the order writeToParcel writes them: name, icon, path. Changing one
     * order without the other swaps the fields.
     */
    protected ModelCategoryMain(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets an ArrayList of these travel in Intent extras under AppUtils.CAT_MAIN_LIST.
     */
    public static final Creator<ModelCategoryMain> CREATOR = new Creator<ModelCategoryMain>() {
        @Override
        public ModelCategoryMain createFromParcel(Parcel in) {
            return new ModelCategoryMain(in);
        }

        @Override
        public ModelCategoryMain[] newArray(int size) {
            return new ModelCategoryMain[size];
        }
    };
}
