package com.vivo.findphone.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vivo.findphone.baselibrary.R$id;
import com.vivo.findphone.baselibrary.R$layout;
import com.vivo.findphone.baselibrary.R$string;
import com.vivo.findphone.baselibrary.ui.BaseActivity;
import com.vivo.findphone.baselibrary.utils.JumpHandleUtil;

import app.command.CommonHelper;
import app.log.FindPhoneLog;
import app.report.Reporter;

/**
 * 欢迎页面: shown once to a user whose phone is already authorized (find phone turned on
 * elsewhere) but who has not been through the app's own consent. "Start" stores the consent and
 * routes the original intent like the authorization screen does, falling back to the home page.
 */
public class WelcomeActivity extends BaseActivity {

    public Intent launchIntent;

    @Override
    public int onInflaterLayoutRes() {
        return R$layout.activity_welcome;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that "start" can route the intent that opened this page.
        launchIntent = getIntent();
        TextView titleView = findViewById(R$id.fp_welcome_title);
        titleView.setText(getString(R$string.fp_app_name_find));
        Button startButton = findViewById(R$id.fp_common_middle_button);
        startButton.setText(getString(R$string.fp_start_use));
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startUse();
            }
        });
    }

    public final void startUse() {
        // Consent is stored before routing, so the screen that opens next already sees the user as
        // authorized.
        CommonHelper.completeAuthorization();
        Reporter.getInstance().reportWelcomeOrAuthorizationClick("old", "1");
        if (launchIntent == null) {
            // A missing launch intent still falls through to the home page.
            launchIntent = new Intent();
        }
        if (!JumpHandleUtil.handleJumpIntent(this, launchIntent)) {
            FindPhoneLog.logInfo("WelcomeActivity", "jump to home page!");
            // The launch intent is reused with its extras and pointed at the home page. finish()
            // always follows, so this page never stays on the back stack.
            launchIntent.setComponent(new ComponentName(this, HomePageActivity.class));
            startActivity(launchIntent);
        }
        finish();
    }
}
