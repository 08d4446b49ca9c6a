package com.alnoza.stylebaby

import java.util.TimerTask

/**
 * Ends the sign-in click lock of EditorLoginRegFragment: after its delay, clicks are accepted again.
 */
class SignInTimerTask(private val fragment: EditorLoginRegFragment) : TimerTask() {
    override fun run() {
        fragment.isLoginTimer = true
    }
}
