/*
 * Lets the user pick a unit project of a project from the local database. The choice is written to
 * the global Constants and shown on the given TextView.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

/**
 * 选择单位工程
 */
public class MonomerUtil {
	private Context context;

	public MonomerUtil(Context context) {
		this.context = context;
	}

	/**
	 * 列出工程下的单位，选中的单位成为当前单位并显示在 nameView 上
	 */
	public void showMonomerListPop(String projectId, final TextView nameView) {
		// The names array is built in the same order as units, so the clicked index maps back to
		// the same unit.
		final List<Project> units = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(projectId);
		// A project with no units opens an empty list dialog.
		String[] names = new String[units.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = units.get(i).getProjectName();
		}
		new AlertDialog.Builder(context).setTitle("选择单位工程").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The choice is stored in static Constants, so it becomes the current unit
				// everywhere that reads them.
				Constants.MONOMER_ID = units.get(which).getId();
				Constants.MONOMER_NAME = units.get(which).getProjectName();
				nameView.setText(Constants.MONOMER_NAME);
			}
		}).show();
	}
}
