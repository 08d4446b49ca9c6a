package com.alnoza.sdkphonecasemaker

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoza.modelpojo.HSCategoryEntity
import com.alnoza.stylebaby.sdkmodelpojo.EditorFDDataParcel
import com.alnoza.viewadapter.HomeAdapterView
import com.alnoza.viewadapter.HomeCategoryAdapterView
import com.google.gson.Gson

/**
 * The SDK's home: the server's categories, {"labelAlignment": "...", "categories": [HSCategoryEntity, ...]},
 * one row each. A tapped item opens what it names: a brand's models, a design list or a T-shirt range.
 */
class SDKHomeFragment : Fragment(), HomeAdapterView.HomeAdapterViewInterface {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(context)
        Thread {
            val home = try {
                JsonParser().getJSONFromUrl(HOME_URL)
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post {
                if (!isAdded) return@post
                if (home == null) {
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_SHORT).show()
                    return@post
                }
                val categories = Gson().fromJson(home.getJSONArray("categories").toString(),
                    Array<HSCategoryEntity>::class.java).toList()
                list.adapter = HomeCategoryAdapterView(requireActivity(), requireActivity(), categories,
                    resources.displayMetrics.widthPixels, this, home.optString("labelAlignment"))
            }
        }.start()
        return list
    }

    override fun onHomeItemClick(parentPosition: Int, item: HSCategoryEntity.SubCatItem) {
        val host = activity as PhoneSDKMainActivity
        when (item.openType) {
            "BRAND" -> {
                val index = PhoneSDKMainActivity.mainbrandPOJOs.indexOfFirst { it.brandName == item.name }
                if (index < 0) {
                    // The brands are still loading.
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_SHORT).show()
                    return
                }
                val models = ModelListFragment.newInstance(item.name, item.price, item.splPrice, item.shippingPrice,
                    item.codCharges, item.prepaidOffPrices)
                models.getModellist(index, item.name)
                host.show(models, "ModelListFragment")
            }
            "DESIGN" -> host.show(SDKDesignFragment.newInstance(EditorFDDataParcel(item.productType, item.name)),
                SDKDesignFragment.SDKDESIGNFRAGMENT_TAG)
            "TSHIRT" -> host.show(GenericTShirtFragment.newInstance(item.apiUrl, item.name), "GenericTShirtFragment")
        }
    }

    companion object {
        const val HOME_URL = "http://app.example/media/json/mobileapp/jsonsource/home_categories.json"
    }
}
