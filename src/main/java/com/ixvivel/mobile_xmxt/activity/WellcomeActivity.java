/*
 * Shows a splash screen with the app version in a custom font, then, on a background thread, waits
 * about two seconds before opening either the login screen or MainActivity and finishing itself.
 * onDestroy clears the shared stopMe flag, so if the activity is destroyed before the wait ends,
 * the thread returns without navigating.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.xmxtcommonlib.Constants;

public class WellcomeActivity extends BaseActivity{
	
    private long sleepTime = 2000;
    /**
     * Declared volatile so the background thread sees the write made in onDestroy on the UI
     * thread. True means keep waiting and still navigate.
     */
    private volatile boolean stopMe = true;
    
    private TextView tv_version;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wellcome);
        
        hideHeadBar();
        
        this.tv_version = (TextView) this.findViewById(R.id.tv_version);
        FontUtil.yinYongFonts_TextView(this, "fonts/huawen.ttf", tv_version, "版本号："+PhoneUtil.getVerName(this.context));
        sleep();
    }


	/**
	 * 线程休眠sleepTime时间
	 */
	private void sleep()
	{
		new Thread()
		{
			public void run()
			{
				long enterTime = System.currentTimeMillis();
				// Busy-waits until 2000 ms have passed or onDestroy sets stopMe to false,
				// whichever comes first; the navigation below runs only if not destroyed.
				while (System.currentTimeMillis() - enterTime < sleepTime && stopMe == true)
				{
				}			
				if (!stopMe)
				{
					return;
				}
				
				// An empty Constants.USER_ID routes to login. Otherwise MainActivity is started
				// with FLAG_ACTIVITY_CLEAR_TOP, which removes any activities above an existing
				// MainActivity in the task.
				if(TextUtils.isEmpty(Constants.USER_ID))
				{
					startActivity(new Intent(WellcomeActivity.this,LoginActivity_Xmxt.class));
				}else{
					Intent intent = new Intent(WellcomeActivity.this,
							MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				
				WellcomeActivity.this.finish();
			}
		}.start();
	}

	protected void onDestroy() {
		super.onDestroy();
		stopMe = false;
	}


}
