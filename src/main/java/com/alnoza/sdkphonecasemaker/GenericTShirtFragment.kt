package com.alnoza.sdkphonecasemaker

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoza.master.library.MasterConfigApplication
import com.alnoza.master.library.t_shirt_support.ListSubProduct
import com.alnoza.master.library.utility.FireBaseUtility
import com.alnoza.stylebaby.MainCustomFragment
import com.alnoza.viewadapter.GenericTSTypeProDescAdapter
import com.google.gson.Gson

/**
 * A T-shirt range: fetches its types, {"ListSubProduct": [...]}, from apiUrl and lists them in
 * subCategoryDialog. Buy now on a type opens that type's products.
 */
class GenericTShirtFragment : MainCustomFragment(), GenericTSTypeProDescAdapter.GenericTShirtTypeAdapterInterface {
    private var listener: GenericTSProductDescFragment.OnGenericProDescInterface? = null
    private val typeList: MutableList<ListSubProduct> = ArrayList()
    lateinit var subCategoryDialog: Dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val name = requireArguments().getString(ARG_NAME)!!
        val metrics = resources.displayMetrics
        val typesView = RecyclerView(requireContext())
        typesView.layoutManager = LinearLayoutManager(context)
        subCategoryDialog = Dialog(requireContext())
        subCategoryDialog.setContentView(typesView)
        val showGstPrice = (requireActivity().application as MasterConfigApplication).remoteConfig
            .getBoolean(FireBaseUtility.SHOW_GST_PRICE)
        typesView.adapter = GenericTSTypeProDescAdapter(requireActivity(), typeList, metrics.heightPixels,
            metrics.widthPixels, this, name, subCategoryDialog, showGstPrice)
        initDialogGifView("Geting details...", "cloud_to_device.gif")
        dialog__?.show()
        val apiUrl = requireArguments().getString(ARG_APIURL)!!
        Thread {
            val types = try {
                Gson().fromJson(JsonParser().getJSONFromUrl(apiUrl).getJSONArray("ListSubProduct").toString(),
                    Array<ListSubProduct>::class.java).toList()
            } catch (e: Exception) {
                emptyList()
            }
            Handler(Looper.getMainLooper()).post {
                dialog__?.dismiss()
                if (!isAdded) return@post
                if (types.isEmpty()) {
                    listener?.onFailure("", "")
                } else {
                    typeList.clear()
                    typeList.addAll(types)
                    typesView.adapter?.notifyDataSetChanged()
                    subCategoryDialog.show()
                }
            }
        }.start()
        // Tapping the range's name shows its types again.
        return TextView(context).apply {
            text = name
            setOnClickListener { subCategoryDialog.show() }
        }
    }

    override fun onGenericTShirtClickEvent(selectedPro: ListSubProduct, type: String) {
        parentFragmentManager.beginTransaction().replace(id, GenericTSProductDescFragment.newInstance(selectedPro.apiUrl,
            selectedPro.productTitle, selectedPro.price, selectedPro.sellerPrice, selectedPro.itemType,
            selectedPro.splPrice, selectedPro.shipping_price, selectedPro.cod_charges, selectedPro.prepaid_off_prices))
            .addToBackStack("GenericTSProductDescFragment").commit()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as GenericTSProductDescFragment.OnGenericProDescInterface
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        private const val ARG_APIURL = "apiUrl"
        private const val ARG_NAME = "name"

        /** apiUrl lists the range's types; name titles the screen behind the dialog. */
        @JvmStatic
        fun newInstance(apiUrl: String, name: String) = GenericTShirtFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_APIURL, apiUrl)
                putString(ARG_NAME, name)
            }
        }
    }
}
