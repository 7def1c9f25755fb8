/*
 * Lists the projects stored in the local database and lets the user choose the current one. A tap
 * in normal mode saves the chosen id in SharedPreferences under the user's key and in Constants,
 * broadcasts CHANGE_PROJECT and closes the screen. GetProjectTask reads rows off the main thread
 * and installs a new ProjectAdapter, while the add dialog, the observer and the delete
 * confirmation reload mProjects directly and only call notifyDataSetChanged. The delete icon
 * switches on a multi-select mode in which taps toggle keys in selProjects, the adapter draws
 * check marks from that set, and the OK button confirms removal. Pull-to-refresh calls
 * GetProjectUtil.getProject, and its success callback reloads the list.
 */
package com.ixvivel.mobilejzqy.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.activity.utils.GetProjectUtil.OnGetprojectFailedListener;
import com.ixvivel.activity.utils.GetProjectUtil.OnGetprojectSuccessListener;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.activity.utils.NewProjectUtils.OnDismiss;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.SimpleDialog.OnMySimpleDialogListener;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwapProjectActivity extends BaseActivity implements OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private ListView lv_project_list;
	private UserDBOperationXMXTCommom udb_commom;
	private ProjectAdapter mAdapter;
	private List<Project> mProjects;
	private ImageView ibtn_delete;
	private ImageView ibtn_add;
	/**
	 * Id of the current project, highlighted in normal mode; read from preferences at start and
	 * overwritten by every row tap in either mode.
	 */
	private String projectId;
	private LinearLayout ll_bottom;
	private Button btn_ok;
	private Button btn_cancle;
	/**
	 * Entries are "id,name" strings. Index 0 after split(",") is read back as the id and the text
	 * after the first comma as the name, so the adapter and click handler must build keys in
	 * exactly this format.
	 */
	private Set<String> selProjects;
	/**
	 * True while multi-select delete mode is on; it changes both what a row tap does and how the
	 * adapter draws rows.
	 */
	private boolean mode_delete;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private GetProjectUtil getProjectUtil;
	/**
	 * Preference key under which the chosen project id is stored: the logged-in user id, or
	 * "default_user" when Constants.USER_ID is empty.
	 */
	private String key;

	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swap_project);
		// When event 17 is broadcast, mProjects is reloaded and the rows are redrawn once the
		// adapter exists.
		AppObserverUtils.registerObserver(17, new ObserverListener() {

			@Override
			public void notifyChange(Bundle data, Object target) {
				mProjects = udb_commom.getSimpleProjects3();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		lv_project_list = (ListView) findViewById(R.id.lv_project_list);
		ibtn_delete = (ImageView) findViewById(R.id.iv_refresh_pro);
		ibtn_delete.setImageResource(R.drawable.delete);
		ibtn_delete.setBackgroundResource(R.drawable.selector_back);
		ibtn_add = (ImageView) findViewById(R.id.iv_common_classify);
		ibtn_add.setImageResource(R.drawable.add);
		ibtn_add.setBackgroundResource(R.drawable.selector_back);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// Outside personal mode both the add and delete icons are hidden, so only selecting and
		// refreshing remain.
		if (Constants.IS_PERSONAL) {
			ibtn_add.setVisibility(View.VISIBLE);
		} else {
			ibtn_add.setVisibility(View.GONE);
			ibtn_delete.setVisibility(View.GONE);
		}
		setTitle("选择工程");
		if (TextUtils.isEmpty(Constants.USER_ID)){
			key = "default_user";
		} else {
			key = Constants.USER_ID;
		}
		// Falls back to an empty string when nothing is saved, so no row matches and none is
		// highlighted.
		projectId = getSharedPreferences("sp_Mobile_XMXT",MODE_PRIVATE).getString(key, "");
		udb_commom = UserDBOperationXMXTCommom.getInstance();
		// mAdapter is assigned only in this task's onPostExecute, which is why the observer above
		// checks it for null before notifying.
		new GetProjectTask()
				.execute();
		selProjects = new HashSet<String>();
		/**
		 * 选择一个工程，返回工作面板页面，同时刷新
		 */
		lv_project_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Assigned before the mode check, so a tap in delete mode also replaces the
				// remembered current id.
				projectId = mProjects.get(position).getId();
				if (!mode_delete) {
					// commit() writes synchronously, so the id is stored before finish() runs
					// below.
					getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit()
							.putString(key, projectId).commit();

					Constants.PROJECT_ID = projectId;
					Constants.DETEC_UNIT = mProjects.get(position).getDetectUnit();
					getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit()
							.putString("detec_unit", Constants.DETEC_UNIT).commit();
					mAdapter.notifyDataSetChanged();
					// Broadcast only after Constants.PROJECT_ID and DETEC_UNIT hold the new
					// values, so listeners read the new selection.
					AppObserverUtils.notifyDataChange(JzqyApplication.CHANGE_PROJECT, null , null);
					finish();
				} else {
					// This local key shadows the preference-key field and must match the adapter's
					// format, e.g. id "p7" and name "Bridge A" give "p7,Bridge A"; tapping the
					// same row again removes it.
					String key = projectId + ","
							+ mProjects.get(position).getProjectName();
					if (selProjects.contains(key)) {
						selProjects.remove(key);
					} else {
						selProjects.add(key);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		/**
		 * 长按工程，弹出编辑/删除选择框
		 */
		lv_project_list.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final	int position, long arg3) {
				// Menu index 0 edits and index 1 deletes; position is final so the dialog
				// callbacks can read the same row later.
				new MyPopBottom(context, "取消",new String[]{"修改","删除"},true)
						.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
							@Override
							public void myListItemClick(int itemPosition, String itemContent) {
								if(itemPosition==0){
									NewProjectUtils pro = new NewProjectUtils(SwapProjectActivity.this);
									// Passes the row's id, unlike the add button which passes
									// null; on dismiss the list is reloaded through a new
									// GetProjectTask.
									pro.showAddProdialog(mProjects.get(position).getId(),null);
									pro.setOndimissListener(new OnDismiss(){
										@Override
										public void onDismiss() {
											new GetProjectTask().execute();
										}});
								}else if(itemPosition==1){
									NewProjectUtils pro = new NewProjectUtils(SwapProjectActivity.this);
									// The actual deletion runs in the dismiss callback below,
									// which first clears the saved selection when the deleted row
									// is the current project.
									pro.showDeleteDialog(context);
									pro.setOndimissListener(new OnDismiss(){
										@Override
										public void onDismiss() {
											if(Constants.PROJECT_ID.equals(mProjects.get(position).getId())){
												Constants.PROJECT_ID = "";
												context.getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit()
														.putString(key, "").commit();
												Constants.DETEC_UNIT = "";
												context.getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit()
														.putString(key, "").commit();
												getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit()
														.putString("detec_unit", "").commit();
												AppObserverUtils.notifyDataChange(JzqyApplication.CHANGE_PROJECT, null , null);
											}
											// Runs on every dismiss of this dialog, after the
											// current-project reset above, followed by a full
											// reload.
											UserDBOperation_JZQY.getInstance().deleteProject(mProjects.get(position).getId());
											new GetProjectTask().execute();
										}});
								}
							}
							@Override
							public void myCancleClick(String cancleContent) { }
						});
				// Returning true consumes the long press, so the row's normal click handler does
				// not also fire.
				return true;
			}
		});
		
		
		

		/**
		 * 添加工程
		 */
		ibtn_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Re-checks personal mode even though the icon is hidden otherwise.
				if (Constants.IS_PERSONAL) {
					NewProjectUtils pro = new NewProjectUtils(SwapProjectActivity.this);
					pro.showAddProdialog(null,null);
					pro.setOndimissListener(new OnDismiss(){
						@Override
						public void onDismiss() {
							// Reloads synchronously and reuses the existing adapter instead of
							// starting a GetProjectTask.
							mProjects = udb_commom.getSimpleProjects3();
							mAdapter.notifyDataSetChanged();
							AppObserverUtils.notifyDataChange(JzqyApplication.CHANGE_PROJECT, null , null);
						}});
				}
			}
		});
		/**
		 * 删除>多选
		 */
		ibtn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only enters delete mode; leaving it happens through the cancel button or a
				// confirmed delete.
				if (!mode_delete) {
					mode_delete = true;
					ll_bottom.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The confirmation is shown only when at least one row is checked.
				if (selProjects.size() > 0) {
					confirmDeleteDialog();
				} else {
					showShortToast("至少选择一个工程!");
				}
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// selProjects is not cleared here, so rows checked earlier appear checked again
				// the next time delete mode is entered.
				mode_delete = false;
				ll_bottom.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
		});
		// Both callbacks stop the spinner that onRefresh started; only the success callback
		// reloads the list.
		getProjectUtil = new GetProjectUtil(this.context);
		getProjectUtil.setOnSuccessListener(new OnGetprojectSuccessListener(){
			@Override
			public void OnGetProjectSuccess() {
				mSwipeRefreshLayout.setRefreshing(false);
				showShortToast("工程获取成功！");
				new GetProjectTask().execute();
			}
		});
		getProjectUtil.setOnFailedListener(new OnGetprojectFailedListener() {
			
			@Override
			public void OnGetProjectFailed() {
				mSwipeRefreshLayout.setRefreshing(false);
				showShortToast("工程获取失败！");
			}
		});
	}

	/**
	 * 确认删除对话框
	 */
	private void confirmDeleteDialog() {
		// Builds the prompt from the text after the first comma of each key, e.g. {"p1,A", "p2,B"}
		// yields the prefix followed by "A,B", in HashSet iteration order.
		String message = "确定删除工程：";
		for (String s : selProjects) {
			String name = s.substring(s.indexOf(",") + 1);
			message += name + ",";
		}
		if (selProjects.size() > 0) {
			// Drops the comma appended after the last name.
			message = message.substring(0, message.length() - 1);
		}
		new SimpleDialog(this.context, "温馨提示", message, "取消", "确定", true).SetOnMySimpleDialogListener(new OnMySimpleDialogListener() {
			
			@Override
			public void onMySure() {
				for (String s : selProjects) {
					// The id is the part before the first comma.
					String projectId = s.split(",")[0];
					// If the current project is being removed, the in-memory value, the field,
					// both preference entries and listeners are all reset before the row is
					// touched.
					if(Constants.PROJECT_ID.equals(projectId)){
						Constants.PROJECT_ID = "";
						SwapProjectActivity.this.projectId = "";
						Constants.DETEC_UNIT = "";
						getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit()
								.putString(key, "").putString("detec_unit", "").commit();
						AppObserverUtils.notifyDataChange(JzqyApplication.CHANGE_PROJECT, null , null);
					}
					// In personal mode the row is deleted; otherwise it stays in the database and
					// only its checked flag is set to 0.
					if(Constants.IS_PERSONAL){
						udb_commom.deleteProject(projectId);
					} else {
						udb_commom.updateProjectChecked(projectId, 0);
					}
				}
				// After the loop, selection and mode are reset and the list is reloaded from the
				// database so removed rows disappear.
				selProjects.clear();
				mode_delete = false;
				mProjects = udb_commom.getSimpleProjects3();
				mAdapter.notifyDataSetChanged();
				ll_bottom.setVisibility(View.GONE);
			}
			
			@Override
			public void onMyCancle() { }
		});
		
	}

	/**
	 * Holds no state of its own: it reads mProjects, selProjects, mode_delete and projectId from
	 * the activity at draw time.
	 */
	class ProjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while mProjects is null, i.e. before the first load finishes.
			return mProjects == null ? 0 : mProjects.size();
		}

		@Override
		public Object getItem(int position) {
			return mProjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			TextView tv_name;
			// The name TextView is stored as the view's tag so a recycled row skips findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(SwapProjectActivity.this)
						.inflate(R.layout.item, parent, false);
				tv_name = (TextView) convertView
						.findViewById(R.id.tv_check_name);
				convertView.setTag(tv_name);
			} else {
				tv_name = (TextView) convertView.getTag();
			}
			tv_name.setText(mProjects.get(position).getProjectName());

			// Stays null outside delete mode, which clears any check icon left on a recycled row.
			Drawable drawable = null;
			if (mode_delete) {
				String key = mProjects.get(position).getId()
						+ ","
						+ mProjects.get(position).getProjectName();
				if (selProjects.contains(key)) {
					drawable = getResources().getDrawable(R.drawable.checked);
				} else {
					drawable = getResources().getDrawable(R.drawable.no_check);
				}
			} else {
				// TextUtils.equals accepts null ids; non-matching rows are reset to the selector
				// because recycled views may still carry the blue background.
				if (TextUtils.equals(projectId, mProjects.get(position).getId())) {
					convertView.setBackgroundResource(R.color.common_blue);
				} else {
					convertView.setBackgroundResource(R.drawable.list_child_bg_selector);
				}
			}
			tv_name.setCompoundDrawablesWithIntrinsicBounds(drawable, null,null, null);
			return convertView;
		}
	}

	/**
	 * 从本地数据库读取工程数据
	 *
	 */
	private class GetProjectTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Passes the rows read on the background thread to onPostExecute on the main thread.
		 */
		private List<Project> loaded;

		@Override
		protected Void doInBackground(Void... params) {
			loaded = udb_commom.getSimpleProjects3();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Each load replaces the adapter, not just the data, so a completed task always leaves
			// mAdapter non-null.
			mProjects = loaded;
			mAdapter = new ProjectAdapter();
			lv_project_list.setAdapter(mAdapter);
		}
	}

	@Override
	public void onRefresh() {
		
		// The spinner is shown first; without a logged-in user it is stopped at once with a toast
		// and no fetch starts.
		mSwipeRefreshLayout.setRefreshing(true);
		if(TextUtils.isEmpty(Constants.USER_ID)){
			showShortToast("未登录！");
			mSwipeRefreshLayout.setRefreshing(false);
		} else {
			// The outcome arrives through the success and failure listeners set in onCreate.
			getProjectUtil.getProject();
		}
	}

}
