/*
 * Fills sdk_offer_item rows from a list of offers, with each image sized from the screen width
 * given. The coupon button is shown only for offers that have a coupon, and its tap passes the
 * coupon text to the listener. The listener does the copying.
 */
package com.alnoza.viewadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.alnoza.modelpojo.Offer
import com.alnoza.sdkphonecasemaker.R
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

/**
 * One row per offer: image, name, details, and a button that copies the coupon when the offer has
 * one.
 */
class SdkOfferAdapter(val context: FragmentActivity, private val mList: MutableList<Offer>, val screenWidth: Int,
                      val mListener: OfferAdapterCallBack) : RecyclerView.Adapter<SdkOfferAdapter.OfferViewHolder>() {
    /**
     * Shared singleton loader; the init below runs again with each new adapter.
     */
    private val imageLoader: ImageLoader = ImageLoader.getInstance()

    init {
        imageLoader.init(ImageLoaderConfiguration.createDefault(context))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        return OfferViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.sdk_offer_item, parent, false))
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        // Reads the offer at the holder's adapter position, so the row matches the list after a
        // notified change.
        val offer = mList[holder.adapterPosition]
        // Half the screen width, e.g. 1080 gives 540 px.
        holder.offerImg.layoutParams.height = screenWidth / 2
        imageLoader.displayImage(offer.imgUrl, holder.offerImg)
        holder.offerName.text = offer.name
        holder.offerDetails.text = offer.details
        holder.offerCouponBtn.text = offer.coupon
        // The text above is set even when the button is hidden, so a recycled row never keeps an
        // earlier offer's code.
        holder.offerCouponBtn.visibility = if (offer.isHasCoupon) View.VISIBLE else View.GONE
        // Captures the offer bound here; each rebind replaces the listener, so a recycled row
        // copies its current offer's coupon.
        holder.offerCouponBtn.setOnClickListener { mListener.copyCouponValue(offer.coupon) }
    }

    class OfferViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val offerImg: ImageView = view.findViewById(R.id.offerImg)
        internal val offerName: TextView = view.findViewById(R.id.offerName)
        internal val offerDetails: TextView = view.findViewById(R.id.offerDetails)
        internal val offerCouponBtn: Button = view.findViewById(R.id.offerCouponBtn)
    }

    /**
     * Gets the coupon string exactly as shown on the button.
     */
    interface OfferAdapterCallBack {
        fun copyCouponValue(coupon: String)
    }
}
