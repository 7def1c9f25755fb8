/*
 * Backs a two-level expandable list where each group is a project and each child is one of its
 * unit projects, read straight from each project bean's unit-project list. Tapping a child row
 * opens its check list. Its start button stores the project and unit IDs in Constants and opens
 * item selection with the check date given to the constructor. A long press, in personal mode
 * only, opens a rename-or-delete menu: rename edits the bean and writes it through the shared
 * database helper, while delete runs on a worker thread and posts the refresh back through the
 * handler.
 */
package com.ixvivel.cloudzljc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.ItemSelectActivity;
import com.ixvivel.cloudzljc.activity.NormalCheckListActivity;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;

public class ProjectAdapter extends BaseExpandableListAdapter {
	private Activity mContext;
	private ArrayList<Bean_Project> mParents;
	private ArrayList<Bean_UnitProject> childs;
	/**
	 * Shared singleton helper, used both for the rename update and for the delete.
	 */
	private UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();
	/**
	 * Kept in a field so the confirm and cancel listeners built in showAddProdialog can dismiss
	 * it; each call to showAddProdialog replaces it.
	 */
	private AlertDialog addProDialog;
	/**
	 * Sent to ItemSelectActivity as the "checkDate" extra when a child's start button is tapped.
	 */
	private String current_date = "";
	/**
	 * Holds the last toast shown; it is cancelled before the next one, so messages replace each
	 * other instead of queueing up.
	 */
	private Toast toast;
	/**
	 * Bound to the thread that constructs the adapter, so runnables posted from the delete worker
	 * run back on that thread.
	 */
	private Handler handler=new Handler();

	public ProjectAdapter(Activity context, ArrayList<Bean_Project> parents, String c_date) {
		mContext = context;
		mParents = parents;
		this.current_date = c_date;
	}

	public void setData(ArrayList<Bean_Project> parents) {
		mParents = parents;
		notifyDataSetInvalidated();
	}

	@Override
	public int getGroupCount() {
		return mParents.size();// 第一级列表的长度
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mParents.get(groupPosition).getBean_UnitProject().size();// 第二级列表的长度
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mParents.get(groupPosition);
	}

	@Override
	public Bean_UnitProject getChild(int groupPosition, int childPosition) {
		return mParents.get(groupPosition).getBean_UnitProject().get(childPosition); // 第二级元素对象
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are bare positions, so child ids repeat across groups (the first child of every
		// group has id 0); hasStableIds reports false accordingly.
		return childPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewGroupHolder vh;
		// 取得view
		if (convertView == null) {
			vh = new ViewGroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.elv_pro_expand_item, null);
			vh.tvproname = (TextView) convertView.findViewById(R.id.tv_pro_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewGroupHolder) convertView.getTag();
		}
		vh.tvproname.setText(mParents.get(groupPosition).getProjectName());
		// Group rows store their position and -1 as the child tag, so code that reads these tags
		// can tell group rows from child rows.
		convertView.setTag(R.id.ll_pro_group, groupPosition);
		convertView.setTag(R.id.ll_pro_child, -1);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewChildHolder vch;
		// 取得view
		if (convertView == null) {
			vch = new ViewChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_profragment_item, null);
			vch.tvunitproname = (TextView) convertView.findViewById(R.id.tv_pro_child_name);
			vch.ibtn_start_check = (ImageButton) convertView.findViewById(R.id.ibtn_start_check);
			// Made visible only when the row is first inflated; recycled rows keep the state they
			// already had.
			vch.ibtn_start_check.setVisibility(View.VISIBLE);
			convertView.setTag(vch);
		} else {
			vch = (ViewChildHolder) convertView.getTag();
		}
		// Captured as final for the listeners below, which are set again on every bind because a
		// recycled row may now show a different unit project.
		final Bean_UnitProject unpro = mParents.get(groupPosition).getBean_UnitProject().get(childPosition);
		vch.tvunitproname.setText(unpro.getUnitProjectName());
		vch.ibtn_start_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ItemSelectActivity.class);
				// The IDs travel through global Constants rather than the intent; only the name,
				// the check date and flag 3 are sent as extras.
				Constants.PROJECT_ID = unpro.getProjectID();// 保存工程id
				Constants.MONOMER_ID = unpro.getUnitProjectID();// 保存单体id
				intent.putExtra("projectName", unpro.getUnitProjectName());
				intent.putExtra("checkDate", current_date);
				intent.putExtra("flag", 3);
				mContext.startActivity(intent);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent init = new Intent(mContext, NormalCheckListActivity.class);
				init.putExtra("unitProId", unpro.getUnitProjectID());
				init.putExtra("projectName", unpro.getUnitProjectName());
				mContext.startActivity(init);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returns true whether or not the menu opens, so the long press is always consumed
				// and the row's click listener does not fire as well.
				if(Constants.IS_PERSONAL){
					showEditDialog(groupPosition, childPosition);
				}
				return true;
			}
		});
		
		// Child rows store both positions, unlike group rows, which store -1 as the child.
		convertView.setTag(R.id.ll_pro_group, groupPosition);
		convertView.setTag(R.id.ll_pro_child, childPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;// 这个一定要设为true，这个表示是否被选定才能用onChildClick()方法
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 编辑单体的view
	 * 
	 * @param bUnitProject
	 */
	private void showAddProdialog(final Bean_UnitProject bUnitProject) {
		// spinner_pro_type shows the current name and is made read-only below; the new name is
		// typed into et_pro_name.
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_layout_updatepro, null);
		final EditText spinner_pro_type = (EditText) view.findViewById(R.id.spinner_pro_type);
		final EditText et_pro_name = (EditText) view.findViewById(R.id.et_pro_name);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		builder.setView(view);

		addProDialog = builder.create();
		addProDialog.show();
		WindowManager.LayoutParams layoutParams = addProDialog.getWindow().getAttributes();
		WindowManager m = mContext.getWindowManager();
		Display d = m.getDefaultDisplay();
		Point outSize = new Point();
		d.getSize(outSize);
		// The dialog width is 80% of the screen width; for example, a 1080-pixel-wide screen gives
		// 864, and the cast drops any fraction.
		layoutParams.width = (int) (outSize.x * 0.8);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		addProDialog.getWindow().setAttributes(layoutParams);
		spinner_pro_type.setText(bUnitProject.getUnitProjectName());
		spinner_pro_type.setClickable(false);
		spinner_pro_type.setFocusable(false);
		spinner_pro_type.setFocusableInTouchMode(false);
		/**
		 * 点击确定进行保存操作
		 */
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed first, so text made only of spaces counts as empty and
				// brings up the prompt instead of a save.
				String monName = et_pro_name.getText().toString().trim();
				if (TextUtils.isEmpty(monName)) {
					showShortToast("请输入单体名称");
				} else {
					// The bean is renamed before the database write. If the update returns false
					// the old name is restored, a message is shown, and the dialog stays open.
					String oldName = bUnitProject.getUnitProjectName();
					bUnitProject.setUnitProjectName(monName);
					boolean isSuccess_ = udb.updateunitProject(bUnitProject);//修改数据库中单体的信息
					if (isSuccess_) {
						showShortToast( "修改成功");
						// The main-screen observer is notified only after a successful write, and
						// the dialog closes only in that case.
						AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHMAIN, null, null);//刷新页面
						addProDialog.dismiss();//关闭窗口
					} else {
						bUnitProject.setUnitProjectName(oldName);
						showShortToast("修改失败");
					}
				}
			}
		});
		/**
		 * 取消操作
		 */
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addProDialog.dismiss();
			}
		});
	}

	private void showShortToast(String text) {
		// Null or empty text is ignored, and any toast already showing stays up.
		if (!TextUtils.isEmpty(text)) {
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	class ViewChildHolder {
		TextView tvunitproname;
		ImageButton ibtn_start_check;
	}

	class ViewGroupHolder {
		TextView tvproname;
	}
	
	private void showEditDialog(final int group, final int child){
		// Index 0 is rename and index 1 is delete; the separate cancel label goes to
		// myCancleClick, which does nothing.
		String[] ittems = {"修改","删除"};
		MyPopBottom popBottom = new MyPopBottom(mContext, "取消", ittems, true);
		popBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
			@Override
			public void myListItemClick(int itemPosition, String itemContent) {
				//处理弹出对话框的单击事件
				if (itemPosition == 0) {
					showAddProdialog(getChild(group,child));//修改单体信息
					
				}else if(itemPosition == 1){
					// Nothing is deleted until the user confirms in this second dialog.
					SimpleDialog dialog = new SimpleDialog(mContext, "提示", "将删除该单体下的所有信息数据，您确认删除吗？", "取消", "确定", true);
					dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
						
						@Override
						public void onMySure() {
							deleteUnitPorInfoById(group,child);//删除单体信息
							// This is sent right after the worker starts, not after it finishes;
							// the worker sends its own observerREFRESHMAIN refresh once the delete
							// call returns.
							AppObserverUtils.notifyDataChange(MobileZljcApplication.CHANGE_PROJECT,null,null);
						}
						
						@Override
						public void onMyCancle() {
							 
						}
					});
				}
			}
			
			@Override
			public void myCancleClick(String cancleContent) {
				//处理取消按钮单击事件
			}
			
		});
	}
	/**
	 * 根据单体ID删除单体信息
	 */
	private void deleteUnitPorInfoById(final int group, final int child){
		new Thread(){
			public void run() {
				// The child is looked up by position when the worker runs, and the database delete
				// happens off the thread that posts the refresh.
				udb.deleteNormalUnitProjectByID(getChild(group,child).getUnitProjectID());
				handler.post(new Runnable() {
					@Override
					public void run() {
						AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHMAIN, null, null);//刷新页面
					}
				});
			};
		}.start();
	}
}
