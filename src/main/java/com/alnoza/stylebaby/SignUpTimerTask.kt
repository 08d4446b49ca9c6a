package com.alnoza.stylebaby

import java.util.TimerTask

/**
 * Ends the sign-up click lock of EditorLoginRegFragment: after its delay, clicks are accepted again.
 */
class SignUpTimerTask(private val fragment: EditorLoginRegFragment) : TimerTask() {
    override fun run() {
        fragment.isLoginTimer = true
    }
}
