package com.alnoza.stylebaby.sdkmodelpojo

import android.os.Parcel
import android.os.Parcelable

/**
 * What the design list needs to fetch and hand on one product range: the product type and name it
 * asks the server for, and for a chosen design its URL, request type, editor flags and overlay.
 */
data class EditorFDDataParcel(
        val productType: String,
        val productName: String,
        val designUrl: String = "",
        val typeOfRequest: String = "",
        val apiUrl: String = "",
        val isForTBEditor: Boolean = false,
        val displayOLMask: Boolean = false,
        val overlayMask: String = "NA"
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() == 1,
            parcel.readInt() == 1,
            parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(productType)
        dest.writeString(productName)
        dest.writeString(designUrl)
        dest.writeString(typeOfRequest)
        dest.writeString(apiUrl)
        dest.writeInt(if (isForTBEditor) 1 else 0)
        dest.writeInt(if (displayOLMask) 1 else 0)
        dest.writeString(overlayMask)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EditorFDDataParcel> {
            override fun createFromParcel(source: Parcel) = EditorFDDataParcel(source)
            override fun newArray(size: Int) = arrayOfNulls<EditorFDDataParcel>(size)
        }
    }
}
