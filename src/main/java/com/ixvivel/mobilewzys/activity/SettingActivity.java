/*
 * Settings screen with four tappable rows. Tapping the title closes the page. The update row
 * starts an update check in a background thread against a server URL. The about row opens
 * AboutUsActivity. The exit row builds a confirmation dialog whose confirm button closes this page
 * and calls the application's exit.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener
{

	private TextView title_name;
	private RelativeLayout rl_exit;
	private Dialog exitDialog;
	private RelativeLayout rl_about_us;
	/**
	 * The rows and the title are wired to this activity's onClick in onCreate, which dispatches on
	 * the clicked view's id.
	 */
	private RelativeLayout rl_update;// 软件升级

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		title_name = (TextView) findViewById(R.id.title_name);
		rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);

		rl_update.setOnClickListener(this);
		title_name.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		title_name.setText(getResources().getString(R.string.setting));

	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.title_name)
		{
			finish();
		}
		else if(v.getId() == R.id.rl_update)
		{
			// Each tap builds the full endpoint URL and starts a fresh thread, so the check never
			// runs on the UI thread, and repeated taps start repeated checks.
			String url = ServerConst.getNewFullURL("/api/SYS/Update");
			new Thread(new CheckAppUpdate(context, url, "40", false, 1)).start();
		}
		else if (v.getId() == R.id.rl_exit)
		{
			confirmExit();
		}
		else if(v.getId() == R.id.rl_about_us) {
			Intent intent = new Intent(this,AboutUsActivity.class);
			startActivity(intent);
		}
	}

	private void confirmExit()
	{
		exitDialog("提示", "确定退出吗？");

	}

	/**
	 * Each call inflates a new layout and creates a new Dialog, replacing the exitDialog field.
	 * Both button listeners dismiss through that field, so they always act on the most recent
	 * dialog.
	 */
	public void exitDialog(String title, String msg)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.exit_layout, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
		View line_1 = view.findViewById(R.id.line_1);
		LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
		// In this layout the confirm button has the view id tv_buy; its text is overwritten to the
		// confirm label below.
		TextView tv_exit = (TextView) view.findViewById(R.id.tv_buy);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

		tv_tip_msg.setText(msg);
		line_1.setVisibility(View.VISIBLE);
		ll_container.setVisibility(View.VISIBLE);
		tv_exit.setText("确定");
		tv_tip_msg.setGravity(Gravity.CENTER);
		exitDialog = new Dialog(context,R.style.filletDialog);
		// Android requires window features to be requested before setContentView on the next line;
		// the reverse order throws at runtime.
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(view);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();  	
		Point size = new Point();
		display.getSize(size);
		
		// The width is two thirds of the screen width with integer division done first, e.g. 1080
		// gives 1080/3*2 = 720 and 1000 gives 333*2 = 666.
		exitDialog.getWindow().setLayout(size.x/3*2, LinearLayout.LayoutParams.WRAP_CONTENT);
		exitDialog.show();
		tv_exit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// The dialog is dismissed before finishing so it is not left attached to a
				// finishing activity, then the application-level exit runs.
				exitDialog.dismiss();
				finish();
				WZYSApplication.getInstance().exit();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				exitDialog.dismiss();
			}
		});
	}

}
