/*
 * Runs product work in the background when asked to start. startActionProduct packs category,
 * subType and name into an Intent. IntentService passes it to onHandleIntent on its worker thread,
 * which unpacks the extras and calls handleActionProduct. That hands them to a ProductTask run on
 * a Timer thread. sendMsg rebroadcasts a given intent inside the app under a fixed action.
 */
package com.alnoza.stylebaby.masterServiceImp

import android.app.IntentService
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Timer
import java.util.TimerTask

class MasterInAppMsgService : IntentService("MasterInAppMsgService") {

    override fun onHandleIntent(intent: Intent?) {
        when (intent?.action) {
            ACTION_BAZ -> {
            }
            ACTION_PRODUCT -> {
                // Each extra is asserted non-null, so an intent with this action but any missing
                // extra throws NullPointerException here.
                val category = intent.getStringExtra(EXTRA_CATEGORY)!!
                val subType = intent.getStringExtra(EXTRA_SUBTYPE)!!
                val name = intent.getStringExtra(EXTRA_NAME)!!
                handleActionProduct(category, subType, name)
            }
        }
    }

    fun sendMsg(intent: Intent) {
        // Any action the caller set is overwritten, so receivers need only filter on
        // ACTION_INAPP_MSG.
        intent.action = ACTION_INAPP_MSG
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    // Runs the product task once after a one second delay
    private fun handleActionProduct(category: String, subType: String, name: String) {
        // Each request gets its own Timer and thread, which keeps running after onHandleIntent
        // returns.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The qualified this passes the service itself, not the anonymous TimerTask.
                ProductTask(category, subType, name, this@MasterInAppMsgService).run()
                // Cancelling after the single run lets this request's timer thread end.
                timer.cancel()
            }
        }, 1000)
    }

    private fun handleActionBaz(param1: String?, param2: String?) {
        TODO("Handle action Baz")
    }

    companion object {
        private const val ACTION_PRODUCT = "com.alnoza.stylebaby.masterServiceImp.action.product"
        private const val ACTION_BAZ = "com.alnoza.stylebaby.masterServiceImp.action.BAZ"
        private const val EXTRA_CATEGORY = "com.alnoza.stylebaby.masterServiceImp.extra.category"
        private const val EXTRA_SUBTYPE = "com.alnoza.stylebaby.masterServiceImp.extra.subType"
        private const val EXTRA_NAME = "com.alnoza.stylebaby.masterServiceImp.extra.name"
        private const val ACTION_INAPP_MSG = "action_fcm_in_app_message_display"

        @JvmStatic
        fun startActionProduct(context: Context, category: String, subType: String, name: String) {
            // IntentService queues started intents and handles them one at a time in arrival
            // order.
            context.startService(Intent(context, MasterInAppMsgService::class.java).apply {
                action = ACTION_PRODUCT
                putExtra(EXTRA_CATEGORY, category)
                putExtra(EXTRA_SUBTYPE, subType)
                putExtra(EXTRA_NAME, name)
            })
        }

        @JvmStatic
        fun startActionBaz(context: Context, param1: String, param2: String) {
            val intent = Intent(context, MasterInAppMsgService::class.java).apply {
                action = ACTION_BAZ
            }
            context.startService(intent)
        }
    }
}
