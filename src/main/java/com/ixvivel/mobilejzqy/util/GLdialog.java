/*
 * The constructor stores its arguments and at once calls dialogshow, which builds the whole
 * three-level tree with loadTree, puts divisions and sub-divisions in the left expandable list,
 * and fills the right list with a sub-division's items when it is tapped. Each item carries its
 * division and sub-division ids and names plus a select mark taken from the shared link list.
 * Ticks and unticks change that caller-owned list in place, so the caller sees every edit without
 * any return value. The dismiss callback is read only when the dialog closes, so setting it after
 * construction still works.
 */
package com.ixvivel.mobilejzqy.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.mobilejzqy.bean.BeanT_Dep;
import com.ixvivel.mobilejzqy.bean.Fbfxgl;
import com.ixvivel.mobilejzqy.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.db.YsSystemDBHelp;
import com.ixvivel.molilejzqy.R;

import java.util.List;
import java.util.UUID;

/**
 * Links a use part to division / sub-division / item (zlys.db): the tree of the part's unit project
 * on the left, the items of the tapped sub-division on the right. Ticking an item adds an Fbfxgl
 * for this part to the shared list, unticking removes it. flag 0 edits; any other flag only shows.
 * "确定" tells the screens (observer SELECT_GL_DEP) and the dismiss listener.
 */
public class GLdialog implements View.OnClickListener {

	private Context context;
	/**
	 * The caller's list, changed in place; it may hold links of several parts, which find tells
	 * apart by use_position_id.
	 */
	private List<Fbfxgl> mfbfxlist;
	private Simplingpoint simplingpoint;
	private int flag;
	private AlertDialog alertDialog;
	/**
	 * A field because the child-click listener swaps its adapter on every tap.
	 */
	private ListView rightlv;
	/**
	 * May stay null; the dismiss listener checks before calling it.
	 */
	private OnDismiss onDismiss;

	/**
	 * The dialog is already on screen when the constructor returns.
	 */
	public GLdialog(Context context, List<Fbfxgl> mfbfxlist, Simplingpoint simplingpoint, int flag) {
		this.context = context;
		this.mfbfxlist = mfbfxlist;
		this.simplingpoint = simplingpoint;
		this.flag = flag;
		dialogshow();
	}

	public void setOndimissListener(OnDismiss onDismiss) {
		this.onDismiss = onDismiss;
	}

	/** Shows the dialog again, reloading the tree of the part's current unit project. */
	public void dialogshow() {
		View vv = LayoutInflater.from(context).inflate(R.layout.guanlian_layout, null);
		ExpandableListView expandlv = (ExpandableListView) vv.findViewById(R.id.gl_leftListview);
		rightlv = (ListView) vv.findViewById(R.id.gl_rightListview);
		vv.findViewById(R.id.btnfbzfbok).setOnClickListener(this);
		// Final so the child-click listener can index it; the tree is fully loaded before the
		// dialog is shown.
		final List<BeanT_Dep> deps = loadTree();
		expandlv.setAdapter(new TreeAdapter(deps));
		expandlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// groupPosition picks the division and childPosition its sub-division, whose items
				// fill the right list; a new adapter over the same item objects keeps tick marks
				// across taps within one dialog.
				rightlv.setAdapter(new ItemAdapter(deps.get(groupPosition).getContainData()
						.get(childPosition).getContainData()));
				// Returning false leaves the tap unconsumed.
				return false;
			}
		});
		// Each call builds a new dialog and reloads the tree; alertDialog then refers to the
		// newest one.
		alertDialog = new AlertDialog.Builder(context).setView(vv).create();
		// Runs on every dismissal, whether from the button, back or an outside touch.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (onDismiss != null) {
					onDismiss.onDismiss();
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * One query for the unit project's divisions, one per division for its sub-divisions and one
	 * per sub-division for its items; for example 2 divisions with 3 sub-divisions each make 1 + 2
	 * + 6 = 9 queries.
	 */
	private List<BeanT_Dep> loadTree() {
		YsSystemDBHelp db = YsSystemDBHelp.getInstance();
		List<BeanT_Dep> deps = db.findAllDep(simplingpoint.getProjectId());
		for (BeanT_Dep dep : deps) {
			List<BeanT_Dep> subDeps = db.findSubDeps(dep.getId());
			for (BeanT_Dep subDep : subDeps) {
				List<BeanT_Dep> items = db.findItems(subDep.getId());
				for (BeanT_Dep item : items) {
					// Copies the ancestors onto each item so a link can later be built from the
					// item alone.
					item.setFb_id(dep.getId());
					item.setFb_name(dep.getName());
					item.setZfb_id(subDep.getId());
					item.setZfb_name(subDep.getName());
					// The mark reflects the shared list as it stood when the tree was loaded.
					item.setSelect(find(item.getId()) != null);
				}
				subDep.setContainData(items);
			}
			dep.setContainData(subDeps);
		}
		return deps;
	}

	/** This part's link to the item, or null. */
	private Fbfxgl find(String itemId) {
		// Linear search returning the first match, so duplicate links for one item and part are
		// found one at a time.
		for (Fbfxgl f : mfbfxlist) {
			// Both the item id and this part's id must match, so another part's link to the same
			// item does not count; itemId and the part id must be non-null.
			if (itemId.equals(f.getFx_id()) && simplingpoint.getId().equals(f.getUse_position_id())) {
				return f;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// The button is the only view this listener is attached to.
		if (v.getId() == R.id.btnfbzfbok) {
			// Only this button notifies observers; closing the dialog any other way still calls
			// the dismiss callback but sends no notification.
			AppObserverUtils.notifyDataChange(JzqyApplication.SELECT_GL_DEP, null, null);
			alertDialog.dismiss();
		}
	}

	public interface OnDismiss {
		void onDismiss();
	}

	/**
	 * Shows two levels only: divisions as groups and their sub-divisions as children; items appear
	 * in the right list.
	 */
	private class TreeAdapter extends BaseExpandableListAdapter {
		private List<BeanT_Dep> list;

		TreeAdapter(List<BeanT_Dep> list) {
			this.list = list;
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on loadTree having set containData on every division.
			return list.get(groupPosition).getContainData().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).getContainData().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which is why hasStableIds returns false.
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
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return row(convertView, list.get(groupPosition).getName());
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// Both levels share one row layout, so the leading spaces are what set children apart.
			return row(convertView, "    " + list.get(groupPosition).getContainData().get(childPosition).getName());
		}

		/**
		 * Reuses a recycled row when given one and only replaces its text.
		 */
		private View row(View v, String text) {
			if (v == null) {
				v = View.inflate(context, R.layout.layout_type_child_item, null);
			}
			((TextView) v.findViewById(R.id.text)).setText(text);
			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must be true, or the child-click listener that fills the right list never fires.
			return true;
		}
	}

	/**
	 * One row per item, showing its name and a checked or unchecked image from its select mark.
	 */
	private class ItemAdapter extends BaseAdapter {
		private List<BeanT_Dep> list;

		ItemAdapter(List<BeanT_Dep> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_material, null);
			}
			// Final so the click listener below acts on this row's item.
			final BeanT_Dep item = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_check_name)).setText(item.getName());
			((ImageView) convertView.findViewById(R.id.iv_check_state))
					.setImageResource(item.getIsSelect() ? R.drawable.checked : R.drawable.no_check);
			// Rebound on every call, so a recycled row always toggles the item it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any flag other than 0 leaves taps without effect, though the marks are still
					// drawn.
					if (flag != 0) {
						return;
					}
					if (item.getIsSelect()) {
						// If find returns null nothing is removed, and the mark is still flipped
						// below.
						mfbfxlist.remove(find(item.getId()));
					} else {
						Fbfxgl f = new Fbfxgl();
						// A fresh random id per link, so unticking and ticking again yields a
						// different id.
						f.set_id(UUID.randomUUID().toString());
						f.setFx_id(item.getId());
						f.setFx_name(item.getName());
						f.setFb_id(item.getFb_id());
						f.setFb_name(item.getFb_name());
						f.setZfb_id(item.getZfb_id());
						f.setZfb_name(item.getZfb_name());
						// The part supplies its own id, check point, check record and unit project
						// to each new link.
						f.setUse_position_id(simplingpoint.getId());
						f.setTag_part(simplingpoint.getCheckpoint());
						f.setCheckrecord_id(simplingpoint.getCheckrecords_id());
						f.setUnitProjectId(simplingpoint.getProjectId());
						mfbfxlist.add(f);
					}
					// Flipped after the list changes so the mark matches the list's new content.
					item.setSelect(!item.getIsSelect());
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
