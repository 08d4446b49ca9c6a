package com.alnoza.stylebaby

import java.util.TimerTask

/**
 * Ends the forgot-password click lock of EditorLoginRegFragment: after its delay, clicks are accepted again.
 */
class ForgotTimerTask(private val fragment: EditorLoginRegFragment) : TimerTask() {
    override fun run() {
        fragment.isLoginTimer = true
    }
}
