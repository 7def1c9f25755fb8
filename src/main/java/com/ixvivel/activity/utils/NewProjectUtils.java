/*
 * Shows dialogs for a personal user's projects and their sub-units, reading and writing them
 * through UserDBOperationXMXTCommom. Each dialog reports completion through the single OnDismiss
 * listener. showAddProdialog creates or edits a project, and optionally a unit, in one dialog.
 * showDeleteDialog only asks for confirmation and leaves the deletion to the listener.
 * showFristLoginDialog offers the creation dialog to a personal user who has no projects. Set the
 * listener before a button is pressed, because dismissed reads it at that moment.
 */
package com.ixvivel.activity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.UUID;

/**
 * 个人用户新建、修改工程和单位工程，删除确认；保存或确认后回调 OnDismiss
 */
public class NewProjectUtils {
	private Context context;
	private OnDismiss onDismiss;

	public interface OnDismiss {
		void onDismiss();
	}

	public NewProjectUtils(Context context) {
		this.context = context;
	}

	/**
	 * This replaces any earlier listener. All dialogs of one instance share it, so the callback
	 * does not say which dialog fired it.
	 */
	public void setOndimissListener(OnDismiss listener) {
		onDismiss = listener;
	}

	private void dismissed() {
		if (onDismiss != null) {
			onDismiss.onDismiss();
		}
	}

	public void showAddProdialog2(String projectId) {
		showAddProdialog(projectId, null);
	}

	/**
	 * projectId 为空时新建工程（可同时建一个单位）；否则修改该工程名称，unitId 为空时填写的单位名称新增为其单位，
	 * 不为空时修改该单位名称
	 */
	public void showAddProdialog(final String projectId, final String unitId) {
		final UserDBOperationXMXTCommom udb = UserDBOperationXMXTCommom.getInstance();
		// Both records are loaded once, when the dialog opens. If the lookup finds no project for
		// an id, the dialog behaves as if it were creating a new project.
		final Project project = projectId == null ? null : udb.getProjectById(projectId);
		final Project unit = unitId == null ? null : udb.getProjectById(unitId);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText projectName = new EditText(context);
		projectName.setHint("工程名称");
		final EditText unitName = new EditText(context);
		unitName.setHint("单位工程名称");
		if (project != null) {
			projectName.setText(project.getProjectName());
		}
		if (unit != null) {
			unitName.setText(unit.getProjectName());
		}
		layout.addView(projectName);
		layout.addView(unitName);
		new AlertDialog.Builder(context).setTitle(project == null ? "新建工程" : "修改工程").setView(layout)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String pName = projectName.getText().toString().trim();
						String uName = unitName.getText().toString().trim();
						// The positive button closes an AlertDialog anyway, so an empty name ends
						// with only a toast, and the listener is not called.
						if (TextUtils.isEmpty(pName)) {
							ToastUtil.showToast(context, "工程名称不能为空");
							return;
						}
						Project p = project == null ? newProject(null) : project;
						p.setProjectName(pName);
						// Any saved change resets the uploaded flag to 0.
						p.setUploaded(0);
						if (project == null) {
							// A result of 1 is taken to mean the project already exists. In that
							// case no unit is saved and the listener is not called.
							if (udb.insertProject(p, 0) == 1) {
								ToastUtil.showToast(context, "该工程已存在");
								return;
							}
						} else {
							udb.insertProject_net(p);
						}
						// An empty unit name leaves any existing unit as it is and creates none.
						if (!TextUtils.isEmpty(uName)) {
							if (unit != null) {
								unit.setProjectName(uName);
								udb.insertProject_net(unit);
							} else {
								// The new unit takes the project's id as its parent id. Its insert
								// result is not checked.
								Project u = newProject(p.getId());
								u.setProjectName(uName);
								udb.insertProject(u, 0);
							}
						}
						dismissed();
					}
				}).show();
	}

	/**
	 * Gives the record a random UUID and the Constants.USER_ID in effect at the time of creation.
	 */
	private static Project newProject(String parentId) {
		Project p = new Project();
		p.setId(UUID.randomUUID().toString());
		p.setParentId(parentId);
		p.setUserId(Constants.USER_ID);
		p.setProjectType(0);
		p.setFromNet(0);
		p.setUploaded(0);
		return p;
	}

	/**
	 * 删除确认，确定后由调用方删除
	 */
	public void showDeleteDialog(Context context) {
		// Only the confirm button calls the listener. Cancel does nothing.
		new SimpleDialog(context, "温馨提示", "确定删除该工程吗？", "取消", "确定", false)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
					@Override
					public void onMySure() {
						dismissed();
					}

					@Override
					public void onMyCancle() {
					}
				});
	}

	/**
	 * 个人用户登录后还没有工程时，提示新建
	 */
	public void showFristLoginDialog() {
		// Users who are not personal are never prompted. The project list is queried again on
		// every call.
		if (!Constants.IS_PERSONAL || !UserDBOperationXMXTCommom.getInstance().getSimpleProjects().isEmpty()) {
			return;
		}
		new SimpleDialog(context, "温馨提示", "您还没有工程，是否新建？", "取消", "新建", false)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
					@Override
					public void onMySure() {
						showAddProdialog(null, null);
					}

					@Override
					public void onMyCancle() {
					}
				});
	}
}
