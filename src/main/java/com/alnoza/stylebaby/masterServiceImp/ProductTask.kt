package com.alnoza.stylebaby.masterServiceImp

import android.content.Intent
import java.util.TimerTask

/**
 * Sends one in-app message through the service, with the extras that the app's in-app message
 * receiver reads. The message id names the message, so the same message is recognised as such.
 */
class ProductTask(
    private val category: String,
    private val subType: String,
    private val name: String,
    private val service: MasterInAppMsgService
) : TimerTask() {
    override fun run() {
        service.sendMsg(Intent().apply {
            putExtra("message_in_app-ID", "$category/$subType/$name")
            putExtra("category", category)
            putExtra("subType", subType)
            putExtra("name", name)
        })
    }
}
