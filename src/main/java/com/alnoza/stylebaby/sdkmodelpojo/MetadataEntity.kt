package com.alnoza.stylebaby.sdkmodelpojo

import android.os.Parcel
import android.os.Parcelable

/**
 * One option row of a product type, as the "metadata" rows of the global price list give it.
 * - type: 0 or 1 for a row with choices, anything else for a row with form fields only. A type 1
 *   choice is a size; a type 0 choice is the quantity when configID is QTY_CONFIG_ID, a size when
 *   configID is "0".
 * - value: the choices, as JSON array text, e.g. ["S","M","L"] or, for the quantity, ["1","2","5"].
 * - inputDataValues: the labels of the row's form fields, as JSON array text, e.g. ["Name"].
 * - inputModeValues: "0" for a row shown once, "1" for a row the user can add again.
 * - inputLabelImgURL: an image shown with the label, or "NA".
 * - userSelectedConfig: the choice selected at first, or "".
 * - mdPrice, mdShippingPrice, mdSellerPrice: the row's prices, or null.
 */
class MetadataEntity(
        val label: String?,
        val type: Int,
        val value: String,
        val configID: String,
        val inputDataValues: String,
        val inputModeValues: String,
        val inputLabelImgURL: String,
        val userSelectedConfig: String,
        val mdPrice: String?,
        val mdShippingPrice: String?,
        val mdSellerPrice: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(label)
        dest.writeInt(type)
        dest.writeString(value)
        dest.writeString(configID)
        dest.writeString(inputDataValues)
        dest.writeString(inputModeValues)
        dest.writeString(inputLabelImgURL)
        dest.writeString(userSelectedConfig)
        dest.writeString(mdPrice)
        dest.writeString(mdShippingPrice)
        dest.writeString(mdSellerPrice)
    }

    override fun describeContents(): Int = 0

    companion object {
        /** configID of the quantity row. Its choice is stored as {"qty":..,"QTY_LABEL":..}. */
        const val QTY_CONFIG_ID = "1"

        @JvmField
        val CREATOR = object : Parcelable.Creator<MetadataEntity> {
            override fun createFromParcel(source: Parcel) = MetadataEntity(source)
            override fun newArray(size: Int) = arrayOfNulls<MetadataEntity>(size)
        }
    }
}
