/*
 * Shows the activity_otheraccotor layout and nothing else; it keeps no state and handles no
 * events.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixvivel.mobilecloudzljc.R;

public class OtherAcctorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otheraccotor);
    }

}
