/*
 * Runs an email-and-password sign-in screen with forgot-password and sign-up actions, and can sign
 * in automatically from stored preferences. newInstance stores a login type in the arguments,
 * onCreate reads it back, and onCreateView inflates the layout, prepares the progress dialog,
 * wires the buttons and, for type "auto", sends the stored email and password at once. Requests go
 * out through Retrofit and are enqueued, so results arrive later in callbacks. A successful
 * profile is written to preferences by saveUserDetailsLocal, and goForSignUp removes those same
 * keys before registration starts. The host activity must implement OnLoginRegInterfaceListener,
 * which receives every outcome.
 */
package com.alnoza.stylebaby

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.andreabaccega.widget.FormEditText
import com.alnoza.stylebaby.api.ApiClient
import com.alnoza.stylebaby.api.ApiInterface
import com.alnoza.stylebaby.masterutils.MEditorLibrary
import com.alnoza.stylebaby.utils.EditorConstant
import com.facebook.FacebookSdk
import com.freshchat.consumer.sdk.Freshchat

import java.util.Timer

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Private top-level, so it is visible only inside this file.
 */
private const val LOGIN_TYPE = "loginType_tag"

/**
 * The layout must contain the five view ids looked up in initView, and dialog__ must exist before
 * any request runs, because both request methods show and dismiss it.
 */
class EditorLoginRegFragment : MainCustomFragment() {
    /**
     * Stays null when no arguments were passed; the case-insensitive String?.equals comparisons
     * against "auto" then return false, so every auto-only branch is skipped.
     */
    private var loginType: String? = null
    /**
     * Set in onAttach and cleared in onDetach; every call goes through ?. so a response that
     * arrives after detach notifies nobody.
     */
    private var listener: OnLoginRegInterfaceListener? = null
    /**
     * Assigned from activity in onCreateView; masterLib dereferences it with !!, so touching
     * masterLib before onCreateView throws.
     */
    internal var mClasscontext: Context? = null
    lateinit var mclassView: View
    /**
     * One flag guards all three buttons: a click goes through only while it is true and sets it
     * false at once, so a second click on any of the buttons is ignored until something sets it
     * back to true.
     */
    internal var isLoginTimer = true
    /**
     * Delay in milliseconds before each click's timer task runs; 900 means the task fires 0.9 s
     * after the click.
     */
    internal var loginDelay = 900
    var emailTV: FormEditText? = null
    var mobileTV: FormEditText? = null
    var signINBtn: Button? = null
    var signUpBtn: TextView? = null
    /**
     * Resolved on first use from the current activity, so the first access must happen while the
     * fragment is attached.
     */
    val sharedPreferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(activity)
    }
    val masterLib: MEditorLibrary by lazy { MEditorLibrary(mClasscontext!!) }
    var forgotBtn: TextView? = null
    private val apiInterface: ApiInterface = ApiClient.getDApiClient().create(ApiInterface::class.java)

    /**
     * Must run after mclassView is assigned, because reading a lateinit property before assignment
     * throws UninitializedPropertyAccessException.
     */
    fun initView() {
        emailTV = mclassView.findViewById(R.id.editorEmailETLOG)
        mobileTV = mclassView.findViewById(R.id.editor_MobileNoETLOG)
        signINBtn = mclassView.findViewById(R.id.btnSignInDOD)
        signUpBtn = mclassView.findViewById(R.id.txtBtnSignUp)
        forgotBtn = mclassView.findViewById(R.id.txtBtnForgot)
        signINBtn?.setOnClickListener {
            if (isLoginTimer) {
                isLoginTimer = false
                val timer = Timer()
                // Each click gets its own Timer, which is handed to the task together with this
                // fragment.
                timer.schedule(SignInTimerTask(this, timer), loginDelay.toLong())
                validateLoginCredentials()
            }
        }
        signUpBtn?.setOnClickListener {
            if (isLoginTimer) {
                isLoginTimer = false
                val timer = Timer()
                timer.schedule(SignUpTimerTask(this, timer), loginDelay.toLong())
                goForSignUp()
            }
        }
        forgotBtn?.setOnClickListener {
            if (isLoginTimer) {
                isLoginTimer = false
                val timer = Timer()
                timer.schedule(ForgotTimerTask(this, timer), loginDelay.toLong())
                goForForGotPW()
            }
        }
    }

    /**
     * Validates only the email field and then asks the server to handle a forgotten password for
     * that address.
     */
    fun goForForGotPW() {
        val allFields = arrayOf(emailTV)
        var allValid = true
        // Validate every field so each one shows its own error
        for (field in allFields) {
            // testValidity sits on the left of && so that it runs even after an earlier field has
            // failed; with the operands swapped, short-circuiting would skip it.
            allValid = field?.testValidity()!! && allValid
        }
        if (allValid) {
            val error = getContext()?.let {
                ContextCompat.getDrawable(
                    it,
                    R.drawable.indicator_input_error
                )
            }
            // TextView.setError draws a custom icon only when its bounds are already set, which is
            // why the bounds are copied from the intrinsic size first.
            error?.setBounds(0, 0, error.intrinsicWidth, error.intrinsicHeight)
            if (allValid) {
                // FormEditText validity alone is not enough here: the text must also pass
                // EditorConstant.isValidEmail, and a failure shows both the inline error and a
                // dialog.
                if (!EditorConstant.isValidEmail(emailTV?.getText().toString())) {
                    allValid = false
                    emailTV?.setError("Invalid Email Id", error)
                    AlertDialog.Builder(activity)
                        .setTitle("Error..!")
                        .setMessage("Enter valid Email Id")
                        .setPositiveButton("Okay") { dialog, which -> dialog.dismiss() }.show()
                }
            }

            if (allValid) {
                forgotPW(emailTV?.getText().toString())
            }
        }
    }

    /**
     * Validates both fields and, if they pass, starts the sign-in request; any exception thrown
     * here is only printed, so the user sees no message.
     */
    private fun validateLoginCredentials() {
        try {
            val allFields = arrayOf(emailTV, mobileTV)
            var allValid = true
            // Validate every field so each one shows its own error
            for (field in allFields) {
                allValid = field?.testValidity()!! && allValid
            }
            if (allValid) {
                val error = getContext()?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.indicator_input_error
                    )
                }
                error?.setBounds(0, 0, error.intrinsicWidth, error.intrinsicHeight)
                if (allValid) {
                    if (!EditorConstant.isValidEmail(emailTV?.getText().toString())) {
                        allValid = false
                        emailTV?.setError("Invalid Email Id", error)
                        AlertDialog.Builder(activity)
                            .setTitle("Error..!")
                            .setMessage("Enter valid Email Id")
                            .setPositiveButton("Okay") { dialog, which -> dialog.dismiss() }.show()
                    }
                }
                // The text of mobileTV is sent as the password, so it must be at least 6
                // characters: "abc12" (5) is rejected and "abc123" (6) passes.
                if (mobileTV?.getText().toString().length < 6) {
                    allValid = false
                    mobileTV?.setError("Enter Password", error)
                }

                if (allValid) {
                    signInService(emailTV?.getText().toString(), mobileTV?.getText().toString())
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The arguments are the ones newInstance put in, so the login type survives when the
            // system recreates the fragment.
            loginType = arguments!!.getString(LOGIN_TYPE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated before initView because initView looks up every view through
        // mclassView.
        mclassView = inflater.inflate(R.layout.fragment_editor_login_reg, container, false)
        mClasscontext = activity
        // Runs before any sign-in request, since signInService shows dialog__.
        initDialogGifView("Signing In...", "cloud_to_device.gif")
        initView()
        // Auto mode sends the stored email and password at once; a missing key falls back to
        // "NaN", and that value is sent as it stands.
        if (loginType.equals("auto", ignoreCase = true)) {
            signInService(
                sharedPreferences.getString("userEmailID", "NaN")!!,
                sharedPreferences.getString("user_password_tag", "NaN")!!
            )
        }
        return mclassView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the listener; otherwise attaching fails with a RuntimeException.
        if (context is OnLoginRegInterfaceListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    /**
     * Shows the progress dialog, builds the form fields and enqueues getUserDetails, with the
     * password also handed to SignInServiceCallback. If building or enqueueing throws, the dialog
     * is closed and, in auto mode only, loginFailure is reported so that the host can react.
     */
    private fun signInService(email: String, mobile: String) {
        if (dialog__?.isShowing == false) {
            dialog__?.show()
        }
        try {
            // getPackageInfo can throw if the package name is not found; that lands in the catch
            // below. groupId is the fixed string "2" here, while forgotPW takes it from masterLib.
            val hashMap: HashMap<String, String> = hashMapOf(
                "consumerKey" to "YOUR_CONSUMER_KEY",
                "consumerSecret" to "YOUR_CONSUMER_SECRET",
                "appVersion" to mClasscontext?.packageManager?.getPackageInfo(
                    mClasscontext?.packageName!!,
                    0
                )!!.versionName,
                "packageId" to mClasscontext?.packageName!!,
                "userPassword" to mobile,
                "emailId" to email, "groupId" to "2",
                "country" to sharedPreferences.getString("COUNTRY_CODE", "IN")!!
            )
            // enqueue returns at once; the outcome is handled on a callback thread chosen by
            // Retrofit, not here.
            apiInterface?.getUserDetails(hashMap)
                ?.enqueue(SignInServiceCallback(this, mobile))
        } catch (e: Exception) {
            e.printStackTrace()
            if (dialog__?.isShowing == true) {
                dialog__?.dismiss()
            }
            if (loginType.equals("auto", ignoreCase = true)) {
                listener?.loginFailure()
            }
        }

    }


    /**
     * Sends the email to the forgot-password endpoint. Every path closes the progress dialog and
     * then shows either a dialog with the server's message or a "Please try again" toast.
     */
    fun forgotPW(email: String) {
        if (dialog__?.isShowing == false) {
            dialog__?.show()
        }
        try {
            val hashMap: HashMap<String, String> = hashMapOf(
                "consumerKey" to "YOUR_CONSUMER_KEY",
                "consumerSecret" to "YOUR_CONSUMER_SECRET"
                , "appVersion" to mClasscontext?.packageManager?.getPackageInfo(
                    mClasscontext?.packageName!!,
                    0
                )!!.versionName, "packageId" to mClasscontext?.packageName!!,
                "emailId" to email, "groupId" to masterLib.userGroupID,
                "country" to sharedPreferences.getString("COUNTRY_CODE", "IN")!!
            )
            apiInterface?.forgotPW(hashMap)?.enqueue(object :
                Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    dialog__?.dismiss()
                    // A non-2xx response or an empty body both fall through to the toast in the
                    // else branch.
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            // The body stream can be read only once, so the whole text is parsed a
                            // single time into res.
                            val res = JSONObject(response.body()!!.string())
                            // Success means a "status" field equal to "Success" in any letter
                            // case; a missing "message" makes getString throw, which is caught
                            // below and ends in the toast.
                            if (res.has("status") && res.getString("status")
                                    .equals("Success", ignoreCase = true)
                            ) {
                                AlertDialog.Builder(mClasscontext)
                                    .setTitle("Forgot Password!")
                                    .setMessage(res.getString("message"))
                                    .setPositiveButton(
                                        "Okay"
                                    ) { dialog, which ->
                                        dialog.dismiss()
                                        // In auto mode, closing the success dialog also reports
                                        // loginFailure, since no sign-in happened.
                                        if (loginType.equals(
                                                "auto",
                                                ignoreCase = true
                                            )
                                        ) {
                                            listener?.loginFailure()
                                        }
                                    }
                                    .show()
                            } else {
                                AlertDialog.Builder(mClasscontext)
                                    .setTitle("Error..!")
                                    .setMessage(res.getString("message"))
                                    .setPositiveButton("Okay") { dialog, which -> dialog.dismiss() }
                                    .show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Toast.makeText(
                                activity ?: return, "Please try again",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            activity ?: return, "Please try again",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    dialog__?.dismiss()
                    Toast.makeText(
                        activity ?: return, "Please try again",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            if (dialog__?.isShowing == true) {
                dialog__?.dismiss()
            }
            Toast.makeText(
                activity ?: return, "Please try again", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Stores the signed-in user's profile, then shows a toast and calls loginSuccess. The chat
     * profile is reset and rebuilt only when the stored email differs, ignoring case, from
     * user.emailId; an empty stored email therefore always triggers it.
     */
    fun saveUserDetailsLocal(user: UserDetails) {
        if (!sharedPreferences.getString("userEmailID", "").equals(
                user.emailId,
                ignoreCase = true
            )
        ) {
            try {
                Freshchat.resetUser(FacebookSdk.getApplicationContext())
                val freshchatUser = Freshchat.getInstance(
                    activity?.getApplicationContext()!!
                ).getUser()
                freshchatUser.setFirstName(user.fname)
                freshchatUser.setLastName(user.lname)
                freshchatUser.setEmail(user.emailId)
                freshchatUser.setPhone("+", user.mobileno)
                Freshchat.getInstance(FacebookSdk.getApplicationContext()).setUser(freshchatUser)
                val userId: String = user.emailId + user.userid
                Freshchat.getInstance(
                    activity?.getApplicationContext()!!
                ).identifyUser(userId, null)

                // The restore id is read back only so that it can be printed.
                val restoreId = Freshchat.getInstance(
                    activity?.getApplicationContext()!!
                ).getUser().getRestoreId()
                System.out.println("restoreId: $restoreId")

            } catch (ignored: Exception) {
                // A chat failure is printed and ignored, so the preference writes below still run.
                ignored.printStackTrace()
            }

        }

        // These writes happen whether or not the chat block ran or failed.
        EditorConstant.saveMyValue("USER_ID", user.userid, activity)
        EditorConstant.saveMyValue("userStatus", "1", activity)
        EditorConstant.saveMyValue("userEmailID", user.emailId, activity)
        EditorConstant.saveMyValue("userName", user.fname, activity)
        EditorConstant.saveMyValue("lastName", user.lname, activity)
        EditorConstant.saveMyValue("street", user.address1, activity)
        EditorConstant.saveMyValue("pincode", user.postcode, activity)
        EditorConstant.saveMyValue("city", user.city, activity)
        // The state is stored as what getStateFromCode returns for the country and region codes,
        // not as the raw region value.
        EditorConstant.saveMyValue(
            "state",
            EditorConstant.getStateFromCode(
                activity,
                user.country,
                user.region
            ),
            activity
        )
        EditorConstant.saveMyValue("telephone", user.mobileno, activity)
        // activity!! throws if the fragment has been detached by the time this runs.
        EditorConstant.saveMyValue(
            "countryCode",
            EditorConstant.getCountryCode(activity!!.assets, user.country),
            activity
        )
        EditorConstant.saveMyValue("street2", user.address2, activity)
        EditorConstant.saveMyValue("telephone_2", user.alternateno, activity)
        EditorConstant.saveMyValue("landmark", user.landmark, activity)
        EditorConstant.saveMyValue("addresstype", user.addresstype, activity)
        EditorConstant.saveMyValue("store_name_tag", user.storeName, activity)
        EditorConstant.saveMyValue("store_tin_tag", user.tinNum, activity)
        EditorConstant.saveMyValue("store_gst_tin_tag", user.gstTinNum, activity)
        EditorConstant.saveMyValue("store_image_url_tag", user.storeUrl, activity)
        EditorConstant.saveMyValue("accountstatus_tag", user.accountStatus, activity)
        // Stored under the key that the auto sign-in in onCreateView reads back.
        EditorConstant.saveMyValue("user_password_tag", user.userPassword, activity)
        EditorConstant.saveMyValue("GROUP_ID", user.userGroupId, activity)

        // The b_ fields of UserDetails are saved under the same keys with a _BILLING suffix.
        EditorConstant.saveMyValue("userName_BILLING", user.b_fname, activity)
        EditorConstant.saveMyValue("lastName_BILLING", user.b_lname, activity)
        EditorConstant.saveMyValue("street_BILLING", user.b_address1, activity)
        EditorConstant.saveMyValue("pincode_BILLING", user.b_postcode, activity)
        EditorConstant.saveMyValue("city_BILLING", user.b_city, activity)
        EditorConstant.saveMyValue(
            "state_BILLING",
            EditorConstant.getStateFromCode(
                activity,
                user.b_country,
                user.b_region
            ),
            activity
        )
        EditorConstant.saveMyValue("telephone_BILLING", user.b_mobileno, activity)
        EditorConstant.saveMyValue(
            "countryCode_BILLING",
            EditorConstant.getCountryCode(activity!!.assets, user.b_country),
            activity
        )
        EditorConstant.saveMyValue("street2_BILLING", user.b_address2, activity)
        EditorConstant.saveMyValue("telephone_2_BILLING", user.b_alternateno, activity)
        EditorConstant.saveMyValue("landmark_BILLING", user.b_landmark, activity)
        EditorConstant.saveMyValue("addresstype_BILLING", user.b_addresstype, activity)

        Toast.makeText(activity, "Login Successful", Toast.LENGTH_LONG)
            .show()
        listener?.loginSuccess()
    }

    /**
     * Clears the stored profile, then hands over to the host through registration; any exception
     * is printed, and registration is then skipped.
     */
    fun goForSignUp() {
        try {
            // This list contains exactly the 34 key names that saveUserDetailsLocal passes to
            // EditorConstant.saveMyValue, shipping and billing alike.
            val keysToDelete = arrayListOf(
                "USER_ID",
                "userStatus",
                "userEmailID",
                "userName",
                "lastName",
                "street",
                "pincode",
                "city",
                "state",
                "telephone",
                "countryCode",
                "street2",
                "telephone_2",
                "landmark",
                "addresstype",
                "store_name_tag",
                "store_tin_tag",
                "store_gst_tin_tag",
                "store_image_url_tag",
                "GROUP_ID",
                "accountstatus_tag",
                "user_password_tag",
                "userName_BILLING",
                "lastName_BILLING",
                "street_BILLING",
                "pincode_BILLING",
                "city_BILLING",
                "state_BILLING",
                "telephone_BILLING",
                "countryCode_BILLING",
                "street2_BILLING",
                "telephone_2_BILLING",
                "landmark_BILLING",
                "addresstype_BILLING"
            )
            val editor = sharedPreferences.edit()
            for (key in keysToDelete) {
                editor.remove(key)
            }
            // All removals are committed together; apply updates the in-memory values at once and
            // writes to disk in the background.
            editor.apply()
            listener?.registration()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * loginSuccess follows saveUserDetailsLocal, loginFailure is reported only in auto mode, and
     * registration follows goForSignUp.
     */
    interface OnLoginRegInterfaceListener {
        fun loginSuccess()
        fun loginFailure()
        fun registration()
    }

    /**
     * Fields with a b_ prefix mirror the plain address fields for billing; groupid is never saved
     * by saveUserDetailsLocal, while userGroupId is stored as GROUP_ID.
     */
    data class UserDetails(
        val emailId: String,
        val userid: String,

        val userGroupId: String,
        val fname: String,
        val lname: String, val city: String, val region: String, val postcode: String,
        val country: String, val mobileno: String, val alternateno: String, val address1: String,
        val address2: String,
        val landmark: String,
        val addresstype: String,
        val groupid: String,
        val storeUrl: String,
        val storeName: String,
        val tinNum: String,
        val gstTinNum: String,

        val accountStatus: Boolean,

        val userPassword: String,

        val b_fname: String,
        val b_lname: String,
        val b_city: String,
        val b_region: String,
        val b_postcode: String,
        val b_country: String,
        val b_mobileno: String,
        val b_alternateno: String,
        val b_address1: String,
        val b_address2: String,
        val b_landmark: String,
        val b_addresstype: String
    )

    companion object {

        const val NAME_TAG = "EditorLoginRegFragment_simpleName"

        /** Use this instance creation method.  */
        @JvmStatic
        fun newInstance(loginType: String): EditorLoginRegFragment {
            // Creating the fragment through this method puts loginType into the arguments bundle,
            // which is where onCreate reads it.
            val fragment = EditorLoginRegFragment()
            val args = Bundle()
            args.putString(LOGIN_TYPE, loginType)
            fragment.setArguments(args)
            return fragment
        }
    }
}
