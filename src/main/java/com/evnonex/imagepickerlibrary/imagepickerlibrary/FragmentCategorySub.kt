/*
 * Loads a category's sub-items from a server JSON path given in the fragment's arguments, then
 * shows them in a two-column grid under the title from the same arguments. After a network check,
 * a non-cancellable progress dialog is shown and a Retrofit request is queued. Its callback
 * replaces categoryListSub, rewrites backslash paths into URL form, and then binds the recycler,
 * which closes the dialog. Failures, including a response with no body, show a toast and close the
 * dialog only while the fragment is still attached. pDialog is shared by every path and must exist
 * before any of them runs.
 */
package com.evnonex.imagepickerlibrary.imagepickerlibrary

import android.app.ProgressDialog
import android.graphics.Typeface
import android.os.Bundle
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
import com.evnonex.imagepickerlibrary.adapters.AdapterCategorySub
import com.evnonex.imagepickerlibrary.models.ModelCategorySub
import com.evnonex.imagepickerlibrary.retrofitapi.RetrofitClient
import com.evnonex.imagepickerlibrary.retrofitapi.RetrofitInterface
import com.evnonex.imagepickerlibrary.utils.AppUtils
import com.evnonex.imagepickerlibrary.utils.GridSpacingItemDecorator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentCategorySub : Fragment() {

    private val TAG = "FragmentCategorySub"
    private lateinit var categorySubToolbar: Toolbar
    private lateinit var categorySubTitle: TextView
    private lateinit var categorySubRecycler: RecyclerView
    private lateinit var categoryListSub: List<ModelCategorySub>
    private lateinit var retrofitInterface: RetrofitInterface
    private lateinit var pDialog: ProgressDialog


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootview = inflater.inflate(R.layout.fragment_category_directory, container, false)
        // The `!!` throws if the fragment is not attached; the dialog is created first because
        // getServerData shows it.
        pDialog = ProgressDialog(activity!!)
        initView(rootview)
        // Keeps the lateinit list initialised while the request is pending; the callback replaces
        // it rather than filling it.
        categoryListSub = ArrayList()
        unpackBundleData()
        return rootview
    }

    private fun initView(rootview: View) {
        categorySubToolbar = rootview.findViewById(R.id.lib_category_toolbar)
        categorySubTitle = rootview.findViewById(R.id.lib_category_tooltitle)
        categorySubRecycler = rootview.findViewById(R.id.lib_category_recycler_ID)

        val itemDecorator = GridSpacingItemDecorator(10)
        categorySubRecycler.addItemDecoration(itemDecorator)
        categorySubTitle.typeface = Typeface.createFromAsset(activity?.assets, "fonts/montserrat_regular_Editor.ttf")
    }


    private fun unpackBundleData() {
        val folderJsonPath = this.arguments!!.getString(AppUtils.jsonUrlKey)
        val title = this.arguments!!.getString(AppUtils.selectedDirectoryKey)
        categorySubTitle.text = title
        // Throws if the arguments lack AppUtils.jsonUrlKey, so the request path is required, while
        // a missing title is simply passed to the TextView.
        getServerData(folderJsonPath!!)
    }


    private fun getServerData(folderJsonPath: String) {     //Getting server json file path
        if (AppUtils.checkNetworkState(context!!)) {
            showProgress()
            getRetrofitApi(folderJsonPath)
        } else {
            // Nothing has been shown on this path, so the isShowing check makes this a no-op.
            dismissProgress()
            Toast.makeText(activity, "Required active internet connection", Toast.LENGTH_SHORT).show()
        }
    }


    private fun getRetrofitApi(folderJsonPath: String) {        //Retrofit api for the server json
        // A new service proxy is created for each request, from the client that RetrofitClient
        // returns.
        retrofitInterface = RetrofitClient.getRetrofitClient().create(RetrofitInterface::class.java)
        val call: Call<List<ModelCategorySub>> = retrofitInterface.getCategorySubModel(folderJsonPath)
        call.enqueue(object : Callback<List<ModelCategorySub>> {
            override fun onResponse(call: Call<List<ModelCategorySub>>, response: Response<List<ModelCategorySub>>) {
                // Retrofit returns a null body for non-2xx responses; such a response is reported as a
                // failure.
                categoryListSub = response.body() ?: return onFailure(call, Throwable("No list in the answer"))
                //<---------------------------cleaning server paths-------------------------->
                for (i in categoryListSub.indices) {
                    categoryListSub[i].icon = categoryListSub[i].icon.replace(":\\", "://").replace("\\", "/")
                    categoryListSub[i].path = categoryListSub[i].path.replace(":\\", "://").replace("\\", "/")
                }
                // Reached only with a non-null body; an empty list still binds an empty grid and
                // closes the dialog.
                recyclerViewSub()
            }
            override fun onFailure(call: Call<List<ModelCategorySub>>, t: Throwable) {
                // The toast takes the dialog's context instead of activity, because activity may
                // already be null when the callback fires.
                Toast.makeText(pDialog.context, "Unable to connect to server. Please try again", Toast.LENGTH_SHORT).show()
                // The dialog cannot be cancelled by the user, so failure must close it here; once
                // detached, its window has gone with the activity and dismissing it would throw.
                if (activity != null) dismissProgress()
            }
        })
    }


    private fun recyclerViewSub() {    //Recycler View Categories
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        // The response can arrive after the fragment has left its activity; only while attached is
        // the adapter bound and the dialog closed.
        if (activity != null) {
            val adapter = AdapterCategorySub(activity!!, categoryListSub)
            categorySubRecycler.layoutManager = layoutManager
            categorySubRecycler.itemAnimator = DefaultItemAnimator()
            categorySubRecycler.adapter = adapter
            adapter.notifyDataSetChanged()
            dismissProgress()
        } else {
            // Uses the dialog's context for the same reason as onFailure, since activity is null
            // on this branch.
            Toast.makeText(pDialog.context, "Error-recyclerViewSub-Master", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * The user cannot dismiss the dialog by touch or back, so each path that shows it relies on
     * dismissProgress to close it.
     */
    private fun showProgress() {
        pDialog.setTitle("Downloading")
        pDialog.setMessage("Please wait...")
        pDialog.setCanceledOnTouchOutside(false)
        pDialog.setCancelable(false)
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        pDialog.show()
    }

    private fun dismissProgress() {
        // The guard makes repeated or early calls harmless, as in the offline branch, where the
        // dialog was never shown.
        if (pDialog.isShowing) {
            pDialog.dismiss()
        }
    }

}
