/*
 * Shows offers read from a locally cached file in a RecyclerView and lets the user copy an offer's
 * coupon to the clipboard. onCreateView inflates the layout, reads the screen size and action bar
 * height, shows a progress dialog, builds the adapter around mOfferList and then starts
 * GetOffersData. That task parses the cached JSON off the main thread into its own list and sorts
 * it. Back on the main thread it either swaps the result into mOfferList and refreshes the
 * adapter, or shows a retry toast. The adapter reports coupon taps back through copyCouponValue.
 */
package com.alnoza.sdkphonecasemaker

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoza.master.library.utility.FireBaseUtility
import com.alnoza.modelpojo.Offer
import com.alnoza.stylebaby.MainCustomFragment
import com.alnoza.stylebaby.view.LinearLayoutSpaceItemDecoration
import com.alnoza.viewadapter.SdkOfferAdapter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

val TAG_NOt = "SDKNotOfferFragmentK"

class SDKNotOfferFragmentK : MainCustomFragment(), SdkOfferAdapter.OfferAdapterCallBack {
    private val mOfferList: MutableList<Offer> = ArrayList()
    private var myClipboard: ClipboardManager? = null
    private var myClip: ClipData? = null
    private var mclassView: View? = null
    private var offerAdapter: SdkOfferAdapter? = null
    private var screenWidth = 0
    private var screenHeight = 0
    private var offerLabelParentLy: RelativeLayout? = null
    private var actionBarHeight = 0
    private val tv: TypedValue = TypedValue()

    internal lateinit var preferences: SharedPreferences

    /**
     * Called by the adapter through OfferAdapterCallBack. The clip is stored only if onCreateView
     * obtained the clipboard, but the toast is shown either way.
     */
    override fun copyCouponValue(coupon: String) {
        myClip = ClipData.newPlainText("dailyOrdersCoupon", coupon)
        if (myClipboard != null) {
            myClipboard!!.setPrimaryClip(myClip!!)
        }
        Toast.makeText(this.activity, "$coupon Coupon Copied", Toast.LENGTH_SHORT)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mclassView = inflater.inflate(R.layout.sdk_offer_fragment_k, container, false)
        val recyclerView =
            mclassView?.findViewById<RecyclerView>(R.id.sdkOfferRecyclerView)
        // context!! and activity!! throw if the fragment is not attached. They are safe here only
        // because onCreateView runs while attached.
        val metrics = this.context!!.resources.displayMetrics
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        myClipboard =
            this.activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // resolveAttribute returns false when the theme lacks actionBarSize, and actionBarHeight
        // then stays 0.
        if (activity!!.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight =
                TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        }

        // The dialog is shown here and again in onPreExecute, and it is dismissed only in
        // onPostExecute.
        initDialogGifView("Geting details...", "cloud_to_device.gif")
        dialog__?.show()
        // This must be assigned before the task starts, because doInBackground reads COUNTRY_CODE
        // from it and the lateinit field would throw if it were still unset.
        preferences = PreferenceManager
            .getDefaultSharedPreferences(activity)

        recyclerView?.addItemDecoration(
            LinearLayoutSpaceItemDecoration(16)
        )
        // The adapter is given this same list instance, so onPostExecute refills it in place and
        // notifyDataSetChanged shows the result.
        offerAdapter = SdkOfferAdapter(activity!!, mOfferList, screenWidth, this)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.adapter = offerAdapter

        offerLabelParentLy = mclassView?.findViewById(R.id.offerLabelParentLy)

        // A no-op listener makes the label container clickable, so it consumes taps itself.
        offerLabelParentLy?.setOnClickListener(View.OnClickListener { })

        try {
            // Any exception thrown while starting the task is swallowed, which leaves the dialog
            // showing.
            GetOffersData().execute()
        } catch (e: Exception) {

        }

        return mclassView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    private inner class GetOffersData : AsyncTask<Void, Void, String>() {
        // Filled in the background; only onPostExecute, on the main thread, touches mOfferList.
        private val offers: MutableList<Offer> = ArrayList()

        override fun onPreExecute() {
            super.onPreExecute()
            dialog__?.show()
        }

        protected override fun doInBackground(vararg params: Void): String? {
            try {
                var cacheResponse = FireBaseUtility.readLocalNotificationFile(activity!!)
                // Cached text of 10 characters or fewer is skipped. For example, "[]" has 2
                // characters, so it produces no offers and the task returns "error".
                if(cacheResponse.length> 10){
                    try {
                        val json = JSONArray(cacheResponse)
                        if (json.length() > 0) {
                            // The array is wrapped under "offer_head" because Offer.parasJson
                            // takes an object. The country code falls back to "IN" when no
                            // preference is stored.
                            offers.addAll(
                                Offer.parasJson(JSONObject().put("offer_head", json), preferences.getString("COUNTRY_CODE", "IN"), true))
                            // The list is sorted by Offer's natural ordering.
                            offers.sort()
                        }
                    }catch (jsonException: JSONException){
                        jsonException.printStackTrace()
                    }
                }


                // The returned string selects the branch in onPostExecute. An empty cache,
                // malformed JSON and any exception all end as "error".
                if (offers.size > 0) {
                    return "OK"
                } else {
                    return "error"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return "error"
            }
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            dialog__?.dismiss()
            if (result != null && result.equals("OK", ignoreCase = true)) {
                try {
                    // Clearing before adding replaces the earlier contents, so a repeated load
                    // does not duplicate offers.
                    mOfferList.clear()
                    mOfferList.addAll(offers)
                    offerAdapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(activity, "Please try again", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): SDKNotOfferFragmentK {
            return SDKNotOfferFragmentK()
        }
    }
}
