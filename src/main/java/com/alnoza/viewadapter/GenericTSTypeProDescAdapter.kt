/*
 * Fills RecyclerView rows from a list of sub-products, showing an image, a title, a size or volume
 * line, a price and a description that can be folded open or shut. Price text and whether it shows
 * depend on values in the default shared preferences and on whether MEditorLibrary reports the
 * account as active. Folding the description and the buy or image taps are each guarded by a
 * static flag that a Timer sets back to true after a delay. A buy tap may dismiss the given
 * subCategoryDialog and then passes the chosen item and the adapter's type string to the listener.
 */
package com.alnoza.viewadapter

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.alnoza.master.library.t_shirt_support.ListSubProduct
import com.alnoza.sdkphonecasemaker.R
import com.alnoza.stylebaby.masterutils.MEditorLibrary
import com.alnoza.stylebaby.utils.EditorConstant
import com.alnoza.viewholders.GenericTSProDescViewHolder
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

import java.util.Timer
import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject

/**
 * A null itemList gives an empty list of rows; every bind reads its item again from itemList by
 * the holder's adapter position.
 */
class GenericTSTypeProDescAdapter(val context: Context, private val itemList: List<ListSubProduct>?, val height: Int, val width: Int,
                                  val mListener: GenericTShirtTypeAdapterInterface, val type:String, val subCategoryDialog: Dialog,
                                  val showGstPrice: Boolean = false) : RecyclerView.Adapter<GenericTSProDescViewHolder>() {
    /**
     * This is the shared Universal Image Loader singleton, so every adapter uses the same loader
     * and cache.
     */
    private var imageLoader: ImageLoader = ImageLoader.getInstance()
    /**
     * This is the cooldown in milliseconds before another buy or image tap is accepted.
     */
    private val gpdiDelay=3000
    private var defaultOptions: DisplayImageOptions
    /**
     * This is a var because binds on devices older than Android N replace it with simpler font
     * markup, and that replacement then stays for all later binds.
     */
    var htmlValue = " &nbsp;<span style=\"background-color: #f98569; color: #ffffff; display: inline-block; padding: 3px 10px; border-radius: 5px;\">&nbsp;Price&nbsp;</span> "
    val sharedPreferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }
    val mLib: MEditorLibrary by lazy {
        MEditorLibrary(context)
    }
    init {
        // Universal Image Loader..
        imageLoader.init(ImageLoaderConfiguration.createDefault(context))
        // The stub drawable shows while an image loads, when the URL is empty and when loading
        // fails; images are cached in memory and on disk.
        this.defaultOptions = DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub).build()

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericTSProDescViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.generic_tshirt_desc_view_item, parent, false)
        return GenericTSProDescViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Because a null list reports zero rows, onBindViewHolder is never reached with a null
        // list, so the !! there does not throw.
        return itemList?.size ?: 0
    }

    override fun onBindViewHolder(holder: GenericTSProDescViewHolder, tempPosition: Int) {
        val adapterPosition=holder.adapterPosition

        holder.genericProImgView.visibility=View.VISIBLE
        imageLoader.displayImage(itemList!!.get(adapterPosition)?.getBg_imageUrl(), holder.genericProImgView, defaultOptions, object : SimpleImageLoadingListener() {})
        // The image is given a height of a quarter of the adapter's width; for example, a width of
        // 1080 gives (1080*0.25).toInt() = 270.
        holder.genericProImgView.layoutParams.height=(width*0.25).toInt()

        holder.genericProName.text=itemList?.get(adapterPosition)?.productTitle
        // Item types containing "MUGS" are labelled by volume and all others by size; the !! means
        // a null item type throws here.
        val typeVolume:String= if (itemList?.get(adapterPosition)?.getItemType()?.contains("MUGS")!!){
            "Volume: "
        }else{
            "Size: "
        }
        holder.genericSizeTxt.text=String.format("%s%s",typeVolume,itemList?.get(adapterPosition)?.size)

        // Outside "IN", mouse pads, coasters and key chains overwrite the size text from the line
        // above; for example, "Size: Pack of 1" becomes "Size: Pack of 2".
        if (sharedPreferences.getString("COUNTRY_CODE", "IN") != "IN") {
            val itemTypeStr:String?=itemList?.get(adapterPosition)?.getItemType()
            if (itemTypeStr!=null && (itemTypeStr== EditorConstant.Type.MOUSE_PAD.toString() || itemTypeStr== EditorConstant.Type.COASTERS.toString() || itemTypeStr== EditorConstant.Type.KEY_CHAIN.toString())){
                holder.genericSizeTxt.text=String.format("%s%s",typeVolume,itemList?.get(adapterPosition)?.size?.replace("Pack of 1","Pack of 2"))
            }
        }

        try {
            val groupid:String? = sharedPreferences.getString("GROUP_ID", "0")
            // Kotlin's toString on a null price gives "null", and this raw string stays as the
            // price when JSON parsing below fails.
            var priceStr:String=itemList?.get(adapterPosition)?.getPrice().toString()
            if (sharedPreferences.getString("COUNTRY_CODE", "IN") == "IN") {
                //for account verified..
                if (mLib.isAccountActive()) {
                    // For "IN" with an active account, EditorConstant builds the text from the
                    // price, the seller price, the preferences and showGstPrice.
                    holder.genericPrice.text=EditorConstant().getPriceForDisplay(itemList?.get(adapterPosition)?.getPrice().toString(),itemList?.get(adapterPosition)?.getSellerPrice().toString(),sharedPreferences,showGstPrice)
                }else {
                    // This "$" text is replaced at once by the HTML "Price" badge, so an inactive
                    // "IN" account never sees a number.
                    holder.genericPrice.text = "$ " + priceStr
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            holder.genericPrice.text = Html.fromHtml(htmlValue, Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            htmlValue = "<font color='#F98569' ; >&nbsp;&nbsp;Price&nbsp;</font>  "
                            holder.genericPrice.text = Html.fromHtml(htmlValue)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Only this branch sets a click listener on the price, and tapping the badge
                    // explains why no price is shown.
                    holder.genericPrice.setOnClickListener {
                        showMsg("Account Pending", "Price will be shown only after your DO distributor account gets activated.")
                    }
                }
            } else {
                try {
                    // Outside "IN", the "D" field of a JSON price string is shown; for example,
                    // {"D":"12.5"} becomes "$ 12.5". Group "0" uses the normal price, other groups
                    // use the seller price while show_whole_seller_price_tag is "0", and the
                    // normal price otherwise.
                    if ("0" == groupid) {
                        priceStr =  JSONObject(itemList?.get(adapterPosition)?.getPrice().toString()).getString("D")
                    } else if ("0" == sharedPreferences.getString("show_whole_seller_price_tag", "0")) {
                        priceStr =  JSONObject(itemList?.get(adapterPosition)?.getSellerPrice().toString()).getString("D")
                    } else {
                        priceStr =  JSONObject(itemList?.get(adapterPosition)?.getPrice().toString()).getString("D")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                holder.genericPrice.text = "$ " + priceStr
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        try {
            if ("0" == sharedPreferences.getString("GROUP_ID", "0")) {
                holder.genericPrice.visibility = View.VISIBLE
            } else {
                // INVISIBLE hides the price but keeps its space in the row, so the layout stays
                // the same whether or not the price shows.
                holder.genericPrice.visibility = if (sharedPreferences.getString("editor_display_price_tag", "0")==("0")) View.VISIBLE else View.INVISIBLE
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        holder.desicTxt.setText(itemList?.get(adapterPosition)?.productDescription)

        // The arrow and the label share one flag on SDKProductDescRecyclerViewAdapterBackup, which
        // blocks a new toggle for 500 ms and so outlasts the 300 ms rotation. The flag is set back
        // to true on the Timer's own thread.
        holder.genericArrow.setOnClickListener {
            if (SDKProductDescRecyclerViewAdapterBackup.isTimerViewDesc) {
                SDKProductDescRecyclerViewAdapterBackup.isTimerViewDesc = false
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        SDKProductDescRecyclerViewAdapterBackup.isTimerViewDesc = true
                        timer.cancel()
                    }
                }, 500)
                // An open description turns the arrow from 180 back to 0 degrees and then hides; a
                // closed one turns from 0 to 180 and then shows.
                if (holder.descGroup.visibility == View.VISIBLE) {
                    rotate(180.0f, 0.0f, holder.genericArrow, holder.descGroup)
                } else {
                    rotate(0.0f, 180.0f, holder.genericArrow, holder.descGroup)
                }
            }
        }
        // This does the same toggle as the arrow, so either view opens or closes the description.
        holder.desicLabel.setOnClickListener {
            if (SDKProductDescRecyclerViewAdapterBackup.isTimerViewDesc) {
                SDKProductDescRecyclerViewAdapterBackup.isTimerViewDesc = false
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        SDKProductDescRecyclerViewAdapterBackup.isTimerViewDesc = true
                        timer.cancel()
                    }
                }, 500)
                if (holder.descGroup.visibility == View.VISIBLE) {
                    rotate(180.0f, 0.0f, holder.genericArrow, holder.descGroup)
                } else {
                    rotate(0.0f, 180.0f, holder.genericArrow, holder.descGroup)
                }
            }
        }
        holder.buyNowBtn.setOnClickListener {
            // isTimerGPDI is static, so after a buy or image tap on any adapter instance, all of
            // them ignore these taps for gpdiDelay milliseconds.
            if (isTimerGPDI) {
                isTimerGPDI = false
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        isTimerGPDI = true
                        timer.cancel()
                    }
                }, gpdiDelay.toLong())
                try {
                    // The buy button dismisses the dialog even for an inactive account, while the
                    // image tap does so only when the account is active.
                    if (subCategoryDialog.isShowing) {
                        subCategoryDialog.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (mLib.isAccountActive()) {
                    // The position is read when the tap happens, not when the row was bound, so it
                    // follows later moves of the item in the list.
                    mListener.onGenericTShirtClickEvent(itemList?.get(holder.adapterPosition)!!, type)
                }else{
                    showMsg("Account Info","You can proceed further, only after your DO distributor account gets activated")
                }

            }
        }
        // This is the same flow as the buy button, except the dialog is dismissed only on the
        // active path.
        holder.genericProImgView.setOnClickListener {
            if (isTimerGPDI) {
                isTimerGPDI = false
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        isTimerGPDI = true
                        timer.cancel()
                    }
                }, gpdiDelay.toLong())
                if (mLib.isAccountActive()) {
                    try {
                        if (subCategoryDialog.isShowing) {
                            subCategoryDialog.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    mListener.onGenericTShirtClickEvent(itemList?.get(holder.adapterPosition)!!, type)
                }else{
                    showMsg("Account Info","You can proceed further, only after your DO distributor account gets activated")
                }
            }
        }

    }

    /**
     * The view pivots on its center for 300 ms, and fillAfter keeps the final angle. The
     * visibility of pro_desc_txt flips only in onAnimationEnd, so the description changes after
     * the turn ends.
     */
    private fun rotate(startDegree: Float, endDegree: Float, imgview: ImageView, pro_desc_txt: View) {
        val rotateAnimation = RotateAnimation(startDegree, endDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 300
        rotateAnimation.fillAfter = true
        imgview.startAnimation(rotateAnimation)
        rotateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            // Toggle the description once the arrow has turned
            override fun onAnimationEnd(animation: Animation?) {
                pro_desc_txt.visibility = if (pro_desc_txt.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }
    /**
     * This shows a dialog with one "Okay" button that closes it, built with the adapter's context.
     */
    private fun showMsg(title:String,message:String){
        val dialog=AlertDialog.Builder(context)
        dialog.setTitle(title)
                .setMessage(message)
                .setPositiveButton("Okay"){ dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.dismiss()
                }
                .show()
    }
    /**
     * The host gets the chosen item and the type string passed to the adapter's constructor.
     */
    interface GenericTShirtTypeAdapterInterface {
        fun onGenericTShirtClickEvent(selectedPro:ListSubProduct, type:String)
    }
    companion object{
        @JvmField
        var isTimerGPDI = true
    }
}
