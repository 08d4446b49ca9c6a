/*
 * Fetches and shows the images for one category in a two-column staggered grid. It needs arguments
 * holding a JSON URL and the directory name, which becomes the toolbar title. onCreateView marks
 * the stored view status as "view", then runs initView, unpackBundleData, the network check and an
 * asynchronous Retrofit request. The callback normalises the first returned image list and hands
 * it to the adapter. A progress dialog is shown before the request and dismissed when the grid is
 * built, when the list is empty, or on failure while attached.
 */
package com.evnonex.imagepickerlibrary.imagepickerlibrary

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.evnonex.imagepickerlibrary.R
import com.evnonex.imagepickerlibrary.adapters.AdapterCategoryImages
import com.evnonex.imagepickerlibrary.models.ModelCategoryImage
import com.evnonex.imagepickerlibrary.retrofitapi.RetrofitClient
import com.evnonex.imagepickerlibrary.retrofitapi.RetrofitInterface
import com.evnonex.imagepickerlibrary.utils.AppUtils
import com.evnonex.imagepickerlibrary.utils.GridSpacingItemDecorator
import com.evnonex.imagepickerlibrary.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Response

class FragmentCategoryImages: Fragment() {
    private lateinit var retrofitInterface: RetrofitInterface
    /**
     * This same list object is handed to the adapter, so the grid reads from it directly.
     */
    private val imageLists = ArrayList<ModelCategoryImage>()
    private lateinit var categoryImagesRecycler: RecyclerView
    private lateinit var categoryImagesTitle: TextView
    private lateinit var pDialog: ProgressDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_category_images, container, false)
        val toolbar = view.findViewById<Toolbar>(R.id.lib_subcategory_toolbar)
        // The timer scheduling matches this value against each state's "state" field.
        SharedPreferenceUtils(activity).getInstance().setViewStatus("view")
        // Built on the activity; its context is later used for toasts even after the fragment
        // detaches.
        pDialog = ProgressDialog(activity)
        initView(view)
        unpackBundleData()
        return view

    }

    private fun initView(view: View) {
        categoryImagesTitle = view.findViewById(R.id.lib_subtoolbar_title)
        categoryImagesRecycler = view.findViewById(R.id.lib_subcategory_recycler_ID)
        val marginInPixels = 10
        categoryImagesRecycler.addItemDecoration(GridSpacingItemDecorator(marginInPixels))
    }

    private fun unpackBundleData() {
        val bundle = arguments

        // Both the bundle and the URL are required; a missing one throws here or at the call
        // below.
        val jsonUrl = bundle!!.getString(AppUtils.jsonUrlKey)
        val selectedDirectory = bundle.getString(AppUtils.selectedDirectoryKey)

        categoryImagesTitle.text = selectedDirectory

        getServerData(jsonUrl!!)

    }

    private fun getServerData(serverUrl: String) {
        // Throws if the fragment is not attached to a context.
        if (AppUtils.checkNetworkState(context!!)) {
            showProgress()
            getRetrofitApi(serverUrl)
        } else{
            // No dialog has been shown on this path; dismissProgress does nothing unless it is
            // showing.
            dismissProgress()
            Toast.makeText(activity, "Required active internet connection", Toast.LENGTH_SHORT).show()
        }
    }

    private fun recyclerCategoryImages(imagesList: ArrayList<ModelCategoryImage>) {
        if (activity==null) Log.e("Master","activity")
        else {
            // Two vertical columns; GAP_HANDLING_NONE leaves items where they were laid out
            // instead of moving them to fill gaps.
            val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            val adapterCategoryImages = AdapterCategoryImages(activity!!, imagesList)

            categoryImagesRecycler.layoutManager = staggeredGridLayoutManager
            categoryImagesRecycler.itemAnimator = DefaultItemAnimator()
            categoryImagesRecycler.adapter = adapterCategoryImages
            adapterCategoryImages.notifyDataSetChanged()

            dismissProgress()
        }
    }

    private fun getRetrofitApi(serverUrl: String) {
        // A new service interface is created for each request.
        retrofitInterface =  RetrofitClient.getRetrofitClient().create(RetrofitInterface::class.java)
        retrofitInterface.getCategoryImagesModel(serverUrl).enqueue(object :retrofit2.Callback<ArrayList<ArrayList<ModelCategoryImage>>>{
            override fun onFailure(call: Call<ArrayList<ArrayList<ModelCategoryImage>>>, t: Throwable) {
                // Uses the dialog's context because the activity may already be null here.
                Toast.makeText(pDialog.context, "Unable to connect to server. Please try again", Toast.LENGTH_SHORT).show()
                // Once detached, the dialog's window has gone with the activity; dismissing it would throw.
                if (activity != null) dismissProgress()
            }

            override fun onResponse(call: Call<ArrayList<ArrayList<ModelCategoryImage>>>, response: Response<ArrayList<ArrayList<ModelCategoryImage>>>?) {
                // An error status gives a null body; it and an empty outer list are reported as a failure.
                val body = response?.body()
                if (body.isNullOrEmpty()) return onFailure(call, Throwable("No image list in the answer"))
                // Only the first inner list is used; it replaces any items already held.
                imageLists.clear()
                // For a body like [[a, b], [c]], only a and b are shown.
                imageLists.addAll(body[0])
                if (imageLists.size > 0) {
                    // Normalise backslash-separated image URLs
                    for (i in 0 until imageLists.size){
                        imageLists[i].small = imageLists[i].small.replace(":\\", "://").replace("\\","/")
                    }
                    recyclerCategoryImages(imageLists)
                } else dismissProgress()
            }

        })
    }

    private fun showProgress() {
        pDialog.setTitle("Downloading")
        pDialog.setMessage("Please wait...")
        pDialog.setCanceledOnTouchOutside(false)
        pDialog.setCancelable(false)
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // Not cancellable, so the user cannot close it until the request ends.
        pDialog.show()
    }

    private fun dismissProgress() {
        // Checking isShowing lets every path call this, including ones where the dialog was never
        // shown.
        if (pDialog.isShowing) pDialog.dismiss()
    }

}
