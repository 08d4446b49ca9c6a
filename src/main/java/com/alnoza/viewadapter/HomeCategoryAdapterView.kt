/*
 * Binds each home-screen category to a row made of optional name and title labels, a "view all"
 * label and a nested RecyclerView of that category's sub-items. onBindViewHolder sets label width
 * and gravity from labelAlignment, picks the nested layout manager from displayType and trims
 * subCatList to previewCount. It then hands the trimmed list to a new HomeAdapterView, with an
 * item width of screenWidth divided by totalSpan. The shared ImageLoader is configured from
 * context when the adapter is built.
 */
package com.alnoza.viewadapter

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoza.modelpojo.HSCategoryEntity
import com.alnoza.sdkphonecasemaker.R
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

class HomeCategoryAdapterView( val context: Context,
                               var fragContext:Context, private val mList: List<HSCategoryEntity>,
                               val screenWidth:Int,val listener:HomeAdapterView.HomeAdapterViewInterface,
                               val labelAlignment:String):
    RecyclerView.Adapter<HomeCategoryAdapterView.HomeViewHolder>()
{

    /**
     * Process-wide loader instance; the init block below configures it with defaults each time an
     * adapter is constructed.
     */
    private var imageLoader = ImageLoader.getInstance()
    private val HALF_VIEW = 1
    private val FULL_VIEW = 3
    private val half= "half"
    private val full = "full"

    init {
        imageLoader.init(ImageLoaderConfiguration.createDefault(context))
    }

    /**
     * Image options that keep loaded images in both the memory and the disk cache.
     */
    private var defaultOptions = DisplayImageOptions.Builder()
        .cacheOnDisk(true).cacheInMemory(true)
        .build()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):HomeViewHolder
    {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_screen_category_view_holder, parent, false)
        return HomeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }


    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {

        // The holder's adapter position is used for the lookup and is also passed to
        // HomeAdapterView as this category's index.
        val tempPosition = holder.adapterPosition
        val homeCategoryModel: HSCategoryEntity = mList[tempPosition]
        val subList = homeCategoryModel.subCatList

        // Width handed to each nested item, e.g. screenWidth 1080 and totalSpan 3 give 360.
        val widthDimen = screenWidth / homeCategoryModel.totalSpan

        Log.d("HOME",homeCategoryModel.categoryTitle)

        holder.categoryName.text = homeCategoryModel.categoryName
        // A label whose text is "NA" in any case, or empty, is hidden entirely; any other text
        // shows it.
        if(homeCategoryModel.categoryName.equals("NA",ignoreCase = true) || homeCategoryModel.categoryName.equals("",ignoreCase = true))
            holder.categoryName.visibility = View.GONE
        else
            holder.categoryName.visibility = View.VISIBLE

        holder.categoryTitleTv.text = homeCategoryModel.categoryTitle
        if(homeCategoryModel.categoryTitle.equals("NA",ignoreCase = true) || homeCategoryModel.categoryTitle.equals("",ignoreCase = true))
            holder.categoryTitleTv.visibility = View.GONE
        else
            holder.categoryTitleTv.visibility = View.VISIBLE

        // "center" stretches both labels to full width, centres them and tints the row with
        // light_blue_bg; "right" stretches them and aligns to the end; any other value wraps them
        // to content at the start.
        if(labelAlignment == "center")
        {
            holder.categoryName.layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            holder.categoryName.gravity = Gravity.CENTER_HORIZONTAL
            holder.categoryTitleTv.layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            holder.categoryTitleTv.gravity = Gravity.CENTER_HORIZONTAL
            holder.hs_categoryItemParentLy.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue_bg))
        }
        else if(labelAlignment == "right")
        {
            holder.categoryName.layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            holder.categoryName.gravity = Gravity.END
            holder.categoryTitleTv.layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            holder.categoryTitleTv.gravity = Gravity.END
        }
        else
        {
            holder.categoryName.layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT
            holder.categoryName.gravity = Gravity.START
            holder.categoryTitleTv.layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT
            holder.categoryTitleTv.gravity = Gravity.START
        }

        val catSubProRecylerView = holder.catSubProRecylerView


        // displayType "0" gives a vertical list, "1" a grid of totalSpan columns, and any other
        // value a horizontal list.
        if(homeCategoryModel.displayType.equals("0",ignoreCase = true))
        {
            // VERTICAL
            catSubProRecylerView.layoutManager = LinearLayoutManager(fragContext)
        }
        else if(homeCategoryModel.displayType.equals("1",ignoreCase = true))
        {
            // GRID
            val spanVal = homeCategoryModel.totalSpan
            val manager = GridLayoutManager(fragContext, spanVal, GridLayoutManager.VERTICAL,false)
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Maps an item's image shape to columns: 1x1 takes 1, 2 columns by 1 row takes 2,
                // and 3 columns takes 3 at any row count; every other shape, e.g. 2x2, falls back
                // to 3. Positions index the full subList, which lines up because the nested
                // adapter shows a prefix of it.
                override  fun getSpanSize(position: Int): Int {
                    // span size follows the item's image columns/rows
                    var spanSize = 3
                    val subCatDetails = subList.get(position)

                    if(subCatDetails.product_cat_image_cols == 1 && subCatDetails.product_cat_image_rows == 1)
                        spanSize = 1
                    else if(subCatDetails.product_cat_image_cols == 2 && subCatDetails.product_cat_image_rows == 1)
                    {
                        spanSize = 2
                    }
                    else if(subCatDetails.product_cat_image_cols == 3)
                    {
                        spanSize = 3
                    }

                    return spanSize
                }
            }

            catSubProRecylerView.layoutManager = manager
        }
        else
        {
            // HORIZONTAL
            catSubProRecylerView.layoutManager = LinearLayoutManager(fragContext,LinearLayoutManager.HORIZONTAL,false)
        }

        // Clamps the preview to what exists: previewCount 6 with 4 items shows 4, previewCount 2
        // with 4 items shows 2.
        val previewCount = if(homeCategoryModel.previewCount >= subList.size)
            subList.size
        else
            homeCategoryModel.previewCount

        // A fresh nested adapter is created on every bind, carrying the display type so items can
        // lay themselves out to match.
        val rectangleItemsRecyclerViewAdapter = HomeAdapterView(fragContext,
            subList.subList(0,previewCount),widthDimen, homeCategoryModel.displayType,
            tempPosition, listener, labelAlignment)
        catSubProRecylerView.adapter = rectangleItemsRecyclerViewAdapter

        // "View all" appears only when there are more sub-items than the preview shows; INVISIBLE
        // keeps its space in the layout.
        if(homeCategoryModel.previewCount >= subList.size)
            holder.categoryViewAll.visibility = View.INVISIBLE
        else
            holder.categoryViewAll.visibility = View.VISIBLE

        holder.categoryViewAll.setOnClickListener {
        }
    }

    /**
     * Looks up every child view once per inflated row, so binds reuse the references.
     */
    class HomeViewHolder(vHolder: View) : RecyclerView.ViewHolder(vHolder) {
        internal val categoryTitleTv:TextView = vHolder.findViewById(R.id.categoryTitleTv)
        internal val categoryName:TextView = vHolder.findViewById(R.id.categoryNameTv)
        internal val categoryViewAll:TextView = vHolder.findViewById(R.id.categoryViewAllTv)
        internal val catSubProRecylerView: RecyclerView = vHolder.findViewById(R.id.categorySubProductRecyclerView)
        internal val hs_categoryItemParentLy: View = vHolder.findViewById(R.id.hs_categoryItemParentLy)
    }
}
