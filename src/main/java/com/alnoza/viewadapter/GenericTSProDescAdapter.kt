package com.alnoza.viewadapter

import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.alnoza.master.library.t_shirt_mask_support.TShirtV2MaskResponse
import com.alnoza.sdkphonecasemaker.R
import com.alnoza.stylebaby.utils.EditorConstant
import com.alnoza.viewholders.GenericTSProDescViewHolder
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

import org.json.JSONObject

/**
 * The products of one T-shirt type. Each row shows the product's image for itemType, its name and
 * the type's price, a video link when the product has one, and buy now.
 */
class GenericTSProDescAdapter(val context: FragmentActivity, private val itemList: MutableList<TShirtV2MaskResponse>,
                              val height: Int, val width: Int, val mListener: GenericTSProDescAdapterInterface,
                              val price: String, val sellerPrice: String, val itemType: String,
                              val showGstPrice: Boolean) : RecyclerView.Adapter<GenericTSProDescViewHolder>() {
    private val imageLoader: ImageLoader = ImageLoader.getInstance()
    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    init {
        imageLoader.init(ImageLoaderConfiguration.createDefault(context))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericTSProDescViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.generic_tshirt_desc_view_item, parent, false)
        return GenericTSProDescViewHolder(view)
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: GenericTSProDescViewHolder, position: Int) {
        val item = itemList[holder.adapterPosition]
        // A quarter of the screen height, e.g. 1920 gives 480 px.
        holder.genericProImgView.layoutParams.height = height / 4
        imageLoader.displayImage(item.productImage?.firstOrNull { it?.itemType == itemType }?.coverUrl,
            holder.genericProImgView)
        holder.genericProName.text = item.modelName

        // In India the price follows the account's display rules. Elsewhere the dollar amount "D"
        // is shown: the retail price for group "0", the seller price for other groups.
        if (sharedPreferences.getString("COUNTRY_CODE", "IN") == "IN") {
            holder.genericPrice.text = EditorConstant().getPriceForDisplay(price, sellerPrice, sharedPreferences, showGstPrice)
        } else {
            val groupPrice = if ("0" == sharedPreferences.getString("GROUP_ID", "0")) price else sellerPrice
            holder.genericPrice.text = "$ " + JSONObject(groupPrice).getString("D")
        }

        val videoUrl = item.proYouTubeUrl ?: ""
        holder.genericSizeTxt.visibility = if (videoUrl.isEmpty()) View.GONE else View.VISIBLE
        holder.genericSizeTxt.text = "Watch video"
        holder.genericSizeTxt.setOnClickListener { mListener.openVideoUrl(videoUrl) }

        // These products carry no description.
        holder.genericArrow.visibility = View.GONE
        holder.desicLabel.visibility = View.GONE
        holder.descGroup.visibility = View.GONE

        holder.buyNowBtn.setOnClickListener { mListener.productDescCallBack(holder.adapterPosition, itemType, false) }
        holder.genericProImgView.setOnClickListener {
            mListener.productDescCallBack(holder.adapterPosition, itemType, false)
        }
    }

    interface GenericTSProDescAdapterInterface {
        fun productDescCallBack(position: Int, proType: String, isSingleCaller: Boolean)
        fun openVideoUrl(url: String)
    }
}
