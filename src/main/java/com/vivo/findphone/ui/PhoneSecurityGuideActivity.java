package com.vivo.findphone.ui;

import android.os.Bundle;
import android.view.View;

import com.vivo.findphone.baselibrary.R$layout;
import com.vivo.findphone.baselibrary.R$string;
import com.vivo.findphone.baselibrary.ui.BaseActivity;

/**
 * 手机安全指南: the guide page of the home page's "phone guide" entry. Its cards
 * (PhoneSecurityGuideCard: open find phone, screen lock, SIM lock, report a lost SIM card,
 * emergency contact) come from the layout.
 */
public class PhoneSecurityGuideActivity extends BaseActivity {

    @Override
    public int onInflaterLayoutRes() {
        return R$layout.activity_phone_security_guide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header can be absent from the layout. The title and the back action are set only
        // when it exists.
        if (mHeaderView != null) {
            mHeaderView.setTitle(getString(R$string.fp_phone_security_guide_revision));
            mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
