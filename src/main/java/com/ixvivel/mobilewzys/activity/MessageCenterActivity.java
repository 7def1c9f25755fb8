/*
 * Shows a paged list of material-arrival messages read from the local user database, PAGE_COUNT
 * rows at a time, and appends the next page when the user pulls up. The "flag" intent extra picks
 * the query. With 0, it asks for today's date, marks the rows read and broadcasts a message-count
 * update. Otherwise it passes an empty date. A long press opens a dialog of the project's send
 * staff with checkboxes. The shared checkedId map links those checkboxes to the confirm button,
 * which joins the chosen staff ids and uploads them with the pressed message's id.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.bean.Message;
import com.ixvivel.mobilewzys.bean.SendStaff;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.mobilewzys.net.RequestCallBackModel;
import com.ixvivel.mobilewzys.net.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.mobilewzys.WZYSApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageCenterActivity extends BaseActivity {
	private ImageButton ibtn_project_back;
	private PullToRefreshListView pullrefresh;
	private ListView listview;
	private MyAdapter adapter;
	private List<Message> messages;
	private UserDBOperation udb;
	private String userId;
	/**
	 * Number of rows requested per page from the database.
	 */
	private final int PAGE_COUNT = 10;
	/**
	 * 1-based count of pages already loaded; a refresh asks for page + 1.
	 */
	private int page = 1;
	/**
	 * Read once from the intent; 0 selects today's messages and read-marking, any other value
	 * selects the empty-date query.
	 */
	private int flag = 0;
	private ArrayList<SendStaff> sendStaffs;
	/**
	 * Maps a staff row position (as a string) to that staff's id; keying by position lets recycled
	 * checkbox rows restore their state.
	 */
	private Map<String, String> checkedId = new HashMap<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		initView();
		initEvent();
	}

	private void initView() {
		udb = UserDBOperation.getInstance();
		// Falls back to an empty user id when the preference is absent.
		userId = getSharedPreferences("sp_Mobile_XMXT",MODE_PRIVATE).getString("user_id", "");
		ibtn_project_back = (ImageButton) findViewById(R.id.ibtn_project_back);
		pullrefresh = (PullToRefreshListView) findViewById(R.id.plv_pulltorefresh);
		flag = getIntent().getIntExtra("flag", 0);
		// Pull-up only, because refreshing here appends older pages rather than reloading.
		pullrefresh.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pullrefresh.setOnRefreshListener(refreshListener);
		listview = pullrefresh.getRefreshableView();
		messages = new ArrayList<>();
		sendStaffs = udb.getSendStaffsByProjectId(Constants.PROJECT_ID);
		// flag 0: only today's messages, which are marked as read
		if (flag == 0) {
			messages = udb.getTodayMessages(TimeUtil.getStringDateShort(), userId, page, PAGE_COUNT);
			// Rows are marked read as soon as they are loaded, and the notification lets observers
			// recompute the unread count.
			udb.changeMessageRead(messages);
			AppObserverUtils.notifyDataChange(WZYSApplication.UPDATE_MESSAGE_NUMBER,null,null);
		}else {
			messages = udb.getTodayMessages("", userId, page, PAGE_COUNT);
		}
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
	}

	private void initEvent() {
		ibtn_project_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				View sendMessageView = LayoutInflater.from(context).inflate(R.layout.dialog_send_message,null);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				TextView tv_confirm = (TextView) sendMessageView.findViewById(R.id.tv_confirm);
				ListView lv_send_to = (ListView) sendMessageView.findViewById(R.id.lv_send_to);
				// Cleared so a selection from an earlier dialog does not carry over to this
				// message.
				checkedId.clear();
				SendMessageAdapter adapter = new SendMessageAdapter();
				lv_send_to.setAdapter(adapter);
				builder.setView(sendMessageView);
				final Dialog sendMessageDialog = builder.create();
				tv_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkedId != null && checkedId.size() > 0) {
							// join the checked staff ids with commas
							StringBuilder tempStaffId = new StringBuilder();
							Iterator<Map.Entry<String, String>> it = checkedId.entrySet().iterator();
							while (it.hasNext()) {
								Map.Entry<String, String> entry = it.next();
								tempStaffId.append(entry.getValue());
								tempStaffId.append(",");
							}
							// Drops the trailing comma; the size check above guarantees at least
							// one id, e.g. "a," and "b," become "a,b". Order follows HashMap
							// iteration, not list order.
							String staffId = tempStaffId.toString().substring(0,tempStaffId.toString().length()-1);
							Log.d("要上传的staffid",staffId);
							// position is the long-pressed row, captured as final so the confirm
							// listener uploads against that message.
							Log.d("消息id",messages.get(position).getId());
							MobileEduService.getInstance(MessageCenterActivity.this).uploadSendStaff(messages.get(position).getId(),staffId,listener,"uploadSendStaff");
						}
						// The dialog closes whether or not anything was checked; with nothing
						// checked no request is sent.
						sendMessageDialog.dismiss();
						checkedId.clear();
					}
				});
				sendMessageDialog.show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// A short last page means nothing is left: with page 2 and 17 rows, 17 < 20 so it
			// stops; with exactly 20 rows it still queries page 3.
			if (messages != null && messages.size() < page * 10) {
				showShortToast("已加载全部");
				pullrefresh.onRefreshComplete();
			} else {
				List<Message> tempList = new ArrayList<>();
				if (flag == 0) {
					tempList = udb.getTodayMessages(TimeUtil.getStringDateShort(), userId, page+1, PAGE_COUNT);
					// Each appended page is marked read just like the first one.
					udb.changeMessageRead(tempList);
					AppObserverUtils.notifyDataChange(WZYSApplication.UPDATE_MESSAGE_NUMBER,null,null);
				}else {
					tempList = udb.getTodayMessages("", userId, page+1, PAGE_COUNT);
				}
				if (tempList != null && tempList.size() > 0) {
					messages.addAll(tempList);
					adapter.notifyDataSetChanged();
					// page advances only when rows arrived, so an empty result retries the same
					// page on the next pull.
					page++;
				} else {
					showShortToast("无更多内容");
				}
				// Called on every path so the refresh indicator stops.
				pullrefresh.onRefreshComplete();
			}
		}
	};

	/**
	 * Reads the activity's messages list directly, so addAll followed by notifyDataSetChanged is
	 * enough to show new rows.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int count = 0;
			if (messages != null && messages.size() > 0) {
				count = messages.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			Message msg;
			if (messages != null && messages.size() > 0) {
				msg = messages.get(position);
			} else {
				// Placeholder for an empty list; getCount then returns 0, so rows are not normally
				// requested.
				msg = new Message();
			}
			return msg;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MessageCenterActivity.this).inflate(R.layout.layout_message_item, parent, false);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_supplier = (TextView) convertView.findViewById(R.id.tv_supplier);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every message uses the same fixed arrival-notice template, with only the name and
			// supplier filled in.
			Message message = (Message) getItem(position);
			holder.tv_date.setText(message.getDate());
			holder.tv_content.setText("您项目将有一批 " + message.getName() + " 进场，注意及时验收！ ");
			holder.tv_supplier.setText("供应厂商： " + message.getSupplier());
			return convertView;
		}

		class ViewHolder {
			TextView tv_date, tv_content, tv_supplier;
		}
	}

	/**
	 * Rows come straight from sendStaffs; getItem and getItemId return fixed values because only
	 * getView is used.
	 */
	class SendMessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int count = 0;
			if (sendStaffs != null && sendStaffs.size() > 0) {
				count = sendStaffs.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			final ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				view = LayoutInflater.from(MessageCenterActivity.this).inflate(R.layout.item_send_message, null);
				vh.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
				vh.sendStaff = (TextView) view.findViewById(R.id.tv_send_staff);
				view.setTag(vh);
			}else {
				view = convertView;
				vh = (ViewHolder) view.getTag();
			}
			vh.sendStaff.setText(sendStaffs.get(position).getName());
			// A recycled row keeps its old checkbox state, so it is reset from checkedId on every
			// bind.
			vh.checkbox.setChecked(checkedId.containsKey(position + ""));
			// The listener is replaced on each bind so it captures this row's position rather than
			// the one the view last showed.
			vh.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click has already toggled the box, so isChecked is the new state:
					// checked adds the staff id, unchecked removes it.
					boolean isChecked = vh.checkbox.isChecked();
					if (isChecked) {
						checkedId.put(position + "",sendStaffs.get(position).getId());
					}else {
						checkedId.remove(position + "");
					}
				}
			});
			return view;
		}

		class ViewHolder {
			TextView sendStaff;
			CheckBox checkbox;
		}

	}

	/**
	 * Receives the result of uploadSendStaff; the tag tells which request finished.
	 */
	private RequestListener listener = new RequestCallBackModel(){
		@Override
		public void onSuccess(String result,String tag) {
			if ("uploadSendStaff".equals(tag)) {
				// code is inherited from RequestCallBackModel, and only 0 produces the success
				// toast.
				if (code == 0) {
					Log.d("msgcenter","转发消息成功");
					showShortToast("消息转发成功");
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {

		}
	};
}
