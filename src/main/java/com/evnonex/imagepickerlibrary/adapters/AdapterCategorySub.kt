/*
 * Second level of the picker. Lists the sub-categories of one main category; a tap opens the image
 * screen for the sub-category's JSON URL, and Back returns here.
 */
package com.evnonex.imagepickerlibrary.adapters

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evnonex.imagepickerlibrary.imagepickerlibrary.FragmentCategoryImages
import com.evnonex.imagepickerlibrary.models.ModelCategorySub
import com.evnonex.imagepickerlibrary.utils.AppUtils
import com.nostra13.universalimageloader.core.ImageLoader

/** The sub-categories of a category; a tap opens the sub-category's images. */
class AdapterCategorySub(private val activity: FragmentActivity, private val list: List<ModelCategorySub>) :
    RecyclerView.Adapter<CategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CategoryViewHolder.create(parent)

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = list[position]
        holder.name.text = item.name
        ImageLoader.getInstance().displayImage(item.icon, holder.image)
        holder.itemView.setOnClickListener {
            // A new fragment for each tap, so each opening gets its own arguments from item.path
            // and item.name.
            AppUtils.openDirectory(activity, FragmentCategoryImages(), item.path, item.name)
        }
    }
}
