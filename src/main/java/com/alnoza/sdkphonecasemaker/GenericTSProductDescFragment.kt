/*
 * Shows a list of product variants fetched from a URL and passes the chosen variant's mask, cover
 * and overlay image URLs, together with the pricing arguments, to the host activity. newInstance
 * packs the URL and pricing strings into the arguments bundle, and onCreate reads them back.
 * onCreateView then builds the RecyclerView and its adapter over the shared descriptionList before
 * starting the network request. The Retrofit callback fills descriptionList in place and notifies
 * the adapter; when exactly one item arrives, that item is selected automatically. Every selection
 * goes through productDescCallBack, which reports to the listener set in onAttach and cleared in
 * onDetach.
 */
package com.alnoza.sdkphonecasemaker

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoza.master.library.MasterConfigApplication
import com.alnoza.master.library.t_shirt_mask_support.ProductImageItem
import com.alnoza.master.library.t_shirt_mask_support.TShirtV2MaskResponse
import com.alnoza.master.library.utility.FireBaseUtility
import com.alnoza.stylebaby.MainCustomFragment
import com.alnoza.stylebaby.api.ApiClient
import com.alnoza.stylebaby.api.ApiInterface
import com.alnoza.stylebaby.view.LinearLayoutSpaceItemDecoration
import com.alnoza.viewadapter.GenericTSProDescAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bundle keys shared by newInstance and onCreate. Each value must be written and read under the
 * same constant.
 */
internal const val ARG_APIURL = "apiUrl"

internal const val ARG_NAME = "arg_name"

internal const val ARG_PRICE = "arg_price"

internal const val ARG_SELLERPRICE = "arg_sellerPrice"

internal const val ARG_ITEMTYPE = "arg_itemType"

internal const val ARG_SPLPRICE = "arg_splPrice"

internal const val ARG_SHIPPING_PRICE = "arg_shipping_price"

internal const val ARG_COD_CHARGES = "arg_cod_charges"

internal const val ARG_PREPAID_OFF_PRICES = "arg_prepaid_off_prices"

class GenericTSProductDescFragment : MainCustomFragment(),
    GenericTSProDescAdapter.GenericTSProDescAdapterInterface {
    /**
     * Host activity, set in onAttach and nulled in onDetach. Callbacks arriving after detach skip
     * reporting through the safe calls.
     */
    private var listener: OnGenericProDescInterface? = null
    private lateinit var mView_: View
    private var ipApiURL: String? = null
    internal var sdk_launch_recycler_view: RecyclerView? = null
    private var maskAdapter: GenericTSProDescAdapter? = null

    /**
     * These defaults apply only when there is no arguments bundle. When a bundle exists, onCreate
     * overwrites every one of them.
     */
    private var name: String = ""
    private var price: String = "{\"R\":0,\"D\":0}"
    private var sellerPrice = "{\"R\":0,\"D\":0}"
    private var itemType: String = ""
    private var splPrice = "{\"R\":0,\"D\":0}"
    private var shipping_price = "50"
    private var cod_charges = "50"
    private var prepaid_off_prices = "100"

    /**
     * The adapter holds this same list instance, so the response callback clears and refills it in
     * place before notifyDataSetChanged.
     */
    internal var descriptionList: MutableList<TShirtV2MaskResponse> = arrayListOf()
    /**
     * Lazy, because context exists only once the fragment is attached.
     */
    val sharedPreferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(this.context)
    }
    private val display: Display by lazy {
        // Lazy and needs an attached activity. It is first read in onCreateView.
        activity!!.windowManager.defaultDisplay
    }
    /**
     * Filled by display.getSize in onCreateView, then passed to the adapter as point.y followed by
     * point.x.
     */
    private val point: Point = Point()
    private var showGstPrice = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            ipApiURL = it.getString(ARG_APIURL)
            // Each !! throws if its key is absent, so the bundle must carry every key that
            // newInstance writes. Only the URL may be null here.
            price = it.getString(ARG_PRICE)!!
            name = it.getString(ARG_NAME)!!
            sellerPrice = it.getString(ARG_SELLERPRICE)!!
            itemType = it.getString(ARG_ITEMTYPE)!!
            splPrice = it.getString(ARG_SPLPRICE)!!
            shipping_price = it.getString(ARG_SHIPPING_PRICE)!!
            cod_charges = it.getString(ARG_COD_CHARGES)!!
            prepaid_off_prices = it.getString(ARG_PREPAID_OFF_PRICES)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mView_ = inflater.inflate(R.layout.generic_tshirtproduct_desc_fragment, container, false)
        display.getSize(point)
        sdk_launch_recycler_view = mView_.findViewById(R.id.sdk_gts_prodesc_recycler_view)
        sdk_launch_recycler_view?.apply {
            layoutManager = LinearLayoutManager(activity)
        }
        try {
            sdk_launch_recycler_view?.addItemDecoration(LinearLayoutSpaceItemDecoration(8))
        } catch (e: Exception) {
            sdk_launch_recycler_view?.addItemDecoration(LinearLayoutSpaceItemDecoration(8))
        }
        // Read from remote config each time the view is created, then passed to the adapter.
        showGstPrice = (activity!!.applicationContext as MasterConfigApplication).remoteConfig.getBoolean(
            FireBaseUtility.SHOW_GST_PRICE)
        maskAdapter = GenericTSProDescAdapter(activity!!, descriptionList, point.y, point.x, this,
            price, sellerPrice, itemType, showGstPrice)
        // Must be assigned before getTShirtMaskTypeDataFromUrl runs; the request uses it through a
        // safe call.
        apiInterface = ApiClient.getDApiClient()!!.create(ApiInterface::class.java)
        sdk_launch_recycler_view?.adapter = maskAdapter
        // Any exception here is caught and ignored, so the inflated view is still returned.
        try {
            // The progress dialog opens before the request starts. Both onFailure and onResponse
            // dismiss it.
            initDialogGifView("Geting details...", "cloud_to_device.gif")
            dialog__?.show()
            getTShirtMaskTypeDataFromUrl(ipApiURL!!)
        } catch (e: Exception) {
            e.message
        }
        return mView_
    }

    private var apiInterface: ApiInterface? = null

    /**
     * Enqueues an asynchronous Retrofit call on the given full URL. Results arrive in the callback
     * methods below.
     */
    fun getTShirtMaskTypeDataFromUrl(url: String) {
        val call: Call<List<TShirtV2MaskResponse>>?
        call = apiInterface?.getTShirtMaskTypeList(url)
        call?.enqueue(object : Callback<List<TShirtV2MaskResponse>> {
            override fun onFailure(call: Call<List<TShirtV2MaskResponse>>, t: Throwable) {
                if (dialog__ != null) {
                    dialog__!!.dismiss()
                }
                onTShirtDataFailure(t.message)
            }

            override fun onResponse(call: Call<List<TShirtV2MaskResponse>>, response: Response<List<TShirtV2MaskResponse>>) {
                // A successful, non-empty body replaces the list. An empty list, a null body or an
                // unsuccessful status each go to onTShirtDataFailure. In every case the dialog is
                // dismissed afterwards.
                if (response.isSuccessful && response.body() != null) {
                    if ((response.body()?.size ?: 0) > 0) {
                        descriptionList.clear()

                        descriptionList.addAll(response.body()!!)
                        // Fills nulls before the adapter redraws: a missing itemType takes the
                        // fragment's itemType, and a missing proYouTubeUrl becomes an empty
                        // string.
                        descriptionList.forEach {
                            if (it.itemType == null) {
                                it.itemType = itemType
                            }
                            if (it.proYouTubeUrl == null) {
                                it.proYouTubeUrl = ""
                            }
                        }

                        maskAdapter?.notifyDataSetChanged()
                        // Runs after the list is filled. For example, a one-item response calls
                        // productDescCallBack(0, itemType, true).
                        startIfSingleProduct()
                    } else {
                        onTShirtDataFailure("Error from server")
                    }
                } else {
                    onTShirtDataFailure("Error from server")
                }

                if (dialog__ != null) {
                    dialog__!!.dismiss()
                }
            }
        })
    }

    private fun startIfSingleProduct() {
        // Only an exact count of one auto-selects. With two or more items, the user picks through
        // the adapter.
        if (descriptionList.size == 1) {
            productDescCallBack(0, itemType, true)
        }
    }

    private fun onTShirtDataFailure(message: String?) {
        // Reports to the host with two empty strings. Nothing happens when no listener is
        // attached.
        listener?.onFailure("", "")
    }

    override fun productDescCallBack(position: Int, proType: String, isSingleCaller: Boolean) {
        // Matches against the fragment's itemType, not proType. For example, with itemType "X" and
        // images [itemType "Y", itemType "X"], the second image is chosen.
        val maskData = getMaskAndCoverImg(itemType,
            descriptionList[position].productImage!!)
        // Defaults to "0" when the preference is missing. "0" sends price as proOrgPrice; any
        // other value sends sellerPrice.
        val groupID = sharedPreferences.getString("GROUP_ID", "0")
        // A proType containing PHONE_CASE only shows a toast and sends no callback.
        if (proType.contains("PHONE_CASE")) {
            Toast.makeText(activity, "Please try again", Toast.LENGTH_SHORT).show()
        } else if (maskData != null) {
            if (listener != null) {
                // Arguments are positional and must follow the interface order. The model name is
                // sent as name + ":" + modelName; for example, "A" and "B" give "A:B". The mask,
                // cover, overlay, hasOverLay and modelName values must all be non-null.
                listener!!.onSimpleProDescCallBackListener(
                    maskData.maskUrl!!, maskData.coverUrl!!, maskData.overlayUrl!!, name + ":"
                            + descriptionList[position].modelName!!, "first", null, "0",
                    itemType, maskData.hasOverLay!!,
                    if ("0" == groupID) price else sellerPrice, splPrice, shipping_price,
                    cod_charges, prepaid_off_prices, "SDK", "S", sellerPrice,
                    maskData.getWHDASString(itemType),
                    false, "0"
                )
            }
            // Only the automatic single-product path pops the back stack. Any exception from the
            // pop is ignored.
            if (isSingleCaller) {
                try {
                    activity?.supportFragmentManager?.popBackStackImmediate()
                } catch (e: Exception) {

                }
            }
        } else {
            Toast.makeText(activity, "Please try again", Toast.LENGTH_SHORT).show()
        }
    }

    override fun openVideoUrl(url: String) {
        listener?.openVideoUrl(url)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that does not implement OnGenericProDescInterface throws a
        // RuntimeException.
        when (context) {
            is OnGenericProDescInterface -> {
                listener = context
            }
            else -> throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnGenericProDescInterface {
        fun onSimpleProDescCallBackListener(url_mask: String, url_cover_image: String, overlayUrl: String,
                                            modelName: String, sender: String, orgImageURL: String?, editProductID: String,
                                            proType: String, hasOverLay: Boolean, proOrgPrice: String, proSplPrice: String,
                                            shipping_price: String, cod_charges: String, prepaid_off_prices: String,
                                            caller: String, size: String, proSellerPrice: String, whdValue: String,
                                            isServerGallery: Boolean, serverGalleryImageUrl: String)
        fun onFailure(msg: String, type: String)
        fun openVideoUrl(url: String)
    }

    /**
     * Returns the first image whose itemType equals type, or null when the list is empty or
     * nothing matches. Null entries never match a non-null type.
     */
    fun getMaskAndCoverImg(type: String, list: List<ProductImageItem?>): ProductImageItem? {
        return try {
            return list.firstOrNull { it?.itemType == type }
        } catch (e: Exception) {
            return null
        }
    }

    companion object {
        /**
         * Lets Java callers use newInstance as a static method.
         */
        @JvmStatic
        fun newInstance(apiUrl: String, name: String, price: String, sellerPrice: String, itmeType: String,
                        splPrice: String, shipping_price: String, cod_charges: String,
                        prepaid_off_prices: String) =
            GenericTSProductDescFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_APIURL, apiUrl)
                    putString(ARG_NAME, name)
                    putString(ARG_PRICE, price)
                    putString(ARG_SELLERPRICE, sellerPrice)
                    // The itmeType parameter is stored under ARG_ITEMTYPE and read back into
                    // itemType in onCreate.
                    putString(ARG_ITEMTYPE, itmeType)
                    putString(ARG_SPLPRICE, splPrice)
                    putString(ARG_SHIPPING_PRICE, shipping_price)
                    putString(ARG_COD_CHARGES, cod_charges)
                    putString(ARG_PREPAID_OFF_PRICES, prepaid_off_prices)
                }
            }
    }
}
