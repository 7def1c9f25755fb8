/*
 * Project picker backed by the local database. A background task loads the projects into the list,
 * and the row whose id matches the stored current project is highlighted. In normal mode a tap
 * saves that project as current, under a per-user preference key, and closes the page. The delete
 * icon switches to delete mode, where taps collect "id,name" entries until the bottom bar confirms
 * or cancels. A long press offers edit or delete through NewProjectUtils, and swipe-to-refresh
 * fetches projects from the server and then reloads. mProjects, selProjects, mode_delete and
 * projectId are shared by the listeners and the adapter, so each change is followed by
 * notifyDataSetChanged or a reload.
 */
package com.ixvivel.mobilewzys.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.mobilewzys.WZYSApplication;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwapProjectActivityNew extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{

	private ListView lv_project_list;
	private List<Project> mProjects;
	/**
	 * mode_delete switches both the item-click behaviour and how the adapter draws rows (check
	 * icons instead of the highlight).
	 */
	private boolean mode_delete;
	private ImageView ibtn_delete, ibtn_add;
	private LinearLayout ll_bottom;
	private Button btn_ok, btn_cancle;
	/**
	 * selProjects holds "id,name" strings; being a set, tapping the same row twice removes its
	 * entry again.
	 */
	private Set<String> selProjects;
	private GetProjectUtil getProjectUtil;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * projectId is the id the adapter highlights; it is read from preferences in onCreate and
	 * updated on a normal-mode tap.
	 */
	private String projectId;
	/**
	 * key is the preference key under which the current project id is stored per user.
	 */
	private String key;
	private UserDBOperationXMXTCommom udb_commom;

	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swap_project_new);

		// Event 17 reloads the list from the database and redraws it once the adapter exists.
		AppObserverUtils.registerObserver(17, new ObserverListener()
		{
			@Override
			public void notifyChange(Bundle savedInstanceState, Object data)
			{
				mProjects = udb_commom.getSimpleProjects();
				if (mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
				}
			}

		});

		lv_project_list = (ListView) findViewById(R.id.lv_project_list);
		ibtn_delete = (ImageView) findViewById(R.id.iv_refresh_pro);
		ibtn_delete.setImageResource(R.drawable.delete);
		ibtn_delete.setBackgroundResource(R.drawable.selector_back);
		ibtn_add=(ImageView) findViewById(R.id.iv_common_classify);
		ibtn_add.setImageResource(R.drawable.add);
		ibtn_add.setBackgroundResource(R.drawable.selector_back);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		if (Constants.IS_PERSONAL)
		{
			ibtn_add.setVisibility(View.VISIBLE);
		}
		else
		{
			ibtn_add.setVisibility(View.GONE);
			ibtn_delete.setVisibility(View.GONE);
		}
		setTitle("选择工程");
		// With no logged-in user every choice is stored under the shared "default_user" key, so it
		// survives until a user id exists.
		if (TextUtils.isEmpty(Constants.USER_ID))
		{
			key = "default_user";
		}
		else
		{
			key = Constants.USER_ID;
		}
		// The stored id is read before the list loads so the first draw can already highlight the
		// current project.
		projectId=getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).getString(key, "");
		udb_commom = UserDBOperationXMXTCommom.getInstance();
		// onPostExecute is posted to the main thread and runs after onCreate returns, so
		// selProjects and the listeners below are set by the time the adapter first draws.
		new GetProjectTask().execute();
		selProjects = new HashSet<String>();
		lv_project_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (!mode_delete)
				{
					projectId = mProjects.get(position).getId();
					// commit() writes synchronously, so the choice is saved before the page
					// closes. Event CHANGE_PROJECT tells other screens that the current project changed.
					getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString(key, projectId).commit();
					Constants.PROJECT_ID = projectId;
					mAdapter.notifyDataSetChanged();
					AppObserverUtils.notifyDataChange(WZYSApplication.CHANGE_PROJECT, null, null);
					finish();
				}
				else
				{
					// A selection entry is "id,name". The name is read back from after the first
					// comma, so a project named "A,B" appears whole in the confirm message.
					String key = mProjects.get(position).getId() + "," + mProjects.get(position).getProjectName();
					if (selProjects.contains(key))
					{
						selProjects.remove(key);
					}
					else
					{
						selProjects.add(key);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		lv_project_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// Menu index 0 edits and index 1 deletes the long-pressed row; position is
				// captured as final so the dismiss callbacks use the same row.
				new MyPopBottom(context, "取消", new String[] { "修改","删除" }, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener()
				{

					@Override
					public void myListItemClick(int position1, String content)
					{
						if (position1 == 0)
						{
						    final NewProjectUtils pro = new NewProjectUtils(SwapProjectActivityNew.this);
						    pro.showAddProdialog(mProjects.get(position).getId(),null);
						    pro.setOndimissListener(new NewProjectUtils.OnDismiss()
						    {
								
								@Override
								public void onDismiss()
								{
									// Reloading through GetProjectTask also replaces the adapter
									// with a fresh one.
									new GetProjectTask().execute();
								}
							});
						}
						else if(position1 == 1)
						{
							final NewProjectUtils pro = new NewProjectUtils(SwapProjectActivityNew.this);
							pro.showDeleteDialog(context);
							pro.setOndimissListener(new NewProjectUtils.OnDismiss()
							{
								
								@Override
								public void onDismiss()
								{
									// The row is read from mProjects before the reload below
									// replaces the list. If it is the current project, the current
									// project and monomer ids are cleared in Constants and in both
									// preference stores, and other screens are told.
									if(Constants.PROJECT_ID.equals(mProjects.get(position).getId()))
									{
										Constants.PROJECT_ID = "";
										Constants.MONOMER_ID = "";
										context.getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString(key, "").commit();
										PreferenceUtil.putString(key,"");
										AppObserverUtils.notifyDataChange(WZYSApplication.CHANGE_PROJECT, null, null);
										
									}
									
									// Goods for the project are removed first, then the project
									// and its units, then the list is reloaded.
									UserDBOperation.getInstance().deleteGoodsByProId(mProjects.get(position).getId());
									udb_commom.deleteProjectAndUnit(mProjects.get(position).getId());
									new GetProjectTask().execute();
								}
							});
						}
					}

					@Override
					public void myCancleClick(String content)
					{

					}
				});
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
		ibtn_add.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (Constants.IS_PERSONAL)
				{
					NewProjectUtils pro = new NewProjectUtils(SwapProjectActivityNew.this);
					pro.showAddProdialog2(null);
					pro.setOndimissListener(new NewProjectUtils.OnDismiss()
					{
						
						@Override
						public void onDismiss()
						{
							// Unlike GetProjectTask, this reloads on the main thread and keeps the
							// existing adapter.
							mProjects = udb_commom.getSimpleProjects();
							mAdapter.notifyDataSetChanged();
							AppObserverUtils.notifyDataChange(WZYSApplication.CHANGE_PROJECT, null, null);
						}
					});
				}
				
			}
		});
		ibtn_delete.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The icon only enters delete mode; leaving it happens through the cancel or
				// confirm buttons.
				if (!mode_delete)
				{
					mode_delete = true;
					ll_bottom.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (selProjects.size() > 0)
				{
					confirmDeleteDialog();
				}
				else
				{
					showShortToast("至少选择一个工程!");
				}
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Cancel drops every pending selection along with the mode, so re-entering delete
				// mode starts empty.
				mode_delete = false;
				selProjects.clear();
				ll_bottom.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
		});
		// getProjectUtil is only used by onRefresh. Both of its outcomes stop the spinner, and
		// only success reloads the list.
		getProjectUtil = new GetProjectUtil(context);
		getProjectUtil.setOnSuccessListener(new GetProjectUtil.OnGetprojectSuccessListener()
		{

			@Override
			public void OnGetProjectSuccess()
			{
				mSwipeRefreshLayout.setRefreshing(false);
				showShortToast("工程获取成功！");
				new GetProjectTask().execute();
			}
		});
		getProjectUtil.setOnFailedListener(new GetProjectUtil.OnGetprojectFailedListener()
		{

			@Override
			public void OnGetProjectFailed()
			{
				mSwipeRefreshLayout.setRefreshing(false);
				showShortToast("工程获取失败！");
			}
		});
	}

	private void confirmDeleteDialog()
	{
		// The names are joined with commas and the trailing comma is cut, e.g. {"1,A","2,B"} gives
		// the prefix followed by "A,B", in HashSet iteration order.
		String msg = "确定删除工程：";
		for (String itemStr : selProjects)
		{
			String itemName = itemStr.substring(itemStr.indexOf(",") + 1);
			msg += itemName + ",";
		}
		if (selProjects.size() > 0)
		{
			msg = msg.substring(0, msg.length() - 1);
		}
		new SimpleDialog(context, "温馨提示", msg, "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener()
		{

			@Override
			public void onMySure()
			{
				for (String string : selProjects)
				{
					// The id is everything before the first comma of the "id,name" entry.
					String id = string.split(",")[0];
					// Deleting the current project clears it everywhere, including projectId so
					// the highlight goes away, and broadcasts CHANGE_PROJECT.
					if (Constants.PROJECT_ID.equals(id))
					{
						Constants.PROJECT_ID = "";
						Constants.MONOMER_ID = "";
						projectId = "";
						getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString(key, "").commit();
						PreferenceUtil.putString(key,"");
						AppObserverUtils.notifyDataChange(WZYSApplication.CHANGE_PROJECT, null, null);
					}
					// In personal mode the project row is deleted; otherwise only its checked flag
					// is set to 0.
					if (Constants.IS_PERSONAL)
					{
						udb_commom.deleteProject(id);
					}
					else
					{
						udb_commom.updateProjectChecked(id, 0);
					}
				}
				// Selections and delete mode are reset before the list is reloaded from the
				// database and the bottom bar hidden.
				selProjects.clear();
				mode_delete = false;
				mProjects = udb_commom.getSimpleProjects();
				mAdapter.notifyDataSetChanged();
				ll_bottom.setVisibility(View.GONE);
			}

			@Override
			public void onMyCancle()
			{

			}
		});
	}

	/**
	 * mAdapter is null until the first GetProjectTask finishes, and each later task replaces it.
	 */
	private ProjectAdapter mAdapter;

	class ProjectAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// A null list counts as empty so the adapter can be attached before any data exists.
			return mProjects == null ? 0 : mProjects.size();
		}

		@Override
		public Object getItem(int pos)
		{
			return mProjects.get(pos);
		}

		@Override
		public long getItemId(int pos)
		{
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent)
		{
			TextView tv_name;
			// The row's TextView is kept as the view tag so recycled rows skip findViewById.
			if (view == null)
			{
				view = LayoutInflater.from(SwapProjectActivityNew.this).inflate(R.layout.item, parent, false);
				tv_name = (TextView) view.findViewById(R.id.tv_check_name);
				view.setTag(tv_name);
			}
			else
			{
				tv_name = (TextView) view.getTag();
			}

			tv_name.setText(mProjects.get(pos).getProjectName());
			// The drawable stays null in normal mode, so setCompoundDrawables clears any check
			// icon a recycled row still carries.
			Drawable drawable = null;
			if (mode_delete)
			{
				// The adapter rebuilds the same "id,name" key as the click listener, so the check
				// icon matches the selection set exactly.
				String key = mProjects.get(pos).getId() + "," + mProjects.get(pos).getProjectName();
				if (selProjects.contains(key))
				{
					drawable = getResources().getDrawable(R.drawable.checked);
				}
				else
				{
					drawable = getResources().getDrawable(R.drawable.no_check);
				}
			}
			else
			{
				// TextUtils.equals accepts a null on either side, so an empty or missing projectId
				// just highlights nothing.
				if (TextUtils.equals(projectId, mProjects.get(pos).getId()))
				{
					view.setBackgroundResource(R.color.common_blue);
				}
				else
				{
					view.setBackgroundResource(R.drawable.list_group_bg_selector);
				}
			}

			tv_name.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			return view;
		}

	}

	/**
	 * GetProjectTask queries projects off the main thread and publishes them on it, attaching a
	 * new adapter each run.
	 */
	private class GetProjectTask extends AsyncTask<Void, Void, Void>
	{
		private List<Project> loaded;

		@Override
		protected Void doInBackground(Void... params)
		{
			loaded = udb_commom.getSimpleProjects();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			mProjects = loaded;
			mAdapter = new ProjectAdapter();
			lv_project_list.setAdapter(mAdapter);
		}

	}

	@Override
	public void onRefresh()
	{
		// A refresh needs a logged-in user; without one the spinner is stopped at once and nothing
		// is fetched.
		mSwipeRefreshLayout.setRefreshing(true);
		if (TextUtils.isEmpty(Constants.USER_ID))
		{
			showShortToast("未登录！");
			mSwipeRefreshLayout.setRefreshing(false);
		}
		else
		{
			getProjectUtil.getProject();
		}
	}
}
