/*
 * Shows a support screen with three actions: open a chat conversation, show FAQs, or open the
 * phone dialer. onCreateView binds the three layouts to their click handlers. onContactUs copies
 * the stored profile from default SharedPreferences into the Freshchat user. It then identifies
 * that user with a restore id, either read from preferences under "<email>restoreId" or taken from
 * Freshchat and saved back under that key. It opens the conversation screen last. newInstance puts
 * two strings into the arguments bundle, and onCreate reads them back with the same keys.
 */
package com.alnoza.sdkphonecasemaker

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.alnoza.stylebaby.MainCustomFragment
import com.alnoza.stylebaby.utils.EditorConstant
import com.alnoza.utils.MasterLibrary
import com.facebook.FacebookSdk
import com.freshchat.consumer.sdk.FaqOptions
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatUser

/**
 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
 */
internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [SdkFreshchatFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SdkFreshchatFragment : MainCustomFragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var contactUs: ConstraintLayout
    lateinit var FAQs: ConstraintLayout
    /**
     * Reassigned on every onContactUs call, so it is null until the first chat request.
     */
    var sharedPreferences: SharedPreferences? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.sdk_freshchat_fragment, container, false)
        contactUs = view.findViewById(R.id.contactUs)
        FAQs = view.findViewById(R.id.FAQs)
        contactUs.setOnClickListener(View.OnClickListener { v: View? -> onContactUs() })
        FAQs.setOnClickListener(View.OnClickListener { v: View? -> onFAQs() })
        val callUs = view.findViewById<ConstraintLayout>(R.id.callUs)
        // ACTION_DIAL only fills in the number in the dialer and does not place the call, so no
        // call permission is needed.
        callUs.setOnClickListener(View.OnClickListener { view1 ->
            startActivity(
                    Intent(Intent.ACTION_DIAL)
                            .setData(Uri.parse("tel:000-0000-0000"))
            )
        })
        return view
    }

    private fun onFAQs() {
        val faqOptions = FaqOptions()
                .showFaqCategoriesAsGrid(true)
                .showContactUsOnAppBar(true)
                .showContactUsOnFaqScreens(true)
                .showContactUsOnFaqNotHelpful(true)
        // The !! throws if the fragment is no longer attached to an activity when the FAQ row is
        // tapped.
        Freshchat.showFAQs(activity?.applicationContext!!, faqOptions)
    }

    private fun onContactUs() {
        // The setters below only change this user object; the setUser call afterwards is what
        // hands the changes to Freshchat, so it must come after them.
        val freshChatUser: FreshchatUser = Freshchat.getInstance(FacebookSdk.getApplicationContext()).getUser()
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        freshChatUser.setFirstName(sharedPreferences?.getString("userName", "Guest"))
        freshChatUser.setLastName(sharedPreferences?.getString("lastName", "Guest"))
        freshChatUser.setEmail(
                sharedPreferences?.getString(
                        "userEmailID",
                        "Guest@mail.example"
                )
        )
        // The number is null when no "telephone" preference is stored.
        freshChatUser.setPhone("+", sharedPreferences?.getString("telephone", null))
        Freshchat.getInstance(FacebookSdk.getApplicationContext()).setUser(freshChatUser)
        // Restore id stored locally under "<email>restoreId"
        val restoreId = sharedPreferences?.getString(sharedPreferences?.getString(
                                "userEmailID",
                                "-"
                        ) + "restoreId", "-")
        // "-" is the default returned when no restore id was saved for this email, so this branch
        // runs only for a previously saved id.
        if (restoreId != "-") {
            val externalId = """${sharedPreferences?.getString(
                "userEmailID",
                MasterLibrary.getMobileDateAsString("ddMMyyyyhhmmss")
            )}${
                sharedPreferences?.getString(
                        "USER_ID", MasterLibrary.getMobileDateAsString("ss")
                )
            }"""
            Freshchat.getInstance(FacebookSdk.getApplicationContext())
                    .identifyUser(externalId, restoreId)
        } else if (!Freshchat.getInstance(activity?.applicationContext!!).getUser()
                        .restoreId.equals("")
        ) {
            val externalId = """${sharedPreferences?.getString(
                "userEmailID",
                MasterLibrary.getMobileDateAsString("ddMMyyyyhhmmss")
            )}${
                sharedPreferences?.getString(
                        "USER_ID", MasterLibrary.getMobileDateAsString("ss")
                )
            }"""
            // Freshchat already holds a restore id; it is saved under the same "<email>restoreId"
            // key read above, so the next call takes the first branch. If neither branch runs,
            // identifyUser is skipped.
            val retoreId = Freshchat.getInstance(activity?.applicationContext!!)
                    .user.restoreId
            EditorConstant.saveMyValue(
                            sharedPreferences?.getString(
                                    "userEmailID",
                                    "-"
                            ) + "restoreId", retoreId, FacebookSdk.getApplicationContext()
            )
            Freshchat.getInstance(FacebookSdk.getApplicationContext())
                    .identifyUser(externalId, retoreId)
        }
        // Runs whichever branch was taken, including when no restore id exists.
        Freshchat.showConversations(FacebookSdk.getApplicationContext())
    }

    companion object {
        const val NAME_TAG = "SdkFreshchatFragment"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment SdkFreshchatFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): SdkFreshchatFragment {
            val fragment = SdkFreshchatFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
