package com.alnoza.modelpojo

import android.os.Parcel
import android.os.Parcelable

/**
 * The tracking state of one order. Each step field holds "NA" until the step has happened; flag
 * names the last step reached (customerSupport, graphics, printing, packaging, readytoDispatch,
 * ndr or rts).
 */
class OrderTrackerK(val orderID: String, val customerSupport: String, val graphics: String, val printing: String,
                    val packaging: String, val readytoDispatch: String, val intransit: String,
                    val delivered: String, val ndr: String, val rts: String, val flag: String) : Parcelable {

    private constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        listOf(orderID, customerSupport, graphics, printing, packaging, readytoDispatch, intransit, delivered, ndr,
            rts, flag).forEach { dest.writeString(it) }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderTrackerK> {
            override fun createFromParcel(parcel: Parcel) = OrderTrackerK(parcel)
            override fun newArray(size: Int) = arrayOfNulls<OrderTrackerK>(size)
        }
    }
}
