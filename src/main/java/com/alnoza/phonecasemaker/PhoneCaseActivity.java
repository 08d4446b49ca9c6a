/*
 * Builds the app's launch screen. On creation it stores any notification payload from the
 * launching intent in a local JSON list and starts analytics. Once storage or media-image read
 * access is held, it adds a LaunchFragment and, when the intent carries a callerType, forwards to
 * PhoneSDKMainActivity. LaunchFragment calls back through launchFragment and sendFCMID to open the
 * SDK screen or to mail the messaging token. While the activity is resumed, a local broadcast
 * receiver turns in-app message broadcasts into more PhoneSDKMainActivity launches, using a
 * per-message map that drops repeats and is cleared on pause.
 */
package com.alnoza.phonecasemaker;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoza.master.library.utility.FireBaseUtility;
import com.alnoza.masterdata.FileMainJsonDataSourceImpl;
import com.alnoza.sdkphonecasemaker.AppAuthService;
import com.alnoza.sdkphonecasemaker.PhoneSDKMainActivity;
import com.alnoza.sdkphonecasemaker.SDKMasterAlarmReceiver;
import com.alnoza.stylebaby.masterutils.MEditorLibrary;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.alnoza.stylebaby.utils.EditorMasterLogger;
import com.alnoza.utils.MasterLibrary;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LaunchFragment.CallLaunchfragment so the fragment added in initHandle can call
 * launchFragment and sendFCMID on this activity.
 */
public class PhoneCaseActivity extends AppCompatActivity implements AppCompatCallback, LaunchFragment.CallLaunchfragment {

    private static final String TAG = "PhoneCaseActivity_tag";
    /**
     * Created in onCreate before initView, because initHandle reads the app version from it and
     * would fail if it were still null.
     */
    MEditorLibrary masterLib;
    RelativeLayout parenelayout;
    private boolean justOnce = true;
    /**
     * Fallback value mailed by sendFCMID. Once a non-null token has been read, that token is kept
     * here, so a later null read still sends the last known token.
     */
    private String TempfcmID = "NA";
    /**
     * permissions() picks which array applies: these two legacy storage permissions below API 33,
     * and the media-image read permission from API 33 (TIRAMISU) on.
     */
    private String[] storage_permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private String[] storage_permissions_33 = {"android.permission.READ_MEDIA_IMAGES"};
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 143;
    /**
     * Request code used by setCustomPermission, so its result lands in the first case of
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_READ_PERMISSIONS = 123;
    /**
     * Passed with every startActivityForResult launch of PhoneSDKMainActivity in this class.
     */
    public static final int AdS_REQUEST_CODE = 9514;
    private FirebaseAnalytics mFirebaseAnalytics;

    private String[] permissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return storage_permissions_33;
        } else {
            return storage_permissions;
        }
    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty array all give true, which callers treat as already granted.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        if (context != null) {
            if (permissions != null) {
                for (String permission : permissions) {
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return true;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content, or the
        // framework throws. The fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        masterLib = new MEditorLibrary(this);
        // Logs a Base64 digest of each signing certificate of the named package. An unknown
        // package name only prints a stack trace.
        hashCodeGeneraTOR("com.alnoza.phonecasemaker");
        // Runs before initView, so the payload in the launch extras is stored before initHandle
        // can forward those same extras to PhoneSDKMainActivity.
        saveNotificationToLocal(getApplicationContext(),getIntent().getExtras());

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The in-app message receiver is registered only between onResume and onPause, so local
        // broadcasts sent while the activity is paused are not handled here.
        regReceiver(true);
    }

    @Override
    protected void onPause() {
        // Unregistering also clears the repeat map. After the next resume, an intent seen before
        // is handled again.
        regReceiver(false);
        super.onPause();
    }

    public void hashCodeGeneraTOR(String packageName) {

        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" names SHA-1 in the standard Java providers. digest() returns the 20-byte
                // hash, which Base64.DEFAULT encodes with a trailing line break.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

            e.printStackTrace();
        }
    }

    //Permission Result Call-back
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_READ_PERMISSIONS:
                // Only the first result is checked: READ_EXTERNAL_STORAGE below API 33,
                // READ_MEDIA_IMAGES from API 33. On denial initHandle does not run, so no
                // LaunchFragment is added.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initHandle();
                    Toast.makeText(this, "All Permissions Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // Both storage permissions start as granted and are then overwritten by the actual
                // results. A permission missing from this request therefore counts as granted; for
                // example, a granted result for READ alone passes the check.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put( Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    initHandle();
                    Toast.makeText(this, "All Permissions Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                // Any other request code gets the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    public void initView() {

        // The Facebook SDK and Firebase analytics are set up before permission handling, and an
        // APP_OPEN event is logged on every initView call.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());
        AppEventsLogger.setPushNotificationsRegistrationId(FirebaseInstanceId.getInstance().getToken());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, new Bundle());
        Log.d("Instance ID",FirebaseInstanceId.getInstance().getId());
        parenelayout = findViewById(R.id.parenelayout);


        // Runtime permissions exist from API 23 (M). Below that they are granted at install, so
        // initHandle runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setCustomPermission();
        } else {
            initHandle();
        }

        // Logs a custom order event through EditorMasterLogger with fixed values each time
        // initView runs.
        EditorMasterLogger.masterLoggerCustomOrder(this,"Test_Notification_event","Notification","Notification","Notification","Notification", 1.00,true);

    }

    void showToastMsg(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Opens a chooser over apps that handle ACTION_SEND plain text, with the message as the body.
     * Nothing is sent until the user picks an app and sends.
     */
    void sendDataInEmail(String msg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Test- Device FCM ID");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(intent, "Pick an Email provider"));
    }


    private void setCustomPermission() {

        // When access is missing, permissions are requested only after the user taps OK. The
        // result comes back with REQUEST_CODE_READ_PERMISSIONS, and that callback calls initHandle
        // on success.
        if (!hasPermissions(PhoneCaseActivity.this, permissions())) {
            showMessageOKCancel("You need to grant access to read",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(
                                    PhoneCaseActivity.this, permissions(),
                                    REQUEST_CODE_READ_PERMISSIONS);
                        }
                    });
            return;
        } else {
            initHandle();
        }


    }

    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * The dialog has only a positive button. If the user dismisses it another way, no request is
     * made and initHandle does not run.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }


    void initHandle() {

        // If the top back-stack entry is an earlier LaunchFragment, it is popped first so a
        // repeated call leaves a single entry. onBackPressed relies on that single entry for its
        // exit prompt.
        String fragment = getCurrentFragment();
        if (fragment != null && fragment.equalsIgnoreCase("SDKLaunchFragment")) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        try {
            // Any exception while gathering the token, device identifier and app version, or while
            // starting AppAuthService, is caught, so the LaunchFragment is still added below.
            AppAuthService.startActionFoo(getApplicationContext(), FirebaseInstanceId.getInstance().getToken(), getApplicationContext().getPackageName(), EditorConstant.getIMEI(getApplicationContext()), masterLib.getAppVersion(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LaunchFragment launchFragment = new LaunchFragment();

        // The tag and the back-stack name are both SDKLaunchFragment. getCurrentFragment reads the
        // back-stack name, which is what the check at the top of this method compares.
        getSupportFragmentManager().beginTransaction().add(R.id.parenelayout, launchFragment, "SDKLaunchFragment").addToBackStack("SDKLaunchFragment").commit();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("callerType")) {
                String callerType = extras.getString("callerType");

                if (callerType != null && callerType.equalsIgnoreCase("Notification")) {
                    // Overwriting callerType with an empty string stops this intent taking the
                    // Notification branch again. The key stays, so a later call takes the else
                    // branch and forwards the extras instead.
                    getIntent().putExtra("callerType", "");

                    Intent intent = new Intent(PhoneCaseActivity.this, PhoneSDKMainActivity.class);
                    intent.putExtra("callerType", "Notification");
                    startActivityForResult(intent, AdS_REQUEST_CODE);
                    overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
                } else {
                    // Any other callerType, including an empty one, passes the whole extras bundle
                    // on as it is.
                    Intent intent = new Intent(PhoneCaseActivity.this, PhoneSDKMainActivity.class);
                    intent.putExtras(extras);
                    startActivityForResult(intent, AdS_REQUEST_CODE);
                    overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);

                }
                System.out.println("**");
            }
        }

    }


    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline.
     * A network that exists but is not connected also gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Auto-orientation is turned off through MasterLibrary before the SDK screen opens. The slide
     * animation must be set right after startActivityForResult to replace the default transition.
     */
    public void startSDK() {
        MasterLibrary.setAutoOrientationEnabled(getApplicationContext(), false);
        startActivityForResult(new Intent(PhoneCaseActivity.this, PhoneSDKMainActivity.class), AdS_REQUEST_CODE);
        overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);

    }

    /**
     * Called by LaunchFragment. The SDK screen opens only when a connected network is reported;
     * otherwise a toast is shown.
     */
    @Override
    public void launchFragment() {

        if (isNetworkAvailable()) {
            startSDK();
        } else {
            Toast.makeText(getApplicationContext(), "No internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void sendFCMID() {
        // Mails the current token. When none is available yet, the last token stored in TempfcmID,
        // or NA, is sent instead.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) TempfcmID = token;
        sendDataInEmail(TempfcmID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {

        try {

            // The exit prompt appears only with exactly one back-stack entry. With zero or several
            // entries back does what it does by default.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to exit?")
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                finish();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();

            } else {
                super.onBackPressed();
            }

        } catch (Exception e) {
            // If reading the back stack or building the normal dialog throws, this dialog offers
            // only Exit and cannot be cancelled, so the user must choose Exit to close it.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int id) {
                            finish();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.show();
        }

    }


    /**
     * Returns the name given to addToBackStack for the top entry, not the fragment's tag. It
     * returns null for an empty stack or when the lookup throws. For example, after initHandle
     * adds one entry, index 0 gives SDKLaunchFragment.
     */
    public String getCurrentFragment() {
        String fragmentTag = null;
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                return null;
            } else {
                int index = getSupportFragmentManager().getBackStackEntryCount() - 1;
                FragmentManager.BackStackEntry fragment = getSupportFragmentManager().getBackStackEntryAt(index);
                fragmentTag = fragment.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragmentTag;
    }


    public void cancelPendingNotifications() {
        try {
            Intent serviceIntent = new Intent(getBaseContext(), SDKMasterAlarmReceiver.class);
            // AlarmManager.cancel removes alarms whose PendingIntent matches this one: the same
            // request code and an intent equal in action, data, type, component and categories,
            // with extras ignored. FLAG_CANCEL_CURRENT also cancels any existing PendingIntent
            // with that key.
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getBaseContext(), 3791, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmPendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Maps each in-app message id to the hashCode of the intent last handled for it.
     * LocalBroadcastManager delivers on the main thread, so the receiver and regReceiver use it
     * from that thread.
     */
    private HashMap<String, Integer> myMap = new HashMap<>();

    BroadcastReceiver mInAppMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            // Skip an intent that was already handled for this message id
            String messageId = intent.getStringExtra("message_in_app-ID");
            // A repeat is skipped only when the same id comes with the same intent hashCode.
            // Intent does not override hashCode, so a new intent object with a known id normally
            // passes and replaces the stored value. A null id is a valid HashMap key.
            if (myMap.get(messageId) != null) {
                int msgUniqueCode = myMap.get(messageId);
                if (msgUniqueCode == intent.hashCode()) {
                    return;
                }
            }
            myMap.put(messageId, intent.hashCode());



            // Missing extras come through as null and are forwarded unchanged.
            String category = intent.getStringExtra("category");
            String subType = intent.getStringExtra("subType");
            String desingData = intent.getStringExtra("name");

            handleForInAppMsgIntent(category, subType, desingData);

        }
    };

    /**
     * Launches PhoneSDKMainActivity with the three values and callerType fcmInAppMsg, turning
     * auto-orientation off first as startSDK does.
     */
    private void handleForInAppMsgIntent(String category, String subType, String desingData) {
        MasterLibrary.setAutoOrientationEnabled(getApplicationContext(), false);
        Intent intent = new Intent(PhoneCaseActivity.this, PhoneSDKMainActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("subType", subType);
        intent.putExtra("name", desingData);
        intent.putExtra("callerType", "fcmInAppMsg");
        startActivityForResult(intent, AdS_REQUEST_CODE);
        overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
    }


    private void regReceiver(boolean register) {
        if (mInAppMsgReceiver != null) {
            if (register) {
                // Only local broadcasts with this action reach the receiver; broadcasts from the
                // system or other apps never arrive through LocalBroadcastManager.
                LocalBroadcastManager.getInstance(this).registerReceiver(
                        mInAppMsgReceiver,
                        new IntentFilter("action_fcm_in_app_message_display"));
            } else {
                if (myMap != null) {
                    myMap.clear();
                }
                LocalBroadcastManager.getInstance(this).unregisterReceiver(
                        mInAppMsgReceiver);
            }
        }
    }

    /**
     * Posts a notification that reopens this activity with CLEAR_TOP, so an existing instance
     * comes forward and the activities above it finish. The one-shot PendingIntent can be sent
     * only once.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, PhoneCaseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // The channel id and the notification title both come from the same string resource.
        String channelId = getString(R.string.notifications_admin_channel_name);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.dailyorders)
                        .setContentTitle(getString(R.string.notifications_admin_channel_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26 (O). Creating a channel whose id already exists does not
        // reset the importance the user may have changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each call replaces the previous notification instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Acts only when the extras carry callerType. Any exception, such as a stored entry with no id
     * or a null incoming id in the loop below, is caught and logged, and nothing is written.
     */
    private void saveNotificationToLocal(Context context, Bundle data) {
        try {
            if (data !=null) {
                if (data.containsKey("callerType")) {
                    String notificationJson = FireBaseUtility.readLocalNotificationFile(context);
                    int dataLength = notificationJson.length();
                    JSONArray jsonArray = null;
                    // Stored content of ten characters or fewer counts as no list. Content that
                    // fails to parse also leaves jsonArray null, and a new one-entry array is then
                    // written in its place.
                    if (dataLength > 10) {
                        try {
                            jsonArray = new JSONArray(notificationJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonArray != null) {
                            if (jsonArray.length() > 0) {
                                int arrayIndex = jsonArray.length();
                            }
                        }
                    }
                    JSONObject notiJson = null;
                    try {
                        JSONObject json = new JSONObject();
                        // Bundle.getString gives null for absent keys, and JSONObject.put with a
                        // null value stores no key, so absent fields are left out. hasCoupon is
                        // true only for a case-insensitive "true".
                        json.put("id", data.getString("id"));
                        json.put("name", data.getString("name"));
                        json.put("imgUrl", data.getString("imgUrl"));
                        json.put("coupon", data.getString("coupon"));
                        json.put("hasCoupon", "true".equalsIgnoreCase(data.getString("hasCoupon")));
                        json.put("details", data.getString("details"));
                        json.put("expiryDateAndTime", data.getString("expiryDateAndTime"));
                        json.put("location", data.getString("location"));
                        json.put("applicableFor", data.getString("applicableFor"));
                        notiJson = json;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                    // Every saved entry's position comes from this preference, which defaults to 1
                    // when it was never stored. Nothing in this method changes it.
                    int completeCount = mPrefs.getInt(COMPLETE_INCREMENT_COUNT, 1);

                    if (null != notiJson) {
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                            notiJson.put("position", completeCount);
                            jsonArray.put(notiJson);
                        } else if (jsonArray.length() > 0) {
                            // Replace an existing entry with the same id, otherwise append
                            int index = -1;
                            // Ids compare case-insensitively and the last match wins. For example,
                            // with stored ids [a, b], an incoming B replaces index 1 in place,
                            // while an incoming c is appended at index 2.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.getJSONObject(i).getString("id").equalsIgnoreCase(notiJson.getString("id"))) {
                                    index = i;
                                }
                            }
                            notiJson.put("position", completeCount);
                            if (index != -1) {
                                jsonArray.put(index, notiJson);
                            } else {
                                jsonArray.put(notiJson);
                            }
                        } else {
                            // A stored array that parsed but is empty just gets the new entry
                            // appended.
                            notiJson.put("position", completeCount);
                            jsonArray.put(notiJson);
                        }
                        // The whole array is serialised and handed to FireBaseUtility to write;
                        // this happens only when notiJson was built.
                        FireBaseUtility.createLocalJSon(context, jsonArray.toString());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Preference key that saveNotificationToLocal reads for each entry's position value.
     */
    static final String COMPLETE_INCREMENT_COUNT = "NOTIFICATION_INCREMENT_INDEX";


    /**
     * Builds a FileMainJsonDataSourceImpl over an empty JSON object, asks it for a list, and logs
     * the list size, the search list size and the time before and after. TEst runs it on a worker
     * thread.
     */
    void testCode() {
        FileMainJsonDataSourceImpl file = new FileMainJsonDataSourceImpl(this, new JSONObject());
        Log.d(TAG, "CALLING API FUNCTION" + Calendar.getInstance().getTime());
        int s = file.getListOfData( "apiUrl", "customrest/jsondetails/getFirstLevelPhoneJson", "LEVEL-1", "PHONE_CASE").size();
        Log.d(TAG, s + ":" + file.getSearchList().size() + Calendar.getInstance().getTime() + "\n******END****");
    }

    /**
     * Shows a dialog whose message is built from HTML with a coloured font span. The Ok listener
     * is empty, so tapping Ok only closes the dialog.
     */
    private void testBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Congratulations..!");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The two-argument fromHtml exists from API 24. The legacy mode matches the older
            // one-argument form.
            builder.setMessage(Html.fromHtml(" Test order text <font color='#F98569' ; >&nbsp;&nbsp;321365487&nbsp;</font> ", Html.FROM_HTML_MODE_LEGACY));
        } else {
            builder.setMessage(Html.fromHtml(" Test order text <font color='#F98569' ; >&nbsp;&nbsp;321365487&nbsp;</font> "));
        }
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    /**
     * onPreExecute shows the progress dialog on the main thread, doInBackground runs testCode on a
     * worker thread, and onPostExecute dismisses the dialog back on the main thread.
     */
    class TEst extends AsyncTask<Void, Void, Void> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(PhoneCaseActivity.this);
            pDialog.setMessage("Please wait..");
            pDialog.show();
            pDialog.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            testCode();
            return null;
        }

        @Override
        protected void onPostExecute(Void strings) {
            pDialog.dismiss();
            super.onPostExecute(strings);
        }

    }


}
