/*
 * Shows the signed-in user's projects in a list and lets the user open, check, rename or delete
 * them. Loading runs in GetProjectTask, which reads all projects from the local database off the
 * UI thread and then swaps them into the projects field that ProjectAdatper draws from. Reloads
 * happen on every resume and whenever the CHANGE_PROJECT observer fires; adding a project triggers
 * that observer when its dialog closes. Long-pressing a row opens a bottom menu whose edit path
 * reloads the list and whose delete path updates the shared list in place. The fragment's flag
 * field records which of four dialog modes the confirm button should carry out.
 */
package com.ixvivel.mobilejzqy.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.mobilejzqy.activity.ChooseSimpleActivity;
import com.ixvivel.mobilejzqy.activity.HzDetailActivity;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.TimeUtil;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Adapters and dialogs share the projects list and the flag field, so a reload replaces what every
 * later click and long-press reads by position.
 */
public class MyProjectFragment extends BaseFragment {
	private Context		context;
	private View		view;
	private UserDBOperation_JZQY udb;
	private List<Project> projects = new ArrayList<>();
	private ImageView iv_add_or_select_pro;
	private ListView lv_nc_project;
	private ProjectAdatper projectAdatper;
	private String current_date = "";
	
	private AlertDialog addProDialog;
	/**
	 * Index chosen in spinner_pro_type, used to pick the structure type string from proTypeList.
	 */
	private int select_type = 0;
	private List<String> proTypeList;
	/**
	 * Dialog mode read by the confirm button: 1 adds a project, 2 adds a monomer under a chosen
	 * project, 3 edits a project, 4 edits a monomer of that project.
	 */
	private int flag = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		 udb = UserDBOperation_JZQY.getInstance();
		current_date = TimeUtil.longToDate2(System.currentTimeMillis());
		// Any notifyDataChange on CHANGE_PROJECT, including the one sent from this fragment's own
		// add dialog, reloads the list without a progress indicator.
		AppObserverUtils.registerObserver(JzqyApplication.CHANGE_PROJECT, new ObserverListener() {
			@Override
			public void notifyChange(Bundle data, Object listener) {
				new GetProjectTask(1).execute();			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_project, container, false);
		initView();
		setLinstener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up changes made in activities started from the rows.
		new GetProjectTask(1).execute();
	}
	
	private void initView() {
		LinearLayout title_container = (LinearLayout) view.findViewById(R.id.title_container);
		title_container.setPadding(0, Utils.getStatusHeight(getActivity()), 0, 0);
		iv_add_or_select_pro = (ImageView) view.findViewById(R.id.iv_add_or_select_pro);
		lv_nc_project = (ListView) view.findViewById(R.id.lv_project);

		// The add button is only offered when Constants.IS_PERSONAL is true; otherwise it takes no
		// layout space.
		if(Constants.IS_PERSONAL){
			iv_add_or_select_pro.setVisibility(View.VISIBLE);
		}else{
			iv_add_or_select_pro.setVisibility(View.GONE);
		}
	}
	
	private void setLinstener() {
		iv_add_or_select_pro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewProjectUtils pro = new NewProjectUtils(getActivity());
				pro.showAddProdialog(null, null);
				// The listener is set after the dialog is shown; the dismiss notification then
				// comes back through the observer registered in onCreate and reloads the list.
				pro.setOndimissListener(new NewProjectUtils.OnDismiss() {
					@Override
					public void onDismiss() {
						AppObserverUtils.notifyDataChange(JzqyApplication.CHANGE_PROJECT, null, null);
					}
				});
			}
		});
	}
	
	/**
	 * Builds and shows the add/edit dialog inline: an empty or null proId means adding, otherwise
	 * the project with that id is edited. The radio group switches between the project form and
	 * the monomer form and sets flag, which the confirm button then dispatches on.
	 */
	private void showAddProdialog(final String proId){
		View view = LayoutInflater.from(context).inflate(R.layout.layout_add_pro_dialog, null);
		final RadioGroup rg_container = (RadioGroup) view.findViewById(R.id.rg_container);
		final RadioButton rb_project = (RadioButton) view.findViewById(R.id.rb_project);
		final RadioButton rb_monomer = (RadioButton) view.findViewById(R.id.rb_monomer);
		final View ll_add_project_container = view.findViewById(R.id.ll_add_project_container);
		final EditText et_pro_name = (EditText) view.findViewById(R.id.et_pro_name);
		final Spinner spinner_pro_type = (Spinner) view.findViewById(R.id.spinner_pro_type);
		final View ll_add_monomer_container = view.findViewById(R.id.ll_add_monomer_container);
		final Spinner spinner_project = (Spinner) view.findViewById(R.id.spinner_project);
		final EditText et_monomer_name = (EditText) view.findViewById(R.id.et_monomer_name);
		final TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 3);
		builder.setView(view);
		addProDialog = builder.create();
		addProDialog.show();
		WindowManager.LayoutParams layoutParams = addProDialog.getWindow().getAttributes();
		Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
		Point outSize = new Point();
		d.getSize(outSize);
		
		// The dialog takes 80% of the screen width, so a display 1080 pixels wide gives a dialog
		// 864 pixels wide, while height follows its content.
		layoutParams.width = (int) (outSize.x * 0.8);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		addProDialog.getWindow().setAttributes(layoutParams);
		// In edit mode the name field starts with the stored project name; the structure type
		// spinner is not preset and starts at its first entry.
		if (!TextUtils.isEmpty(proId)) {
			Project project = udb.getProjectById(proId);
			et_pro_name.setText(project.getProjectName());
		}
		
		proTypeList = new ArrayList<>();
		proTypeList.add("房屋建筑");proTypeList.add("市政工程");proTypeList.add("轨道交通");
		// Starting mode follows proId: add project (1) when empty, edit project (3) otherwise;
		// choosing the monomer radio changes it to 2 or 4.
		if (TextUtils.isEmpty(proId))
			flag = 1;
		else 
			flag = 3;
		SpinnerTypeAdapter spinnerAdapter = new SpinnerTypeAdapter(proTypeList);
		spinner_pro_type.setAdapter(spinnerAdapter);
		
		rg_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_project) {
					ll_add_project_container.setVisibility(View.VISIBLE);
					ll_add_monomer_container.setVisibility(View.GONE);
				} else if (checkedId == R.id.rb_monomer) {
					// 先获取所有工程，选择添加到哪个工程中
					if (TextUtils.isEmpty(proId)) {
						List<Project> projectList = udb.getProjects();
						// With no projects there is nothing to attach a monomer to, so the radio
						// selection is forced back to the project form and flag is left unchanged.
						if (projectList.size() <= 0) {
							showShortToast("还没有工程，无法添加单体");
							rb_project.setChecked(true);
							rb_monomer.setChecked(false);
							return;
						}
						flag = 2;
						SpinnerProjectAdapter spinnerAdapter = new SpinnerProjectAdapter(projectList);
						spinner_project.setAdapter(spinnerAdapter);
					} else {
						//修改工程下的单体
						flag = 4;
						// In edit mode the spinner lists the monomers whose parent is proId, and
						// the selected one is renamed on confirm.
						List<Project> projects_ = udb.getProjectsByPid(proId);
						SpinnerProjectAdapter spinnerAdapter = new SpinnerProjectAdapter(projects_);
						spinner_project.setAdapter(spinnerAdapter);
					}
					
					
					ll_add_project_container.setVisibility(View.GONE);
					ll_add_monomer_container.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("devuser", "flag = " + flag);
				// Each case that finds an empty name only shows a toast and breaks, leaving the
				// dialog open for another try.
				switch (flag) {
				case 1:
					String proName = et_pro_name.getText().toString().trim();
					if (TextUtils.isEmpty(proName)) {
						showShortToast("请输入工程名称");
						break;
					}
					select_type = spinner_pro_type.getSelectedItemPosition();
					Project project = new Project();
					project.setId(UUID.randomUUID().toString());
					project.setProjectName(proName);
					project.setStructureType(proTypeList.get(select_type));
					project.setUserId(Constants.USER_ID);
					// A positive result from insertProject is taken as a same-name conflict; zero
					// or less counts as success.
					int result = udb.insertProject(project, 0);
					if (result > 0) {
						showShortToast("存在同名工程，添加失败");
					} else {
						showShortToast("添加工程成功");
						// A new project with no children gets one monomer with the same name and
						// the project as parent, so it starts with one entry under it.
						int count = udb.getProjectByPid(project.getId());
						if (count == 0) {
							Project monomerPro = new Project();
							monomerPro.setId(UUID.randomUUID().toString());
							monomerPro.setProjectName(proName);
							monomerPro.setParentId(project.getId());
							monomerPro.setUserId(Constants.USER_ID);
							udb.insertProject(monomerPro, 1);
						}
						// The list reloads and the dialog closes only on success, so a failed
						// insert keeps the typed name on screen.
						new MyProjectFragment.GetProjectTask(1).execute();
						addProDialog.dismiss();
					}
					break;
				case 2:
					String monomerName = et_monomer_name.getText().toString().trim();
					if (TextUtils.isEmpty(monomerName)) {
						showShortToast("请输入单体名称");
						break;
					}
					int position = spinner_project.getSelectedItemPosition();
					Log.e("devuser", "addProDialog position ==  " + position);
					// SpinnerProjectAdapter.getItem returns the Project itself, which is why the
					// cast holds; its id becomes the new monomer's parent id.
					Project pro = (Project) spinner_project.getItemAtPosition(position);
					Project monomerPro = new Project();
					monomerPro.setId(UUID.randomUUID().toString());
					monomerPro.setProjectName(monomerName);
					monomerPro.setParentId(pro.getId());
					monomerPro.setUserId(Constants.USER_ID);
					int res = udb.insertProject(monomerPro, 1);
					// As with projects, a positive insert result means a monomer with the same
					// name already exists.
					if (res > 0) {
						showShortToast("存在同名单体，添加失败");
					} else {
						showShortToast("添加单体成功");
						addProDialog.dismiss();
					}
					break;
				case 3:
					String pName = et_pro_name.getText().toString().trim();
					if (TextUtils.isEmpty(pName)) {
						showShortToast("请输入工程名称");
						break;
					}
					select_type = spinner_pro_type.getSelectedItemPosition();
					// The project is reloaded from the database by id, so fields other than name
					// and structure type keep their stored values.
					Project project_ = udb.getProjectById(proId);
					project_.setProjectName(pName);
					project_.setStructureType(proTypeList.get(select_type));
					// When updateProject returns false nothing is shown and the dialog stays open.
					boolean isSuccess = udb.updateProject(project_);
					if (isSuccess) {
						showShortToast("修改工程成功");
						new MyProjectFragment.GetProjectTask(1).execute();
						addProDialog.dismiss();
					}
					break;
				case 4:
					String monName = et_monomer_name.getText().toString().trim();
					if (TextUtils.isEmpty(monName)) {
						showShortToast("请输入单体名称");
						break;
					}
					int index = spinner_project.getSelectedItemPosition();
					// The selected monomer object comes from getProjectsByPid and is renamed in
					// place before being written back.
					Project monomer = (Project) spinner_project.getItemAtPosition(index);
					monomer.setProjectName(monName);
					boolean isSuccess_ = udb.updateProject(monomer);
					if (isSuccess_) {
						showShortToast("修改单体成功");
						addProDialog.dismiss();
					}
					break;
				} 
			}
		});
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addProDialog.dismiss();				
			}
		});
	}
	
	/**
	 * Opens a bottom menu for the row at position in projects: item 0 edits, item 1 deletes after
	 * confirmation.
	 */
	private void showEditDialog(final int position) {
		MyPopBottom myPopBottom = new MyPopBottom(context, "取消", new String[]{"修改", "删除"},  true);
		myPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
			@Override
			public void myListItemClick(int itemPosition, String itemContent) {
				if (itemPosition == 0) {
					String projectId = projects.get(position).getId();
					// Editing is only opened when isUploadProject returns true for the id;
					// otherwise a toast refuses the change.
					if(udb.isUploadProject(projectId)){
						flag = 3;
						NewProjectUtils pro = new NewProjectUtils(getActivity());
						pro.showAddProdialog(projectId, null);
						pro.setOndimissListener(new NewProjectUtils.OnDismiss() {
							@Override
							public void onDismiss() {
								new GetProjectTask(1).execute();	}
						});
					}else{
						showShortToast("网络工程，不可以修改");
					}
					
				} else if (itemPosition == 1) {
					SimpleDialog simpleDialog = new SimpleDialog(getActivity(), "提示", "将删除该工程下的所有信息数据，您确认删除吗？", "取消", "确定",  true);
					simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
						@Override
						public void onMySure() {
							// The row is removed from the database and from the in-memory list at
							// the same position, so the adapter refreshes without a reload; the
							// position must still match the list captured when the menu opened.
							udb.deleteProject(projects.get(position).getId());
							projects.remove(position);
							projectAdatper.notifyDataSetChanged();
						}
						@Override
						public void onMyCancle() {

						}
					});
				}
			}
			@Override
			public void myCancleClick(String cancleContent) {

			}

		});

	}

	/**
	 * Reloads projects on a worker thread; a flag of 0 wraps the load in the progress indicator,
	 * any other value skips it.
	 */
	class GetProjectTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Separate from the fragment's dialog-mode flag, which this field hides inside the task.
		 */
		private int flag = 0;//0：显示progressbar， 1：不显示progressbar
		private List<Project> loaded;
		public GetProjectTask(int flag) {
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			if(flag == 0){
				showConnectionProgress();
			}
		};

		@Override
		protected Void doInBackground(Void... params) {
			// Loads the list on the worker thread. The adapter reads the field directly, so the
			// field is replaced only in onPostExecute on the UI thread, right before the ListView
			// is notified.
			loaded = udb.getProjects();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(flag == 0){
				closeConnectionProgress();
			}
			// The adapter reads the fragment's projects field, so swapping the reference here is
			// enough for it to see the new data.
			projects = loaded;
			// The first load creates the adapter and attaches it to the ListView; later loads only
			// notify it.
			if (projectAdatper == null) {
				 projectAdatper = new ProjectAdatper();
				lv_nc_project.setAdapter(projectAdatper);
			} else
			projectAdatper.notifyDataSetChanged();
		}

	}
	
	/**
	 * Reads the fragment's projects field on every call, so it always reflects the list last set
	 * by GetProjectTask or shrunk by a delete.
	 */
	class ProjectAdatper extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows as empty rather than failing.
			return projects == null ? 0 : projects.size();
		}

		@Override
		public Object getItem(int position) {
			return projects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled through a ViewHolder kept in the view's tag; only a new row
			// inflates the layout and looks up its child views.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_project_list, parent, false);
				holder = new ViewHolder();
				holder.ibtn_start_check = (ImageButton) convertView.findViewById(R.id.ibtn_start_check);
				holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Project project = projects.get(position);
			holder.tv_project_name.setText(project.getProjectName());
			// Listeners are reattached on every bind because a recycled row may now show a
			// different project and position.
			holder.ibtn_start_check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ChooseSimpleActivity.class);
					intent.putExtra("project_id", project.getId());
					startActivity(intent);
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the row opens the detail screen with both the id and the display
					// name; the check button passes only the id.
					Intent intent = new Intent(getActivity(), HzDetailActivity.class);
					intent.putExtra("project_id", project.getId());
					intent.putExtra("projectName", project.getProjectName());
					startActivity(intent);
				}
			});

			// Returning true consumes the long press so the normal click listener does not also
			// fire.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showEditDialog(position);
					return true;
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageButton ibtn_start_check;
			TextView tv_project_name;
		}
	}
	
	/**
	 * Spinner adapter for the fixed structure-type strings; positions match proTypeList, which the
	 * confirm button indexes with the selected position.
	 */
	class SpinnerTypeAdapter extends BaseAdapter {
		private List<String> lists;

		public SpinnerTypeAdapter(List<String> typeList) {
			lists = typeList;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call instead of reusing convertView; the list holds
			// only a few entries.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_spinner_item, parent, false);
			TextView textView = (TextView) view.findViewById(R.id.tv_text);
			textView.setText(lists.get(position));
			return view;
		}
	}
	
	/**
	 * Spinner adapter over a given project list, showing each entry's name and returning the
	 * Project object from getItem.
	 */
	class SpinnerProjectAdapter extends BaseAdapter {
		/**
		 * This field hides the fragment's projects list inside the adapter, so it only ever sees
		 * the list passed to its constructor.
		 */
		private List<Project> projects;

		public SpinnerProjectAdapter(List<Project> projects) {
			this.projects = projects;
		}

		@Override
		public int getCount() {
			return projects.size();
		}

		@Override
		public Object getItem(int position) {
			return projects.get(position);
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
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_spinner_item, parent, false);
				holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(projects.get(position).getProjectName());
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}

	}

}
