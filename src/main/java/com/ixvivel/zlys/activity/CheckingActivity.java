/*
 * Shows acceptance records that were grouped by the calling screen and passed in the intent, in
 * one of two modes chosen by the "flag" extra: 0 for records under acceptance and 1 for records
 * not yet rechecked. After the project and monomer are loaded by id in the background, the records
 * fill an ExpandableListView with every group expanded and group clicks swallowed. Tapping a row
 * opens AcceptanceRecordActivity. For a record with checkResult 2 and recheckResult -1, a tap
 * first creates a review record and copies the item records, the hidden-check record and the
 * photos into it. A long press offers copy, which hands the record to CopyRecordModel and opens
 * NewJypActivity, or delete, which removes it from the database and the list and then rebuilds the
 * adapter.
 */
package com.ixvivel.zlys.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.FocusedTextView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.util.CopyRecordModel;
import com.ixvivel.zlys.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CheckingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	/**
	 * 0 or 1 from the intent; it picks the extra key, the title, the empty-data text and the row
	 * label. Any other value leaves the list cleared, so the empty view shows.
	 */
	private int flag = 0;//判断状态，用来界面区分
	private FocusedTextView tv_project_name;
	private ExpandableListView elv_checking;
	private UserDBOperation udb;
	private SystemDBOperation sdb;
	private String projectId;
	private String monomerId;
	private Project project;
	private Project monomer;
	private View mNoDataView;
	private TextView mTvNoData;
	private MyAdapter myAdapter;
	/**
	 * Outer list holds the groups and each inner list holds rows; a group header shows the check
	 * time of its first record. Replaced by the intent extra, which can be null if the extra is
	 * missing.
	 */
	private ArrayList<List<JypRecord>> screenjypRecordList = new ArrayList<List<JypRecord>>();
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checking);
		initView();
	}

	private void initView() {
		hideHeadBar();
		udb = UserDBOperation.getInstance();
		sdb = SystemDBOperation.getInstance();
		// Read once from Constants when the screen opens; later changes to Constants are not
		// picked up here.
		projectId = Constants.PROJECT_ID;
		monomerId = Constants.MONOMER_ID;
		context = this;
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_project_name = (FocusedTextView) findViewById(R.id.tv_project_name);
		elv_checking = (ExpandableListView) findViewById(R.id.elv_checking);
		findViewById(R.id.title_back).setOnClickListener(this);
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);


		//获取界面状态
		screenjypRecordList.clear();
		flag = getIntent().getIntExtra("flag", 0);

		if (flag == 0) {//验收中项目
			tv_title.setText("验收中项目");
			screenjypRecordList = (ArrayList<List<JypRecord>>) getIntent().getSerializableExtra("checkingList");
			mTvNoData.setText(getResources().getText(R.string.no_data_yszxm));
		} else if (flag == 1) {//未复查项目
			tv_title.setText("未复查项目");
			screenjypRecordList = (ArrayList<List<JypRecord>>) getIntent().getSerializableExtra("recheckList");
			mTvNoData.setText(getResources().getText(R.string.no_data_wfcxm));
		}

		// Both ids must be non-empty; otherwise only a toast is shown and no adapter is ever set.
		if (!projectId.equals("") && !monomerId.equals("")) {

			// project and monomer are loaded off the main thread. enterNextActivity reads them,
			// and rows only exist once onPostExecute has set the adapter, so they are loaded
			// before any tap.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					project = udb.getProjectById(projectId);
					monomer = udb.getProjectById(monomerId);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					tv_project_name.setText(project.getProjectName() + "-" + monomer.getProjectName());
					if (screenjypRecordList != null && screenjypRecordList.size() > 0) {
						// Only the first group is checked for emptiness; one non-empty first group
						// is enough to show the list.
						if (screenjypRecordList.get(0).size() != 0) {
							myAdapter = new MyAdapter();
							elv_checking.setAdapter(myAdapter);
							for (int i = 0; i < myAdapter.getGroupCount(); i++) {
								elv_checking.expandGroup(i);
							}
							// Returning true consumes every group click, so the groups stay
							// expanded.
							elv_checking.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

								@Override
								public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

									return true;
								}
							});
							mNoDataView.setVisibility(View.GONE);
						} else {
							mNoDataView.setVisibility(View.VISIBLE);
						}

					} else {
						mNoDataView.setVisibility(View.VISIBLE);
					}

				}

			}.execute();

		} else {
			showShortToast("请选择工程");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	// 进入下一个界面，进行各种状态显示——验收登记，验收中，已通过，已上传，未复查
	private void enterNextActivity(JypRecord jypRecord, int flag1) {

		// flag1 is passed on as "flag"; a review opened from the copy task always gets 1, and a
		// direct tap gets this screen's flag.
		Intent intent = new Intent(context, AcceptanceRecordActivity.class);
		intent.putExtra("jypId", jypRecord.getJypId());
		intent.putExtra("jypRecordId", jypRecord.getId());
		intent.putExtra("drawingPath", jypRecord.getDrawingPath());
		intent.putExtra("projectId", project.getId());
		intent.putExtra("flag", flag1);
		intent.putExtra("monomerId", monomer.getId());
		startActivity(intent);
	}

	// 将原记录的条目、隐蔽验收记录及其图片复制到新记录中
	class CopyJypItemRecords extends AsyncTask<Void, Void, Void> {

		/**
		 * copyJypRecord is the source record; jypRecord is the newly created review record that
		 * receives the copies.
		 */
		private JypRecord copyJypRecord;
		private JypRecord jypRecord;

		public CopyJypItemRecords(JypRecord copyJypRecord, JypRecord jypRecord) {
			this.copyJypRecord = copyJypRecord;
			this.jypRecord = jypRecord;
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<JypItemRecord> jypItemRecords = udb.getJypItemRecords(copyJypRecord.getId());
			for (JypItemRecord jypItemRecord : jypItemRecords) {
				JypItemRecord itemRecord = new JypItemRecord();
				// Each copy gets a fresh UUID and is pointed at the review record through
				// jypPosition_id, so the source items stay untouched.
				itemRecord.setId(UUID.randomUUID().toString());
				itemRecord.setJypPosition_id(jypRecord.getId());
				itemRecord.setItem_id(jypItemRecord.getItem_id());
				itemRecord.setRadioIndex(jypItemRecord.getRadioIndex());
				itemRecord.setX_radio_position(jypItemRecord.getX_radio_position());
				itemRecord.setDesginReq(jypItemRecord.getDesginReq());
				itemRecord.setVariable(jypItemRecord.getVariable());
				itemRecord.setCheck_begin_row(jypItemRecord.getCheck_begin_row());
				itemRecord.setCheck_begin_col(jypItemRecord.getCheck_begin_col());
				itemRecord.setPageIndex(jypItemRecord.getPageIndex());
				itemRecord.setCheck_content(jypItemRecord.getCheck_content());
				itemRecord.setPointXY(jypItemRecord.getPointXY());
				itemRecord.setPass(jypItemRecord.getPass());
				itemRecord.setPassPointNum(jypItemRecord.getPassPointNum());
				itemRecord.setTotalPointNum(jypItemRecord.getTotalPointNum());
				itemRecord.setRecheck(jypItemRecord.getRecheck());
				itemRecord.setRecheckTime(jypItemRecord.getRecheckTime());
				itemRecord.setLatestRecheckTime(jypItemRecord.getLatestRecheckTime());
				itemRecord.setIsFinish(jypItemRecord.getIsFinish());
				itemRecord.setRedFlag(jypItemRecord.getRedFlag());
				itemRecord.setPoint_pass(jypItemRecord.getPoint_pass());
				itemRecord.setDrawingPath(jypItemRecord.getDrawingPath());

				udb.insertJypItemRecord(itemRecord);
			}

			// The hidden-check record is looked up by the source record id plus its jypId; the
			// copy keeps its content but starts with uploaded set to 0.
			HiddenCheckRecord hcRecord = udb.getHcRecord(copyJypRecord.getId(), copyJypRecord.getJypId());
			if (hcRecord != null) {
				int checkResult = hcRecord.getCheckResult();
				HiddenCheckRecord newHcRecord = new HiddenCheckRecord();
				newHcRecord.setId(UUID.randomUUID().toString());
				newHcRecord.setJypId(hcRecord.getJypId());
				newHcRecord.setJypRecordId(jypRecord.getId());
				newHcRecord.setHiddenContent(hcRecord.getHiddenContent());
				newHcRecord.setUploaded(0);
				newHcRecord.setCheckResult(checkResult);
				newHcRecord.setConDrawingNumber(hcRecord.getConDrawingNumber());
				newHcRecord.setMaterialName(hcRecord.getMaterialName());
				newHcRecord.setNegotiationNumber(hcRecord.getNegotiationNumber());

				udb.insertHCheckRecord(newHcRecord);// 插入一个复查数据

				List<Photo> photos = udb.getPhotos(hcRecord.getId());// 获取图片信息
				if (photos != null && photos.size() > 0) {
					// The photo objects from the query are reused: their id and hcRecordId are
					// replaced before insert, so new rows attach to the new hidden-check record.
					for (Photo photo : photos) {
						photo.setId(UUID.randomUUID().toString());
						photo.setHcRecordId(newHcRecord.getId());
						udb.insertPhoto(photo);
					}
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Navigation waits until all copies are written, so AcceptanceRecordActivity opens the
			// review record with its items already in place.
			enterNextActivity(jypRecord, 1);
		}

	}

	private class MyAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return screenjypRecordList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int childCount = 0;
			// A null or empty inner list counts as zero children.
			List<JypRecord> list = screenjypRecordList.get(groupPosition);
			if (list != null && list.size() > 0) {
				childCount = list.size();
			}
			return childCount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Returns the same check time of the first record that getGroupView shows as the
			// header.
			return screenjypRecordList.get(groupPosition).get(0).getCheckTime();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<JypRecord> list = screenjypRecordList.get(groupPosition);
			JypRecord jypRecord = null;
			if (list != null && list.size() > 0) {
				jypRecord = list.get(childPosition);
			}
			return jypRecord;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// The holder is stored in the view's tag so that recycled views skip inflating and
			// findViewById.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.zlys_layout_ujyps_item_group, parent,
						false);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (screenjypRecordList.get(groupPosition).size() > 0) {
				holder.tv_date.setText(screenjypRecordList.get(groupPosition).get(0).getCheckTime());
			}

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.zlys_layout_ujyps_item_child, parent, false);
				holder.tv_position_name = (TextView) convertView.findViewById(R.id.tv_position_name);
				holder.tv_jyp_name = (TextView) convertView.findViewById(R.id.tv_jyp_name);
				holder.iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
				holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
				holder.ibtn_upload = (ImageButton) convertView.findViewById(R.id.ibtn_upload);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The record and both results are captured at bind time; the click listeners below act
			// on these values, not on a fresh database read.
			final JypRecord record = screenjypRecordList.get(groupPosition).get(childPosition);
			final int recheckResult = record.getRecheckResult();
			final int checkResult = record.getCheckResult();
			
			holder.tv_position_name.setText(record.getCheckPosition());
			// The name is looked up in the system database from jypId each time the row is bound.
			holder.tv_jyp_name.setText(sdb.getsubJypName(record.getJypId()));
			// The alarm icon and upload button are hidden on every row in both modes.
			holder.iv_alarm.setVisibility(View.GONE);
			holder.ibtn_upload.setVisibility(View.GONE);

			if (flag == 0) {
				holder.tv_result.setText("验收中");
				holder.tv_result.setTextColor(getResources().getColor(R.color.check_state1));
			} else if (flag == 1) {
				// In mode 1, checkResult 2 with recheckResult -1 is labelled not rechecked, and
				// with recheckResult 0 it is labelled rechecking.
				if (record.getCheckResult() == 2 && record.getRecheckResult() == -1) {
					holder.tv_result.setText("未复查");
					holder.tv_result.setTextColor(getResources().getColor(R.color.check_state3));
				} else if (record.getCheckResult() == 2 && record.getRecheckResult() == 0)  {
					holder.tv_result.setText("复查中");
					holder.tv_result.setTextColor(getResources().getColor(R.color.check_state1));
				}
			}

			// 长按进行条目功能的弹窗,复制和删除
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new MyPopBottom(context, "取消", new String[] { "复制", "删除" }, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
						@Override
						public void myListItemClick(int itemPosition, String itemContent) {
							if (itemPosition == 0) {
								JypRecord jypRecord = screenjypRecordList.get(groupPosition).get(childPosition);// 当前验评数据
								// A non-empty pid means the record was made from another one, so
								// the record found through that pid is handed to CopyRecordModel
								// instead of this one.
								if (!jypRecord.getPid().equals("")) {
									CopyRecordModel.getInstance().setJypRecord(udb.getJypRecordByPid(jypRecord.getPid()));// 这里获取的是原始数据
								} else {
									CopyRecordModel.getInstance().setJypRecord(jypRecord);
								}
								Intent intent = new Intent(context, NewJypActivity.class);
								intent.putExtra("flag", 36);
								startActivity(intent);
							} else if (itemPosition == 1) {
								JypRecord djypRecord = screenjypRecordList.get(groupPosition).get(childPosition);
								// The record is deleted from the database first, then removed from
								// the in-memory list at the group and child positions captured at
								// bind time.
								udb.deleteJypRecord(djypRecord.getId());
								
								screenjypRecordList.get(groupPosition).remove(childPosition);
								// An emptied group is removed too, so no header is left without
								// rows.
								if (screenjypRecordList.get(groupPosition).isEmpty()) {
									screenjypRecordList.remove(groupPosition);
								}
								if (screenjypRecordList != null && screenjypRecordList.size() > 0) {
									if (screenjypRecordList.get(0).size() != 0) {
										// The adapter is rebuilt and every group re-expanded, the
										// same way as on the first load.
										myAdapter = new MyAdapter();
										elv_checking.setAdapter(myAdapter);
										for (int i = 0; i < myAdapter.getGroupCount(); i++) {
											elv_checking.expandGroup(i);
										}
										elv_checking.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
											@Override
											public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
												return true;
											}
										});
										mNoDataView.setVisibility(View.GONE);
									} else {
										// Unlike the first load, this also hides the list itself
										// when nothing remains.
										elv_checking.setVisibility(View.GONE);
										mNoDataView.setVisibility(View.VISIBLE);
									}

								} else {
									elv_checking.setVisibility(View.GONE);
									mNoDataView.setVisibility(View.VISIBLE);
								}

							}
						}

						@Override
						public void myCancleClick(String cancleContent) {

						}

					});
					return true;
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// checkResult 0 or 1 opens the record directly in the current mode.
					if (checkResult == 1 || checkResult == 0) {
						enterNextActivity(record, flag);
					} else if (checkResult == 2) {
						// The new review record takes a fresh id, points to the original through
						// pid, uses the current user and time, and starts with checkResult 0; the
						// other fields are copied.
						if (recheckResult == -1) {//未复查
							JypRecord reviewRecord = new JypRecord();
							reviewRecord.setId(UUID.randomUUID().toString());
							reviewRecord.setPid(record.getId());
							reviewRecord.setUserId(Constants.USER_ID);
							reviewRecord.setJypId(record.getJypId());
							reviewRecord.setProjectId(record.getProjectId());
							reviewRecord.setCheckPosition(record.getCheckPosition());
							reviewRecord.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
							reviewRecord.setCheckResult(0);
							reviewRecord.setCapacity(record.getCapacity());
							reviewRecord.setUnitType(record.getUnitType());
							reviewRecord.setItemId(record.getItemId());
							reviewRecord.setDrawingPath(record.getDrawingPath());
							udb.insertJypRecord(reviewRecord);// 复制出一条复查记录
							// Setting the original to 0 means the next tap on it takes the branch
							// that opens its latest review record instead of creating another one.
							record.setRecheckResult(0);// 将原来的状态改为复查中
							udb.updateJypRecord(record);
							// The item copy runs in the background, and its onPostExecute opens
							// the review record.
							new CopyJypItemRecords(record, reviewRecord).execute();
						} else if (recheckResult == 0) {
							// The last record returned is treated as the current review; for
							// example, with two review records, index 1 is opened.
							List<JypRecord> reviewRecords = udb.getReviewRecords(record.getId());
							// 进入复查验收状态0的界面
							enterNextActivity(reviewRecords.get(reviewRecords.size() - 1), flag);
						}
					}
					// The screen finishes right after navigation starts or after the copy task is
					// launched, whichever branch ran.
					finish();
				}
			});

			return convertView;

		}

		/**
		 * Shared by the group and child layouts; each one fills only the fields its own layout
		 * contains.
		 */
		class ViewHolder {
			ImageButton ibtn_upload;
			TextView tv_date, tv_position_name, tv_jyp_name, tv_result;
			ImageView iv_alarm;
		}
	}
}
