/*
 * A full-screen dialog collects a product's option and form values, then hands them to the host
 * activity as a JSON array. onCreate copies the incoming metadata into SelectedMetadataEntity rows
 * held in two lists: parents keeps the original rows as templates, and selectedList holds
 * everything the RecyclerView shows. The adapter calls back into setWFSize, addMoreAction and
 * removeOption, which edit those rows and a map of choices. On Continue, createProductData reads
 * the adapter's rows and builds the array for the listener. Button handlers share a static flag
 * that ignores repeat taps for two seconds.
 */
package com.alnoza.stylebaby.view

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoza.master.library.MasterConfigApplication
import com.alnoza.stylebaby.R
import com.alnoza.stylebaby.adapter.EditorImgAdapter
import com.alnoza.stylebaby.adapter.EditorImgAdapter.EditorImgAdapterInterface
import com.alnoza.stylebaby.adapter.MetaDataParentAdapter
import com.alnoza.stylebaby.adapter.MetaDataParentAdapter.MDParentAdapterInterface
import com.alnoza.stylebaby.sdkmodelpojo.MetadataEntity
import com.alnoza.stylebaby.sdkmodelpojo.OfferImgEntity
import com.alnoza.stylebaby.sdkmodelpojo.SelectedMetadataEntity
import com.alnoza.stylebaby.utils.EditorConstant

import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONObject

class EditorMetaDataDialogFrag : DialogFragment(),
        MDParentAdapterInterface, EditorImgAdapterInterface {
    /**
     * Set to this in onCreateView before initRecycler runs, because the adapter is built with
     * mClasscontext!! as its callback.
     */
    internal var mClasscontext: MDParentAdapterInterface? = null
    lateinit var recyclerView: RecyclerView
    lateinit var md_offer_rv_parent: RecyclerView
    lateinit var mdOfferlabel: TextView
    lateinit var dialogFragCloseDialog: Button
    lateinit var dialogFragAddToCart: Button
    lateinit var closeDialog: ImageView
    private var displayWidth = 0
    private var displayHeight = 0
    lateinit var dialogMDadapter: MetaDataParentAdapter
    var actionBarHeight = 0
    /**
     * Counter for adapterHelperIndex, a row's stable id. The prefix ++ makes the first row 1, and
     * added rows continue from the last value.
     */
    private var forAdapterHelpIndex = 0

    /**
     * Read from the arguments in onCreate; decides whether initOfferRecyclerView runs at all.
     */
    private var showOfferList: Boolean = false
    var offerList = ArrayList<OfferImgEntity>()
    /**
     * Original rows from the arguments. addNewitemTOlist appends only to selectedList, so this
     * list stays the set of templates that addMoreAction picks from.
     */
    private var parents = ArrayList<SelectedMetadataEntity>()
    /**
     * Rows shown by the adapter. The adapter gets this same list instance, so every add or remove
     * here must be followed by the matching notify call.
     */
    private var selectedList = ArrayList<SelectedMetadataEntity>()
    /**
     * One entry per chosen row, keyed by adapterHelperIndex as text. validateSelectionOption
     * compares its size with the number of selectable rows.
     */
    private var selectedOptionList = HashMap<String,String>()
    /**
     * Set by setWFSize for quantity rows and used only to build qtySelectedLabel there.
     */
    private var qtySelected = 1
    private var qtySelectedLabel = ""
    private var proType = ""
    /**
     * Debounce window in milliseconds; each guarded handler restores isTimerMData after this
     * delay.
     */
    private val mDataDelay = 2000

    private var listener: EditorMetaDataDialogFragListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val bundle = arguments
        if (bundle != null) {
            // The metadata list argument is required: the !! throws if newInstance was not used to
            // supply it.
            val modelList =
                    bundle.getParcelableArrayList<MetadataEntity>(ModelParentLabels)!!
            if (bundle.containsKey(PRODUCT_TYPE_TAG)) {
                if (bundle.getString(PRODUCT_TYPE_TAG) != null) {
                    proType = bundle.getString(PRODUCT_TYPE_TAG, "")
                }
            }
            if(bundle.containsKey(SHOW_OFFER_LIST_TYPE_TAG)){
                showOfferList = bundle.getBoolean(SHOW_OFFER_LIST_TYPE_TAG,false)
            }
            for (model in modelList) {
                // The same object goes into both lists, so changes made through selectedList are
                // also seen through parents.
                val model1 = SelectedMetadataEntity(
                        model.label,
                        model.type,
                        model.value,
                        model.configID,
                        model.inputDataValues,
                        model.inputModeValues,
                        model.inputLabelImgURL,
                        model.userSelectedConfig,
                        ++forAdapterHelpIndex,
                        model.mdPrice,
                        model.mdShippingPrice,
                        model.mdSellerPrice
                )
                selectedList.add(model1)
                parents.add(model1)
            }

            if(selectedList.size>0){
                for(md in selectedList){
                    // Default values are set after every row exists, so validateFormData starts
                    // from each entry's initial isUserAddData state.
                    md.setInputFormMDEntitiesDefaultValues()
                }
            }


        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view =
                inflater.inflate(R.layout.fragment_editor_meta_data_dialog, container, false)
        // Must come before initRecycler, which dereferences mClasscontext.
        mClasscontext = this
        val displayMetrics = DisplayMetrics()
        //getting the default display
        val wm = activity?.windowManager
        // displayWidth is later passed to EditorImgAdapter for sizing the offer images.
        wm?.defaultDisplay?.getMetrics(displayMetrics)

        //getting the size of the screen
        displayWidth = displayMetrics.widthPixels
        displayHeight = displayMetrics.heightPixels

        // initRecycler also looks up mdOfferlabel and md_offer_rv_parent, so it has to run before
        // initOfferRecyclerView uses them.
        initRecycler(view)
        buttonActions(view)
        if(showOfferList){initOfferRecyclerView(proType,view)}
        return view
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to match the parent in both directions once it is shown.
        val dialog = dialog
        if (dialog != null) {
            dialog.window!!.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun initRecycler(mView: View) {

        val tv = TypedValue()


        // If the theme has no actionBarSize attribute, actionBarHeight stays 0 and the adapter
        // gets 0.
        if (this.requireActivity().theme
                        .resolveAttribute(
                                android.R.attr.actionBarSize,
                                tv,
                                true
                        )
        ) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    tv.data,
                    resources.displayMetrics
            )

        }



        mdOfferlabel = mView.findViewById(R.id.mdOfferlabel)
        md_offer_rv_parent = mView.findViewById(R.id.md_offer_rv_parent)
        md_offer_rv_parent.setNestedScrollingEnabled(false);

        recyclerView = mView.findViewById(R.id.rv_parent)
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setLayoutManager(
                LinearLayoutManager(
                        activity,
                        LinearLayoutManager.VERTICAL,
                        false
                )
        )
        // isAddMoreOptionAvailable is evaluated once here, from parents, so later adds and removes
        // do not change what the adapter was told.
        dialogMDadapter = MetaDataParentAdapter(
                requireActivity(),
                mView.getContext(), selectedList,
                mClasscontext!!, actionBarHeight, isAddMoreOptionAvailable()
        )


        recyclerView.setAdapter(dialogMDadapter)


    }

    private fun buttonActions(mView: View) {
        dialogFragAddToCart = mView.findViewById(R.id.dialogFragAddToCart)
        dialogFragCloseDialog = mView.findViewById(R.id.dialogFragCloseDialog)
        closeDialog = mView.findViewById(R.id.closeDialog)
        // The close icon and the close button run the same handler: a guarded confirm dialog where
        // Discard notifies the listener and then dismisses.
        closeDialog.setOnClickListener {
            // isTimerMData is shared by every guarded handler, so a tap here also blocks Continue,
            // add-more and remove for two seconds.
            if (isTimerMData) {
                isTimerMData = false
                val timer = Timer()
                // re-enable the buttons after the delay
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        isTimerMData = true
                        timer.cancel()
                    }
                }, mDataDelay.toLong())
                val builder = AlertDialog.Builder(activity)
                builder.setMessage("Discard entered details?")
                        .setPositiveButton(
                                "Discard"
                        ) { dialog, id ->
                            if(listener!=null){listener!!.closeDialogListener()}
                            dismiss()
                        }
                        .setNegativeButton(
                                "Cancel"
                        ) { dialog, id -> dialog.cancel() }
                builder.create().show()
            }
        }
        dialogFragAddToCart.text = "Continue"
        dialogFragAddToCart.setOnClickListener {
            if (isTimerMData) {
                isTimerMData = false
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        isTimerMData = true
                        timer.cancel()
                    }
                }, mDataDelay.toLong())
                // The && short-circuits, so form entries are checked only when every selectable
                // row has a choice.
                if(validateSelectionOption() && validateFormData()) {
                    createProductData()
                } else {
                    Toast.makeText(activity, "Please Select all details",Toast.LENGTH_SHORT).show()
                }
            }
        }

        dialogFragCloseDialog.setOnClickListener {
            if (isTimerMData) {
                isTimerMData = false
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        isTimerMData = true
                        timer.cancel()
                    }
                }, mDataDelay.toLong())
                val builder = AlertDialog.Builder(activity)
                builder.setMessage("Discard entered details?")
                        .setPositiveButton(
                                "Discard"
                        ) { dialog, id ->
                            if(listener!=null){listener!!.closeDialogListener()}
                            dismiss()
                        }
                        .setNegativeButton(
                                "Cancel"
                        ) { dialog, id -> dialog.cancel() }
                builder.create().show()
            }
        }
    }
    /**
     * Builds one JSON object per row. A row with inputModeValues "0" is a single option. A row
     * with "1" can be added several times. When any "1" rows exist, the output holds only those
     * rows, with the single rows' form data folded into them as text.
     */
    private fun createProductData() {
        val updatedMdData = dialogMDadapter.getUpdateMetaData()
        // An empty row list from the adapter sends nothing to the listener and shows a retry toast
        // instead.
        if(updatedMdData.isNotEmpty()) {
            var parentIndexLabelFound = ""
            var userMDJA =JSONArray()

            val parent = updatedMdData.filter {
                it.inputModeValues == "0"
            }
            for (data in parent) {
                val userPro = JSONObject()
                // A row with no selection still gets qty "1", so every object carries a quantity
                // or a selection key.
                if(data.userSelectedConfig.isNotEmpty()){
                    if (data.type == 0) {
                        try {
                            // Quantity rows store a JSON object built by setWFSize, for example
                            // {"qty":"3","QTY_LABEL":"Pack of 6 X 3"}. Any other stored value
                            // fails to parse and falls into the catch.
                            val userSelectedJO = JSONObject(data.userSelectedConfig)
                            userPro.put("qty", userSelectedJO.optString("qty", "1"))
                            userPro.put("QTY_LABEL", userSelectedJO.optString("QTY_LABEL", ""))
                        } catch (ex: Exception) {
                            // For a plain-text selection, configID "0" maps to SIZE, the quantity
                            // id maps to qty, and any other id uses the row's label as the key.
                            // For example, a label of Colour with value Red gives "Colour":"Red".
                            if ((data.type == 0) && (data.configID.equals("0", ignoreCase = true))) {
                                userPro.put("SIZE", data.userSelectedConfig)
                            } else if (data.configID.equals(MetadataEntity.QTY_CONFIG_ID, ignoreCase = true)) {
                                userPro.put("qty", data.userSelectedConfig)
                            } else {
                                userPro.put(data.label, data.userSelectedConfig)
                            }
                            ex.printStackTrace()
                        }
                    } else if (data.type == 1) {
                        // Type 1 rows always report their choice as SIZE. A non-empty selection on
                        // a row of any other type adds no selection key.
                        userPro.put("SIZE", data.userSelectedConfig)
                    }
                }else{userPro.put("qty","1")}
                
                if (data.inputFormMDEntities != null && data.inputFormMDEntities.isNotEmpty() ) {
                    val temUserMetaDataJA = JSONArray()
                    for (i in data.inputFormMDEntities) {
                        // Each form entry becomes one "label:value" string, for example
                        // "Name:Ann".
                        temUserMetaDataJA.put(i.inputLabel+":"+i.userInputData)
                    }
                    userPro.put("USER_PRO_META_DATA", temUserMetaDataJA)
                }
                // An image URL of "NA", in any letter case, is treated as absent and left out.
                if (data.inputLabelImgURL != null && data.inputLabelImgURL.isNotEmpty() && !data.inputLabelImgURL.equals("NA",true)) {
                    userPro.put("inputLabelImgURL", data.inputLabelImgURL)
                }
                // Price fields and the label are added only when non-empty, so consumers must
                // expect them to be missing.
                if(data.mdPrice!=null && data.mdPrice!!.isNotEmpty()){userPro.put("price",data.mdPrice)}
                if(data.mdShippingPrice!=null && data.mdShippingPrice!!.isNotEmpty()){userPro.put("shipping_price",data.mdShippingPrice)}
                if(data.mdSellerPrice!=null && data.mdSellerPrice!!.isNotEmpty()){userPro.put("seller_price",data.mdSellerPrice)}
                if(data.label!=null && data.label!!.isNotEmpty()){userPro.put("label",data.label)}

                userMDJA.put(userPro)
            }

            // options that can be added multiple times carry the form data of the single options
            val multiOption = updatedMdData.filter {
                it.inputModeValues == "1"
            }

            if (multiOption.isNotEmpty()) {
                // Joins the single rows' USER_PRO_META_DATA arrays as text, each followed by a
                // comma. Example: one single row with ["Name:Ann"] gives singleOptionsMetaData =
                // ["Name:Ann"], (with a trailing comma).
                val singleOptionsMetaData  = if(userMDJA.length() > 0){
                        var mdd =""
                    for (i in 0 until userMDJA.length()) {
                        if (userMDJA.getJSONObject(i).has("USER_PRO_META_DATA")){
                            mdd +=userMDJA.getJSONObject(i).optString("USER_PRO_META_DATA","") + ","
                        }
                    }
                    mdd
                }else{parentIndexLabelFound}

                // Discards the single-row objects built above. From here the array holds only the
                // multi-add rows, each carrying the single rows' form text.
                userMDJA = JSONArray()
                val temporaryNonMDParentList = updatedMdData.filter {
                    it.inputModeValues == "1"
                }
                for (data in temporaryNonMDParentList) {
                    val userProObj = JSONObject()
                    if(data.userSelectedConfig.isNotEmpty()){
                        if (data.type == 0) {
                            try {
                                val userSelectedJO = JSONObject(data.userSelectedConfig)
                                userProObj.put("qty", userSelectedJO.optString("qty", "1"))
                                userProObj.put("QTY_LABEL", userSelectedJO.optString("QTY_LABEL", ""))
                            } catch (ex: Exception) {
                                if (data.type == 0 && data.configID.equals("0", ignoreCase = true)) {
                                    userProObj.put("SIZE", data.userSelectedConfig)
                                } else if (data.configID.equals(MetadataEntity.QTY_CONFIG_ID, ignoreCase = true)) {
                                    userProObj.put("qty", data.userSelectedConfig)
                                } else {
                                    userProObj.put(data.label, data.userSelectedConfig)
                                }
                                ex.printStackTrace()
                            }
                        } else if (data.type == 1) {
                            userProObj.put("SIZE", data.userSelectedConfig)
                        }
                    }else{userProObj.put("qty","1")}

                    if (data.inputFormMDEntities != null &&data.inputFormMDEntities.isNotEmpty() ) {
                        val temUserMetaDataJA = JSONArray()
                        for (i in data.inputFormMDEntities) {
                            temUserMetaDataJA.put(i.inputLabel+":"+i.userInputData)
                        }
                        // String plus JSONArray concatenates the array's text form. Example:
                        // singleOptionsMetaData ["Name:Ann"], plus ["Age:2"] gives
                        // ["Name:Ann"],["Age:2"], stored as one string rather than an array.
                        userProObj.put("USER_PRO_META_DATA", singleOptionsMetaData+temUserMetaDataJA)
                    }else{
                        // A multi-add row with no form entries of its own still gets the single
                        // rows' form text, as long as there is any.
                        if(singleOptionsMetaData.isNotEmpty()){userProObj.put("USER_PRO_META_DATA", singleOptionsMetaData)}
                    }

                    if(data.mdPrice!=null && data.mdPrice!!.isNotEmpty()){userProObj.put("price",data.mdPrice)}
                    if(data.mdShippingPrice!=null && data.mdShippingPrice!!.isNotEmpty()){userProObj.put("shipping_price",data.mdShippingPrice)}
                    if(data.mdSellerPrice!=null && data.mdSellerPrice!!.isNotEmpty()){userProObj.put("seller_price",data.mdSellerPrice)}
                    if (data.inputLabelImgURL != null && data.inputLabelImgURL.isNotEmpty() && !data.inputLabelImgURL.equals("NA",true)) {
                        userProObj.put("inputLabelImgURL", data.inputLabelImgURL)
                    }
                    if(data.label!=null && data.label!!.isNotEmpty()){userProObj.put("label",data.label)}
                    

                    userMDJA.put(userProObj)
                }


            }
            
            // The host receives the finished array through the listener attached in onAttach.
            listener!!.dialogStartAddToCart(userMDJA)
        } else {
            Toast.makeText(activity,"Please try after some time",Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Callbacks the host activity must implement. onAttach throws if it does not.
     */
    interface EditorMetaDataDialogFragListener{
        fun closeDialogListener()
        fun dialogStartAddToCart(userMetaDataJA: JSONArray)
        fun dialogStartAddToCart(userMetaData:MetadataEntity,qty:Int,sizeLabel:String)
    }


    /**
     * True when any original row has inputModeValues "1", meaning the adapter can offer add-more.
     */
    private fun isAddMoreOptionAvailable(): Boolean {
        return try {
            val addOpetions = parents.filter {
                it.inputModeValues == "1"
            }
            addOpetions.isNotEmpty()
        }catch(ex:Exception){
            false
        }
    }

    /**
     * All-or-nothing check over every form entry in every row: once one entry lacks isUserAddData
     * the result stays false. Rows without form entries, or an empty list, give true.
     */
    private fun validateFormData():Boolean{
        var isValid = true
        if(dialogMDadapter!=null && dialogMDadapter.getUpdateMetaData().isNotEmpty()) {
            for (smde in dialogMDadapter.getUpdateMetaData()) {
                for (ifMDE in smde.inputFormMDEntities) {
                        if(isValid && ifMDE.isUserAddData){
                            isValid = true
                        } else {isValid = false}
                    }
                }
            }
        return isValid
    }

    /**
     * Counts rows of type 0 or 1 and passes only when that count equals the number of recorded
     * choices. For example, three such rows with choices on two gives 3 vs 2, which fails.
     * Choosing the same row twice overwrites its key, so it counts once.
     */
    private fun validateSelectionOption():Boolean{
        var isValidData = false
        val selectionOption = dialogMDadapter.getUpdateMetaData().filter { it.type == 1 || it.type == 0 }
        var selectOp = 0
        for(model in selectionOption){
            selectOp++
        }
        if(selectOp == selectedOptionList.size){
            isValidData = true
        }
        return isValidData
    }

    /**
     * Adapter callback for add-more, guarded by the shared flag. It picks a template from parents
     * with inputModeValues "1" and appends a copy.
     */
    override fun addMoreAction() {


        if (isTimerMData) {
            isTimerMData = false
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    isTimerMData = true
                    timer.cancel()
                }
            }, mDataDelay.toLong())
            val matchingParenOptions = parents.filter {
                it.inputModeValues == "1"
            }.map {
                it.label
            }
            val options = matchingParenOptions.toTypedArray()
            // No templates shows a toast. One template is added directly. Several open a chooser
            // by label.
            if (options.size < 1) {
                Toast.makeText(
                        activity, "No More options to add",
                        Toast.LENGTH_SHORT
                ).show()
            } else {
                if (options.size == 1) {
                    var selectedIndex = -1
                    for (index in parents.indices) {
                        if (parents[index].inputModeValues == "1") {
                            selectedIndex = index
                            break
                        }
                    }
                    addNewitemTOlist(selectedIndex)

                } else {
                    val builder = androidx.appcompat.app.AlertDialog.Builder(activity!!)
                    builder.setTitle("Choose an option")
                    builder.setItems(options) { dialog, item ->
                        var selectedIndex = -1
                        for (index in parents.indices) {
                            // The chosen label is matched back to parents by equality, so when
                            // labels repeat the first matching template is used.
                            if (parents[index].label == options[item]) {
                                selectedIndex = index
                                break
                            }
                        }
                        addNewitemTOlist(selectedIndex)
                    }
                    val alertDialog = builder.create()
                    alertDialog.show()
                }
            }
        }
    }

    /**
     * index points into parents. A caller passing -1 would fail at the lookup, and both callers
     * search only among rows that exist.
     */
    private fun addNewitemTOlist(index: Int) {
        val model = parents[index]
        // The copy starts with an empty selection and takes the next helper index. For example,
        // with three original rows it gets 4, then 5, and so on.
        val secondMConfig = SelectedMetadataEntity(
                model.label,
                model.type,
                model.value,
                model.configID,
                model.inputDataValues,
                model.inputModeValues,
                model.inputLabelImgURL,
                "",
                ++forAdapterHelpIndex,
                model.mdPrice,
                model.mdShippingPrice,
                model.mdSellerPrice
        )
        // The row is appended to selectedList only, so parents keeps its original size.
        selectedList.add(secondMConfig)
        selectedList[selectedList.size-1].setInputFormMDEntitiesDefaultValues()
        // The row is appended at the end, so its adapter position is size - 1, both for the insert
        // notice and for the scroll target.
        dialogMDadapter.notifyItemInserted(selectedList.size - 1)
        recyclerView.smoothScrollToPosition(selectedList.size - 1)
    }

    /**
     * position here is an adapterHelperIndex, not an adapter position. The row is found by
     * matching that id. If no row matches, nothing is stored, not even the choice.
     */
    override fun setWFSize(
            parentID: String,
            selectedValue: String,
            position: Int,
    ) {
        var lastSelected: SelectedMetadataEntity? = null
        for (index in selectedList.indices) {
            val selectedMDEntity = selectedList[index]
            if (position == selectedMDEntity.adapterHelperIndex) {
                lastSelected = selectedMDEntity
                break
            }
        }
        if (lastSelected != null) {
            if (parentID.equals(
                            MetadataEntity.QTY_CONFIG_ID,
                            ignoreCase = true
                    )
            ) {
                // Quantity rows keep the raw selectedValue as qty, but the label uses the value
                // clamped by getQty. For example, jsonValue[0] "6" and selectedValue "3" give
                // QTY_LABEL "Pack of 6 X 3".
                qtySelected = getQty(selectedValue)

                if (lastSelected.jsonValue.size > 0) qtySelectedLabel =
                        "Pack of " + lastSelected.jsonValue[0] + " X " + qtySelected
                val quantityJO = JSONObject()
                quantityJO.put("qty", selectedValue)
                if (lastSelected.jsonValue.size > 0) {
                    quantityJO.put(
                            "QTY_LABEL", "Pack of " + lastSelected
                            .jsonValue[0] + " X "
                                    + qtySelected
                    )
                }
                // Repeats the lookup done above with the same position, so lastSelected stays the
                // same row.
                for (smde in selectedList) {
                    if (position == smde.adapterHelperIndex) {
                        lastSelected = smde
                        break
                    }
                }
                lastSelected?.userSelectedConfig = quantityJO.toString()
            } else {
                for (smde in selectedList) {
                    if (position == smde.adapterHelperIndex) {
                        lastSelected = smde
                        break
                    }
                }
                lastSelected?.userSelectedConfig = selectedValue
            }
            // Recording the choice under the helper index makes re-selecting a row overwrite its
            // entry rather than add one.
            selectedOptionList[position.toString()] = selectedValue
        }
    }

    /**
     * Falls back to 1 when EditorConstant.getInt throws or returns less than 1, so the quantity is
     * always at least 1.
     */
    private fun getQty(qtyStr: String): Int {
        var qty = 1
        try {
            val qtyL = EditorConstant.getInt(qtyStr)
            if (qtyL >= 1) qty = qtyL
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return qty
    }

    /**
     * Same storage rules as the other overload, but configID and jsonValue come from the passed
     * entity. Unlike the other overload, the choice is recorded even when no row in selectedList
     * matches position.
     */
    override fun setWFSize(
            parent: SelectedMetadataEntity,
            selectedValue: String,
            position: Int
    ) {
        var lastSelected: SelectedMetadataEntity? = null
        if (parent.configID.equals(MetadataEntity.QTY_CONFIG_ID, ignoreCase = true)){
            qtySelected = getQty(selectedValue)
            if (parent.jsonValue.size > 0) qtySelectedLabel =
                    "Pack of " + parent.jsonValue[0] + " X " + qtySelected
            val quantityJO = JSONObject()
            quantityJO.put("qty", selectedValue)
            if (parent.jsonValue.size > 0) quantityJO.put(
                    "QTY_LABEL", "Pack of " + parent
                    .jsonValue[0] + " X "
                            + qtySelected
            )
            for (smde in selectedList) {
                if (position == smde.adapterHelperIndex) {
                    lastSelected = smde
                    break
                }
            }
            lastSelected?.userSelectedConfig = quantityJO.toString()
        }else{
            for (smde in selectedList) {
                if (position == smde.adapterHelperIndex) {
                    lastSelected = smde
                    break
                }
            }
            lastSelected?.userSelectedConfig = selectedValue
        }
        selectedOptionList[position.toString()] = selectedValue
    }

    /**
     * Adapter callback, guarded by the shared flag. It drops one multi-add row, but only while
     * more than one such row is shown, so at least one always remains.
     */
    override fun removeOption(parent: SelectedMetadataEntity, removeIndex: Int) {
        if (isTimerMData) {
            isTimerMData = false
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    isTimerMData = true
                    timer.cancel()
                }
            }, mDataDelay.toLong())
            val matchingParenOptions = selectedList.filter { it.inputModeValues == "1" }
            if (matchingParenOptions.size > 1) {
                // Dropping the row's choice keeps selectedOptionList in step with the rows, so
                // validateSelectionOption still counts correctly.
                if(selectedOptionList.containsKey(parent.adapterHelperIndex.toString())){
                    selectedOptionList.remove(parent.adapterHelperIndex.toString())
                }
                // removeIndex is a position in selectedList, while the choice key comes from
                // parent's helper index. The adapter must pass both for the same row.
                selectedList.removeAt(removeIndex)
                dialogMDadapter.notifyItemRemoved(removeIndex)
            } else {
                Toast.makeText(
                        activity, "Minimum option should be there",
                        Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun initOfferRecyclerView(pType:String, view: View){
        // Offers come from the application-wide price list, under the product type key and then
        // its "offer" array. A missing key leaves the list empty, which hides the section.
        val priceListJO =MasterConfigApplication.getGlobalPriceListFromServer()
        offerList.clear()
        if(priceListJO.has(pType) && priceListJO.getJSONObject(pType).has("offer")){
            val offerJA = priceListJO.getJSONObject(pType).getJSONArray("offer")
            for(index in 0 until offerJA.length()){
                // Each offer object must have id, imgUrl, coupon, hasCoupon and applicableFor. The
                // getX calls throw JSONException when one is missing.
                val model = offerJA.getJSONObject(index)
                offerList.add(
                    OfferImgEntity(
                        model.getInt("id"),
                        model.getString("imgUrl").replace("\\/","/"),
                        model.getString("coupon"),
                        model.getBoolean("hasCoupon"),
                        model.getString("applicableFor")
                    )
                )
            }
        }


        if (offerList.isNotEmpty()) {
            mdOfferlabel.visibility = View.VISIBLE
            md_offer_rv_parent.visibility = View.VISIBLE
        } else {
            mdOfferlabel.visibility = View.GONE
            md_offer_rv_parent.visibility = View.GONE
        }

        // The offer images are laid out two per row, with four items prefetched.
        val layoutManager =
            GridLayoutManager(activity, 2)
        layoutManager.initialPrefetchItemCount = 4
        md_offer_rv_parent.layoutManager = layoutManager
        // Passing this makes onImgClickAction the click handler for each offer image.
        val imgAdapter = EditorImgAdapter(
            view.context,
            offerList,
            this, displayWidth
        )
        md_offer_rv_parent.adapter = imgAdapter
        md_offer_rv_parent.adapter?.notifyDataSetChanged()
    }

    override fun onImgClickAction(entitySelected: OfferImgEntity) {
        // copy the coupon to the clipboard
        val clip = ClipData.newPlainText("dailyOrdersCoupon",entitySelected.coupon)
        (activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(clip)
        // The toast repeats the copied coupon text so the user sees what was placed on the
        // clipboard.
        Toast.makeText(activity,"${entitySelected.coupon} Coupon Copied",Toast.LENGTH_SHORT).show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener, otherwise attaching throws. onDetach
        // clears it again.
        if (context is EditorMetaDataDialogFragListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        /**
         * Bundle keys shared by newInstance and onCreate.
         */
        private const val ModelParentLabels = "ItemParentModelList"
        private const val PRODUCT_TYPE_TAG = "PRODUCT_TYPE_TAG"
        private const val SHOW_OFFER_LIST_TYPE_TAG = "show_offer_list_type_tag"
        /**
         * A static flag shared by every instance and by the Timer threads that reset it. A tap on
         * one dialog blocks guarded actions in any other for the delay.
         */
        @JvmField
        var isTimerMData = true

        @JvmStatic
        fun newInstance(
            parents: ArrayList<MetadataEntity>,
            productType: String,
            showOfferList:Boolean
        ): EditorMetaDataDialogFrag {
            val fragment = EditorMetaDataDialogFrag()
            val args = Bundle()
            args.putParcelableArrayList(ModelParentLabels, parents)
            args.putString(PRODUCT_TYPE_TAG, productType)
            args.putBoolean(SHOW_OFFER_LIST_TYPE_TAG,showOfferList)
            fragment.arguments = args
            // Not cancelable, so back press and outside taps do not close it. Closing goes through
            // the Discard confirmation instead.
            fragment.isCancelable = false
            return fragment
        }
    }


}
