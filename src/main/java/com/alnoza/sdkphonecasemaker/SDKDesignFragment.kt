/*
 * Shows a two-column grid of designs for one product, fetched from a remote API, and hands the
 * picked design back to the host activity. onCreate reads the input parcel, and onCreateView sets
 * up the views, shows a loading dialog and requests the first page. That callback filters and maps
 * the reply into mList, then onSuccessFullData builds the adapter and may add a scroll listener
 * that appends later pages. mList, isLoading and scrollPosition are shared by the scroll listener
 * and the paging callback. A tap maps the item into a copy of the input parcel for the listener.
 */
package com.alnoza.sdkphonecasemaker

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoza.master.library.four_d_design.FourDDesign
import com.alnoza.modelpojo.SDKDesignPojo
import com.alnoza.stylebaby.MainCustomFragment
import com.alnoza.stylebaby.api.ApiClient
import com.alnoza.stylebaby.api.ApiInterface
import com.alnoza.stylebaby.sdkmodelpojo.EditorFDDataParcel
import com.alnoza.viewadapter.SDKDesignRecyclerViewAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SDKDesignFragment : MainCustomFragment(),
        SDKDesignRecyclerViewAdapter.SDKDesignAdapterInterface{
    /**
     * Set in onAttach and cleared in onDetach, so callbacks that arrive after detach skip
     * notifying the host.
     */
    private var listener: OnDesignFragmentInteractionListener? = null

    private lateinit var sdkLaunchRecyclerView: RecyclerView
    private lateinit var proDesErrorTxt: TextView
    private lateinit var parentDescFrag: RelativeLayout

    /**
     * Holds the first page plus every appended page; the scroll listener compares positions
     * against its size, so it must match what the adapter shows.
     */
    var mList: MutableList<SDKDesignPojo> = ArrayList()
    private lateinit var rcAdapter: SDKDesignRecyclerViewAdapter
    /**
     * Screen size in pixels, read in onCreateView only while an activity is attached; otherwise
     * both stay 0.
     */
    var width: Int = 0
    var height: Int = 0
    /**
     * Assigned only when the arguments hold a parcel under ARG_INPUT, so the fragment must come
     * from newInstance or the first fetch throws on access.
     */
    lateinit var inputData: EditorFDDataParcel
    private lateinit var loadMoreView: View


    /**
     * True from the moment a page request is sent until that page is shown or fails, which stops
     * repeated scroll events from sending duplicate requests.
     */
    var isLoading = false

    // Create ApiInterface instance

    private val apiInterface = ApiClient.getDApiClient().create(ApiInterface::class.java)
    lateinit var sharedPreferences: SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            (it.getParcelable<EditorFDDataParcel>(ARG_INPUT))?.let {
                inputData = it
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sdk_pro_desc_fragment, container, false)
        val displaymetrics = DisplayMetrics()

        // Metrics are read only when the fragment has an activity.
        activity?.apply {
            windowManager.defaultDisplay.getMetrics(displaymetrics)
            width = displaymetrics.widthPixels
            height = displaymetrics.heightPixels
        }
        sdkLaunchRecyclerView = view.findViewById(R.id.sdk_prodesc_recycler_view)
        proDesErrorTxt = view.findViewById(R.id.pro_des_error_txt)
        parentDescFrag = view.findViewById(R.id.parentDescFrag)
        loadMoreView = view.findViewById(R.id.designListLoadMore)

        proDesErrorTxt.visibility = View.GONE

        sdkLaunchRecyclerView.setHasFixedSize(true)
        sdkLaunchRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Building the GIF dialog may fail; the failure is only printed so the fetch below still
        // runs, which is why dialog__ is always used with safe calls.
        try {
            initDialogGifView("Getting details...", "cloud_to_device.gif")
            dialog__?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Starts the first-page request before the view is returned; the result arrives later in
        // the enqueued callback.
        getDesignData()
        return view
    }

    private fun getDesignData() {
        // Each preference falls back to "INVALID" when its key is absent.
        val call = apiInterface?.fetchDesignData( "YOUR_API_KEY",
                "YOUR_API_SECRET",inputData.productType,inputData.productName,sharedPreferences.getString("temp_app_packagename", "INVALID")!!,
                sharedPreferences.getString("temp_app_version", "INVALID")!!, "live")
        call?.enqueue(object : Callback<FourDDesign?> {
            override fun onResponse(call: Call<FourDDesign?>, response: Response<FourDDesign?>) {
                // For the first page an empty design list counts as a failure and is reported to
                // the host.
                if (response.isSuccessful && response.body() != null&&response.body()!!.SDKDesign!=null&&!response.body()!!.SDKDesign!!.isEmpty()) {
                    try {
                        // Cleared before refilling so a repeated first-page load replaces the
                        // items rather than appending.
                        mList.clear()
                        for (productDescription in response.body()!!.SDKDesign.orEmpty()) {
                            if (productDescription != null) {
                                // A missing flag counts as true; only items whose flag is
                                // explicitly false are dropped.
                                if((productDescription.outofStock?:true)) {
                                    var proType = inputData.productType
                                    // A value of "NA" in any letter case means no override, so the
                                    // item keeps the fragment's product type.
                                    if (productDescription.productType != null && !productDescription.productType.equals("NA",true)) {
                                        proType = productDescription.productType.toString()
                                    }
                                    // Any null required field throws here, the catch below
                                    // discards the whole page and the host gets onFailure.
                                    // showImage is true only for the exact string "true", and a
                                    // missing thumbnail URL becomes "NA".
                                    mList += SDKDesignPojo(productDescription.name!!,productDescription.image!!,"true" == productDescription.showImage!!,
                                            productDescription.designUrl!!,productDescription.position!!,productDescription.typeOfRequest
                                            ,productDescription.apiUrl,productDescription.typeOfData,productDescription.extra1,
                                            productDescription.extra2,productDescription.extra3,productDescription.displayOLMask!!,productDescription.overlayMask!!,
                                            productDescription.isForTBEditor!!,proType,productDescription.thumbnailImageUrl?:"NA",
                                            productDescription.showThumbNailImg?:false,productDescription.t_overlayMask!!,productDescription.useT_displayOLMask!!)
                                }
                            }
                        }
                        onSuccessFullData()
                    } catch (e: Exception) {
                        dialog__?.dismiss()
                        listener?.onFailure("", "")
                    }
                } else {
                    dialog__?.dismiss()
                    listener?.onFailure("", "")
                }
                // Final guard so the dialog is closed on every branch above.
                if (dialog__?.isShowing == true) dialog__?.dismiss()
            }

            override fun onFailure(call: Call<FourDDesign?>, t: Throwable) {
                dialog__?.dismiss()
                // The host gets the throwable's message, or an empty string when it has none.
                listener?.onFailure(t.message?:"","")
            }
        })
    }

    /**
     * Starts at 1 and is set to 2 each time the first page loads, so the first scroll request asks
     * for page 2. Each non-empty page raises it by one more.
     */
    var scrollPosition = 1
    private fun onSuccessFullData() {
        // Resets the page counter so the first scroll request after this load asks for page 2.
        scrollPosition = 2
        rcAdapter = SDKDesignRecyclerViewAdapter(requireActivity(),mList,width, inputData.productType, this)
        sdkLaunchRecyclerView.adapter = rcAdapter
        // Paging is only enabled when the first page gave six or more items; with five, only the
        // first page is ever shown.
        if (mList.size >= 6) initScrollListener()
        dialog__?.dismiss()
    }




    private fun initScrollListener() {
        sdkLaunchRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.layoutManager as GridLayoutManager?
                if (!isLoading) {
                    // Fires when the last fully visible position is the last list index, e.g.
                    // position 7 with 8 items.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == mList.size - 1) {
                        //bottom of list!
                        loadMoreView.visibility = View.VISIBLE
                        getDesignData(scrollPosition)
                        // Set after enqueueing; the response callback runs later, so the flag is
                        // already true when it resets it.
                        isLoading = true
                    }
                }
            }
        })
    }

    /**
     * Waits two seconds before refreshing the adapter and clearing isLoading, so no further page
     * can be requested during that delay.
     */
    private fun  loadMore(){
        Handler().postDelayed({
            rcAdapter.notifyDataSetChanged()
            isLoading = false
            dialog__?.dismiss()
            loadMoreView.visibility = View.GONE

        },2000)
    }

    /**
     * Same request as the first load plus the page number taken from scrollPosition.
     */
    private fun getDesignData(npage :Int) {
        val call = apiInterface?.fetchDesignData("YOUR_API_KEY",
                "YOUR_API_SECRET",
                inputData.productType,inputData.productName,
                sharedPreferences.getString("temp_app_packagename", "INVALID")!!,
                sharedPreferences.getString("temp_app_version", "INVALID")!!,
                "live",npage)
        call?.enqueue(object : Callback<FourDDesign?> {
            override fun onResponse(call: Call<FourDDesign?>, response: Response<FourDDesign?>) {
                // Unlike the first page, an empty list is accepted here and ends paging below.
                if (response.isSuccessful && response.body() != null&&response.body()!!.SDKDesign!=null) {

                    try {
                        // The page is added to mList only once all its items are read.
                        val page = ArrayList<SDKDesignPojo>()
                        response.body()!!.SDKDesign!!.forEach {
                            if(it?.outofStock?:true) {
                                var proType = inputData.productType
                                if (it?.productType != null && !it?.productType.equals("NA",true)) {
                                    proType = it?.productType.toString()
                                }
                                // A null required field throws, which skips the page before
                                // anything is added to mList.
                                page += SDKDesignPojo(it?.name!!,it.image!!,"true" == it.showImage!!,it.designUrl!!,it.position!!,it.typeOfRequest
                                        ,it.apiUrl,it.typeOfData,it.extra1,it.extra2,it.extra3,it.displayOLMask!!
                                        ,it.overlayMask!!,it.isForTBEditor!!,proType,it.thumbnailImageUrl?:"NA",
                                        it.showThumbNailImg?:false,t_overlayMask = it.t_overlayMask!!,useT_displayOLMask = it.useT_displayOLMask!!)
                            }
                        }
                        mList += page
                        try {
                            // Tests the raw reply size, not the filtered page: a reply of 4 items
                            // all flagged false adds nothing yet still advances scrollPosition and
                            // keeps paging.
                            if (response.body()!!.SDKDesign!=null&& response.body()!!.SDKDesign!!.size>0) {
                                scrollPosition += 1
                                loadMore()
                            }else {
                                dialog__?.dismiss()
                                isLoading = false
                                loadMoreView.visibility = View.GONE
                                // Removing the listener stops further page requests once the
                                // server returns an empty page.
                                sdkLaunchRecyclerView.clearOnScrollListeners()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            dialog__?.dismiss()
                            isLoading = false
                            loadMoreView.visibility = View.GONE
                            sdkLaunchRecyclerView.clearOnScrollListeners()
                        }
                    } catch (e: Exception) {
                        // The page is dropped but the listener stays and scrollPosition is
                        // unchanged, so the next scroll to the bottom requests the same page
                        // again.
                        dialog__?.dismiss()
                        isLoading = false
                        loadMoreView.visibility = View.GONE
                    }
                } else {
                    dialog__?.dismiss()
                    isLoading = false
                    loadMoreView.visibility = View.GONE
                }
                if (dialog__?.isShowing == true) dialog__?.dismiss()
            }

            // A network failure only resets the loading state, so scrolling again retries the same
            // page.
            override fun onFailure(call: Call<FourDDesign?>, t: Throwable) {
                dialog__?.dismiss()
                isLoading = false
                loadMoreView.visibility = View.GONE
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the interface; any other context makes attachment throw.
        if (context is OnDesignFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Implemented by the host activity to receive load failures and the parcel built for the
     * tapped design.
     */
    interface OnDesignFragmentInteractionListener {
        fun onFailure(msg: String,  type: String)
        fun onSimpleProDescCallBackListener(intput: EditorFDDataParcel)
    }


    companion object {
        private const val ARG_INPUT = "inputData";
        const val SDKDESIGNFRAGMENT_TAG = "SDKDesignFragment_TAG"
        @JvmStatic
        fun newInstance(intput: EditorFDDataParcel) = SDKDesignFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_INPUT, intput)
            }
        }
    }

    /**
     * The position indexes mList; an out-of-range index or a failure inside getData is caught and
     * shown as a short toast instead of reaching the host.
     */
    override fun designCallBack(position: Int, proType: String) {
        try {
            val proDesInputs = mList[position]
            listener?.let {
                it.onSimpleProDescCallBackListener(getData(proDesInputs))
            }
        } catch (e: Exception) {
            Toast.makeText(activity,"Please try again", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    /**
     * Builds the parcel for a tapped design by copying inputData and replacing only the
     * design-specific fields.
     */
    private fun getData(productDescription: SDKDesignPojo): EditorFDDataParcel {

        val proType = productDescription.productType
        var updatedProType = inputData.productType
        // A null or empty item type falls back to the fragment's own product type.
        if(!proType.isNullOrEmpty())
            updatedProType = proType

        // For example, product "Case" and design "Floral" give "Case - Floral".
        val productName = inputData.productName + " - " + productDescription.name

        val designUrl = productDescription.designUrl

        // A null apiUrl or typeOfRequest throws here; designCallBack catches it and shows the
        // toast.
        val apiUrl = productDescription.apiUrl!!
        val typeOfRequest = productDescription.typeOfRequest!!

        var overlayMsk : String = productDescription.overlayMask

        // The alternative mask is used only when both flags are true; otherwise the item's
        // overlayMask is kept.
        if(productDescription.useT_displayOLMask && productDescription.displayOLMask)
           overlayMsk = productDescription.t_overlayMask

        // copy keeps every other field of inputData unchanged.
        return inputData.copy(productName = productName,
                productType = updatedProType,
                designUrl = designUrl,
                typeOfRequest = typeOfRequest,
                apiUrl = apiUrl,
                isForTBEditor = productDescription.isForTBEditor,
                displayOLMask = productDescription.displayOLMask,
                overlayMask = overlayMsk)
    }
}
