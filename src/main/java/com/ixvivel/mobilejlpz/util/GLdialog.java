/*
 * Lets the user pick leaf items from a three-level tree loaded from the database and records the
 * picks for the caller. The expandable list on the left shows top groups and their sub-groups.
 * Tapping a sub-group fills the right list with its leaf items, and each leaf can be checked or
 * unchecked. Checking adds an Fbfxgl record, carrying the leaf's id and name plus those of its two
 * parent levels, to the caller's list (mfbfxlist). That list is stored by reference, so the caller
 * sees every change. The OK button writes all records into the given TextView and closes the
 * window; the constructor shows the window at once and starts the background load.
 */
package com.ixvivel.mobilejlpz.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.bean.BeanT_Dep;
import com.ixvivel.mobilejlpz.bean.Fbfxgl;
import com.ixvivel.mobilejlpz.db.YsSystemDBHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The layout is not set on this instance; initview builds and shows a separate AlertDialog
 * (alertDialog), and this instance acts as the OK button's click listener.
 */
public class GLdialog extends AlertDialog implements
		android.view.View.OnClickListener {

	private YsSystemDBHelp mGLDB;
	
	private Context context;
	
	AnimationLoadingDialog animationLoadingDialog;

	private ExpandlistviewAdapter expandAdapter;

	private ListViewAdapter listviewAdapter;

	private ExpandableListView expandlv;

	private ListView rightlv;
	
	private TextView btnOK;
	
	/**
	 * Root of the loaded tree: each top group's containData holds its sub-groups, and each
	 * sub-group's containData holds its leaf items.
	 */
	public List<BeanT_Dep> mlist;

	/**
	 * Scratch references that the background loop reassigns for each sub-group and leaf query.
	 */
	private List<BeanT_Dep> mlist2;

	private List<BeanT_Dep> mlist3;
	
	private String cksid="";
	
	/**
	 * The caller's selection records; rows are checked from it and toggles add to or remove from
	 * it in place.
	 */
	private List<Fbfxgl> mfbfxlist;
	
	/**
	 * Left-tree child highlighted by getChildView; both stay -1 until a child row is tapped.
	 */
	public int selectedparentPosition = -1;
	public int selectedchildrenPosition = -1;
	
	private TextView tv_ssfx;
	
	private AlertDialog alertDialog;

	
	/**
	 * Building the object already shows the window and starts loading, so no separate show call is
	 * needed.
	 */
	public GLdialog(Context context, List<Fbfxgl> listresult,TextView tv_sstx) {
		super(context);
		this.context = context;
		this.mfbfxlist=listresult;
		this.tv_ssfx=tv_sstx;
		this.mGLDB=YsSystemDBHelp.getInstance();
		initview();
	}

	@SuppressWarnings("deprecation")
	private void initview() {
		View vv = LayoutInflater.from(this.context).inflate(R.layout.guanlian_layout, null);
		expandlv = (ExpandableListView) vv.findViewById(R.id.gl_leftListview);
		rightlv = (ListView) vv.findViewById(R.id.gl_rightListview);
		btnOK=(TextView)vv.findViewById(R.id.btnfbzfbok);
		btnOK.setOnClickListener(this);
		android.app.AlertDialog.Builder dialog=new android.app.AlertDialog.Builder(this.context);
		alertDialog=dialog.create();
		alertDialog.setView(vv);
		alertDialog.show();
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		//设置dialog的宽度和高度
		final WindowManager m = getWindow().getWindowManager();
		final Display d = m.getDefaultDisplay();
		// The size is set after show(). For example, a 1080x1920 display gives 1069x960, because
		// the int cast truncates 1069.2.
		params.width=(int) (d.getWidth()*0.99);
		params.height=(int) (d.getHeight()*0.50);
		alertDialog.getWindow().setAttributes(params);
		// Loading starts after the window is visible, so both lists stay empty until onPostExecute
		// runs.
		getFbFxList();
	}

	/**
	 * 获取分部分项列表
	 */
	private void getFbFxList() {

		// Database queries run in doInBackground on a worker thread; the loading indicator and
		// adapter setup run on the UI thread before and after.
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				AnimationLoadingDialog.ShowProgressDialog(context);
			}

			@Override
			protected String doInBackground(String... params) {
				mlist=new ArrayList<BeanT_Dep>();
				mlist = mGLDB.findAllDep();
				// Builds the tree with one query for top groups, one per group and one per
				// sub-group; for example, 3 groups with 4 sub-groups each make 1+3+12=16 queries.
				for (int i= 0; i < mlist.size(); i++){
					BeanT_Dep t=mlist.get(i);
					mlist2  = mGLDB.findSubDeps(t.getId());
					t.setContainData(mlist2);
	    			BeanT_Dep t2;	
	    			for (int j= 0; j < mlist2.size(); j++){
	    				t2=mlist2.get(j);
	    				mlist3 = mGLDB.findItems(t2.getId());
	    				for(int c=0;c<mlist3.size();c++){
	    					// Each leaf is stamped with its group and sub-group ids and names, so
	    					// a later check can build a full Fbfxgl record without walking the
	    					// tree.
	    					mlist3.get(c).setFb_id(t.getId());
	    					mlist3.get(c).setFb_name(t.getName());
	    					mlist3.get(c).setZfb_id(t2.getId());
	    					mlist3.get(c).setZfb_name(t2.getName());
	    				}
	    				t2.setContainData(mlist3);		
					}
				}	
				// The result is not used; onPostExecute reads mlist directly.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				
				expandAdapter = new ExpandlistviewAdapter(context, mlist);
				expandlv.setAdapter(expandAdapter);
				
				// Removes the default expand arrow from group rows.
				expandlv.setGroupIndicator(null);
				expandlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning false leaves normal expand and collapse handling to the list.
						return false;
					}
				});
				expandlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						// A fresh right-hand adapter is made for each tap. Check states survive
						// because they are kept on the leaf beans, not in the adapter.
						BeanT_Dep depChlid = mlist.get(groupPosition)
								.getContainData().get(childPosition);
						expandAdapter.setSelectedPosition(groupPosition, childPosition);
						listviewAdapter = new ListViewAdapter(context, depChlid
								.getContainData());
						rightlv.setAdapter(listviewAdapter);
						return false;
					}
				});
				
				AnimationLoadingDialog.CloseProgressDialog();
			}

		}.execute();
	}
	/**
	 * Runs initview again: a new layout and a new AlertDialog replace alertDialog, and the whole
	 * tree is reloaded.
	 */
	public void dialogshow(){
		
		this.initview();
		
	}
	/**
	 * Adapter for the two upper tree levels; it reads group i's children from
	 * list.get(i).getContainData().
	 */
	class ExpandlistviewAdapter extends BaseExpandableListAdapter {
		private Context cc;
		private List<BeanT_Dep> list;
		private int curGroup = -1;
		private int curChild = -1;

		public ExpandlistviewAdapter(Context c, List<BeanT_Dep> list) {
			this.cc = c;
			this.list = list;
		}
		
		/**
		 * Writes the outer dialog's selection fields and redraws, so the highlight moves to the
		 * tapped child.
		 */
		public void setSelectedPosition(int parentPosition, int childrenPosition){
			selectedparentPosition =parentPosition;
			selectedchildrenPosition = childrenPosition;
			notifyDataSetChanged();
		}

		public void notifyChange(int groupPosition, int childPosition) {
			curGroup = groupPosition;
			curChild = childPosition;
			this.notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).getContainData().get(childPosition);
		}

		/**
		 * Ids are plain positions, which matches hasStableIds returning false.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			BeanT_Dep depChild = list.get(groupPosition)
					.getContainData().get(childPosition);
			View v = convertView;
			if (v == null) {
				v = View.inflate(cc, R.layout.layout_type_child_item, null);
			}
			// The Item holder is cached in the view's tag so a recycled row skips findViewById.
			Item item = (Item) v.getTag();
			if (item == null) {
				item = new Item();
				item.proName = (TextView) v.findViewById(R.id.text);
				item.proName.setTextSize(14);
				v.setTag(item);
			}
			item.proName.setText(depChild.getName());
			// Every branch sets both background and text colour, because a recycled row may still
			// carry another row's highlight. For example, with a selection of (1,2) only child 2
			// of group 1 turns blue on white text, and child 2 of group 0 stays white with black
			// text.
			if(selectedparentPosition!=-1 && selectedchildrenPosition!=-1){
				if(selectedparentPosition ==groupPosition && selectedchildrenPosition == childPosition){
					v.setBackgroundColor(cc.getResources().getColor(
							R.color.common_blue));
					item.proName
					.setTextColor(cc.getResources().getColor(R.color.white));
				}else{
					v.setBackgroundResource(R.color.white);
					item.proName
					.setTextColor(cc.getResources().getColor(R.color.black));
				}
			}else{
				v.setBackgroundResource(R.color.white);
				item.proName
				.setTextColor(cc.getResources().getColor(R.color.black));
			}
			return v;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.get(groupPosition).getContainData().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public int getGroupCount() {

			return list.size();
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		/**
		 * Group rows reuse the child layout; the selector background is applied only when a row is
		 * first inflated.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			BeanT_Dep dep = list.get(groupPosition);
			View v = convertView;
			if (v == null) {
				v = View.inflate(cc, R.layout.layout_type_child_item, null);
				v.setBackgroundResource(R.drawable.list_group_bg_selector);
			}
			Item item = (Item) v.getTag();
			if (item == null) {
				item = new Item();
				item.proName = (TextView) v.findViewById(R.id.text);
				v.setTag(item);
			}
			Resources rs = cc.getResources();
			item.proName.setTextColor(rs.getColor(R.color.black));
			item.proName.setText(dep.getName());
			return v;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class Item {
			public TextView proName;
			ImageView arrow;
		}

	}

	class ViewHolder {
		TextView tvName;
		ImageView iv_check_state;
	}

	/**
	 * Right-hand list of leaf items with a check icon; tapping a row toggles its selection in the
	 * caller's list.
	 */
	class ListViewAdapter extends BaseAdapter {
		private Context c;
		List<BeanT_Dep> list;

		private ListViewAdapter(Context cc, List<BeanT_Dep> list) {
			super();
			this.c = cc;
			this.list = list;
		}

		public void setData(List<BeanT_Dep> list) {
			this.list = list;
			notifyDataSetChanged();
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

		/**
		 * Holder kept as an adapter field; each getView call points it at the holder of the row
		 * being bound.
		 */
		ViewHolder vh = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(c).inflate(
						R.layout.item_material, null);
				vh.tvName = (TextView) convertView
						.findViewById(R.id.tv_check_name);
				vh.iv_check_state = (ImageView) convertView
						.findViewById(R.id.iv_check_state);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final BeanT_Dep tdep = list.get(position);
			vh.tvName.setText(tdep.getName());
			// A leaf whose id matches any record's fx_id is forced to selected, so picks passed in
			// by the caller show as checked. This code only ever sets the flag to true.
			if(mfbfxlist!=null&&mfbfxlist.size()>0){
				for(int i=0;i<mfbfxlist.size();i++){
					Fbfxgl f=mfbfxlist.get(i);
					if(tdep.getId().equals(f.getFx_id())){
						tdep.setSelect(true);
						vh.iv_check_state.setImageResource(R.drawable.checked);
						break;
					}
				}
			}
			if(tdep.getIsSelect()){
				vh.iv_check_state.setImageResource(R.drawable.checked);
			}else{
				vh.iv_check_state.setImageResource(R.drawable.no_check);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(tdep.getIsSelect()){
						tdep.setSelect(false);
						vh.iv_check_state.setImageResource(R.drawable.no_check);
						//判断是否有此值
						if(mfbfxlist!=null&&mfbfxlist.size()>0){
							for(int i=0;i<mfbfxlist.size();i++){
								Fbfxgl f=mfbfxlist.get(i);
								if(tdep.getId().equals(f.getFx_id())){
									// Only the first record with this fx_id is removed; the break
									// also avoids index shifts after the removal.
									mfbfxlist.remove(i);
									break;
								}
							}
						}
					}else{
						tdep.setSelect(true);
						vh.iv_check_state.setImageResource(R.drawable.checked);
						// The new record gets a random UUID id and copies the parent ids and names
						// stamped on the leaf during loading.
						Fbfxgl fbfxgl=new Fbfxgl();
						fbfxgl.set_id(UUID.randomUUID().toString().trim());
						fbfxgl.setFx_id(tdep.getId());
						fbfxgl.setFx_name(tdep.getName());
						fbfxgl.setFb_id(tdep.getFb_id());
						fbfxgl.setFb_name(tdep.getFb_name());
						fbfxgl.setZfb_id(tdep.getZfb_id());
						fbfxgl.setZfb_name(tdep.getZfb_name());
						mfbfxlist.add(fbfxgl);
					}
					// Rebinds all rows so their icons follow the bean flags.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnfbzfbok:
			// The summary is built from every record in the caller's list, including ones passed
			// in that were never shown in this dialog.
			String str_ssfx=getStringfbfx();
			tv_ssfx.setText(str_ssfx);
			tv_ssfx.setTextSize(14);
			alertDialog.dismiss();
			break;

		default:
			break;
		}
		
	}
	
	 /**
	  * Appends "fb/zfb/fx," for each record in list order and keeps the trailing comma. A record
	  * with names A, B and C gives "A/B/C,", an empty list gives "", and a null name appears as
	  * "null".
	  */
	 private String getStringfbfx(){
			StringBuffer sbf=new StringBuffer();
			for (int i = 0; i < mfbfxlist.size(); i++) {
				String fb=mfbfxlist.get(i).getFb_name();
				String zfb=mfbfxlist.get(i).getZfb_name();
				String fx=mfbfxlist.get(i).getFx_name();
				sbf.append(fb+"/"+zfb+"/"+fx+",");
			}
			return sbf.toString();
		}
	
}
