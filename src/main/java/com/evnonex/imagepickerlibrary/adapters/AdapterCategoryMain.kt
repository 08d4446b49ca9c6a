/*
 * Holds the cell shared by the picker's three adapters and the first-level adapter. That adapter
 * lists main categories, and a tap opens the sub-category screen for the category's JSON URL
 * through AppUtils.openDirectory, keeping this list on the back stack.
 */
package com.evnonex.imagepickerlibrary.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evnonex.imagepickerlibrary.R
import com.evnonex.imagepickerlibrary.imagepickerlibrary.FragmentCategorySub
import com.evnonex.imagepickerlibrary.models.ModelCategoryMain
import com.evnonex.imagepickerlibrary.utils.AppUtils
import com.nostra13.universalimageloader.core.ImageLoader

/** A grid cell of the picker's three lists: an image and, for categories, a name. */
class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The picture of a category or image.
     */
    val image: ImageView = view.findViewById(R.id.lib_item_image)
    /**
     * The category name; the image adapter hides it.
     */
    val name: TextView = view.findViewById(R.id.lib_item_name)

    companion object {
        // Inflates without attaching; each adapter's onCreateViewHolder calls this, so all three
        // lists use the same cell.
        fun create(parent: ViewGroup) =
            CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lib_item_category, parent, false))
    }
}

/** The main categories; a tap opens the category's sub-categories. */
class AdapterCategoryMain(private val context: Context, private val list: List<ModelCategoryMain>) :
    RecyclerView.Adapter<CategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CategoryViewHolder.create(parent)

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = list[position]
        holder.name.text = item.name
        ImageLoader.getInstance().displayImage(item.icon, holder.image)
        holder.itemView.setOnClickListener {
            // Needs context to be a FragmentActivity, or the cast throws ClassCastException on
            // tap. item.path becomes the next screen's jsonUrl argument and item.name its title.
            AppUtils.openDirectory(context as FragmentActivity, FragmentCategorySub(), item.path, item.name)
        }
    }
}
