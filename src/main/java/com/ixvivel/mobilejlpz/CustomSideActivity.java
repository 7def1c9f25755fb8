/*
 * Lists the current user's custom side-station processes from the local user database and lets the
 * user add, rename, delete or open them. A getCustomSideListTask reload runs on creation and after
 * each save or delete, replacing sideList and redrawing SideAdapter. The add button and each row's
 * edit button share one InputDialog; addFlag and editSideId, set before the dialog opens, decide
 * in saveOrUpdateSide whether the entered name gets a fresh UUID or keeps the edited id. Tapping
 * ll_edit toggles delete mode, where row taps collect ids in selectIds for a confirmed batch
 * delete on a background thread.
 */
package com.ixvivel.mobilejlpz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.InputDialog;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 自定义侧站过程
 */
public class CustomSideActivity extends Activity implements OnClickListener {

	private TextView tv_title;
	private TextView iv_edit;
	private PullToRefreshListView plv_side_list;

	private Context context;
	private SideAdapter adapter;
	private List<CheckSide> sideList;
	/**
	 * Ids of rows ticked in delete mode; toggled by SideAdapter.setSelectIds and cleared only
	 * after a confirmed delete, so leaving delete mode keeps earlier ticks.
	 */
	private List<String> selectIds;
	private UserDBOperation udb;
	private Button btn_add_delete;
	private LinearLayout ll_edit;

	private ListView listView;
	/**
	 * Also decides whether btn_add_delete adds or deletes and whether a row tap selects the row or
	 * opens it.
	 */
	private boolean isDelterMode = false;

	private InputDialog mInputDialog;
	/**
	 * Lets onPostExecute open the add dialog by itself only once, the first time a load returns an
	 * empty list.
	 */
	private boolean isShowAdd=true;//判断是否为第一次显示


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);
		setContentView(R.layout.activity_customside);
		initView();
	}

	private void initView() {
		context = this;
		udb = UserDBOperation.getInstance();
		mInputDialog = new InputDialog(context);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_edit = (TextView) findViewById(R.id.iv_edit);
		plv_side_list = (PullToRefreshListView) findViewById(R.id.plv_side_list);
		btn_add_delete=(Button)findViewById(R.id.btn_add_delete);
		ll_edit=(LinearLayout)findViewById(R.id.ll_edit);

		plv_side_list.setMode(PullToRefreshBase.Mode.DISABLED);

		listView = plv_side_list.getRefreshableView();

		tv_title.setOnClickListener(this);
		btn_add_delete.setOnClickListener(this);
		ll_edit.setOnClickListener(this);

		sideList = new ArrayList<CheckSide>();
		selectIds = new ArrayList<String>();
		adapter = new SideAdapter();
		listView.setAdapter(adapter);

		new getCustomSideListTask().execute();

		// A name equal to any loaded side's name is rejected with a toast and nothing is saved;
		// the row being edited is in sideList too, so re-entering its unchanged name is rejected
		// as well.
		mInputDialog.setOnCompleteListener(new InputDialog.OnCompleteListener() {
			@Override
			public void onComplete(String result) {
				for (CheckSide side : sideList) {
					if (TextUtils.equals(side.getSideName(), result)) {
						Toast.makeText(context, "存在同名旁站过程!", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				saveOrUpdateSide(result);
			}
		});
	}

	/**
	 * Assigned by the click handlers just before the shared InputDialog opens and read later in
	 * saveOrUpdateSide, so it must be set before each showInputDialog call.
	 */
	private int addFlag=0;//0新增 1编辑

	/**
	 * description：保存或修改侧站
	 *
	 */
	protected void saveOrUpdateSide(String result) {
		// With addFlag 0 a random UUID gives a new record; with 1 the stored editSideId is passed,
		// so the record keeps its existing id and only the name changes.
		CheckSide customSide = new CheckSide();
		if (addFlag==0){
			customSide.setId(UUID.randomUUID().toString());
		}else if (addFlag==1){
			customSide.setId(editSideId);
		}
		customSide.setUserId(Constants.USER_ID);
		customSide.setSideName(result);
		// The database write runs on the UI thread, and the list is then reloaded from the
		// database rather than patched in memory.
		udb.insertOrUpdateCustomSide(customSide);
		new getCustomSideListTask().execute();
	}

	/**
	 * description: 显示删除提示框
	 */
	private void showDeleteDialog() {
		SimpleDialog mHintDialog = new SimpleDialog(context,"温馨提示：","确定删除已选中的旁站过程？","取消","确定",false);
		mHintDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
			@Override
			public void onMySure() {
				// The delete runs off the UI thread; clearing selectIds and starting the reload
				// are posted back with runOnUiThread because the adapter reads that state on the
				// UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						udb.deleteCustomerSides(selectIds);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								selectIds.clear();
								new getCustomSideListTask().execute();
							}
						});
					}
				}).start();
			}
			@Override
			public void onMyCancle() {
			}
		});
	}

	/**
	 * description: 设置删除模式（显示复选框）
	 * @param isDelete true：删除模式  false：正常模式
	 */
	private void setDeletMode(boolean isDelete) {
		// Only the button label, iv_edit's text and top icon, and row rendering change here;
		// selectIds is left as it is.
		isDelterMode = isDelete;
		Drawable xueshi_tongji;
		if (isDelterMode) {
			btn_add_delete.setText("删    除");
			xueshi_tongji = this.getResources().getDrawable(R.drawable.anvance_sure);
			// setCompoundDrawables draws nothing without explicit bounds, so the drawable is sized
			// to its minimum width and height first.
			xueshi_tongji.setBounds(0, 0, xueshi_tongji.getMinimumWidth(), xueshi_tongji.getMinimumHeight());
			iv_edit.setText("完成");
		} else {
			btn_add_delete.setText("添    加");
			xueshi_tongji = this.getResources().getDrawable(R.drawable.edit);
			xueshi_tongji.setBounds(0, 0, xueshi_tongji.getMinimumWidth(), xueshi_tongji.getMinimumHeight());
			iv_edit.setText("编辑");
		}
		iv_edit.setCompoundDrawables(null, xueshi_tongji, null, null);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_title:
				finish();
				break;
			case R.id.btn_add_delete:
				// In normal mode the button opens an empty add dialog with addFlag reset to 0; in
				// delete mode it needs at least one selected id before asking for confirmation.
				if (!isDelterMode) {
					addFlag=0;
					mInputDialog.showInputDialog("添加旁站过程", "");
				} else {
					if (null == selectIds || selectIds.size() <= 0) {
						Toast.makeText(context, "您还没有选中任何旁站过程！", Toast.LENGTH_SHORT).show();
						return;
					}
					//删除
					showDeleteDialog();
				}
				break;
			case R.id.ll_edit:
				setDeletMode(!isDelterMode);
				break;
		}

	}

	class SideAdapter extends BaseAdapter {

		/**
		 * Tapping a row whose id is already selected removes it, otherwise adds it, then redraws
		 * so the checkbox matches the list.
		 */
		public void setSelectIds(String sideId) {
			if (selectIds.contains(sideId)) {
				selectIds.remove(sideId);
			} else {
				selectIds.add(sideId);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			int count = 0;
			if (null != sideList && sideList.size() > 0)
				count = sideList.size();
			return count;
		}

		@Override
		public Object getItem(int postion) {
			// Falls back to a new empty CheckSide when the list is null or empty, so getView
			// always has an object to bind.
			CheckSide dTemp = null;
			if (null != sideList && sideList.size() > 0)
				dTemp = sideList.get(postion);
			else
				dTemp = new CheckSide();
			return dTemp;
		}

		@Override
		public long getItemId(int id) {
			// The row position itself serves as the item id.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final  ViewHolder viewHolder;
			// A row is inflated and its child views cached in a ViewHolder tag only when
			// convertView is null; recycled rows reuse the cached views.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_customside_item, parent, false);
				viewHolder.cb_check = (CheckBox) convertView
						.findViewById(R.id.cb_check);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.ib_edit = (ImageButton) convertView
						.findViewById(R.id.ib_edit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final  CheckSide side = (CheckSide) getItem(position);
			viewHolder.tv_name.setText(side.getSideName());

			// The checkbox is set on every bind from selectIds, not left from the recycled view,
			// so a reused row shows the right tick for its own side.
			if (isDelterMode) {
				viewHolder.cb_check.setVisibility(View.VISIBLE);
				viewHolder.ib_edit.setVisibility(View.VISIBLE);
				if (selectIds.contains(side.getId())) {
					viewHolder.cb_check.setChecked(true);
				} else {
					viewHolder.cb_check.setChecked(false);
				}
			} else {
				viewHolder.cb_check.setVisibility(View.GONE);
				viewHolder.ib_edit.setVisibility(View.GONE);
			}

			convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			// Listeners are attached on each bind so they capture the current row's side rather
			// than the one a recycled view last showed.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isDelterMode) {
						setSelectIds(side.getId());
					} else {
						// Outside delete mode a tap opens CheckPartActivity with the side's id and
						// name, passes on the projectId this activity received, sets enterFlag to
						// 1, and closes this screen.
						Intent intent = new Intent(context,CheckPartActivity.class);
						intent.putExtra("side_id", side.getId());
						intent.putExtra("name", side.getSideName());
						intent.putExtra("projectId", getIntent().getStringExtra("projectId"));
						intent.putExtra("enterFlag",1);
						startActivity(intent);
						finish();
					}
				}
			});
			viewHolder.ib_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records an edit of this row before opening the dialog pre-filled with its
					// current name; saveOrUpdateSide reads both values when the user completes.
					addFlag=1;
					editSideId=side.getId();
					mInputDialog.showInputDialog("编辑旁站过程", side.getSideName());
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			ImageButton ib_edit;
			CheckBox cb_check;
		}
	}

	/**
	 * description：获取侧站列表
	 */
	class getCustomSideListTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Filled on the background thread and handed over in onPostExecute.
		 */
		private List<CheckSide> loadedList;

		@Override
		protected Void doInBackground(Void... params) {
			// Reads the database result here. onPostExecute replaces the field on the UI thread,
			// where the adapter reads it, and then notifies.
			loadedList = udb.getCustomSideList(Constants.USER_ID);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The old list is emptied and then replaced by the loaded list, and the adapter is
			// notified; if the result is empty and isShowAdd still holds, the add dialog opens
			// once on its own.
			sideList.clear();
			sideList = loadedList;
			adapter.notifyDataSetChanged();
			if (sideList.size() <= 0&&isShowAdd){
				mInputDialog.showInputDialog("添加旁站过程", "");
				isShowAdd=false;
			}
		}
	}

	/**
	 * Id of the side being renamed; read only when addFlag is 1 and set together with it by a
	 * row's edit button.
	 */
	private String editSideId="";
}
