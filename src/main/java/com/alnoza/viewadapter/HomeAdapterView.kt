package com.alnoza.viewadapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alnoza.modelpojo.HSCategoryEntity
import com.alnoza.sdkphonecasemaker.R
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * The items of one home category. In a vertical list ("0") an item is full width; otherwise it is
 * product_cat_image_cols spans of itemWidth wide. Its image is product_cat_image_rows spans high.
 * A tap reports the category's position and the item.
 */
class HomeAdapterView(val fragContext: Context, private val items: List<HSCategoryEntity.SubCatItem>,
                      val itemWidth: Int, val displayType: String, val parentPosition: Int,
                      val listener: HomeAdapterViewInterface, val labelAlignment: String) :
    RecyclerView.Adapter<HomeAdapterView.HomeItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeItemViewHolder {
        return HomeItemViewHolder(LayoutInflater.from(fragContext).inflate(R.layout.sdk_grid_item, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: HomeItemViewHolder, position: Int) {
        val item = items[holder.adapterPosition]
        holder.itemView.layoutParams.width = if (displayType == "0") ViewGroup.LayoutParams.MATCH_PARENT
        else itemWidth * item.product_cat_image_cols
        holder.gridItemImg.layoutParams.height = itemWidth * item.product_cat_image_rows
        // The parent adapter has configured the shared image loader.
        ImageLoader.getInstance().displayImage(item.image, holder.gridItemImg)
        holder.gridItemName.text = item.name
        holder.gridItemName.gravity = when (labelAlignment) {
            "center" -> Gravity.CENTER_HORIZONTAL
            "right" -> Gravity.END
            else -> Gravity.START
        }
        holder.itemView.setOnClickListener { listener.onHomeItemClick(parentPosition, item) }
    }

    class HomeItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val gridItemImg: ImageView = view.findViewById(R.id.gridItemImg)
        internal val gridItemName: TextView = view.findViewById(R.id.gridItemName)
    }

    interface HomeAdapterViewInterface {
        fun onHomeItemClick(parentPosition: Int, item: HSCategoryEntity.SubCatItem)
    }
}
