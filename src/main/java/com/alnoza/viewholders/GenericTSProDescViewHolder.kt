package com.alnoza.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alnoza.sdkphonecasemaker.R

/**
 * Row of generic_tshirt_desc_view_item: image, name, size, price, buy-now button and a description
 * group that the arrow or its label opens.
 */
class GenericTSProDescViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val genericProImgView: ImageView = view.findViewById(R.id.genericProImgView)
    val genericProName: TextView = view.findViewById(R.id.genericProName)
    val genericSizeTxt: TextView = view.findViewById(R.id.genericSizeTxt)
    val genericPrice: TextView = view.findViewById(R.id.genericPrice)
    val desicTxt: TextView = view.findViewById(R.id.desicTxt)
    val genericArrow: ImageView = view.findViewById(R.id.genericArrow)
    val descGroup: View = view.findViewById(R.id.descGroup)
    val desicLabel: View = view.findViewById(R.id.desicLabel)
    val buyNowBtn: View = view.findViewById(R.id.buyNowBtn)
}
