package com.alnoza.stylebaby

import android.app.AlertDialog
import android.widget.Toast
import com.google.gson.Gson
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer of the sign-in call. A "success" status carries the user's details, which are saved
 * through saveUserDetailsLocal, with the password just accepted (mobile, from the mobile-number
 * field) as the one stored for automatic sign-in. Any other answer, whatever its HTTP status,
 * shows the server's message. A failed automatic sign-in then reports loginFailure to the host,
 * which implements the fragment's listener.
 */
class SignInServiceCallback(private val fragment: EditorLoginRegFragment, private val mobile: String) :
    Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        fragment.dialog__?.dismiss()
        try {
            val text = (response.body() ?: response.errorBody())!!.string()
            val res = JSONObject(text)
            if (res.optString("status").equals("success", ignoreCase = true)) {
                res.put("userPassword", mobile)
                fragment.saveUserDetailsLocal(Gson().fromJson(res.toString(), EditorLoginRegFragment.UserDetails::class.java))
            } else {
                AlertDialog.Builder(fragment.activity)
                    .setTitle("Error..!")
                    .setMessage(res.optString("message", "Please try again"))
                    .setPositiveButton("Okay") { dialog, _ ->
                        dialog.dismiss()
                        autoLoginFailed()
                    }
                    .show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            failed()
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        fragment.dialog__?.dismiss()
        failed()
    }

    private fun failed() {
        Toast.makeText(fragment.activity ?: return, "Please try again", Toast.LENGTH_SHORT).show()
        autoLoginFailed()
    }

    private fun autoLoginFailed() {
        if (fragment.arguments?.getString("loginType_tag").equals("auto", ignoreCase = true)) {
            (fragment.activity as? EditorLoginRegFragment.OnLoginRegInterfaceListener)?.loginFailure()
        }
    }
}
