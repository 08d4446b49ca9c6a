/*
 * Collects a shopper's personal details and delivery address in two tabbed form panels, or shows
 * the saved address as a read-only label, and submits edits to a server. onCreateView inflates the
 * layout, binds the views, wires the listeners and then prefills fields from the default
 * SharedPreferences; picking a country fills the state spinner from a bundled JSON asset. A submit
 * runs SetUserBillingAddress in the background, which posts a multipart form, stores the group id
 * and may refresh local cart products. On success validUserStartAction writes every field back to
 * preferences and calls the host through OnAddressFragmentInteractionListener, choosing the
 * callback from the request type argument and any US to IN country change.
 */
package com.alnoza.stylebaby

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.andreabaccega.widget.FormEditText
import com.alnoza.master.library.utility.URLUtility
import com.alnoza.stylebaby.adapter.EditorCountryAdapter
import com.alnoza.stylebaby.dbutils.LocalCartDbHandler
import com.alnoza.stylebaby.dbutils.ProductDbHandler
import com.alnoza.stylebaby.masterutils.MEditorLibrary
import com.alnoza.stylebaby.utils.EditorAndroidMultiPartEntity
import com.alnoza.stylebaby.utils.EditorConstant
import com.alnoza.stylebaby.utils.EditorMasterLogger
import com.alnoza.stylebaby.utils.MasterGPSTracker
import com.facebook.FacebookSdk
import com.freshchat.consumer.sdk.Freshchat

import java.util.Timer
import java.util.TimerTask

import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.ContentType
import org.apache.http.entity.mime.content.StringBody
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.util.EntityUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The host Activity must implement OnAddressFragmentInteractionListener, or onAttach throws. Build
 * instances through newInstance so the "arg_type_of_req" argument exists when requestTypeForAction
 * is first read.
 */
class AddressFragmentNew : MainCustomFragment() {


    /**
     * Assigned in onAttach and cleared in onDetach; every call goes through ?., so callbacks that
     * fire while detached do nothing.
     */
    private var listener: OnAddressFragmentInteractionListener? = null
    /**
     * Set to the host activity in onCreateView; masterLib dereferences it with !!, so masterLib
     * must not be read before onCreateView has run.
     */
    internal var mClasscontext: Context? = null
    internal var sharedPreferences: SharedPreferences? = null
    var rgddressType:RadioGroup?=null
    /**
     * Read once from the fragment arguments and cached. "UPDATE", in any case, selects edit mode;
     * any other value selects the checkout flow, which changes button visibility and which
     * listener callbacks fire after a save.
     */
    val requestTypeForAction: String by lazy {
    getActionType()
    }


    var addressTxtLabel:TextView?= null
    var countrySpinner: Spinner? = null
    var stateSpinner: Spinner? = null
    var selectedCountry: String? = null
    var selectedState: String? = null
    var btnUpdateAddress: Button? = null
    private var mclassView: View? = null
    var eTVPinCode: FormEditText? = null
    var eTVAddressOne: FormEditText? = null
    var eTVAddressTwo: FormEditText? = null
    var eTVLandmark: FormEditText? = null
    var eTVCity: FormEditText? = null
    var headerLabelLy: View? = null
    var editorContinuwBtnLy: View? = null
    var editorDeliveryAddressLy: View? = null
    /**
     * Created in onCreateView and read later from the background task to attach coordinates to the
     * request.
     */
    var masterGPSTracker: MasterGPSTracker? = null
    var userFormViewLy_: View? = null
    var addressEditBtn: TextView? = null
    var personalDetailsLb: TextView? = null
    var addressLb: TextView? = null
    var btnMoveToAddress: Button? = null
    var editor_delivery_btn: Button? = null
    var delivery_isd_codeTV:TextView?= null
    var delivery_isd_codeTV_:TextView?= null
    /**
     * True only from the prefill of a registered user until the first country selection, so that
     * first selection restores the saved state instead of starting at index 0; onItemSelected
     * clears it.
     */
    @JvmField
    var onceValueadd =false
    /**
     * COUNTRY_CODE as stored when the last submit started; refreshCartValues may switch it to "IN"
     * before validUserStartAction runs.
     */
    private var countryCodeBeforeSubmit: String? = null
    var addressViewLy_:View? = null
    var editor_delivery_scroll:View? = null
    var editorFNameET: FormEditText? = null
    var editorLNameET: FormEditText? = null
    var editorEmailET: FormEditText? = null
    var editorMobileNoET: FormEditText? = null
    var editorAlterMobileNoET: FormEditText? = null

    /**
     * Debounce gate for the guarded buttons: a click clears it and a Timer sets it back on the UI
     * thread after delayAddress milliseconds (1000 by default), so a second tap within that window
     * is ignored.
     */
    @JvmField
    var  isAddressTimer = true
    @JvmField
    var delayAddress = 1000

    /**
     * Maps a state's display name to its code from the asset; rebuilt each time setStateSpinner
     * runs, with "Select State" as the placeholder entry.
     */
    internal var stateCodeList: HashMap<String, String>? = HashMap()
    /**
     * The spinner adapters are built over these same list instances, so the lists are cleared and
     * refilled in place and then notifyDataSetChanged is called, rather than being replaced.
     */
    var countriesList : ArrayList<String>? = ArrayList()
    var stateList : ArrayList<String>? = ArrayList()
    var countryAdapter: EditorCountryAdapter? = null
    var customStateAdapter: EditorCountryAdapter? = null
    /**
     * Built lazily from mClasscontext on first use; disableFieldsForDOD reads appType and
     * isUserLoggedIn from it.
     */
    val masterLib: MEditorLibrary by lazy {
        MEditorLibrary(mClasscontext!!)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Throws if the fragment was created without arguments or without the "arg_type_of_req" key.
     */
    private fun getActionType(): String {
        return arguments!!.getString("arg_type_of_req")!!
    }

    /**
     * The order matters: views are bound before clickHandler and setInitValueForView use them, and
     * the country listener is registered before setInitValueForView selects a country, so that
     * selection reaches the listener and fills the states.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mclassView = inflater.inflate(R.layout.editor_user_full_address_view, container, false)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        mClasscontext = activity
        masterGPSTracker = MasterGPSTracker(this.activity)
        initLayoutView()
        clickHandler()
        setInitValueForView()
         initDialogGifView("Geting details...", "cloud_to_device.gif")
        return mclassView
    }

    private fun initLayoutView(){
        headerLabelLy = mclassView?.findViewById(R.id.headerLabelLy)
        editorDeliveryAddressLy = mclassView?.findViewById(R.id.editorDeliveryAddressLy)
        addressTxtLabel =  mclassView?.findViewById(R.id.editorDeliveryAddressTxt)
        addressEditBtn = mclassView?.findViewById<TextView>(R.id.editorDeliveryAddressEditBtn)
        personalDetailsLb = mclassView?.findViewById(R.id.personalDetailsLb)
        addressLb = mclassView?.findViewById(R.id.addressLb)
        countrySpinner = mclassView?.findViewById(R.id.editorCountrySp)
        stateSpinner = mclassView?.findViewById(R.id.editorStateSp)
        btnUpdateAddress = mclassView?.findViewById(R.id.btnUpdateAddress)
        btnMoveToAddress = mclassView?.findViewById(R.id.btnMoveToAddress)
        eTVPinCode = mclassView?.findViewById(R.id.editorAddresspincodeET)
        eTVAddressOne = mclassView?.findViewById(R.id.editorAddressOneET)
        eTVAddressTwo = mclassView?.findViewById(R.id.editorAddressTwoET)
        eTVLandmark = mclassView?.findViewById(R.id.editorLandmarkET)
        rgddressType =  mclassView?.findViewById(R.id.rgAddressType)
        eTVCity = mclassView?.findViewById(R.id.editorCityET)
        editorEmailET = mclassView?.findViewById(R.id.editorEmailET)
        editorFNameET = mclassView?.findViewById(R.id.editorFNameET)
        editorLNameET = mclassView?.findViewById(R.id.editorLNameET)
        editorMobileNoET = mclassView?.findViewById(R.id.editor_MobileNoET)
        editorAlterMobileNoET = mclassView?.findViewById(R.id.editor_AlterMobileNoET)
        delivery_isd_codeTV = mclassView?.findViewById(R.id.delivery_isd_codeTV)
        delivery_isd_codeTV_ = mclassView?.findViewById(R.id.delivery_isd_codeTV_)
        addressViewLy_ = mclassView?.findViewById(R.id.addressViewLy_)
        userFormViewLy_ = mclassView?.findViewById(R.id.userFormViewLy_)
        editor_delivery_scroll = mclassView?.findViewById<View>(R.id.editor_delivery_scroll)
        editorContinuwBtnLy  = mclassView?.findViewById<View>(R.id.editorContinuwBtnLy)
        editor_delivery_btn= mclassView?.findViewById(R.id.editor_delivery_btn)
        // Each spinner adapter wraps its backing list directly; later code changes the list
        // contents and then notifies the adapter.
        countryAdapter = EditorCountryAdapter(context, R.layout.country_spinner_items, countriesList)
        countryAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        countrySpinner!!.adapter = countryAdapter
        customStateAdapter = EditorCountryAdapter(this.activity, R.layout.country_spinner_items, stateList)
        customStateAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        stateSpinner!!.adapter = customStateAdapter
    }
    /**
     * Prefills every field from preferences; a missing key yields null, which leaves the field
     * empty. It then builds the country list, picks the summary or form mode and selects the saved
     * country.
     */
    fun setInitValueForView(){
        eTVPinCode?.setText(sharedPreferences?.getString("pincode",null))
        eTVAddressOne?.setText(sharedPreferences?.getString("street",null))
        eTVAddressTwo?.setText(sharedPreferences?.getString("street2",null))
        eTVLandmark?.setText(sharedPreferences?.getString("landmark",null))
        eTVCity?.setText(sharedPreferences?.getString("city",null))

        editorEmailET?.setText(sharedPreferences?.getString("userEmailID",null))
        editorFNameET?.setText(sharedPreferences?.getString("userName",null))
        editorLNameET?.setText(sharedPreferences?.getString("lastName",null))
        editorMobileNoET?.setText(sharedPreferences?.getString("telephone",null))
        editorAlterMobileNoET?.setText(sharedPreferences?.getString("telephone_2",null))
        // The radio group's first child stands for HOME and its second for the other type; a
        // missing "addresstype" defaults to HOME, so index 0 is chosen, and any other stored value
        // chooses index 1.
        rgddressType?.let{
          val childIdex =   if(sharedPreferences?.getString("addresstype","HOME")=="HOME"){
                    0
                }else{
                  1
              }
            rgddressType?.check(it.getChildAt(childIdex).id)
        }

        // When COUNTRY_CODE is "IN" or unset, "India" is the only choice; otherwise the full
        // country array resource is loaded.
        if(countriesList!!.size>0){
            countriesList!!.clear()
        }
        if(sharedPreferences?.getString("COUNTRY_CODE","IN")=="IN"){
            countriesList?.add("India")
        }else{
            countriesList?.addAll(resources.getStringArray(R.array.country))
        }
        if(countriesList!!.size>0){
            countryAdapter!!.notifyDataSetChanged()
        }

        // Read here so that setStateSpinner can reselect the saved state once the state list for
        // the chosen country is built.
        selectedState = sharedPreferences!!.getString("state", "")

         // The stored "countryCode" is turned into a display name through the assets; that name
         // feeds both the summary label and the index of the country to select.
         var  getCountryName = EditorConstant.getCountryName(activity!!.assets,  sharedPreferences?.getString("countryCode",  "SC_AP"))
        // A userStatus of "1" marks a user whose details were saved before, as
        // validUserStartAction writes it; such users first see the read-only summary instead of
        // the form.
        if ("1" == sharedPreferences?.getString("userStatus", null)) {
            onceValueadd = true
            val  addessLabel =  StringBuilder().append(sharedPreferences?.getString("userEmailID","")).append('\n').append(sharedPreferences?.getString("userName","")).append(" , ").
                    append(sharedPreferences?.getString("lastName","")).append('\n').append(sharedPreferences?.getString("street","")).append('\n').append(sharedPreferences?.getString("street2","")).append('\n').
                    append(sharedPreferences?.getString("landmark","")).append('\n').append(sharedPreferences?.getString("city","")).append(", ").append(sharedPreferences?.getString("state","")).append('\n').append(getCountryName).append("- ").append(sharedPreferences?.getString("pincode","")).
                    append("\nMobile No: ").append(sharedPreferences?.getString("telephone","")).toString()
            addressTxtLabel!!.text = addessLabel
            setForAddressDisplay(true)

        } else {
            setForAddressDisplay(false)
        }
        // Falls back to index 0 when the saved name is missing from the list, for example when
        // only "India" is offered but another country was saved.
        val indexofCUntry = if (countriesList!!.contains(getCountryName)) {
            countriesList!!.indexOf(getCountryName)
        }else{
            0
        }
        // Selecting with animate set to true fires onItemSelected, which sets the ISD code labels
        // and fills the state spinner.
        countrySpinner?.setSelection(indexofCUntry,true)
    }
    /**
     * Registers every click and selection listener; it needs requestTypeForAction, and so the
     * fragment arguments, to be present.
     */
    fun  clickHandler(){

        // In UPDATE mode the continue button is hidden; in checkout mode it is shown and a click
        // calls onAddressUploadProductCallBack.
        if (requestTypeForAction.equals("UPDATE", true)) {
            editor_delivery_btn?.visibility = View.GONE
        } else {
            editor_delivery_btn?.visibility = View.VISIBLE
        }
        editor_delivery_btn?.setOnClickListener {
            if (!requestTypeForAction.equals("UPDATE", true)) {
                listener?.onAddressUploadProductCallBack()
            } else {
                listener?.onAddressUpdateUserCallBack()
            }
        }
        // Leaves summary mode for the editable form, which also applies the field enablement rules
        // in disableFieldsForDOD.
        addressEditBtn?.setOnClickListener {
            setForAddressDisplay(false)

        }

        // Going back to the personal details tab needs no validation; only the debounce gate
        // applies.
        personalDetailsLb?.setOnClickListener {
            if(isAddressTimer){
                isAddressTimer=false
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        activity?.runOnUiThread { isAddressTimer =true }
                        timer.cancel()
                    }
                }, delayAddress.toLong())
                switchBetweenView(true)
            }

        }

        // Moving to the address tab goes through validateUserFormData, so the panel switches only
        // when the personal fields pass.
        addressLb?.setOnClickListener {
            if(isAddressTimer){
                isAddressTimer=false
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        activity?.runOnUiThread { isAddressTimer =true }
                        timer.cancel()
                    }
                }, delayAddress.toLong())
                validateUserFormData()
            }

        }
        editor_delivery_scroll?.setOnClickListener {

        }

        // Maps the chosen display name to a country code through the assets, then shows that
        // country's ISD code in both labels; an ISD code of "1" shows as "+ 1 ". Any failure is
        // printed and the labels and states keep their old values.
        countrySpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                try {
                    selectedCountry = EditorConstant.getCountryCode(activity!!.assets, countriesList?.get(position))
                    val ISDCode = EditorConstant.getCountryISDCode(activity,selectedCountry)
                        delivery_isd_codeTV?.text = String.format("+ %s ", ISDCode)
                    delivery_isd_codeTV_?.apply {
                        text = String.format("+ %s ", ISDCode)
                    }

                    // On the first selection after a registered user's prefill, the saved state's
                    // index is looked up; on later selections 0 is passed. setStateSpinner chooses
                    // its selection from selectedState.
                    setStateSpinner(countriesList!![position], when(onceValueadd) {
                        true -> stateList!!.indexOf(sharedPreferences!!.getString("state", ""))
                        false -> 0
                    })
                    // Cleared so later country changes no longer restore the saved state.
                    onceValueadd = false

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }


        btnMoveToAddress?.setOnClickListener {
            if(isAddressTimer){
                isAddressTimer=false
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        activity?.runOnUiThread { isAddressTimer =true }
                        timer.cancel()
                    }
                }, delayAddress.toLong())
                validateUserFormData()
            }

        }

        // Guarded by the same debounce gate. It validates the five address fields, then the
        // pincode, the country, the state and the mobile number, and starts the upload only when
        // every check passes.
        btnUpdateAddress?.setOnClickListener{

            if(isAddressTimer){
            isAddressTimer=false
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread { isAddressTimer =true }
                    timer.cancel()
                }
            }, delayAddress.toLong())

                val add_: Array<FormEditText?> = arrayOf(eTVPinCode,  eTVAddressOne,
                        eTVAddressTwo, eTVLandmark, eTVCity)
                var allValid = true
                for (eText in add_) {
                    // testValidity is called before the && so every field is validated and shows
                    // its own error, even after an earlier field has failed.
                    allValid = eText!!.testValidity() && allValid
                }

            if(allValid){
                var res__ = true

                val drawable = ContextCompat.getDrawable(mClasscontext!!, R.drawable.indicator_input_error)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                // Pincodes shorter than four characters are rejected: "123" fails and "1234"
                // passes.
                if (eTVPinCode!!.text.toString().length < 4) {

                    eTVPinCode!!.setError("Enter valid Pincode", drawable)
                    AlertDialog.Builder(this.activity)
                            .setTitle("Error..!")
                            .setMessage("Enter valid Pincode")
                            .setPositiveButton("Okay") { dialog, which ->
                                dialog.dismiss()
                            }
                            .show()
                    res__ = false;
                }
                if (countrySpinner?.selectedItem.toString().equals("Select County", true)) {
                    AlertDialog.Builder(this.activity)
                            .setTitle("Error..!")
                            .setMessage("Please select Country")
                            .setPositiveButton("Okay") { dialog, which ->
                                dialog.dismiss()
                            }
                            .show()
                    res__ = false;
                }

                // The selected item is null when the state list is empty, for example when the
                // asset has no entry for the country; the placeholder at index 0 is rejected in
                // the next branch.
                if (stateSpinner?.selectedItem == null) {
                    AlertDialog.Builder(this.activity)
                            .setTitle("Error..!")
                            .setMessage("Please select State")
                            .setPositiveButton("Okay") { dialog, which ->
                                dialog.dismiss()
                            }
                            .show()
                    res__ = false;
                } else if (stateSpinner?.selectedItem.toString().equals("Select State", true)) {
                    AlertDialog.Builder(this.activity)
                            .setTitle("Error..!")
                            .setMessage("Please select State")
                            .setPositiveButton("Okay") { dialog, which ->
                                dialog.dismiss()
                            }
                            .show()
                    res__ = false;
                }
                // Counts characters exactly: "98765" fails and a ten-character entry passes. A
                // null text becomes the string "null", which also fails.
                if (editorMobileNoET?.text.toString().length != 10) {
                    editorMobileNoET?.setError("Enter 10 Digit Mobile No", drawable)
                    res__ = false
                }

                // Every check runs before this point, so several error dialogs can appear for one
                // tap.
                if (res__) {
                    // Only R.id.home maps to "HOME"; any other checked id, including none (-1),
                    // maps to "OFFICE".
                    val addressType_ = when (rgddressType!!.checkedRadioButtonId) {
                        R.id.home -> {
                            "HOME"
                        }
                        else -> {
                        "OFFICE"
                        }
                    }


                    val emailId_ = editorEmailET?.getText().toString()
                    val fName_ = editorFNameET?.getText().toString()
                    val lName_ = editorLNameET?.getText().toString()
                    val street_ = eTVAddressOne?.getText().toString()
                    val street_1 = eTVAddressTwo?.getText().toString()
                    val postCode_ = eTVPinCode?.getText().toString()
                    val mobileNo_ = editorMobileNoET?.getText().toString()
                    // The country is sent as a code derived from the display name, while region is
                    // the state's display name as shown in the spinner.
                    val countryCode_ = EditorConstant.getCountryCode(this.activity!!.assets, countrySpinner?.selectedItem.toString())
                    val region_ = stateSpinner?.selectedItem.toString()
                    val city_ = eTVCity?.getText().toString()
                    val landMark_ = eTVLandmark?.getText().toString()
                    val alternatePhone_ = editorAlterMobileNoET?.text.toString()

                    // Runs the upload off the UI thread; the result comes back in onPostExecute.
                    SetUserBillingAddress(emailId_, fName_, lName_, street_, street_1, postCode_, mobileNo_, countryCode_, region_,
                            city_, landMark_, alternatePhone_, addressType_).execute()

                }
            }
            }

            }


    }

    /**
     * false switches to the editable form on the personal details tab and applies the field
     * enablement rules; true shows the summary label with the continue button and hides both form
     * panels.
     */
    private fun setForAddressDisplay(disPlayAddressLabeling:Boolean) {
        if (disPlayAddressLabeling != true) {
            editorDeliveryAddressLy?.visibility = View.GONE
            headerLabelLy?.visibility = View.VISIBLE
            editorContinuwBtnLy?.visibility = View.GONE
            switchBetweenView(true)
            disableFieldsForDOD()
        } else {
            editorContinuwBtnLy?.visibility = View.VISIBLE
            editorDeliveryAddressLy?.visibility = View.VISIBLE
            headerLabelLy?.visibility = View.GONE
            addressViewLy_?.visibility= View.GONE
            userFormViewLy_?.visibility = View.GONE
        }
    }

    /**
     * When appType is 2 and the user is logged in, email and mobile are locked, focus moves to
     * first name and last name's next focus skips to the alternate mobile, past the locked mobile
     * field, and a notice is shown. In every other case both fields stay editable and the notice
     * is hidden.
     */
    private fun disableFieldsForDOD() {
               when(masterLib.appType){
                   2->{
                       if(masterLib.isUserLoggedIn){
                           editorEmailET?.isEnabled =false
                           editorMobileNoET?.isEnabled =false
                           editorFNameET?.requestFocus()
                           editorLNameET?.nextFocusDownId = editorAlterMobileNoET!!.id
                           mclassView?.findViewById<View>(R.id.dodUserNonEditMsg)?.visibility = View.VISIBLE
                       }else{
                           editorEmailET?.isEnabled =true
                           editorMobileNoET?.isEnabled =true
                           mclassView?.findViewById<View>(R.id.dodUserNonEditMsg)?.visibility = View.GONE
                       }

                   }
                   else->{
                       editorEmailET?.isEnabled =true
                       editorMobileNoET?.isEnabled =true
                       mclassView?.findViewById<View>(R.id.dodUserNonEditMsg)?.visibility = View.GONE
                   }
               }

    }


    /**
     * Validates email, first name, last name and mobile, all of them even after one fails, then
     * checks the email pattern and a ten-character mobile; the address panel opens only when every
     * check passes.
     */
    private fun validateUserFormData() {
        val user_: Array<FormEditText?> = arrayOf(editorEmailET, editorFNameET, editorLNameET, editorMobileNoET)
        var allValid = true
        for (eText in user_) {
            // The !! throws if any of the four fields was not found in the layout.
            allValid = eText?.testValidity()!! && allValid
        }
        if (allValid) {
            var res_ = true

            val drawable = context?.let { ContextCompat.getDrawable(it, R.drawable.indicator_input_error) }
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            if (!isValidEmail(editorEmailET?.text.toString())) {
                editorEmailET?.setError("Invalid Email Id", drawable)
                AlertDialog.Builder(this.activity)
                        .setTitle("Error..!")
                        .setMessage("Enter valid Email Id")
                        .setPositiveButton("Okay") { dialog, which ->
                            dialog.dismiss()
                        }
                        .show()
                res_ = false
            }
            if (editorMobileNoET?.text.toString().length != 10) {
                editorMobileNoET?.setError("Enter 10 Digit Mobile No", drawable)
                res_ = false
            }
            if (res_) {
                switchBetweenView(false)
            }
        }
    }
    /**
     * Shows exactly one of the two panels and marks the matching tab label as selected and the
     * other as not selected.
     */
    private   fun switchBetweenView( isUser:Boolean) {

        if(isUser){
            userFormViewLy_?.visibility = View.VISIBLE
            addressViewLy_?.visibility= View.GONE


        }else{
            userFormViewLy_?.visibility = View.GONE
            addressViewLy_?.visibility= View.VISIBLE

        }
        personalDetailsLb?.setSelected(isUser)
        addressLb?.setSelected(!isUser)

    }
    /**
     * Uses the platform's email pattern; an empty string does not match.
     */
    private fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
    /**
     * Reads "country_states_list.json" and expects the layout {"Countries":[{"<country
     * name>":[{"State":..., "code":...}]}]}. When the country key is missing, the JSONException is
     * caught, data stays null and the state row is hidden.
     */
    internal  fun setStateSpinner(country: String, position: Int) {
        try {
            if (stateCodeList == null) {
                stateCodeList = HashMap<String, String>()
            } else if (stateCodeList!!.size > 0) {
                stateCodeList!!.clear()
            }
            if (stateList == null) {
                stateList = ArrayList<String>()
            } else if (stateList!!.size > 0) {
                stateList!!.clear()
            }
            var data: JSONArray? = null
            try {
                val json = EditorConstant.readAsset(this.activity!!.assets, "country_states_list.json")
                data = JSONObject(json)
                        .getJSONArray("Countries").getJSONObject(0).getJSONArray(country)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            if (data != null) {
                // The placeholder sits at index 0, so stateList.size - 1 is the number of real
                // states.
                stateCodeList!!.put("Select State", "SC_AP")
                stateList!!.add("Select State")
                mclassView!!.findViewById<LinearLayout>(R.id.edAddStateSpLy).visibility = View.VISIBLE
                for (i in 0..data.length() - 1) {
                    stateCodeList!!.put(data.getJSONObject(i).getString("State"),
                            data.getJSONObject(i).getString("code"))
                    stateList!!.add(data.getJSONObject(i).getString("State"))

                }
                try {
                    // Posted to the main looper so the adapter refresh and the row visibility run
                    // after this call returns. The row stays visible only when there is at least
                    // one real state; a list holding just the placeholder (size 1) hides it.
                    Handler(this.activity!!.mainLooper).post {
                        customStateAdapter?.notifyDataSetChanged()
                        val isShowState = (stateList!!.size - 1)>0
                        val visibilityS = if(isShowState){
                          View.VISIBLE
                        }else{
                            View.GONE
                        }
                                mclassView!!.findViewById<LinearLayout>(R.id.edAddStateSpLy).visibility = visibilityS
                    }
                }catch (e:Exception){

                }

                // Both branches select selectedState's index; selectedState comes from preferences
                // at prefill and from the submitted state after a save.
                if(onceValueadd){
                    stateSpinner!!.setSelection(stateList!!.indexOf(selectedState))
                } else {
                    stateSpinner!!.setSelection(stateList!!.indexOf(selectedState),true)

                }
            } else {
                mclassView!!.findViewById<LinearLayout>(R.id.edAddStateSpLy).visibility = View.GONE
            }
        } catch (e: JSONException) {
            e.printStackTrace();
        }
    }



    /**
     * Carries one validated form submission. onPreExecute records the country code and shows the
     * progress dialog, doInBackground posts the form and handles the reply, and onPostExecute
     * routes the result to a save, an error dialog or a toast.
     */
    private inner class SetUserBillingAddress(private val emailId: String,
                                              private val fName: String,
                                              private val lName: String,
                                              private val street0: String,
                                              private val street1: String,
                                              private val postcode: String,
                                              private val mobileNo: String,
                                              private val country: String,
                                              private val region: String, private val city: String, private val landmark: String, private val alternatePhone: String, private val addressType: String) : AsyncTask<String, Int, String?>() {
        /**
         * Set only when the server answers with a non-success status; onPostExecute then shows it
         * in a dialog instead of the generic toast.
         */
        private var gateWayerrorMsg: String? = null
        /**
         * Set to the entity's content length just before the request runs; the progress callback
         * divides bytes sent by it, so 500 of 2000 bytes publishes 25.
         */
        private   var totalSize: Float = 0.toFloat()
        private  val ERROR_WITH_SERVER_RESPONSE =  "ERROR_CREATE_SET_USER_BILLING_ADDRESS_WITH_SERVER_RESPONSE"
        private   val  ERROR  = "ERROR_IN_CREATE_SET_USER_BILLING_ADDRESS"
        /**
         * Filled from the server's "userId" on success and passed on to validUserStartAction.
         */
        private var user_id =""

        override fun onPreExecute() {
            // Captured before the background work starts, because refreshCartValues may overwrite
            // COUNTRY_CODE with "IN" during doInBackground.
            countryCodeBeforeSubmit = sharedPreferences!!.getString("COUNTRY_CODE", "IN")
            dialog__?.show()
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String): String? {
            // These two values are used only in the error reports sent by EditorMasterLogger.
            val androidID = sharedPreferences!!.getString("temp_app_packagename", "INVALID")
            val appVersion = sharedPreferences!!.getString("temp_app_version", "INVALID")
            var completeAddress__ = ""
            try {
                // A plain-text copy of the submission, attached to error reports so a failed save
                // can be traced.
                completeAddress__ = "" + emailId + "\n" + fName + " , " + lName + "\n" + street0 + "\n" + street1 + "\n" + landmark + "\n" + city + ", " + region + "\n" + "" + country + "- " + postcode + "\n" + "Mobile No: " + mobileNo + "\n           " + alternatePhone
            } catch (jex: Exception) {
                jex.printStackTrace()
                completeAddress__ = "Not Available"

            }

            try {
                val httpClient = DefaultHttpClient()
                // The host app's package name decides which endpoint receives the form.
                val httpPost = if (activity!!.packageName == "com.alnoza.walldecor") {
                    HttpPost(URLUtility.CREATE_USER_API)
                } else {
                    HttpPost(URLUtility.API_USER_ADDRESS)
                }


                val reqEntity = EditorAndroidMultiPartEntity { num ->
                    // Making progress bar moved
                    val progress = num / totalSize * 100
                    // Call if we have progress
                    publishProgress(progress.toInt())
                }
                reqEntity.addPart("consumerKey", StringBody("YOUR_CONSUMER_KEY", ContentType.TEXT_PLAIN))
                reqEntity.addPart("consumerSecret", StringBody("YOUR_CONSUMER_SECRET", ContentType.TEXT_PLAIN))
                reqEntity.addPart("emailId", StringBody(emailId, ContentType.TEXT_PLAIN))
                reqEntity.addPart("fName", StringBody(fName, ContentType.TEXT_PLAIN))
                reqEntity.addPart("lName", StringBody(lName, ContentType.TEXT_PLAIN))
                reqEntity.addPart("street0", StringBody(street0, ContentType.TEXT_PLAIN))
                reqEntity.addPart("street1", StringBody(street1, ContentType.TEXT_PLAIN))
                reqEntity.addPart("postcode", StringBody(postcode, ContentType.TEXT_PLAIN))
                reqEntity.addPart("mobileNo", StringBody(mobileNo, ContentType.TEXT_PLAIN))
                reqEntity.addPart("country", StringBody(country, ContentType.TEXT_PLAIN))
                reqEntity.addPart("region", StringBody(region, ContentType.TEXT_PLAIN))
                reqEntity.addPart("city", StringBody(city, ContentType.TEXT_PLAIN))
                reqEntity.addPart("landmark", StringBody(landmark, ContentType.TEXT_PLAIN))
                reqEntity.addPart("altmobileNo", StringBody(alternatePhone, ContentType.TEXT_PLAIN))
                reqEntity.addPart("addressType", StringBody(addressType, ContentType.TEXT_PLAIN))
                // The imeiId part is optional: any failure to read it leaves the part out.
                try {
                    val imeiId = EditorConstant.getIMEI(this@AddressFragmentNew.activity)
                    reqEntity.addPart("imeiId", StringBody(imeiId, ContentType.TEXT_PLAIN))
                } catch (pe: Exception) {

                }

                // With tracking disabled, empty latitude and longitude parts are sent; when
                // reading the coordinates throws, the parts are left out.
                try {
                    with(masterGPSTracker!!) {
                        if (!getIsGPSTrackingEnabled()) {
                            reqEntity.addPart("latitude", StringBody("", ContentType.TEXT_PLAIN))
                            reqEntity.addPart("longitude", StringBody("", ContentType.TEXT_PLAIN))
                        } else {
                            try {
                                val lat_ = "" + getLatitude()
                                reqEntity.addPart("latitude", StringBody(lat_, ContentType.TEXT_PLAIN))
                                val lng_ = "" + getLongitude()
                                reqEntity.addPart("longitude", StringBody(lng_, ContentType.TEXT_PLAIN))
                            } catch (jex: Exception) {
                            }
                        }
                    }
                } catch (pe3: Exception) {

                }
                // Sends the stored group id, or "0" when none was stored.
                val groupId = sharedPreferences!!.getString("GROUP_ID", "0")
                reqEntity.addPart("groupId", StringBody(groupId, ContentType.TEXT_PLAIN));
                totalSize = reqEntity.getContentLength().toFloat()
                httpPost.setEntity(reqEntity);
                val response = httpClient.execute(httpPost)
                val statusCode = response.getStatusLine().getStatusCode()
                // Only a 200 response is parsed; any other status returns null, which ends in the
                // generic toast.
                if (statusCode == 200) {
                    val r_json = EntityUtils.toString(response.getEntity())
                    val data = JSONObject(r_json)
                    val status = data.getString("status")

                    // A "group" of "wholesaler", in any case, stores the server's groupId in
                    // GROUP_ID; any other group stores "0".
                    if (status.equals("success", true)) {
                        try {
                            val userDetailObject = JSONObject(r_json)
                            val isWholesale = userDetailObject.getString("group").equals("wholesaler", true)
                            val groupId = if (isWholesale) userDetailObject.getString("groupId") else "0"
                            EditorConstant.saveMyValue("GROUP_ID", groupId, this@AddressFragmentNew.activity)
                            // org.json's getString throws on a missing key, so a reply without
                            // "userId" lands in the JSONException catch and returns null.
                            user_id = userDetailObject.getString("userId") ?: return null
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            return null
                        }
                        try {
                            // A LOCAL_CART_ID of "0", or none, means there is no local cart, so
                            // the cart refresh is skipped.
                            if (sharedPreferences!!.getString("LOCAL_CART_ID", "0") == "0") {
                                return "OK"
                            }
                            val cartId = sharedPreferences!!.getString("LOCAL_CART_ID", "0")!!
                            val country_US = sharedPreferences!!.getString("COUNTRY_CODE", "IN")

                            // True only when the stored COUNTRY_CODE is exactly "US" and the
                            // submitted code is "IN": US to IN gives true, IN to IN gives false.
                            val isCountryRefresh = (country_US.equals("US", false) && country.equals("IN"))
                            refreshCartValues(cartId, isCountryRefresh)

                        } catch (cartex: Exception) {
                            cartex.printStackTrace()
                        }
                        return "OK"
                    } else {
                        try {
                            gateWayerrorMsg = JSONObject(r_json).getString("message")
                        } catch (je_: JSONException) {
                            je_.printStackTrace()
                        }
                        // When the reply has no "message", the !! throws; the outer catch then
                        // sends the generic error report instead.
                        EditorMasterLogger().sendEMail(this@AddressFragmentNew.activity, ERROR_WITH_SERVER_RESPONSE, "Server has responded error:" + gateWayerrorMsg!!  , completeAddress__, androidID, appVersion)

                        return null
                    }
                } else return null

            } catch (_ex: Exception) {
                // Any network, parsing or other failure is reported with the address copy, and the
                // task returns null.
                EditorMasterLogger().sendEMail(this@AddressFragmentNew.activity, ERROR, "Error: " + _ex.message, completeAddress__, androidID, appVersion)
                _ex.printStackTrace()
            }

            return null
        }

        /**
         * Runs on the UI thread: it dismisses the dialog, then saves and notifies on "OK", shows
         * the server message if there was one, and otherwise shows a retry toast.
         */
        override fun onPostExecute(status: String?) {
            super.onPostExecute(status)
            dialog__?.dismiss()
            if (status != null && status.equals("OK", true)) {
                validUserStartAction(user_id, emailId, fName, lName, street0, postcode, city, this.country, this.region,
                        mobileNo, street1, alternatePhone, landmark, addressType)
            } else if (gateWayerrorMsg != null) {
                android.app.AlertDialog.Builder(this@AddressFragmentNew.activity)
                        .setTitle("Error..!")
                        .setMessage(gateWayerrorMsg)
                        .setPositiveButton("Okay") { dialog, which ->
                            dialog.dismiss()
                        }
                        .show()
            } else
                Toast.makeText(this@AddressFragmentNew.activity, "Sorry!!! Please try again", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Applies a successful save: it updates the selected country and state, logs the event,
     * rewrites the summary label, re-identifies the chat user when the email changed, persists
     * every field and finally calls the host listener.
     */
    private fun validUserStartAction(user_id: String,
                                     email_: String,
                                     name_: String,
                                     lastName_: String,
                                     address_: String,
                                     pincode_: String,
                                     city_: String,
                                     selectedCountry_: String,
                                     state_: String, mobileNo_: String,
                                     address2_: String, mobileNo2_: String, landMark_: String, addressType_: String) {

        selectedCountry = selectedCountry_
        this.selectedState = state_

        if (EditorMasterLogger.IS_MASTER_FB_LOGGER_ENABLED) {
            try {
                // userStatus is still the old value here because it is saved further down, so a
                // first-time user is logged as "New user Registration".
                val currency_ = if (sharedPreferences!!.getString("COUNTRY_CODE", "IN") == "IN") "₹" else "$"
                EditorMasterLogger.masterLogger(this.activity, EditorMasterLogger.LoggerType.CompletedRegistration.toString(),
                        EditorMasterLogger.LoggerType.CompletedRegistration.toString(),

                        if (sharedPreferences!!.getString("userStatus", "0") == "0") "New user Registration" else "Updated details"
                        , currency_, 0.0,
                        "" + email_ + "," + name_ + "," + lastName_ + "-" + mobileNo_, 0, "", "", false)
            } catch (iex: Exception) {
                iex.printStackTrace()

            }
        }

        // Unlike the prefill label, this line shows the country code rather than the country name.
        addressTxtLabel!!.text= email_ + "\n" + name_ + " , " + lastName_ + "\n" + address_ + "\n" + address2_ + "\n" + landMark_ + "\n" + city_ + ", " + state_ + "\n" + selectedCountry + "- " + pincode_ + "\nMobile No: " + mobileNo_ + "\n "

        // The chat user is reset and identified again only when the email differs, ignoring case,
        // from the stored one; the identity key is the email joined with user_id, and any
        // exception is ignored.
        if(!sharedPreferences?.getString("userEmailID","").equals(email_,true)){
            try {

                Freshchat.resetUser(FacebookSdk.getApplicationContext());
                val user =Freshchat.getInstance(activity?.applicationContext!!).getUser();
                user.setFirstName(name_);
                user.setLastName(lastName_);
                user.setEmail(email_);
                user.setPhone("+", mobileNo_);
                Freshchat.getInstance(FacebookSdk.getApplicationContext()).setUser(user);
                val usr_id=email_+user_id;
                Freshchat.getInstance(this@AddressFragmentNew.activity?.applicationContext!!).identifyUser(usr_id,null);
                val restoreId =Freshchat.getInstance(this@AddressFragmentNew.activity?.applicationContext!!).getUser().getRestoreId();
                println("restoreId: " + restoreId)

            }catch (fexp:Exception){

            }
        }
        // Writing userStatus "1" makes the next setInitValueForView open in summary mode with
        // these values.
        EditorConstant.saveMyValue("USER_ID", user_id, this@AddressFragmentNew.activity);
        EditorConstant.saveMyValue("userStatus", "1", this@AddressFragmentNew.activity);
        EditorConstant.saveMyValue("userEmailID", email_, this@AddressFragmentNew.activity);
        EditorConstant.saveMyValue("userName", name_, this@AddressFragmentNew.activity);
        EditorConstant.saveMyValue("lastName", lastName_, this@AddressFragmentNew.activity);
        EditorConstant.saveMyValue("street", address_, this@AddressFragmentNew.activity);
        EditorConstant.saveMyValue("pincode", pincode_, this@AddressFragmentNew.activity);
        EditorConstant.saveMyValue("city", city_, this@AddressFragmentNew.activity);
        EditorConstant.saveMyValue("state", state_, this@AddressFragmentNew.activity);
        EditorConstant.saveMyValue("telephone", mobileNo_, this@AddressFragmentNew.activity);
        EditorConstant.saveMyValue("countryCode", selectedCountry_, this@AddressFragmentNew.activity);
        EditorConstant.saveMyValue("street2", address2_, this@AddressFragmentNew.activity);
        EditorConstant.saveMyValue("telephone_2", mobileNo2_, this@AddressFragmentNew.activity);
        EditorConstant.saveMyValue("landmark", landMark_, this@AddressFragmentNew.activity);
        EditorConstant.saveMyValue("addresstype", addressType_, this@AddressFragmentNew.activity);

        // UPDATE mode returns to the summary and calls onAddressUploadProductCallBack only after a
        // US to IN change. Checkout mode calls onAddressUpdateUserCallBack first after such a
        // change, then onAddressUploadProductCallBack in every case.
        if (requestTypeForAction.equals("UPDATE",true)) {
            Toast.makeText(this@AddressFragmentNew.activity, "Done", Toast.LENGTH_LONG).show()
            setForAddressDisplay(true)

                if (countryCodeBeforeSubmit == "US" && selectedCountry_ == "IN") {
                   listener?.onAddressUploadProductCallBack()
                }

        } else {
            Toast.makeText(this@AddressFragmentNew.activity, "Done", Toast.LENGTH_LONG).show()

            if (countryCodeBeforeSubmit == "US" && selectedCountry_ == "IN") {
                listener?.onAddressUpdateUserCallBack()
            }
            listener?.onAddressUploadProductCallBack()

        }

    }



    /**
     * Fails fast when the host does not implement the callback interface.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnAddressFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Called from doInBackground, so it runs off the UI thread. When the flag is set it stores
     * COUNTRY_CODE "IN", then reads the cart's product ids, calls updateAfterAddressChange("0",
     * "0", id) for each, joins the ids with commas and passes them to getProductList.
     */
    fun refreshCartValues(cartID: String, isCountryChnaged: Boolean) {
        try {
            if (isCountryChnaged == true) {
                // Customer country switched to IN while the store is US
                EditorConstant.saveMyValue("COUNTRY_CODE", "IN", this@AddressFragmentNew.activity);
            }
            var localCartData: JSONObject? = null
            var localCartDbHandler: LocalCartDbHandler? = null
            var ldb: ProductDbHandler? = null
            try {
                localCartDbHandler = LocalCartDbHandler(this@AddressFragmentNew.activity)
                ldb = ProductDbHandler(this@AddressFragmentNew.activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            localCartDbHandler?.openToRead()
            localCartData = localCartDbHandler?.getCartProductIds(cartID)
            localCartDbHandler?.close()

            if (localCartData != null) {
                val products: JSONArray = localCartData.getJSONArray("productIds")
                if (products.length() > 0) {
                    val productIdsBuffer = StringBuilder()
                    // Both counters advance once per pass and so always point at the same product;
                    // ["p1","p2","p3"] builds "p1,p2,p3", with a comma after every id except the
                    // last.
                    var iProductSpecialLoop = 0
                    var iLocalCartProductLoop = 0
                    while (iLocalCartProductLoop < products.length()) {
                        ldb?.openToRead()
                        ldb?.updateAfterAddressChange("0", "0", products.getString(iProductSpecialLoop++))
                        ldb!!.close()
                        if (iLocalCartProductLoop < products.length() - 1) {
                            productIdsBuffer.append(products.getString(iLocalCartProductLoop++))
                            productIdsBuffer.append(",")
                        } else productIdsBuffer.append(products.getString(iLocalCartProductLoop++))
                    }
                    ldb?.openToRead()
                    // Both branches just close the handler, so the result does not change what
                    // happens next.
                    val isSuccess: Boolean = ldb!!.getProductList(productIdsBuffer.toString())
                    if (isSuccess) {
                        ldb.close()
                    } else {
                        ldb.close()
                    }

                }
            }

        } catch (e: Exception) {
            // Any failure is only printed; the caller goes on as if the refresh had succeeded.
            e.printStackTrace()

        }

    }

    /**
     * Drops the host reference so later callbacks become no-ops.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    /**
     * Implemented by the host Activity. onAddressUploadProductCallBack is used to continue the
     * flow after a save or from the continue button; onAddressUpdateUserCallBack is used in
     * checkout after a US to IN country change.
     */
    interface OnAddressFragmentInteractionListener {

        fun onAddressUpdateUserCallBack()
        fun onAddressUploadProductCallBack()
    }

    companion object {
        const val NAME_TAG = "AddressFragmentNew"
        @JvmStatic
        fun newInstance(type: String):AddressFragmentNew  {
            val fragment = AddressFragmentNew()
            val args = Bundle().apply {
                putString("arg_type_of_req", type)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
