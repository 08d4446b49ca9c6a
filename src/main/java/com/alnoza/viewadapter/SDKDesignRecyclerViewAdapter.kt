/*
 * Binds a list of designs to sdk_grid_item cells, sizing each image from the width passed in and
 * choosing per design between thumbnail and full image. Taps go to the listener with the holder's
 * position and the productType fixed at construction.
 */
package com.alnoza.viewadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.alnoza.modelpojo.SDKDesignPojo
import com.alnoza.sdkphonecasemaker.R
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

/**
 * Two-column grid of designs. A design shows its thumbnail when showThumbNailImg is set, else its
 * image, and no image when showImage is false. A tap reports the position.
 */
class SDKDesignRecyclerViewAdapter(val context: FragmentActivity, private val mList: MutableList<SDKDesignPojo>,
                                   val width: Int, val productType: String,
                                   val mListener: SDKDesignAdapterInterface) :
    RecyclerView.Adapter<SDKDesignRecyclerViewAdapter.DesignViewHolder>() {
    /**
     * The same loader singleton is shared by every adapter in the app, so the init below sets up a
     * global object.
     */
    private val imageLoader: ImageLoader = ImageLoader.getInstance()

    init {
        imageLoader.init(ImageLoaderConfiguration.createDefault(context))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DesignViewHolder {
        return DesignViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.sdk_grid_item, parent, false))
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: DesignViewHolder, position: Int) {
        // Reads the design at the holder's adapter position on every bind, so the row matches the
        // list after a notified change.
        val design = mList[holder.adapterPosition]
        // Square images half the screen wide, e.g. 1080 gives 540 px.
        holder.gridItemImg.layoutParams.height = width / 2
        // GONE frees the image's space so the name moves up; the URL below is still handed to the
        // loader.
        holder.gridItemImg.visibility = if (design.showImage) View.VISIBLE else View.GONE
        imageLoader.displayImage(if (design.showThumbNailImg) design.thumbnailImageUrl else design.image,
            holder.gridItemImg)
        holder.gridItemName.text = design.name
        // Reads the position when the tap happens, so after inserts or removes the listener gets
        // the current index, which is NO_POSITION (-1) while a change is pending.
        holder.itemView.setOnClickListener { mListener.designCallBack(holder.adapterPosition, productType) }
    }

    class DesignViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val gridItemImg: ImageView = view.findViewById(R.id.gridItemImg)
        internal val gridItemName: TextView = view.findViewById(R.id.gridItemName)
    }

    /**
     * proType carries the adapter's productType unchanged.
     */
    interface SDKDesignAdapterInterface {
        fun designCallBack(position: Int, proType: String)
    }
}
