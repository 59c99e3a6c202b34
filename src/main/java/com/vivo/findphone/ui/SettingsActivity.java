package com.vivo.findphone.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.R$layout;
import com.vivo.findphone.baselibrary.R$string;
import com.vivo.findphone.baselibrary.ui.BaseActivity;

/**
 * "More find settings", opened from the home page's menu: the page title and what these settings
 * cover.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public int onInflaterLayoutRes() {
        return R$layout.activity_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a header view, the page has no title or back action but still shows.
        if (mHeaderView != null) {
            mHeaderView.setTitle(getString(R$string.fp_more_find_settings));
            mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The description text is set in code. The null check lets the page work with a layout
        // that has no description view.
        TextView describeView = findViewById(R.id.fp_settings_describe);
        if (describeView != null) {
            describeView.setText(getString(R$string.fp_settings_describe));
        }
    }
}
