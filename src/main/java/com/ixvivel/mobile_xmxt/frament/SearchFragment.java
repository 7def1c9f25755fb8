/*
 * Lets the user pick a searchable module from a drop-down and run a text search against that
 * module's local database, showing hits in a RecyclerView or an empty-state message otherwise. The
 * chosen module is held in mModule, where moduleNum -1 means nothing is chosen. searchData checks
 * login, project, module and query before running the module-specific query on an AsyncTask, then
 * refreshes the adapter on the UI thread. Choosing a module first checks that its database files
 * exist; if any are missing, a download prompt is raised instead of switching modules. Observers
 * registered under keys 2, 3 and 4 call stateChange, and onDestroy removes them.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.listener.NoDoubleClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.KeyboardUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.DownLoadDbActivity;
import com.ixvivel.mobile_xmxt.adapter.ModuleAdapterListView;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.adapter.SearchResultAdapter;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;
import com.ixvivel.xmxtcommonlib.db.GdjtFormDBOperation;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {

	private TextView mModuleTv;
	private EditText mContentEdt;
	private RecyclerView mResultRlv;
	/**
	 * Currently selected module; a moduleNum of -1 marks "none chosen", which searchData rejects
	 * before querying.
	 */
	private com.ixvivel.xmxtcommonlib.bean.Module mModule;
	private PopupWindow mPopupWindow;
	/**
	 * The list object is replaced, not only cleared, in stateChange, checkDb and doInBackground,
	 * so the adapter is handed the current reference through frushData after each change.
	 */
	private List<SearchItem> mResultList;
	private SearchResultAdapter mResultAdapter;
	private View mNoDataView;
	private TextView mTvNoData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search, container, false);
		initView(rootView);
		return rootView;
	}

	/**
	 * Starts with the -1 placeholder module, then preselects the first entry of the global
	 * quick-search list when that list is non-empty, so a search can run without opening the
	 * popup.
	 */
	private void initView(View rootView) {
		mModule = new com.ixvivel.xmxtcommonlib.bean.Module();
		mModule.moduleNum=-1;//要查询的模块
		mResultList=new ArrayList<SearchItem>();
		mNoDataView = rootView.findViewById(R.id.no_data_view);
		mTvNoData = (TextView) rootView.findViewById(R.id.no_data_tv);
		mModuleTv = (TextView) rootView.findViewById(R.id.tv_select_module);
		mContentEdt = (EditText) rootView.findViewById(R.id.et_content);
		mResultRlv = (RecyclerView) rootView.findViewById(R.id.lv_item);
		mModuleTv.setOnClickListener(noDoubleClickListener);
		rootView.findViewById(R.id.search_tv).setOnClickListener(noDoubleClickListener);
		mResultRlv.setLayoutManager(new LinearLayoutManager(getActivity()));
		
		mTvNoData.setText("当前没有查询到数据");
		mNoDataView.setVisibility(View.VISIBLE);
		if(Constants.QUICK_SEARCH_LIST_ALL!=null&&Constants.QUICK_SEARCH_LIST_ALL.size()>0){
			mModule = Constants.QUICK_SEARCH_LIST_ALL.get(0);
			mModuleTv.setText(mModule.moduleName);
		}
		// Each of the three observer keys triggers the same redraw; onDestroy unregisters exactly
		// these keys.
		AppObserverUtils.registerObserver(3, new ObserverListener() {

			@Override
			public void notifyChange(Bundle data, Object object) {
				stateChange();
			}
		});

		AppObserverUtils.registerObserver(4, new ObserverListener() {

			@Override
			public void notifyChange(Bundle data, Object object) {
				stateChange();
			}
		});
		AppObserverUtils.registerObserver(2, new ObserverListener() {

			@Override
			public void notifyChange(Bundle data, Object object) {
				stateChange();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppObserverUtils.unRegisterObserver(3);
		AppObserverUtils.unRegisterObserver(4);
		AppObserverUtils.unRegisterObserver(2);
	}
	
	/**
	 * When USER_ID is empty, resets the module to the -1 placeholder and clears the results, label
	 * and query. Then, in every case, it shows or hides the empty view by list size and pushes the
	 * list and current trimmed query to the adapter.
	 */
	protected void stateChange(){
		if(TextUtils.isEmpty(Constants.USER_ID)){
			mModule = new com.ixvivel.xmxtcommonlib.bean.Module();
			mModule.moduleNum=-1;//要查询的模块
			mResultList=new ArrayList<SearchItem>();
			mModuleTv.setText("");
			mContentEdt.setText("");
		}
		
		if(mResultList!=null){
			if(mResultList.size()>0){
				mNoDataView.setVisibility(View.GONE);
			}else{
				mTvNoData.setText("当前没有查询到数据");
				mNoDataView.setVisibility(View.VISIBLE);
			}
			// The adapter is created lazily on the first refresh; every later refresh reuses it
			// through frushData.
			if(mResultAdapter==null){
				mResultAdapter = new SearchResultAdapter(mResultList, getActivity(), mContentEdt.getText().toString().trim());
				mResultRlv.setAdapter(mResultAdapter);
			}else{
				mResultAdapter.frushData(mResultList, mContentEdt.getText().toString().trim());
			}
		}
	}

	private void searchData() {
		
		// Empties the shown results before validating, so stale hits disappear even when one of
		// the checks below returns early.
		mResultList.clear();
		if(mResultAdapter==null){
			mResultAdapter = new SearchResultAdapter(mResultList, getActivity(),"");
			mResultRlv.setAdapter(mResultAdapter);
		}else{
			mResultAdapter.frushData(mResultList, "");
		}
		// Module number and query are captured as finals so the background task uses the values
		// from the moment of the click.
		final int moduleNum = mModule.moduleNum;
		final String content = mContentEdt.getText().toString().trim();
		
		// Checks run in order: login, project, module, then query text. The first one that fails
		// shows a toast and an empty-view message, then returns without starting the task.
		if(TextUtils.isEmpty(Constants.USER_ID)){
			ToastUtil.showToast(getActivity(), "请先登录");
			mTvNoData.setText("请先登录");
			mNoDataView.setVisibility(View.VISIBLE);
			return;
		}else if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
			ToastUtil.showToast(getActivity(), "请先选择工程");
			mTvNoData.setText("请先选择工程");
			mNoDataView.setVisibility(View.VISIBLE);
			return;
		}
		if(moduleNum==-1){
			ToastUtil.showToast(getActivity(), "请选择模块");
			mTvNoData.setText("请选择模块");
			mNoDataView.setVisibility(View.VISIBLE);
			return;
		}
		// An empty query shows the generic no-data text rather than a prompt in the empty view.
		if(TextUtils.isEmpty(content)){
			ToastUtil.showToast(getActivity(), "请输入要查找的内容");
			mTvNoData.setText("当前没有查询到数据");
			mNoDataView.setVisibility(View.VISIBLE);
			return;
		}
		
		
		new AsyncTask<Void, Void, Void>(){
			
			@Override
			protected void onPreExecute() {
				KeyboardUtil.forceCloseKeybord(mContentEdt, getActivity());
				// Runs on the UI thread before the background work, clearing the list again just
				// before the progress indicator appears.
				mResultList.clear();
				showConnectionProgress();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				// Dispatches by module number: 3, 4 and 6 each use their own database helper,
				// while 7 and 8 share one query that also receives moduleNum. Any other number
				// ends with an empty list.
				if(moduleNum == 3){
					// Each query receives the current list and returns the list to display, which
					// is assigned back to the field.
					mResultList = SystemDBOperation.getInstance().getSearchMaterialStandard(mResultList, content,moduleNum);
				}else if(moduleNum == 4){
					mResultList = com.ixvivel.zlys.db.SystemDBOperation.getInstance().getSearchJyp(mResultList, content, moduleNum);
				}else if(moduleNum == 6){
					mResultList = AqjcSystemDBOperation.getInstance(1).getSearchaqjc(mResultList, content,moduleNum,0);
				}else if(moduleNum == 7){
					mResultList = GdjtFormDBOperation.getInstance().getSearch_GD_xxsy_sgjl_item(mResultList, content, moduleNum);
				}else if(moduleNum == 8){
					mResultList = GdjtFormDBOperation.getInstance().getSearch_GD_xxsy_sgjl_item(mResultList, content, moduleNum);						
				}else{
					ToastUtil.showToast(getActivity(), "新增模块,请联系开发人员");
					mResultList = new ArrayList<SearchItem>();
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				
				// Back on the UI thread: hides progress, then applies the same empty-view and
				// adapter logic as stateChange, passing the captured query.
				closeConnectionProgress();
				Log.i("wtt", mResultList.toString());
				if(mResultList!=null){
					if(mResultList.size()>0){
						mNoDataView.setVisibility(View.GONE);
					}else{
						mTvNoData.setText(R.string.no_data_search_item);
						mNoDataView.setVisibility(View.VISIBLE);
					}
					
					if(mResultAdapter==null){
						mResultAdapter = new SearchResultAdapter(mResultList, getActivity(), content);
						mResultRlv.setAdapter(mResultAdapter);
					}else{
						mResultAdapter.frushData(mResultList, content);
					}
				}
			}
		}.execute();
	
	}

	/**
	 * Dims the window to alpha 0.5 and builds a list popup exactly as wide as the module label,
	 * anchored below it. The adapter receives the current moduleNum alongside the global module
	 * list. Focusable and outside-touchable settings let a touch outside the popup close it.
	 */
	private void showModulePop() {
		PhoneUtil.setBackgroundAlpha(getActivity(), 0.5f);
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_flow_section_listview, null);
		ListView moduleLv = (ListView) contentView.findViewById(R.id.flow_section_rcv);
		ModuleAdapterListView sectionAdapter = new ModuleAdapterListView(getActivity(), Constants.QUICK_SEARCH_LIST_ALL, mModule.moduleNum);
		moduleLv.setAdapter(sectionAdapter);
		mPopupWindow = new PopupWindow(contentView, mModuleTv.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAsDropDown(mModuleTv);

		sectionAdapter.setOnModuleSelectListener(new ModuleAdapterListView.OnModuleSelectListener() {

			@Override
			public void onSelect(com.ixvivel.xmxtcommonlib.bean.Module selectModule) {
				clickPostion(selectModule);
			}
		});
		// Restores full alpha however the popup is dismissed, undoing the dimming applied above.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				PhoneUtil.setBackgroundAlpha(getActivity(), 1.0f);
			}
		});

	}
	
	/**
	 * Gates selection on login, then project, then a non-empty activityAction; each failure only
	 * shows a toast and leaves the popup open and the selection unchanged.
	 */
	private void clickPostion(com.ixvivel.xmxtcommonlib.bean.Module selectModule) {
		if (TextUtils.isEmpty(Constants.USER_ID)) {//userID为空说明未登录
			Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
				Toast.makeText(getActivity(), "请先选择工程", Toast.LENGTH_SHORT).show();
			} else {
				if (selectModule.activityAction.length() > 0) {
						checkDb(selectModule);
				} else {
					ToastUtil.showToast(getActivity(), "模块正在建设中，敬请期待！");
				}
			}
		}
	}
	
	/**
	 * Asks FileUtil which databases for this module are missing under the database path. If any
	 * are missing, the download flow runs and the popup and selection stay as they are. Otherwise
	 * it records the module in Constants.MODULE_TYPE, closes the popup, switches mModule, clears
	 * the query and results, and redraws.
	 */
	private void checkDb(com.ixvivel.xmxtcommonlib.bean.Module selectModule) {
		int modeNum = selectModule.moduleNum;
		if (!TextUtils.isEmpty(Constants.USER_ID)) { //判断数据库是否存在
			List<Integer> modeNums = new ArrayList<Integer>();
			modeNums.add(modeNum);
			List<String> needDownLoadDb = FileUtil.getNeedDownLoadDBs(modeNums, FileUtil.getDBpath());
			if (needDownLoadDb!=null && needDownLoadDb.size()>0) {//说明有数据库缺失
				// The list is discarded here because startDownloadActivity computes the missing
				// set again itself.
				needDownLoadDb.clear();
				startDownloadActivity(selectModule);
			} else { //表明数据库文件存在
				Constants.MODULE_TYPE=selectModule.moduleNum;
				mPopupWindow.dismiss();
				mModule = selectModule;
				mModuleTv.setText(mModule.moduleName);
				mContentEdt.setText("");
				mResultList = new ArrayList<SearchItem>();
				stateChange();
			}
		}
	}
	
	/**
	 * Recomputes the missing databases and turns them into a single string with
	 * FileUtil.getDbNums; the dialog is built only when that string is non-empty.
	 */
	private void startDownloadActivity(com.ixvivel.xmxtcommonlib.bean.Module selectModule) {
		if (!TextUtils.isEmpty(Constants.USER_ID)) { //判断数据库是否存在
			List<Integer> list = new ArrayList<Integer>();
			list.add(selectModule.moduleNum);
			List<String> needDownLoadDb = FileUtil.getNeedDownLoadDBs(list, FileUtil.getDBpath());
			if (needDownLoadDb!=null && needDownLoadDb.size()>0) {//说明有数据库缺失
				String dbs = FileUtil.getDbNums(needDownLoadDb);
				if (!TextUtils.isEmpty(dbs)) {
					showDownLoadDialog(dbs);	
				}
			}
		}
	}

	/**
	 * Confirming starts DownLoadDbActivity with the string under the "needDownLoadDb" extra;
	 * cancelling does nothing.
	 */
	private void showDownLoadDialog(final String dbs) {
		SimpleDialog dialog = new SimpleDialog(getActivity(), "温馨提示", "缺少系统数据库，是否下载？", "稍后下载", "下载", false);
		dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
				Intent intent = new Intent(getActivity(), DownLoadDbActivity.class);
				intent.putExtra("needDownLoadDb", dbs);
				startActivity(intent);

			}

			@Override
			public void onMyCancle() {
			}
		});
	}

	/**
	 * Shared by the module label and the search button and dispatched by view id; the popup opens
	 * only when the global module list has entries.
	 */
	private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

		@Override
		public void onNoDoubleClick(View v) {
			if (v.getId() == R.id.tv_select_module) {
				if(Constants.QUICK_SEARCH_LIST_ALL!=null&&Constants.QUICK_SEARCH_LIST_ALL.size()>0){
					showModulePop();
				}else{
					showShortToast("当前暂无可查询模块");
				}
			} else if (v.getId() == R.id.search_tv) {
				searchData();
			}
		}
	};

}
