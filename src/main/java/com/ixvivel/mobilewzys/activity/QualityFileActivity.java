/*
 * Shows the quality file layout, whose only wired control is a back button that closes the screen.
 */
package com.ixvivel.mobilewzys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilewzys.R;

public class QualityFileActivity extends BaseActivity {

    private ImageButton ibtn_goods_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_file);
        ibtn_goods_back = (ImageButton) findViewById(R.id.ibtn_goods_back);
        // Finishes without setting a result, so a caller waiting for one gets the default
        // cancelled result.
        ibtn_goods_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
