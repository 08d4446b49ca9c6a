/*
 * Schedules a chain of one-shot alarms for TimerBroadCastReceiver from a JSON schedule kept in
 * SharedPreferenceUtils. Each startAlarmManager call advances a stored step counter. It then finds
 * the notification entry with that id under the state that matches the stored view status, and
 * sets an alarm that far ahead of now. Once the counter passes the number of entries for that
 * state, the alarm is cancelled and the preferences are cleared. stopAlarmManager rebuilds the
 * same broadcast PendingIntent, and it cancels only after scheduling has set the stored flag.
 */
package com.evnonex.imagepickerlibrary.broadcastreceivers

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.evnonex.imagepickerlibrary.utils.SharedPreferenceUtils
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

class TimerReceiverFun(private val mContext: Context) {
    private lateinit var alarmManager: AlarmManager
    private lateinit var pendingIntent:PendingIntent
    private var mTimerReceiverFun: TimerReceiverFun?=null
    private var mTimer = 0
    private var mTimerType = ""
    /**
     * Number of notification entries in the matched state; if no state matches, it keeps its
     * earlier value, which is 0 on a fresh object.
     */
    private var loopCount = 0
    private var counter = 0

    /**
     * The cached instance lives in this object's own field, so only repeated calls on the same
     * object return one shared instance, built on the application context.
     */
    @Synchronized
    fun getInstance():TimerReceiverFun  {
        if (mTimerReceiverFun == null) mTimerReceiverFun = TimerReceiverFun(mContext.applicationContext)
        return mTimerReceiverFun as TimerReceiverFun
    }

    // Schedules the next notification configured for the current view state
    fun startAlarmManager(){
        alarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        pendingIntent = PendingIntent.getBroadcast(mContext, 0, Intent(mContext, TimerBroadCastReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)

        val stateAPI = SharedPreferenceUtils(mContext).getInstance().jsonData
        var timerExists = false
        counter = SharedPreferenceUtils(mContext).getInstance().count

        if (stateAPI.isNotEmpty()){
            // Incremented only when a schedule exists; a stored count of 1 becomes 2, so the entry
            // with id 2 is looked up next.
            ++counter
            val jsonArray = JSONArray(stateAPI)
            for (i in 0 until jsonArray.length()) {
                val obj: JSONObject = jsonArray.getJSONObject(i)

                if (obj.getString("state") == SharedPreferenceUtils(mContext).getInstance().viewStatus){
                    val timeObject = obj.getJSONArray("notification")
                    loopCount = timeObject.length()

                    for (j in 0 until timeObject.length()){
                        val timeObj = timeObject.getJSONObject(j)
                        if (timeObj.getInt("id") == counter){
                            mTimer = timeObj.getInt("time_num")
                            mTimerType = timeObj.getString("time_type")
                            if (counter<=loopCount){
                                // Flag that stopAlarmManager checks before cancelling.
                                SharedPreferenceUtils(mContext).getInstance().setNotNull(true)
                                val calendar: Calendar = Calendar.getInstance()
                                // Example: time_num 30 with "MM" fires 30 minutes from now; any
                                // other time_type adds nothing, so the alarm is set for the
                                // current time.
                                when(mTimerType){
                                    "HH" -> calendar.add(Calendar.HOUR,mTimer)
                                    "MM" -> calendar.add(Calendar.MINUTE,mTimer)
                                    "SS" -> calendar.add(Calendar.SECOND,mTimer)
                                }
                                val timeMin = calendar.timeInMillis
                                // RTC uses wall-clock time and does not wake the device.
                                alarmManager.set(AlarmManager.RTC,timeMin,pendingIntent)
                                SharedPreferenceUtils(mContext).getInstance().count = counter
                                Log.d("LOGGED", "start alarm")
                            }
                            timerExists = true
                            break
                        }
                    }
                }

                if (timerExists) {
                    break
                }
            }
        }

        // Also runs when the schedule is empty or no state matched, comparing against whatever
        // loopCount holds.
        if (counter>loopCount){
            stopAlarmManager()
            SharedPreferenceUtils(mContext).getInstance().clearPreference()
        }
    }

    fun stopAlarmManager(){
        alarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Same request code and intent as in startAlarmManager, so this PendingIntent matches the
        // one the alarm was set with.
        pendingIntent = PendingIntent.getBroadcast(mContext, 0, Intent(mContext, TimerBroadCastReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)
        if (SharedPreferenceUtils(mContext).getInstance().noNull) {
            alarmManager.cancel(pendingIntent)
            Log.d("LOGGED", "stop alarm")
        }
    }

    fun clearAllNotifications() {
        val notificationManager =
            if (mContext == null) null else mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager!!.cancelAll()
    }
}
