/*
 * Template for screens with a header bar. onCreate sets the subclass layout, then applies the
 * status bar style, the title bar and the subclass's views, in that order. Each later step looks
 * up views that the layout has just inflated.
 */
package com.vivo.findphone.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.vivo.findphone.R;
import com.vivo.findphone.ui.widget.HeaderView;

public abstract class BaseTitleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        applyStatusBarStyle(this);
        initTitleBar();
        initViews();
    }

    protected void initTitleBar() {
        // A missing top_layout is tolerated, but the layout must contain a HeaderView with id
        // title_bar. Its back button finishes the activity.
        setStatusBarViewLayout(findViewById(R.id.top_layout));
        final HeaderView header = (HeaderView) findViewById(R.id.title_bar);
        header.setBackgroundResource(android.R.color.transparent);
        header.setTitle(getTitleResId());
        header.setTitleColor(Color.WHITE);
        header.setLeftButtonBackground(R.drawable.fp_title_back_black_night);
        header.setLeftButtonVisibility(View.VISIBLE);
        header.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected int getTitleResId() {
        return R.string.fp_app_name_find;
    }
}
