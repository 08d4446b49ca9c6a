/*
 * Last screen of the picker. Shows each image of a sub-category; a tap sets the image URL as the
 * activity's RESULT_OK result and finishes the activity, returning to whoever started the picker.
 */
package com.evnonex.imagepickerlibrary.adapters

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evnonex.imagepickerlibrary.models.ModelCategoryImage
import com.evnonex.imagepickerlibrary.utils.AppUtils
import com.nostra13.universalimageloader.core.ImageLoader

/** The images of a sub-category; a tap returns the image's URL as the picker's result. */
class AdapterCategoryImages(private val activity: FragmentActivity, private val list: ArrayList<ModelCategoryImage>) :
    RecyclerView.Adapter<CategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CategoryViewHolder.create(parent)

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = list[position]
        // Images reuse the category cell, so the name is hidden and only the picture shows.
        holder.name.visibility = View.GONE
        ImageLoader.getInstance().displayImage(item.small, holder.image)
        holder.itemView.setOnClickListener {
            // The result must be set before finish() so that it reaches the caller.
            activity.setResult(Activity.RESULT_OK, Intent().putExtra(AppUtils.selectedImageUrl, item.small))
            activity.finish()
        }
    }
}
