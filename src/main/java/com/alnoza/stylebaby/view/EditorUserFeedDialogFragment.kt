/*
 * Shows a contact form with a note and a quantity, prefilled from default SharedPreferences,
 * checks it, and posts it to the server as a string map through Retrofit. onCreateView inflates
 * the layout and calls initView_, which fills the fields and wires the buttons. Submit runs
 * validateUserFormData, which builds the map and calls sendDetailsToServer; the callback then
 * shows an alert or a toast. Both the success alert and the close icon report back through
 * onFeedbackReqComplete, so the host activity must implement the listener, which onAttach
 * enforces. A flag that a Timer resets throttles repeated taps on submit.
 */
package com.alnoza.stylebaby.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.andreabaccega.widget.FormEditText
import com.alnoza.stylebaby.MainCustomFragment
import com.alnoza.stylebaby.R
import com.alnoza.stylebaby.api.ApiClient
import com.alnoza.stylebaby.api.ApiInterface
import com.alnoza.stylebaby.masterutils.MEditorLibrary
import com.alnoza.stylebaby.utils.EditorConstant

import java.util.Timer
import java.util.TimerTask

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditorUserFeedDialogFragment : MainCustomFragment() {

    companion object {
        /**
         * Passed to onFeedbackReqComplete so the host can tell which fragment finished.
         */
        const val NAME_TAG = "EditorUserFeedDialogFragment"

        /**
         * The arguments bundle is left empty, and onCreate reads nothing from it.
         */
        @JvmStatic fun newInstance():EditorUserFeedDialogFragment {
            val fragment = EditorUserFeedDialogFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created when the fragment is constructed, so every instance builds its own Retrofit service
     * from ApiClient.
     */
    private val apiInterface: ApiInterface =  (ApiClient.getDApiClient().create(ApiInterface::class.java))
    /**
     * Set in onAttach and cleared in onDetach, which is why every call goes through a safe call.
     */
    var listener: OnUserFeedDialogFragListener? = null

    lateinit var mclassView: View
    internal var mClasscontext: Context? = null
    /**
     * Lazy, so the preferences are first read in initView_, after the fragment has an activity.
     */
    val sharedPreferences: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(activity) }

    /**
     * Uses mClasscontext!!, so it must not be touched before onCreateView has set the context.
     */
    val masterLib by lazy { MEditorLibrary(mClasscontext!!) }
    var editor_feedForm_scroll: View? = null
    var editorEmailET: FormEditText? = null
    var editorUserFeedERemarkET: FormEditText? = null
    var editorUserQtyERemarkET: FormEditText? = null
    var editorFNameET: FormEditText? = null
    var editorLNameET: FormEditText? = null
    var editorMobileNoET: FormEditText? = null
    var editorAlterMobileNoET: FormEditText? = null
    var closeDialog: ImageView? = null
    var btnMoveToAddress:Button? = null

    /**
     * True while a submit tap is accepted; the click handler clears it and a timer sets it back.
     */
    var isFeedTimerDOD = true
    /**
     * Milliseconds a submit tap stays blocked; with 1000, a second tap within one second is
     * ignored.
     */
    var delayFeedDOD = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mclassView = inflater.inflate(R.layout.fragment_editor_user_feed_dialog, container, false)
        // Stored before the calls below because masterLib and the alert builders depend on this
        // context.
        mClasscontext = activity
        // Called before initView_ with a message and a gif name, and before sendDetailsToServer
        // uses dialog__.
        initDialogGifView("Geting details...", "cloud_to_device.gif")
        initView_()
        return mclassView
    }

    private fun initView_(){
        editor_feedForm_scroll = mclassView.findViewById(R.id.editor_feedForm_scroll)
        // An empty listener makes the scroll area consume clicks instead of passing them to views
        // behind it.
        editor_feedForm_scroll?.setOnClickListener(View.OnClickListener {  })
        editorEmailET = mclassView.findViewById(R.id.editorEmailET)
        editorUserFeedERemarkET = mclassView.findViewById(R.id.editorUserFeedERemarkET)
        editorUserQtyERemarkET = mclassView.findViewById(R.id.editorUserQtyERemarkET)
        editorFNameET = mclassView.findViewById(R.id.editorFNameET)
        editorLNameET = mclassView.findViewById(R.id.editorLNameET)
        editorMobileNoET = mclassView.findViewById(R.id.editor_MobileNoET)
        editorAlterMobileNoET = mclassView.findViewById(R.id.editor_AlterMobileNoET)
        btnMoveToAddress = mclassView.findViewById(R.id.btnMoveToAddress)
        closeDialog = mclassView.findViewById(R.id.closeDialog)

        // A missing key gives null, and the field is then left empty.
        editorEmailET?.setText(sharedPreferences.getString("userEmailID", null))
        editorFNameET?.setText(sharedPreferences.getString("userName", null))
        editorLNameET?.setText(sharedPreferences.getString("lastName", null))
        editorMobileNoET?.setText(sharedPreferences.getString("telephone", null))
        editorAlterMobileNoET?.setText(sharedPreferences.getString("telephone_2", null))
        // Overrides whatever label the layout gives this button.
        btnMoveToAddress?.setText("Submit")

        btnMoveToAddress?.setOnClickListener {
            // Blocks a second tap while a request may still be starting; the flag is reset by
            // time, not by the server reply.
            if (isFeedTimerDOD) {
                isFeedTimerDOD = false
                // Re-enable the submit button after the delay to prevent double submission
                val timer = Timer()
                // The task runs on the Timer's own thread, then cancels the timer so its thread
                // ends after one run.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        isFeedTimerDOD = true
                        timer.cancel()
                    }
                }, delayFeedDOD.toLong())
                // Validation runs after the timer is scheduled, so the throttle applies even when
                // the form is rejected.
                validateUserFormData()
            }
        }

        // Closing sends no data; it hides the keyboard and hands control back to the host.
        closeDialog?.setOnClickListener {
            try {
                if (activity != null) {
                    hideSoftKeyboard(requireActivity())
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            listener?.onFeedbackReqComplete(NAME_TAG)
        }
    }

    /**
     * Returns whether the form passed all checks and, as a side effect, starts the upload when it
     * did.
     */
    private fun validateUserFormData(): Boolean {
        val userDetailsViews = arrayOf<FormEditText?>(
            editorUserFeedERemarkET,
            editorEmailET,
            editorFNameET,
            editorMobileNoET,
            editorUserQtyERemarkET
        )
        var isEntered = true
        for (view in userDetailsViews) {
            // Uses the non-short-circuit and, so testValidity runs on all five fields and each
            // shows its own error; the !! needs every view to be found in the layout.
            isEntered = isEntered and view!!.testValidity()
        }
        // The format checks below run only once every required field passes its own rules.
        if (isEntered) {
            var errorShower: Drawable? = null
            val context: Context? = context
            if (context != null) {
                // The error icon stays null if the fragment has no context; setError then gets a
                // null icon.
                errorShower = ContextCompat.getDrawable(context, R.drawable.indicator_input_error)
            }
            if (errorShower != null) {
                // A drawable passed to setError needs bounds, or it is drawn with zero size.
                errorShower.setBounds(0, 0, errorShower.intrinsicWidth, errorShower.intrinsicHeight)
            }
            if (isEntered) {
                // On a bad email, both an inline error and a modal alert are shown.
                if (!EditorConstant.isValidEmail(editorEmailET?.text.toString())) {
                    editorEmailET?.setError("Invalid Email Id", errorShower)
                    AlertDialog.Builder(activity)
                        .setTitle("Error..!")
                        .setMessage("Enter valid Email Id")
                        .setPositiveButton("Okay") { dialog, which -> dialog.dismiss() }.show()
                    isEntered = false
                }
            }
            // Runs even after an email failure, so both errors can show at once; for example
            // "98765" has length 5 and is rejected.
            if (editorMobileNoET?.text.toString().length != 10) {
                editorMobileNoET?.setError("Enter 10 Digit Mobile No", errorShower)
                isEntered = false
            }
            // Past this point both format checks have passed.
            if (isEntered) {
                try {
                    if (activity != null) {
                        hideSoftKeyboard(requireActivity())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val hashMap = HashMap<String, String>()
                hashMap.put("consumerKey", "YOUR_CONSUMER_KEY")
                hashMap.put("consumerSecret", "YOUR_CONSUMER_SECRET")
                // The !! calls below throw if the fragment has lost its context.
                val packageInfo = mClasscontext?.packageManager?.getPackageInfo(mClasscontext?.packageName!!, 0)
                hashMap.put("appVersion", packageInfo!!.versionName)
                hashMap.put("packageId", mClasscontext?.packageName!!)
                hashMap.put("emailId", editorEmailET?.text.toString())
                // First and last name are joined with one space; an empty last name leaves a
                // trailing space.
                hashMap.put("name", editorFNameET?.text.toString() + " " + editorLNameET?.text.toString())
                hashMap.put("mobileNo", editorMobileNoET?.text.toString())
                hashMap.put("note", editorUserFeedERemarkET?.text.toString())
                hashMap.put("alternateNO", editorAlterMobileNoET?.text.toString())
                // Group and country come from MEditorLibrary, not from the form.
                hashMap.put("groupId", masterLib.getUserGroupID())
                hashMap.put("country", masterLib.userCountry())
                hashMap.put("qty", editorUserQtyERemarkET?.text.toString())

                // The return value of validateUserFormData is only set after this call has started
                // the request.
                sendDetailsToServer(hashMap)
            }
        }
        return isEntered
    }

    /**
     * currentFocus is null when no view has focus; the resulting NullPointerException is caught
     * and logged, so nothing is hidden.
     */
    fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            inputMethodManager.hideSoftInputFromWindow(
                activity.currentFocus!!.windowToken,
                0
            )
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the progress dialog, enqueues the request, and makes sure each path dismisses the
     * dialog before telling the user anything.
     */
    fun sendDetailsToServer(values: HashMap<String, String>) {
        // The isShowing check avoids calling show twice when a request is already running.
        if (dialog__ != null && !dialog__!!.isShowing) {
            dialog__?.show()
        }
        try {
            val call = apiInterface.getQueryFeedReqToServer(values)
            // enqueue runs the request off the main thread; Retrofit delivers these callbacks on
            // the Android main thread.
            call?.enqueue(object : Callback<ResponseBody> {

                // Network failures and exceptions while building the request end with the same
                // retry toast.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (dialog__ != null)
                        dialog__!!.dismiss()
                    activity?.let { Toast.makeText(it, "Please try again", Toast.LENGTH_SHORT).show() }
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (dialog__ != null)
                        dialog__!!.dismiss()
                    val body = response.body()
                    // Non-2xx codes and an empty body both fall through to the retry toast.
                    if (response.isSuccessful() && body != null) {
                        try {
                            val jsonObject = JSONObject(body.string())
                            // The status check ignores case, so "success" and "SUCCESS" count as
                            // success.
                            if (jsonObject.has("status") && jsonObject.getString("status").equals("Success", true)) {
                                AlertDialog.Builder(this@EditorUserFeedDialogFragment.mClasscontext)
                                    .setTitle("Thank you")
                                    .setMessage(jsonObject.getString("message"))
                                    .setPositiveButton(
                                        "Okay",
                                        DialogInterface.OnClickListener { dialog, which ->
                                            dialog.dismiss()
                                            // The host is told only after the user confirms the
                                            // success alert, which cannot be cancelled.
                                            listener?.onFeedbackReqComplete(NAME_TAG)
                                        }
                                    )
                                    .setCancelable(false).show()
                            } else if (jsonObject.has("message")) {
                                AlertDialog.Builder(this@EditorUserFeedDialogFragment.mClasscontext)
                                    .setTitle("Error").setMessage(jsonObject.getString("message")).setPositiveButton(
                                        "Okay",
                                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                    .setCancelable(false).show()
                            } else {
                                // This branch covers a JSON reply that has neither a success
                                // status nor a message.
                                activity?.let { Toast.makeText(it, "Please try again", Toast.LENGTH_SHORT).show() }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Covers a body that is not valid JSON, or a success reply that has no
                            // "message" field.
                            activity?.let { Toast.makeText(it, "Please try again", Toast.LENGTH_SHORT).show() }
                        }
                    } else {
                        activity?.let { Toast.makeText(it, "Please try again", Toast.LENGTH_SHORT).show() }
                    }
                }

            })
        } catch (e: Exception) {
            // Catches errors thrown while creating or enqueueing the call, before any callback
            // runs.
            e.printStackTrace()
            if (dialog__ != null) {
                if (dialog__!!.isShowing) {
                    dialog__!!.dismiss()
                }
            }
            // Unlike the callbacks, this uses requireActivity, which throws if the fragment is
            // detached.
            Toast.makeText(requireActivity(), "Please try again", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Attaching to a host that lacks the listener fails at once, not later at first use.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnUserFeedDialogFragListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Dropping the reference stops callbacks that arrive after detach from reaching the old host.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * The host's single callback, fired on close or after a confirmed successful submit.
     */
    interface OnUserFeedDialogFragListener {
        fun onFeedbackReqComplete(fragName: String)
    }


}
