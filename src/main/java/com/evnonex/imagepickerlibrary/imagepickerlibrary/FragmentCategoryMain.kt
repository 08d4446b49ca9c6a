/*
 * Shows a two-column grid of main categories whose list arrives already built in the fragment's
 * arguments, so no network call is made. onCreateView marks the shared-preference view status,
 * creates the progress dialog, finds the views and then unpacks the list. The dialog and the views
 * must exist before the list is unpacked, because unpacking goes straight on to binding the
 * recycler, which shows and then closes the dialog within the same call.
 */
package com.evnonex.imagepickerlibrary.imagepickerlibrary

import android.app.ProgressDialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.evnonex.imagepickerlibrary.R
import com.evnonex.imagepickerlibrary.adapters.AdapterCategoryMain
import com.evnonex.imagepickerlibrary.models.ModelCategoryMain
import com.evnonex.imagepickerlibrary.utils.AppUtils
import com.evnonex.imagepickerlibrary.utils.GridSpacingItemDecorator
import com.evnonex.imagepickerlibrary.utils.SharedPreferenceUtils

class FragmentCategoryMain : Fragment() {

    private val TAG = "FragmentCategoryMain"

    private lateinit var categoryMainToolbar: Toolbar
    private lateinit var categoryMainTitle: TextView
    private lateinit var categoryMainRecycler: RecyclerView
    private lateinit var mainCategoryList: List<ModelCategoryMain>
    private lateinit var pDialog: ProgressDialog


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootview = inflater.inflate(R.layout.fragment_category_directory, container, false)

        val sharedPreferenceUtils = SharedPreferenceUtils(activity)
        // The status is written on every view creation, even when the argument list later turns
        // out to be empty.
        sharedPreferenceUtils.getInstance().setViewStatus("localCart")

        pDialog = ProgressDialog(activity)

        initView(rootview)
        // Must run after initView, since binding reads categoryMainRecycler, and after pDialog is
        // created, since binding shows the dialog.
        unPackBundleData()
        return rootview
    }

    private fun unPackBundleData() {
        mainCategoryList = ArrayList()
        // Both `!!` throw if the fragment has no arguments or no list under
        // AppUtils.CAT_MAIN_LIST, so callers must always supply it.
        mainCategoryList = this.arguments!!.getParcelableArrayList(AppUtils.CAT_MAIN_LIST)!!
        // An empty list leaves the recycler with no layout manager or adapter, so nothing is
        // drawn.
        if (mainCategoryList.isNotEmpty()) {
            recyclerViewMain()
        }
    }


    private fun initView(rootview: View) {
        categoryMainToolbar = rootview.findViewById(R.id.lib_category_toolbar)
        categoryMainTitle = rootview.findViewById(R.id.lib_category_tooltitle)
        categoryMainRecycler = rootview.findViewById(R.id.lib_category_recycler_ID)

        // Added once per inflated view; calling initView again on the same view would stack a
        // second decoration.
        val itemDecorator = GridSpacingItemDecorator(10)
        categoryMainRecycler.addItemDecoration(itemDecorator)

        categoryMainTitle.typeface = Typeface.createFromAsset(activity?.assets, "fonts/montserrat_regular_Editor.ttf")

        //set the layout params
        var params = categoryMainToolbar.layoutParams
        // Mutates the toolbar's existing LayoutParams object in place, sizing it from the stored
        // screen dimensions; for example, a height of 2000 px gives a toolbar height of (2000 *
        // 0.07).toInt() = 140 px.
        params.width = AppUtils.SCREEN_WIDTH
        params.height = (AppUtils.SCREEN_HEIGHT * 0.07).toInt()
    }


    private fun recyclerViewMain() {    //Recycler View Categories
        showProgress()
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the grid does not move items between columns to close gaps left
        // by uneven item heights.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        val adapter = AdapterCategoryMain(context!!, mainCategoryList)
        categoryMainRecycler.layoutManager = layoutManager
        categoryMainRecycler.itemAnimator = DefaultItemAnimator()
        categoryMainRecycler.adapter = adapter
        // The dialog opened at the top of this method is closed at its end, on the same call,
        // without waiting for anything.
        adapter.notifyDataSetChanged()
        dismissProgress()
    }


    private fun showProgress() {
        pDialog.setTitle("Downloading")
        pDialog.setMessage("Please wait...")
        pDialog.setCanceledOnTouchOutside(false)
        pDialog.setCancelable(false)
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        pDialog.show()
    }

    private fun dismissProgress() {
        if (pDialog.isShowing) {
            pDialog.dismiss()
        }
    }

}
