/*
 * Carries one bank or wallet choice between screens by writing its three strings to a Parcel and
 * reading them back through CREATOR.
 */
package com.alnoza.stylebaby.gateway;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank or wallet that the payment step offers, as the server's bank list gives it:
 * {"code": "...", "name": "...", "imgUrl": "..."}.
 */
public class BankWalletlistItem implements Parcelable {
    private String code;
    private String name;
    private String imgUrl;

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one order
     * without the other would mix up code, name and imgUrl.
     */
    protected BankWalletlistItem(Parcel in) {
        code = in.readString();
        name = in.readString();
        imgUrl = in.readString();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(imgUrl);
    }

    @Override
    public int describeContents() {
        // 0, since the contents include no file descriptors.
        return 0;
    }

    /**
     * Android calls this to rebuild an item, or an array of items, from a Parcel, for example one
     * passed in an Intent.
     */
    public static final Creator<BankWalletlistItem> CREATOR = new Creator<BankWalletlistItem>() {
        @Override
        public BankWalletlistItem createFromParcel(Parcel in) {
            return new BankWalletlistItem(in);
        }

        @Override
        public BankWalletlistItem[] newArray(int size) {
            return new BankWalletlistItem[size];
        }
    };
}
