package com.evnonex.imagepickerlibrary.utils

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evnonex.imagepickerlibrary.R

object AppUtils {
    /** Intent extra and argument key of the main category list (ArrayList of ModelCategoryMain). */
    const val CAT_MAIN_LIST = "catMainList"
    /** Argument key of the JSON URL a sub-category or image screen loads. */
    const val jsonUrlKey = "jsonUrl"
    /** Argument key of the title of the chosen category. */
    const val selectedDirectoryKey = "selectedDirectory"
    /** Result extra of ImagePickerActivity: the URL of the tapped image. */
    const val selectedImageUrl = "selectedImageUrl"

    val SCREEN_WIDTH: Int get() = Resources.getSystem().displayMetrics.widthPixels
    val SCREEN_HEIGHT: Int get() = Resources.getSystem().displayMetrics.heightPixels

    fun checkNetworkState(context: Context): Boolean {
        val networkInfo = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /** Replaces the picker's screen with [fragment] for [jsonUrl], on the back stack. */
    fun openDirectory(activity: FragmentActivity, fragment: Fragment, jsonUrl: String, title: String) {
        fragment.arguments = Bundle().apply {
            putString(jsonUrlKey, jsonUrl)
            putString(selectedDirectoryKey, title)
        }
        activity.supportFragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit()
    }
}
