/*
 * Help screen that shows the use_tip string as its title, where tapping the title closes the
 * activity.
 */
package com.ixvivel.mobilejlpz;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;

/**
 * 使用提示
 */
public class UseTipActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_tip);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setOnClickListener(this);
        title_name.setText(getResources().getString(R.string.use_tip));

    }

    @Override
    public void onClick(View view) {
        // Only the title view is registered, so no other id reaches this switch.
        switch (view.getId()) {
            case R.id.title_name:
                finish();
                break;
        }
    }
}
