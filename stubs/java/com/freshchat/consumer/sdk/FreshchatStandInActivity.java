// Stand-in for the Freshchat SDK's screens, which are not served here: a plain screen that names the
// screen and the current user.
package com.freshchat.consumer.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class FreshchatStandInActivity extends Activity {

    static final String EXTRA_SCREEN = "freshchat_screen";

    static void start(Context context, String screen) {
        context.startActivity(new Intent(context, FreshchatStandInActivity.class)
                .putExtra(EXTRA_SCREEN, screen)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_SCREEN) + "\n\n"
                + Freshchat.getInstance(this).getUser().describe());
        setContentView(text);
    }
}
