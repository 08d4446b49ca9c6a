package com.alnoza.stylebaby

import java.util.Timer
import java.util.TimerTask

/**
 * Ends the forgot-password click lock of EditorLoginRegFragment: after its delay, clicks are accepted again, and
 * the timer that ran it is cancelled.
 */
class ForgotTimerTask(private val fragment: EditorLoginRegFragment, private val timer: Timer) : TimerTask() {
    override fun run() {
        fragment.isLoginTimer = true
        timer.cancel()
    }
}
