/*
 * Lets the user review and complete the rows of one goods list, either fetched from the server
 * with a scanned key (flag 0) or loaded from the local database by id (flag 1), and saves them
 * back to the local database. onCreate runs initView, initData and initEvent in that order.
 * GoodsAdapter builds one editable row per GoodsDetail in goodsDetailsList, and its text watchers
 * and spinner listeners copy every edit into that shared list. The finish button reads each row,
 * stores it, reloads the list and sets the list state to 1 or 0. Photo and file actions pass
 * through PHOTO_TYPE, PHOTO_POSITION and mHandler, and list state 2 makes the screen read-only.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.bean.JzMan;
import com.ixvivel.mobilewzys.bean.QyMan;
import com.ixvivel.mobilewzys.bean.SimpleData;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.mobilewzys.net.RequestCallBackModel;
import com.ixvivel.mobilewzys.net.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;
import com.ixvivel.mobilewzys.WZYSApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/***
 * 物资录入
 */
public class GoodsMessageActivity extends BaseActivity {

	private UserDBOperation udb;// 本地数据库操作
	private EditText et_provider;
	private ListView listview;
	/**
	 * provider holds the trimmed supplier text read when finish is pressed. goodsListId is a fresh
	 * UUID used only for the placeholder list that initView creates.
	 */
	private String provider, goodsListId;
	private Button btn_finish;
	private GoodsAdapter adapter;
	/**
	 * Header of the list being edited. Its state (2 means read-only) and whether its key is empty
	 * decide most of the row layout in GoodsAdapter.getView. It is replaced whenever the list is
	 * reloaded from the database.
	 */
	private GoodsList goodsList;
	private List<GoodsList> goodsLists;
	private ArrayList<JzMan> jzMans;
	private ArrayList<QyMan> qyMans;
	/**
	 * Backing data for GoodsAdapter. Watchers write edits here, so a row that is rebuilt after
	 * scrolling shows what the user typed. Reloads replace the whole list, so code must not cache
	 * an older reference to it.
	 */
	private List<GoodsDetail> goodsDetailsList;
	private TextView tv_provider,mBatchNameTv;
	private CreateBmpFactory mBmpFactory;
	/**
	 * Photo path lists for the row currently being photographed. They are filled when a take-photo
	 * icon is tapped or a result arrives, and emptied again once the count icon has been redrawn.
	 */
	private static ArrayList<String> quatityPhotoPaths = new ArrayList<String>();
	private static ArrayList<String> xcysPhotoPaths = new ArrayList<String>();
	/**
	 * Pictures taken during this screen's life. viewPdfFile passes it to PictureActivity when a
	 * downloaded file turns out to be an image.
	 */
	private List<GoodsPicture> pictureList;
	private boolean isqualifed, isretest, isjz;
	/**
	 * Which photo set the pending camera or viewer action is for: 1 for quality certificate
	 * photos, 2 for on-site acceptance photos. It is read when the photo or viewer result returns.
	 */
	private int PHOTO_TYPE = 1;
	/**
	 * Adapter position of the row that started the pending photo action, or -1 when none is
	 * pending. Result handlers reset it to -1 after they update that row's icons.
	 */
	private int PHOTO_POSITION = -1;
	private int namePosition = -1; //名称item
	
	private int flag=0;//物资进场模式 0 有密钥物资进场(网络获取) 1 本地物资
	private String key = "";//密钥
	
	/**
	 * Primary key of the goods list. It comes from the intent in local mode and from the parsed
	 * response in network mode, and delete() uses it to reload or drop the list.
	 */
	private String pid;// 主键
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_message);
		udb = UserDBOperation.getInstance();
		goodsListId = UUID.randomUUID().toString();
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		setTitle("物资进场信息");
		tv_provider = (TextView) findViewById(R.id.tv_provider);
		mBatchNameTv = (TextView) findViewById(R.id.tv_batch_name);
		et_provider = (EditText) findViewById(R.id.et_provider);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		listview = (ListView) findViewById(R.id.listview);
		goodsList = new GoodsList();
		goodsList.setId(goodsListId);
		goodsDetailsList = new ArrayList<GoodsDetail>();
		// Witness and quality staff for the current project are loaded once. Each row's person
		// spinner is built in the same order as these lists, so a spinner position is also an
		// index into the matching list.
		jzMans = udb.getJzMansByProjectId(Constants.PROJECT_ID);
		qyMans = udb.getQyMansByProjectId(Constants.PROJECT_ID);
		adapter = new GoodsAdapter();
		listview.setAdapter(adapter);
		pictureList = new ArrayList<GoodsPicture>();
	}
	
	/**
	 * Reads "flag" from the intent, defaulting to 0. Flag 0 needs a bundle "data" holding the key
	 * under "result" and then waits for the network. Any other flag needs "goodsId" and loads
	 * synchronously from the database.
	 */
	private void initData(){
		//判断是否IntentResult
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		if(flag == 0){
			key = intent.getBundleExtra("data").getString("result");
			Log.i("GoodsMessageActivity", "codeResult is: "+key);
			
			//获取物资
			showConnectionProgress();
			// The request is tagged "getGoodsList", and the listener only parses responses
			// carrying that tag. The progress dialog shown above stays up until a callback closes
			// it.
			MobileEduService.getInstance(this).getGoodsList(Constants.USER_ID, key, listener, "getGoodsList");
			return;
		}else{
			pid = intent.getStringExtra("goodsId");
			//直接取数据库中的数据 
			goodsList = udb.getGood(pid);
			goodsDetailsList = udb.getGoodsDetail(pid);
			// Marking every stored row as already chosen for witnessing makes the retest spinner
			// handler restore the saved isJz value instead of forcing the witness spinner to "是".
			if (goodsDetailsList != null && goodsDetailsList.size() > 0) {
				for (GoodsDetail goodsDetail : goodsDetailsList) {
					goodsDetail.setJzSelected(true);
				}
			}
		}
	}
	
	/**
	 *  获取物资数据的监听
	 */
	private RequestListener listener = new RequestCallBackModel(){
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if ("getGoodsList".equals(tag)) {
				if (code==0) {
					// 获取数据成功，解析数据
					parseGoodsLists(data);
				}else{
					showShortToast("获取失败，请重试！");
					finish();
				}
			}
			// Runs for any tag, so the progress dialog closes even for a response that is not
			// parsed here.
			closeConnectionProgress();
		}
		
		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			closeConnectionProgress();
			showShortToast("获取失败，请重试！");
			finish();
		}
	};
	
	/***
	 * 解析物资数据
	 * @param result
	 */
	protected void parseGoodsLists(String result) {
		GoodsList goodsListNet = JsonParse.toObject(result, GoodsList.class);
		if (goodsListNet != null && !TextUtils.isEmpty(goodsListNet.getId())) {
			//对数据赋值
			pid = goodsListNet.getId();
			goodsListNet.setDate(TimeUtil.getStringDateShort());
			goodsListNet.setKey(key);
			goodsListNet.setState(0);
			goodsListNet.setTime(TimeUtil.getStringTimeShort());
			udb.insertOrUpdateGoods(goodsListNet);
			if (goodsListNet.getGoodsDetails() != null &&goodsListNet.getGoodsDetails().size()>0) {
				for (int i = 0; i< goodsListNet.getGoodsDetails().size(); i++ ) {
					GoodsDetail goodsDetail = new GoodsDetail();
					goodsDetail = goodsListNet.getGoodsDetails().get(i);
					if("".equals(goodsListNet.getGoodsDetails().get(i).getPlannumber())){
						goodsDetail.setPlannumber(goodsDetail.getNumber());
					}else {
						goodsDetail.setPlannumber(goodsListNet.getGoodsDetails().get(i).getPlannumber());
					}
					goodsDetail.setNumber("");
					udb.insertOrUpdateGoodsDetail(goodsDetail);
				}
				//从数据库取数据
				goodsList = udb.getGoodBuyKey(key);
				goodsDetailsList = goodsList.getGoodsDetails();
				adapter.notifyDataSetChanged();
				et_provider.setText(goodsList.getMaterial_name());
				tv_provider.setText(goodsList.getMaterial_name());
				mBatchNameTv.setText(goodsList.getBatchName());
			}else{
				//从数据库取数据
				goodsList = udb.getGoodBuyKey(key);
				goodsDetailsList = goodsList.getGoodsDetails();
				adapter.notifyDataSetChanged();
				tv_provider.setText(goodsList.getMaterial_name());
				mBatchNameTv.setText(goodsList.getBatchName());
				et_provider.setText(goodsList.getMaterial_name());
			}
			
		} 
		else{
			showShortToast("物资信息有误，请核查平台信息！");
			finish();
		}
	}
	
	/***
	 * 根据位置取得对应的列表item
	 * @param pos
	 * @param listView
	 * @return
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}
	

	private void initEvent() {
		mBmpFactory = new CreateBmpFactory(GoodsMessageActivity.this);
		tv_provider.setText(goodsList.getMaterial_name());
		mBatchNameTv.setText(goodsList.getBatchName());
		et_provider.setText(goodsList.getMaterial_name());
		// mIvBack belongs to BaseActivity. A finished list (state 2) closes at once, and any other
		// state asks for confirmation through back().
		mIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (goodsList.getState() == 2) {
					finish();
				} else {
					back();
				}
			}
		});
		btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (goodsList.getState() == 2) {
					finish();
				} else {
					provider = et_provider.getText().toString().trim();
					// The supplier name is required only for locally entered lists (flag 1).
					// Network lists keep the material name from the server, because that header
					// field is only overwritten when flag is not 0.
					if (TextUtils.isEmpty(provider)&&flag==1) {
						showShortToast("材料供应商名字必须填写");
					} else {
						// One GoodsDetail object is reused for every row. Each pass sets the id
						// and the fields below from that row's views before
						// insertOrUpdateGoodsDetail stores it.
						GoodsDetail goodsDetail = new GoodsDetail();
						// listview.getCount() equals goodsDetailsList.size() through
						// GoodsAdapter.getCount, so index i addresses the same row in both.
						for (int i = 0; i < listview.getCount(); i++) {
							goodsDetail.setId(goodsDetailsList.get(i).getId());
							final TextView et_good_name = (TextView) getViewByPosition(i, listview)
									.findViewById(R.id.et_good_name);
							final TextView itemGoodIdTv = (TextView) getViewByPosition(i, listview)
									.findViewById(R.id.item_good_id_tv);
							final TextView itemTestPeriodTv = (TextView) getViewByPosition(i, listview)
									.findViewById(R.id.item_test_period_tv);
							final EditText et_produce_factory = (EditText) getViewByPosition(i, listview)
									.findViewById(R.id.et_produce_factory);
							
							final EditText et_specifications = (EditText) getViewByPosition(i, listview)
									.findViewById(R.id.et_specifications);
							
							final EditText itemFactoryEdt = (EditText) getViewByPosition(i, listview)
									.findViewById(R.id.et_factory_number);
							final EditText et_number = (EditText) getViewByPosition(i, listview)
									.findViewById(R.id.et_number);
							final EditText et_number_unit = (EditText) getViewByPosition(i, listview)
									.findViewById(R.id.et_number_unit);
							final EditText et_qualified_number = (EditText) getViewByPosition(i, listview)
									.findViewById(R.id.et_qualified_number);
							
							final EditText et_remark = (EditText) getViewByPosition(i, listview)
									.findViewById(R.id.et_remark);

							final TextView tv_view_plan_number = (TextView) getViewByPosition(i, listview)
									.findViewById(R.id.tv_view_plan_number);
							// 主要判断是否合格等因素
							final Spinner spinner_qualified = (Spinner) getViewByPosition(i, listview)
									.findViewById(R.id.spinner_qualified);
							final Spinner spinner_retest = (Spinner) getViewByPosition(i, listview)
									.findViewById(R.id.spinner_retest);
							final Spinner spinner_jz = (Spinner) getViewByPosition(i, listview)
									.findViewById(R.id.spinner_jz);
							final Spinner spinner_jz_man = (Spinner) getViewByPosition(i, listview)
									.findViewById(R.id.spinner_jz_man);
							final Spinner spinner_qy_man = (Spinner) getViewByPosition(i, listview)
									.findViewById(R.id.spinner_qy_man);
							
							String good_name = et_good_name.getText().toString().trim();
							String itemGoodId = itemGoodIdTv.getText().toString().trim();
							String itemTestPeriod = itemTestPeriodTv.getText().toString().trim();
							String produce_factory = et_produce_factory.getText().toString().trim();
							String specifications = et_specifications.getText().toString().trim();
							String itemFactoryNum = itemFactoryEdt.getText().toString().trim();
							String number = et_number.getText().toString().trim();
							String number_unit = et_number_unit.getText().toString().trim();
							String qualified_number = et_qualified_number.getText().toString().trim();
							String remark = et_remark.getText().toString().trim();
							String plannumber = tv_view_plan_number.getText().toString().trim();

							// The qualified spinner index is stored as is: 0 for "合格", 1 for
							// "不合格".
							int isQualified = spinner_qualified.getSelectedItemPosition();
							// The encoding is inverted. Spinner index 0 ("否") is stored as
							// isRetest 1, and index 1 ("是") as 0, so isRetest 0 means a retest is
							// wanted. isJz below uses the same scheme.
							int isRetest = spinner_retest.getSelectedItemPosition() == 0 ? 1 : 0;
							String qyMan = "";
							// The person id is looked up by spinner position in qyMans. It stays
							// "" when the project has no such staff. The same applies to jzMan
							// below.
							if(qyMans != null && qyMans.size() > 0){
								qyMan = qyMans.get(spinner_qy_man.getSelectedItemPosition()).getId();
							}
							int isJz = spinner_jz.getSelectedItemPosition() == 0 ? 1 : 0;
							String jzMan = "";
							if(jzMans != null && jzMans.size() > 0){
								jzMan = jzMans.get(spinner_jz_man.getSelectedItemPosition()).getId();
							}
							// A row that is not retested is never witnessed, so isJz is forced to
							// 1 ("no") whatever the witness spinner shows.
							if (isRetest == 1) {
								isJz = 1;
							}
							goodsDetail.setGood_name(good_name);
							goodsDetail.setGoods_id(itemGoodId);
							goodsDetail.setTest_period(itemTestPeriod);
							goodsDetail.setGoods_List_id(goodsList.getId());
							goodsDetail.setProduce_factory(produce_factory);
							goodsDetail.setSpecifications(specifications);
							goodsDetail.setFactoryNum(itemFactoryNum);
							goodsDetail.setNumber(number);
							// Keyed (network) lists keep the plan number shown in the row. Local
							// lists have no separate plan, so the entered quantity becomes the
							// plan number. Example: a local row with number "20" is saved with
							// plannumber "20".
							if(!TextUtils.isEmpty(goodsList.getKey())){
								goodsDetail.setPlannumber(plannumber);
							}else {
								goodsDetail.setPlannumber(number);
							}
							goodsDetail.setNumberUnit(number_unit);
							goodsDetail.setQuality_file_number(qualified_number);
							goodsDetail.setIsQualified(isQualified);
							goodsDetail.setIsRetest(isRetest);
							goodsDetail.setIsJz(isJz);
							// The quality file url and downloaded path are not shown in the row,
							// so they are copied from the in-memory row to keep them in the saved
							// record.
							goodsDetail.setQuality_file_url(goodsDetailsList.get(i).getQuality_file_url());
							goodsDetail.setQuality_file_path(goodsDetailsList.get(i).getQuality_file_path());
							// A witness person is stored only when witnessing (isJz 0), and a
							// quality person only when retesting (isRetest 0). Otherwise the
							// stored id is cleared to "".
							if (isJz == 0) {
								goodsDetail.setJzMan(jzMan);
							} else {
								goodsDetail.setJzMan("");
							}
							if (isRetest == 0) {
								goodsDetail.setQyMan(qyMan);
							} else {
								goodsDetail.setQyMan("");
							}
							
							goodsDetail.setRemark(remark);
							System.out.println(goodsDetail.toString());
							udb.insertOrUpdateGoodsDetail(goodsDetail);
						}
						// The list starts as entered (1) and is lowered to 0 below when any stored
						// row is incomplete.
						int state = 1; // 进场
						// The rows are reloaded from the database so the completeness check sees
						// exactly what was just saved, not the in-memory copies.
						if (flag == 0) {
							//是网络获取的数据
							goodsList = udb.getGoodBuyKey(key);
							
							goodsDetailsList = goodsList.getGoodsDetails();
						}else{
							//本地数据
							goodsList = udb.getGood(pid);
							goodsDetailsList = udb.getGoodsDetail(pid);
						}
						
						// 遍历listView,如果有一个GoodsDetail数据为空,状态为新录入
						for (int i = 0; i < goodsDetailsList.size(); i++) {
							if (TextUtils.isEmpty(goodsDetailsList.get(i).getGood_name())
									|| TextUtils.isEmpty(goodsDetailsList.get(i).getProduce_factory())
									|| TextUtils.isEmpty(goodsDetailsList.get(i).getSpecifications())
									|| TextUtils.isEmpty(goodsDetailsList.get(i).getNumber())
									|| TextUtils.isEmpty(goodsDetailsList.get(i).getQuality_file_number())
									|| TextUtils.isEmpty(goodsDetailsList.get(i).getNumberUnit())) {
								state = 0;  //新录入
							}
						}
						goodsList.setDate(TimeUtil.getStringDateShort());
						goodsList.setState(state);
						if (flag != 0) {
							//自己录入的系统，修改材料提供商
							goodsList.setMaterial_name(provider);
						}
						goodsList.setTime(TimeUtil.getStringTimeShort());
						udb.insertOrUpdateGoods(goodsList);
                        // Observers registered for WZYS_UPDATE are told the data changed before
                        // the screen closes.
                        AppObserverUtils.notifyDataChange(WZYSApplication.WZYS_UPDATE,null,null);
						finish();
					}
				}
			}
		});
		listview.setAdapter(adapter);
		// Expands the tapped row's detail section and collapses it on every other visible child.
		// position minus the first visible position converts an adapter position into a child
		// index. Example: first visible 2 and tapped position 4 means child 2 stays open. Rows
		// built later by the adapter are not affected.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LinearLayout ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
				RelativeLayout l1 =(RelativeLayout) view.findViewById(R.id.rl_list_item);
				ll_detail.setVisibility(View.VISIBLE);
				for (int i = 0; i < parent.getChildCount(); i++) {
					if (i != position - parent.getFirstVisiblePosition()) {
						LinearLayout ll_detail2 = (LinearLayout) parent.getChildAt(i).findViewById(R.id.ll_detail);
						RelativeLayout l2 =(RelativeLayout) parent.getChildAt(i).findViewById(R.id.rl_list_item);
						l2.setVisibility(View.VISIBLE);
						ll_detail2.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returned from WzNameActivity. Name, goods id and test period are written into the row at
		// namePosition. The name watcher copies the name into the list, and the id and period are
		// copied here, so a rebuilt row keeps them.
		if(requestCode == 111 && resultCode == 222){
			String result = data.getStringExtra("etname");
			String mGoodId = data.getStringExtra("selectGoodId");
			String mTestPeriod = data.getStringExtra("testPeriod");
			TextView et_good_name = (TextView) getViewByPosition(namePosition, listview)
					.findViewById(R.id.et_good_name);
			TextView selectGoodIdTv = (TextView) getViewByPosition(namePosition, listview)
					.findViewById(R.id.item_good_id_tv);
			TextView selectTestPeriodTv = (TextView) getViewByPosition(namePosition, listview)
					.findViewById(R.id.item_test_period_tv);
			et_good_name.setText(result);
			selectGoodIdTv.setText(mGoodId);
			selectTestPeriodTv.setText(mTestPeriod);
			goodsDetailsList.get(namePosition).setGoods_id(mGoodId);
			goodsDetailsList.get(namePosition).setTest_period(mTestPeriod);
		}
		// Result from PictureActivity (request 100). The returned path count redraws the icon of
		// the row in PHOTO_POSITION, which must still be on screen for getChildAt to find it.
		if (requestCode == 100 && resultCode == 200) {
			data.getBundleExtra("bundle");
			if (PHOTO_TYPE == 1) {
				quatityPhotoPaths = data.getStringArrayListExtra("paths");
				if (PHOTO_POSITION >= 0) {
					ImageView lv_iv_quality_photos = (ImageView) listview.getChildAt(
							PHOTO_POSITION - listview.getFirstVisiblePosition()).findViewById(
							R.id.iv_quality_photos);
					ImageView lv_iv_take = (ImageView) listview.getChildAt(
							PHOTO_POSITION - listview.getFirstVisiblePosition()).findViewById(
							R.id.iv_quality_takephoto);
					setPhotoIcon(lv_iv_quality_photos, quatityPhotoPaths.size(),lv_iv_take);
					quatityPhotoPaths = new ArrayList<String>();
				}
				PHOTO_POSITION = -1;
			} else if (PHOTO_TYPE == 2) {
				xcysPhotoPaths = data.getStringArrayListExtra("paths");
				if (PHOTO_POSITION >= 0) {
					ImageView ls_iv_xcys_photos = (ImageView) listview.getChildAt(
							PHOTO_POSITION - listview.getFirstVisiblePosition()).findViewById(
							R.id.iv_xcys_photos);
					ImageView ls_iv_take = (ImageView) listview.getChildAt(
							PHOTO_POSITION - listview.getFirstVisiblePosition()).findViewById(
							R.id.iv_xcys_takephoto);
					setPhotoIcon(ls_iv_xcys_photos, xcysPhotoPaths.size(),ls_iv_take);
					xcysPhotoPaths = new ArrayList<String>();
				}
				PHOTO_POSITION = -1;
			}
			
			// After the viewer returns, stored rows are reloaded, but only quality_file_path is
			// copied into the matching in-memory rows. Unsaved edits in goodsDetailsList are
			// therefore kept.
			List<GoodsDetail> tempGoodsDetailsList = new ArrayList<GoodsDetail>();
			if(flag == 0){
				//网络数据
				goodsList = udb.getGoodBuyKey(key); //获取点击位置的物资材料对象
				tempGoodsDetailsList = goodsList.getGoodsDetails(); //获取对象上面的各个货物对象
				
			}else {
				// In local mode the list id is read again from the launching intent.
				pid = getIntent().getStringExtra("goodsId");
				goodsList = udb.getGood(pid); //获取点击位置的物资材料对象
				tempGoodsDetailsList = udb.getGoodsDetail(pid); //获取对象上面的各个货物对象
			}
			for (GoodsDetail gd : goodsDetailsList) {
				for (GoodsDetail t : tempGoodsDetailsList) {
					// Rows are matched by id, so the two lists do not need the same order or size.
					if(TextUtils.equals(gd.getId(), t.getId())){
						gd.setQuality_file_path(t.getQuality_file_path());  
					}
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			// Every result not handled as 100/200, including the name-picker result above, is
			// passed to mBmpFactory. It resolves camera or gallery results into a file path and
			// reports it to takePhotoListener.
			mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, takePhotoListener);
		}

	}

	
	/**
	 * Adapter over goodsDetailsList. getView ignores convertView and inflates a new row every
	 * time, so listeners from an older row never act on a new position. The row's widgets are kept
	 * in a local ViewHolder that its listeners capture.
	 */
	class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsDetailsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsDetailsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder vh = new ViewHolder();
			// itemPosition is the final copy of position that the listeners capture, so each
			// listener writes to its own row in goodsDetailsList.
			final int itemPosition = position;
			convertView = LayoutInflater.from(GoodsMessageActivity.this).inflate(
					R.layout.item_goods_message, parent, false);
			vh.spinner_qualified = (Spinner) convertView.findViewById(R.id.spinner_qualified);
			vh.spinner_retest = (Spinner) convertView.findViewById(R.id.spinner_retest);
			vh.spinner_jz = (Spinner) convertView.findViewById(R.id.spinner_jz);
			vh.spinner_jz_man = (Spinner) convertView.findViewById(R.id.spinner_jz_man);
			vh.spinner_qy_man = (Spinner) convertView.findViewById(R.id.spinner_qy_man);
			vh.et_good_name = (TextView) convertView.findViewById(R.id.et_good_name);
			vh.itemGoodIdTv = (TextView) convertView.findViewById(R.id.item_good_id_tv);
			vh.itemTestPeriodTv = (TextView) convertView.findViewById(R.id.item_test_period_tv);
			vh.et_produce_factory = (EditText) convertView.findViewById(R.id.et_produce_factory);
			vh.et_specifications = (EditText) convertView.findViewById(R.id.et_specifications);
			vh.itemFactoryNumEdt = (EditText) convertView.findViewById(R.id.et_factory_number);
			vh.et_number = (EditText) convertView.findViewById(R.id.et_number);
			vh.et_number_unit = (EditText) convertView.findViewById(R.id.et_number_unit);
			vh.et_qualified_number = (EditText) convertView.findViewById(R.id.et_qualified_number);
			vh.et_plan_number = (EditText) convertView.findViewById(R.id.et_plan_number);
			vh.et_remark = (EditText) convertView.findViewById(R.id.et_remark);
			vh.rl_isRetest = (LinearLayout) convertView.findViewById(R.id.rl_isRetest);
			vh.ll_jz_man = (LinearLayout) convertView.findViewById(R.id.ll_jz_man);
			vh.ll_qy_man = (LinearLayout) convertView.findViewById(R.id.ll_qy_man);
			vh.ll_plan_number = (LinearLayout) convertView.findViewById(R.id.ll_plan_number);
			vh.btn_view_quality_file = (Button) convertView.findViewById(R.id.btn_view_quality_file);
			vh.btn_view_xcys_file = (Button) convertView.findViewById(R.id.btn_view_xcys_file);			
			vh.tv_good_name = (TextView) convertView.findViewById(R.id.tv_good_name);
			vh.tv_view_good_name = (TextView) convertView.findViewById(R.id.tv_view_good_name);
			vh.tv_view_produce_factory = (TextView) convertView.findViewById(R.id.tv_view_produce_factory);
			vh.tv_view_specifications = (TextView) convertView.findViewById(R.id.tv_view_specifications);
			vh.itemFactoryNumTv = (TextView) convertView.findViewById(R.id.tv_view_factory_number);
			vh.tv_view_number = (TextView) convertView.findViewById(R.id.tv_view_number);
			vh.tv_number_unit = (TextView) convertView.findViewById(R.id.tv_number_unit);
			vh.tv_view_qualified_number = (TextView) convertView.findViewById(R.id.tv_view_qualified_number);
			vh.tv_single_state = (TextView) convertView.findViewById(R.id.tv_single_state);
			vh.tv_view_remark = (TextView) convertView.findViewById(R.id.tv_view_remark);
			vh.tv_view_plan_number = (TextView) convertView.findViewById(R.id.tv_view_plan_number);
			vh.ibtn_delete_good = (ImageButton) convertView.findViewById(R.id.ibtn_delete_good);
			// Once the list is finished (state 2), rows can no longer be deleted.
			if (goodsList.getState() == 2) {
				// 进场之后就不允许删除数据了
				vh.ibtn_delete_good.setVisibility(View.GONE);
			}
			// 主要判断是否合格等因素
			vh.tv_view_is_jz = (TextView) convertView.findViewById(R.id.tv_view_is_jz);
			vh.tv_view_is_qualified = (TextView) convertView.findViewById(R.id.tv_view_is_qualified);
			vh.tv_view_is_retest = (TextView) convertView.findViewById(R.id.tv_view_is_retest);
			vh.tv_view_jz_man = (TextView) convertView.findViewById(R.id.tv_view_jz_man);
			vh.tv_view_qy_man = (TextView) convertView.findViewById(R.id.tv_view_qy_man);

			vh.fl_spinner_jz = (FrameLayout) convertView.findViewById(R.id.fl_spinner_jz);
			vh.fl_spinner_qualified = (FrameLayout) convertView.findViewById(R.id.fl_spinner_qualified);
			vh.fl_spinner_retest = (FrameLayout) convertView.findViewById(R.id.fl_spinner_retest);
			vh.fl_spinner_jz_man = (FrameLayout) convertView.findViewById(R.id.fl_spinner_jz_man);
			vh.fl_spinner_qy_man = (FrameLayout) convertView.findViewById(R.id.fl_spinner_qy_man);

			vh.iv_quality_photos = (ImageView) convertView.findViewById(R.id.iv_quality_photos);
			vh.iv_xcys_photos = (ImageView) convertView.findViewById(R.id.iv_xcys_photos);
			vh.iv_quality_takephoto = (ImageView) convertView.findViewById(R.id.iv_quality_takephoto);
			vh.iv_xcys_takephoto = (ImageView) convertView.findViewById(R.id.iv_xcys_takephoto);
			// Photo paths and picture records of both types are read from the database on every
			// row build. Their counts drive the photo icons and the three-photo limit below.
			ArrayList<String> quatityPhotoPaths = udb.getPicturePath(
					goodsDetailsList.get(itemPosition).getId(), 1);
			ArrayList<String> xcysPhotoPaths = udb.getPicturePath(goodsDetailsList.get(
					itemPosition).getId(), 2);
			ArrayList<GoodsPicture> quatityPhotos = udb.getPictures(goodsDetailsList
					.get(itemPosition).getId(), 1);
			ArrayList<GoodsPicture> xcysPhotos = udb.getPictures(goodsDetailsList.get(
					itemPosition).getId(), 2);


			// Tapping the name opens the name search screen. namePosition records the row so
			// onActivityResult can write the chosen name, id and test period back into it.
			vh.et_good_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					namePosition = itemPosition;
					Intent intent = new Intent(GoodsMessageActivity.this, WzNameActivity.class);
					startActivityForResult(intent, 111);//跳转到物资名称搜索界面
				}
			});
			// This watcher and the ones below it are attached before the setText calls further
			// down, so filling the row also writes the stored values back unchanged. After that,
			// every keystroke updates goodsDetailsList at once.
			vh.et_good_name.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					goodsDetailsList.get(position).setGood_name(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			vh.et_produce_factory.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					goodsDetailsList.get(position).setProduce_factory(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			vh.itemFactoryNumEdt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					goodsDetailsList.get(position).setFactoryNum(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// 删除物资
			vh.ibtn_delete_good.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String id_postion = goodsDetailsList.get(position).getId();
					delete(id_postion);
				}
			});

			// Records which set and row the next photo belongs to and preloads that row's stored
			// paths, which takePhotoListener then extends with the new photo.
			vh.iv_quality_takephoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PHOTO_TYPE = 1;
					PHOTO_POSITION = itemPosition;
					GoodsMessageActivity.quatityPhotoPaths = udb.getPicturePath(goodsDetailsList
							.get(itemPosition).getId(), 1);
					mBmpFactory.showPopTakePhoto(v,"质量证明文件图片");
				}
			});
			vh.iv_xcys_takephoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PHOTO_TYPE = 2;
					PHOTO_POSITION = itemPosition;
					GoodsMessageActivity.xcysPhotoPaths = udb.getPicturePath(goodsDetailsList
							.get(itemPosition).getId(), 2);
					mBmpFactory.showPopTakePhoto(v,"现场验收文件图片");
				}
			});
			// Opens the viewer for this row's quality photos. The viewer returns with request 100,
			// and onActivityResult refreshes the icon for PHOTO_POSITION.
			vh.iv_quality_photos.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					PHOTO_TYPE = 1;
					PHOTO_POSITION = itemPosition;
					ArrayList<String> quatityPhotoPaths = udb.getPicturePath(
							goodsDetailsList.get(itemPosition).getId(), 1);
					ArrayList<GoodsPicture> quatityPhotos = udb.getPictures(
							goodsDetailsList.get(itemPosition).getId(), 1);
					checkPictures(quatityPhotoPaths, goodsList.getState(),
							quatityPhotos);
				}
			});
			vh.iv_xcys_photos.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PHOTO_TYPE = 2;
					PHOTO_POSITION = itemPosition;
					ArrayList<String> xcysPhotoPaths = udb.getPicturePath(
							goodsDetailsList.get(itemPosition).getId(), 2);
					ArrayList<GoodsPicture> xcysPhotos = udb.getPictures(
							goodsDetailsList.get(itemPosition).getId(), 2);
					checkPictures(xcysPhotoPaths, goodsList.getState(),
							xcysPhotos);
				}
			});
			// Views or downloads the quality certificate file for this row; initPdfFile decides
			// which.
			vh.btn_view_quality_file.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initPdfFile(goodsDetailsList.get(itemPosition));
				}
			});
			/**
			 * 加载已保存的数据信息
			 */
			if (goodsList.getState() == 2) {// 已进场状态的都是查看，不允许修改
				if(goodsList.getState() == 2){
					vh.tv_single_state.setText("已完成");
				}
				vh.iv_quality_takephoto.setVisibility(View.GONE);
				vh.iv_xcys_takephoto.setVisibility(View.GONE);
				btn_finish.setVisibility(View.GONE);
				// 显示编辑框，并加载数据
				vh.et_good_name.setVisibility(View.VISIBLE);
				vh.et_number.setVisibility(View.VISIBLE);
				vh.et_produce_factory.setVisibility(View.VISIBLE);
				vh.et_qualified_number.setVisibility(View.VISIBLE);
				vh.et_specifications.setVisibility(View.VISIBLE);
				vh.itemFactoryNumEdt.setVisibility(View.VISIBLE);
				vh.et_number_unit.setVisibility(View.VISIBLE);
				vh.et_remark.setVisibility(View.VISIBLE);
				et_provider.setVisibility(View.VISIBLE);
				// 展示
				vh.tv_view_good_name.setVisibility(View.GONE);
				vh.tv_view_number.setVisibility(View.GONE);
				vh.tv_view_produce_factory.setVisibility(View.GONE);
				vh.tv_view_qualified_number.setVisibility(View.GONE);
				vh.tv_view_specifications.setVisibility(View.GONE);
				vh.itemFactoryNumTv.setVisibility(View.GONE);
				vh.tv_number_unit.setVisibility(View.GONE);
				vh.tv_view_remark.setVisibility(View.GONE);
				tv_provider.setText(goodsList.getMaterial_name());
				tv_provider.setVisibility(View.GONE);
				// 文本数据加载完毕
				// 显示图片
				// 如果是无密钥(自己录入的)，不显示pdf下载功能
				if (TextUtils.isEmpty(goodsList.getKey())) {
					if (quatityPhotoPaths != null && quatityPhotoPaths.size() > 0) {
						vh.iv_quality_photos.setVisibility(View.VISIBLE);
						setPhotoIcon(vh.iv_quality_photos, quatityPhotoPaths.size(),vh.iv_quality_takephoto);
					} else {
						vh.iv_quality_photos.setVisibility(View.GONE);
					}
					vh.btn_view_quality_file.setVisibility(View.GONE);
					vh.btn_view_xcys_file.setVisibility(View.GONE);
				} else {// 有密钥，显示计划数量，有质量证明文件时显示查看功能
					vh.ll_plan_number.setVisibility(View.VISIBLE);
					if(TextUtils.isEmpty(goodsDetailsList.get(itemPosition).getQuality_file_url())){
						vh.btn_view_quality_file.setVisibility(View.GONE);
					}else{
						vh.btn_view_quality_file.setVisibility(View.VISIBLE);
					}
				}
				if (xcysPhotoPaths != null && xcysPhotoPaths.size() > 0) {
					vh.iv_xcys_photos.setVisibility(View.VISIBLE);
					setPhotoIcon(vh.iv_xcys_photos, xcysPhotoPaths.size(),vh.iv_xcys_takephoto);
				} else {
					vh.iv_xcys_photos.setVisibility(View.INVISIBLE);
				}
				// spinner不显示
				vh.fl_spinner_jz.setVisibility(View.GONE);
				vh.fl_spinner_qualified.setVisibility(View.GONE);
				vh.fl_spinner_retest.setVisibility(View.GONE);
				vh.fl_spinner_qy_man.setVisibility(View.GONE);
				vh.ll_jz_man.setVisibility(View.VISIBLE);
				vh.ll_qy_man.setVisibility(View.VISIBLE);
				vh.rl_isRetest.setVisibility(View.VISIBLE);
				vh.fl_spinner_qy_man.setVisibility(View.VISIBLE);
				vh.fl_spinner_jz_man.setVisibility(View.GONE);
				vh.fl_spinner_qy_man.setVisibility(View.GONE);
				// textView显示
				vh.tv_view_is_jz.setVisibility(View.VISIBLE);
				vh.tv_view_is_qualified.setVisibility(View.VISIBLE);
				vh.tv_view_is_retest.setVisibility(View.VISIBLE);
				vh.tv_view_qy_man.setVisibility(View.VISIBLE);
				vh.tv_view_jz_man.setVisibility(View.VISIBLE);
				
			} else if (goodsList.getState() == 0 || goodsList.getState() == 1) {// 新录入
				vh.tv_single_state.setText("新录入");
				// 判断是否有密钥。无密钥的不允许修改其质量证明文件编号和规格型号
				if (!TextUtils.isEmpty(goodsList.getKey())) {
					vh.ll_plan_number.setVisibility(View.VISIBLE);
					vh.et_good_name.setVisibility(View.VISIBLE);
					vh.et_produce_factory.setVisibility(View.VISIBLE);
					vh.et_qualified_number.setVisibility(View.VISIBLE);
					vh.et_specifications.setVisibility(View.VISIBLE);
					vh.itemFactoryNumEdt.setVisibility(View.VISIBLE);
					vh.et_number_unit.setVisibility(View.VISIBLE);
					// 展示
					vh.tv_view_good_name.setVisibility(View.GONE);
					vh.tv_view_produce_factory.setVisibility(View.GONE);
					vh.tv_view_qualified_number.setVisibility(View.GONE);
					vh.tv_view_specifications.setVisibility(View.GONE);
					vh.itemFactoryNumTv.setVisibility(View.GONE);
					vh.tv_number_unit.setVisibility(View.GONE);
				}
				// 根据图片数量判断是否显示图片
				if (quatityPhotoPaths != null && quatityPhotoPaths.size() > 0) {
					vh.iv_quality_photos.setVisibility(View.VISIBLE);
					setPhotoIcon(vh.iv_quality_photos, quatityPhotoPaths.size(),vh.iv_quality_takephoto);
				} else {
					vh.iv_quality_photos.setVisibility(View.GONE);
				}
				if (xcysPhotoPaths != null && xcysPhotoPaths.size() > 0) {
					vh.iv_xcys_photos.setVisibility(View.VISIBLE);
					setPhotoIcon(vh.iv_xcys_photos, xcysPhotoPaths.size(),vh.iv_xcys_takephoto);
				} else {
					vh.iv_xcys_photos.setVisibility(View.INVISIBLE);
				}

				vh.btn_view_xcys_file.setVisibility(View.GONE); // 新录入不显示下载框
				vh.btn_view_quality_file.setVisibility(View.GONE);
				// 根据文件数量判断是否显示拍照标识
				if (quatityPhotos != null && quatityPhotos.size() >= 3) {
					vh.iv_quality_takephoto.setVisibility(View.GONE);
				} else {
					vh.iv_quality_takephoto.setVisibility(View.VISIBLE);
				}
				if (xcysPhotos != null && xcysPhotos.size() >= 3) {
					vh.iv_xcys_takephoto.setVisibility(View.GONE);
				} else {
					vh.iv_xcys_takephoto.setVisibility(View.VISIBLE);
				}
				// Network or keyed lists never take quality photos, because their certificate
				// comes from the server. The view button shows only when a url exists, replacing
				// the hidden state set just above.
				if (flag == 0 || !TextUtils.isEmpty(goodsList.getKey())) {// 有密钥的物资不显示质量证明文件拍照
					vh.iv_quality_takephoto.setVisibility(View.GONE);
					if(TextUtils.isEmpty(goodsDetailsList.get(itemPosition).getQuality_file_url())){//如果不存在路径，没有质量证明文件
						vh.btn_view_quality_file.setVisibility(View.GONE);
					}else{
						vh.btn_view_quality_file.setVisibility(View.VISIBLE);
					}
				}
			}
			

			/**
			 * 加载显示数据到内容框
			 */
			vh.et_number.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					goodsDetailsList.get(position).setNumber(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			
			//监听备注
			vh.et_remark.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					goodsDetailsList.get(position).setRemark(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			vh.et_specifications.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					goodsDetailsList.get(position).setSpecifications(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			vh.et_number_unit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					goodsDetailsList.get(position).setNumberUnit(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			vh.et_qualified_number.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					goodsDetailsList.get(position).setQuality_file_number(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// The row is filled after the watchers are attached, so these values also pass through
			// them into goodsDetailsList.
			vh.et_good_name.setText(goodsDetailsList.get(position).getGood_name());
			vh.itemGoodIdTv.setText(goodsDetailsList.get(position).getGoods_id());
			vh.itemTestPeriodTv.setText(goodsDetailsList.get(position).getTest_period());
			vh.et_specifications.setText(goodsDetailsList.get(position).getSpecifications());
			vh.itemFactoryNumEdt.setText(goodsDetailsList.get(position).getFactoryNum());
			vh.et_produce_factory.setText(goodsDetailsList.get(position).getProduce_factory());
			vh.et_number.setText(goodsDetailsList.get(position).getNumber());
			vh.et_number_unit.setText(goodsDetailsList.get(position).getNumberUnit());
			vh.et_qualified_number.setText(goodsDetailsList.get(position).getQuality_file_number());
			vh.et_remark.setText(goodsDetailsList.get(position).getRemark());
			vh.tv_good_name.setText(goodsDetailsList.get(position).getGood_name());
			vh.tv_view_good_name.setText(goodsDetailsList.get(position).getGood_name());
			vh.tv_view_specifications.setText(goodsDetailsList.get(position).getSpecifications());
			vh.itemFactoryNumTv.setText(goodsDetailsList.get(position).getFactoryNum());
			vh.tv_view_number.setText(goodsDetailsList.get(position).getNumber());
			vh.tv_number_unit.setText(goodsDetailsList.get(position).getNumberUnit());
			vh.tv_view_produce_factory.setText(goodsDetailsList.get(position).getProduce_factory());
			vh.tv_view_qualified_number.setText(goodsDetailsList.get(position).getQuality_file_number()+ "");
			vh.tv_view_remark.setText(goodsDetailsList.get(position).getRemark());
			vh.tv_view_plan_number.setText(goodsDetailsList.get(position).getPlannumber());
			// The read-only person names are filled only for retested rows (isRetest 0). The
			// witness name shows "无" when the row is not witnessed (isJz 1), and otherwise shows
			// the name whose id matches the stored one.
			if (goodsDetailsList.get(position).getIsRetest() == 0) {
				if (goodsDetailsList.get(position).getIsJz() == 1) {
					vh.tv_view_jz_man.setText("无");
				} else {
					for (int i = 0; i < jzMans.size(); i++) {
						if (jzMans.get(i).getId().equals(goodsDetailsList.get(position).getJzMan())) {
							vh.tv_view_jz_man.setText(jzMans.get(i).getName());
						}
					}
				}

				if (goodsDetailsList.get(position).getIsRetest() == 1) {
					vh.tv_view_qy_man.setText("无");
				} else {
					for (int i = 0; i < qyMans.size(); i++) {
						if (qyMans.get(i).getId().equals(goodsDetailsList.get(position).getQyMan())) {
							vh.tv_view_qy_man.setText(qyMans.get(i).getName());
						}
					}
				}

			}

			// 合格spinner初始化
			String[] qualified = { "合格", "不合格" };
			ArrayAdapter<String> qualifiedAdapter = new ArrayAdapter<String>(
					GoodsMessageActivity.this, android.R.layout.simple_spinner_item,
					qualified);
			qualifiedAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			vh.spinner_qualified.setAdapter(qualifiedAdapter);
			vh.spinner_qualified.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					goodsDetailsList.get(itemPosition).setIsQualified(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			// 复检spinner初始化
			String[] Retest = { "否", "是" };
			ArrayAdapter<String> retestAdapter = new ArrayAdapter<String>(
					GoodsMessageActivity.this, android.R.layout.simple_spinner_item,
					Retest);
			retestAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			vh.spinner_retest.setAdapter(retestAdapter);
			vh.spinner_retest.setAdapter(retestAdapter);
			// 质安人员信息spinner初始化
			String[] qyManArray = new String[qyMans.size()];
			for (int i = 0; i < qyMans.size(); i++) {
				qyManArray[i] = qyMans.get(i).getName();
			}
			ArrayAdapter<String> qyManAdapter = new ArrayAdapter<String>(
					GoodsMessageActivity.this, android.R.layout.simple_spinner_item,
					qyManArray);
			qyManAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			vh.spinner_qy_man.setAdapter(qyManAdapter);
			vh.spinner_qy_man.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					goodsDetailsList.get(itemPosition).setQyMan(qyMans.get(position).getId());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			// 见证spinner初始化
			vh.spinner_jz.setAdapter(retestAdapter);
			// 见证人员信息spinner初始化
			String[] jzManArray = new String[jzMans.size()];
			for (int i = 0; i < jzMans.size(); i++) {
				jzManArray[i] = jzMans.get(i).getName();
			}
			ArrayAdapter<String> jzManAdapter = new ArrayAdapter<String>(
					GoodsMessageActivity.this, android.R.layout.simple_spinner_item,
					jzManArray);
			jzManAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			vh.spinner_jz_man.setAdapter(jzManAdapter);
			vh.spinner_jz_man.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					goodsDetailsList.get(itemPosition).setJzMan(jzMans.get(position).getId());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// Choosing "否" hides the retest group and both person rows, stores isRetest 1 and
			// clears the witness choice. Choosing "是" shows them and restores the saved witness
			// selection, or defaults it to "是" when none was made. The resulting spinner_jz
			// selection reaches its own listener, which stores isJz.
			vh.spinner_retest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (position == 0) {// 否
						vh.rl_isRetest.setVisibility(View.INVISIBLE);
						vh.ll_jz_man.setVisibility(View.GONE);
						vh.ll_qy_man.setVisibility(View.GONE);
						goodsDetailsList.get(itemPosition).setIsRetest(1);
						goodsDetailsList.get(itemPosition).setJzSelected(false);
						return;
					} else if (position == 1) {// 是，复见证默认显示
						vh.rl_isRetest.setVisibility(View.VISIBLE);
						vh.ll_qy_man.setVisibility(View.VISIBLE);
						vh.ll_jz_man.setVisibility(View.VISIBLE);
						if(goodsDetailsList.get(itemPosition).isJzSelected()){//如果选择过见证，不默认显示是
							if(goodsDetailsList.get(itemPosition).getIsJz() == 1){//不见证
								vh.tv_view_is_jz.setText("否");
								vh.spinner_jz.setSelection(0);
								vh.ll_jz_man.setVisibility(View.INVISIBLE);
							}else{
								vh.tv_view_is_jz.setText("是");
								vh.spinner_jz.setSelection(1);
							}
						}else{
							vh.spinner_jz.setSelection(1);
						}
						goodsDetailsList.get(itemPosition).setIsRetest(0);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			// Index 0 hides the witness person and stores isJz 1. Index 1 shows it, stores isJz 0
			// and marks the witness choice as made, so a later retest toggle keeps it.
			vh.spinner_jz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (position == 0) {
						vh.ll_jz_man.setVisibility(View.INVISIBLE);
						goodsDetailsList.get(itemPosition).setIsJz(1);
					} else {
						vh.ll_jz_man.setVisibility(View.VISIBLE);
						goodsDetailsList.get(itemPosition).setIsJz(0);
						goodsDetailsList.get(itemPosition).setJzSelected(true);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			/**
			 * 加载下拉选项
			 */
			if (goodsDetailsList.get(itemPosition).getIsQualified() == 0) {
				vh.tv_view_is_qualified.setText("合格");
				vh.spinner_qualified.setSelection(0);
			} else {
				vh.tv_view_is_qualified.setText("不合格");
				vh.spinner_qualified.setSelection(1);
			}
			// isRetest 1 is shown as "否", so the retest group and quality person row start hidden.
			if (goodsDetailsList.get(itemPosition).getIsRetest() == 1) {
				vh.tv_view_is_retest.setText("否");
				vh.spinner_retest.setSelection(0);
				vh.rl_isRetest.setVisibility(View.INVISIBLE);
				vh.ll_qy_man.setVisibility(View.INVISIBLE);
			} else {
				vh.tv_view_is_retest.setText("是");
				vh.spinner_retest.setSelection(1);
				vh.rl_isRetest.setVisibility(View.VISIBLE);
			}
			if (goodsDetailsList.get(itemPosition).getIsJz() == 1) {
				vh.tv_view_is_jz.setText("否");
				vh.spinner_jz.setSelection(0);
				vh.ll_jz_man.setVisibility(View.INVISIBLE);
			} else {
				vh.tv_view_is_jz.setText("是");
				vh.spinner_jz.setSelection(1);
			}
			// The stored witness id is matched to its spinner index so the row opens showing the
			// saved person.
			for (int i = 0; i < jzMans.size(); i++) {
				if (jzMans.get(i).getId().equals(goodsDetailsList.get(position).getJzMan())) {
					vh.spinner_jz_man.setSelection(i);
					vh.tv_view_jz_man.setText(jzMans.get(i).getName());

				}
			}
			for (int i = 0; i < qyMans.size(); i++) {
				if (qyMans.get(i).getId().equals(goodsDetailsList.get(position).getQyMan())) {
					vh.spinner_qy_man.setSelection(i);
					vh.tv_view_qy_man.setText(qyMans.get(i).getName());
				}
			}
			for (int i = 0; i < qyMans.size(); i++) {
				if (qyMans.get(i).getId().equals(goodsDetailsList.get(position).getQyMan())) {
					vh.spinner_qy_man.setSelection(i);
					vh.tv_view_qy_man.setText(qyMans.get(i).getName());
				}
			}

			return convertView;
		}

		/**
		 * Holds the widgets of one row for one getView call. It is not kept as a view tag, so it
		 * lives only as long as the listeners that capture it.
		 */
		class ViewHolder {
			private Spinner spinner_qualified, spinner_retest, spinner_jz,
					spinner_jz_man, spinner_qy_man;
			private TextView et_good_name,itemGoodIdTv,itemTestPeriodTv;
			private EditText  et_plan_number, et_produce_factory,et_specifications,itemFactoryNumEdt,
					et_number, et_qualified_number, et_number_unit,et_remark;
			private LinearLayout rl_isRetest, ll_jz_man,ll_qy_man,ll_plan_number;
			private Button btn_view_quality_file, btn_view_xcys_file;
			// 展示文字
			private TextView tv_good_name, tv_view_good_name, tv_view_produce_factory,
					tv_view_qualified_number, tv_view_number,tv_number_unit;
			// 加载已保存的数据信息
			private TextView tv_view_specifications,itemFactoryNumTv, tv_single_state, tv_view_plan_number,
					tv_view_is_qualified, tv_view_is_retest, tv_view_is_jz, tv_view_jz_man,tv_view_remark,
					tv_view_qy_man;
			private FrameLayout fl_spinner_qualified, fl_spinner_retest, fl_spinner_jz,
					fl_spinner_jz_man, fl_spinner_qy_man;
			private ImageButton ibtn_delete_good;
			private ImageView iv_quality_photos, iv_xcys_photos, iv_quality_takephoto,
					iv_xcys_takephoto;
		}
	}
	
	/**
	 * pdf文件，存在已下载的路径信息，查看pdf or 显示下载
	 * */
	protected void initPdfFile(GoodsDetail item) {
		String itemId = item.getId();
		GoodsDetail detail = udb.getAGoodsDetail(itemId);  //从数据库中取得对应的GoodsDetail
		String path = detail.getQuality_file_path();
		String url = detail.getQuality_file_url();
		if (TextUtils.isEmpty(path)) {
			if (!TextUtils.isEmpty(url)) {
				// 从服务器下载文件
				showConnectionProgress();
				downloadFile(url, itemId);
			} else {
				showShortToast("没有质量证明文件");
			}
		} else {
			// 文件存在，直接查看
			hasMulityPDF(path);
		}
	}

	/**
	 * filePath may hold several comma-separated paths. Example: "/a/x.pdf,/a/y.pdf" opens a
	 * chooser listing "x.pdf" and "y.pdf", each text after the last "/". A single path is opened
	 * without a dialog.
	 */
	private void hasMulityPDF(String filePath) {
		final String[] paths = filePath.split(",");
		String[] showPaths = new String[paths.length];
		for (int i = 0; i < paths.length; i++) {
			showPaths[i] = paths[i].substring(paths[i].lastIndexOf("/") + 1,
					paths[i].length());
		}
		if (paths.length > 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择一个质量证明文件查看");
			builder.setItems(showPaths, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					viewPdfFile(paths[which]);// 查看
				}
			});
			builder.create().show();
		} else {
			viewPdfFile(filePath);// 查看
		}
	}

	/***
	 * 下载网络文件
	 * @param urls 以逗号分隔的文件地址
	 * @param detailId
	 */
	private void downloadFile(final String urls, final String detailId) {
		new Thread() {
			public void run() {
				try {
					String[] url = urls.split(",");
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < url.length; i++) {
						String str = MobileEduService.getInstance(GoodsMessageActivity.this).downLoadPdfFile(url[i]);
						if (str != null) {
							sb.append(str).append(",");
						}
					}
					String paths = sb.toString();
					// Failed downloads are skipped, so if none succeeds the result is empty. That
					// is reported as a missing file.
					if(!TextUtils.isEmpty(paths) && paths.length() > 1 && !TextUtils.equals("null,", paths)){
						//以逗号分开，去掉最后一个逗号
						paths = paths.substring(0,paths.length() - 1);
						ContentValues values = new ContentValues();
						values.put("quality_file_path", paths);
						udb.updateGoodsItem(values, detailId);
						Message msg = new Message();
						msg.what = 0x123;
						msg.obj = paths;
						mHandler.sendMessage(msg);
					}else {
						mHandler.sendEmptyMessage(0x112);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0x111);
				}
			};
		}.start();
	}

	/**
	 * Chooses a viewer by the lower-cased extension. ".pdf" opens PDFReaderActivity with a VIEW
	 * intent, ".jpg" or ".png" opens the picture viewer without deleting (state 2), and ".dwg"
	 * opens the drawing screen. Any other path does nothing.
	 */
	private void viewPdfFile(String filePath) {
		if (!TextUtils.isEmpty(filePath)
				&& filePath.toLowerCase().endsWith(".pdf")) {
			Intent intent = new Intent(this, PDFReaderActivity.class);
			intent.setAction("android.intent.action.VIEW");// Intent.ACTION_VIEW
			Uri uri = Uri.parse(filePath);
			intent.setData(uri);
			startActivity(intent);
		}else if(!TextUtils.isEmpty(filePath) && (filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".png"))){
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(filePath);
			checkPictures(paths, 2, pictureList);
		}else if(!TextUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith(".dwg")){
			Intent intent = new Intent(GoodsMessageActivity.this, DwgActivityDwgActivity.class);
			intent.putExtra("file", filePath);
			startActivity(intent);
		}
	}

	

	/**
	 * Shows the names of a SimpleData list as spinner items. A null list counts as empty, and
	 * recycled views find their TextView through the view tag.
	 */
	class SimpleAdapter extends BaseAdapter {

		private List<SimpleData> datas;

		public SimpleAdapter(List<SimpleData> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				convertView = LayoutInflater.from(GoodsMessageActivity.this).inflate(
						R.layout.layout_spinner_item, parent, false);
				textView = (TextView) convertView.findViewById(R.id.tv_text);
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			textView.setText(datas.get(position).getName());
			return convertView;
		}

	}
	
   /**
    * Created while the activity is constructed on the main thread, so handleMessage runs there and
    * may touch views. Each branch closes the progress dialog opened in initPdfFile before showing
    * the files or a toast.
    */
   private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x123) {
				closeConnectionProgress();
				String paths = (String) msg.obj;
				hasMulityPDF(paths);
			}else if(msg.what == 0x111){
				closeConnectionProgress();
				showShortToast("下载失败，请重试！");
			}else if(msg.what == 0x112){
				closeConnectionProgress();
				showShortToast("文件不存在！");
			}
		};
	};

	/**
	 * 保证两个图标数量的正确性
	 */
	private void setPhotoIcon(ImageView iv, int num,ImageView iv_take_photo) {
		if (num > 0) {
			iv.setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapFactory.decodeResource(
					GoodsMessageActivity.this.getResources(), R.drawable.photo_icon_small);
			bitmap = BitmapUtils.drawNumberToBitmap(bitmap, ""+num, 15, 15);
			iv.setImageBitmap(bitmap);
			if(num >= 3){
				//拍照不允许可点
				iv_take_photo.setVisibility(View.GONE);
			}else{
				iv_take_photo.setVisibility(View.VISIBLE);
			}
		} else {
			iv.setVisibility(View.GONE);
			iv_take_photo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 查看物资图片
	 * 
	 * @param paths
	 * @param state
	 */
	private void checkPictures(ArrayList<String> paths, int state,
			List<GoodsPicture> picList) {
		Intent intent = new Intent(GoodsMessageActivity.this, PictureActivity.class);
		intent.putStringArrayListExtra("paths", paths);
		if (state == 2) {
			intent.putExtra("delete_able", "no");
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("picList", (Serializable) picList);
			intent.putExtra("bundle", bundle);
		}
		startActivityForResult(intent, 100);
	}
	
	

	/**
	 * Called with the path of a new photo. It saves a picture record under a fresh UUID for the
	 * row in PHOTO_POSITION, which must be a valid row index. Quality photos are counted by
	 * re-reading the database, while on-site photos count the list preloaded at the take-photo tap
	 * plus the new path. Icon updates go through runOnUiThread, and PHOTO_POSITION is reset to -1.
	 */
	private CreateBmpFactory.OnFilishedListener takePhotoListener = new CreateBmpFactory.OnFilishedListener() {
		public void onFilish(String path) {
			if (!TextUtils.isEmpty(path)) {
				GoodsPicture picture = new GoodsPicture();
				picture.setId(UUID.randomUUID().toString());
				picture.setPicture_type(PHOTO_TYPE); // 1->质量证明文件 2->现场验收文件
				picture.setGoods_detail_id(goodsDetailsList.get(PHOTO_POSITION).getId());
				picture.setPath(path);
				pictureList.add(picture);
				udb.insertOrUpdateGoodsPicture(picture);
				if (PHOTO_TYPE == 1) {
					if (quatityPhotoPaths == null) {
						quatityPhotoPaths = new ArrayList<String>();
					}
					if (PHOTO_POSITION >= 0) {
						quatityPhotoPaths.add(path);
						quatityPhotoPaths = udb.getPicturePath(goodsDetailsList.get(PHOTO_POSITION).getId(), 1);
						final ImageView lv_iv_quality_photos = (ImageView) listview
								.getChildAt(
										PHOTO_POSITION
												- listview
														.getFirstVisiblePosition())
								.findViewById(R.id.iv_quality_photos);
						final ImageView lv_iv_take = (ImageView) listview
								.getChildAt(
										PHOTO_POSITION
												- listview
														.getFirstVisiblePosition())
								.findViewById(R.id.iv_quality_takephoto);
						runOnUiThread(new Runnable() {
							public void run() {
								setPhotoIcon(lv_iv_quality_photos, quatityPhotoPaths.size(),lv_iv_take);
								quatityPhotoPaths = new ArrayList<String>();
							}
						});
						PHOTO_POSITION = -1;
					}
				} else if (PHOTO_TYPE == 2) {
					if (xcysPhotoPaths == null) {
						xcysPhotoPaths = new ArrayList<String>();
					}
					xcysPhotoPaths.add(path);
					final ImageView ls_iv_xcys_photos = (ImageView) listview
							.getChildAt(
									PHOTO_POSITION
											- listview.getFirstVisiblePosition())
							.findViewById(R.id.iv_xcys_photos);
					final ImageView ls_iv_take = (ImageView) listview
							.getChildAt(
									PHOTO_POSITION
											- listview.getFirstVisiblePosition())
							.findViewById(R.id.iv_xcys_takephoto);
					runOnUiThread(new Runnable() {
						public void run() {
							if (PHOTO_POSITION >= 0) {
								setPhotoIcon(ls_iv_xcys_photos,xcysPhotoPaths.size(),ls_iv_take);
								xcysPhotoPaths = new ArrayList<String>();
								PHOTO_POSITION = -1;
							}
						}
					});

				}
			}
		};
	};


	/**
	 * onMyCancle notifies NOTIFY_NEW observers and closes the screen. onMySure leaves the screen
	 * open so entry can continue.
	 */
	private void back() {
		new SimpleDialog(context, "温馨提示",
				"存在验收未完成条目,是否继续验收？", "退出", "继续验收", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			public void onMySure() {
			}

			public void onMyCancle() {
				AppObserverUtils.notifyDataChange(WZYSApplication.NOTIFY_NEW,null,null);
				finish();
			}
		});
	}

	/**
	 * The back key is always consumed, so the system never closes the screen itself. A finished
	 * list closes at once, and others ask through back().
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (goodsList.getState() == 2) {
				finish();
			} else {
				back();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Deletion happens only after the user confirms in the dialog. With more than one row, the
	 * detail is removed, the rows are reloaded by pid and the list is refreshed in place.
	 */
	private void delete(final String id_postion) {
		new SimpleDialog(context, getResources()
				.getString(R.string.sweet_tips),
				getResources().getString(R.string.comfirm_exit_new),
				getResources().getString(R.string.no), getResources()
						.getString(R.string.yes), false)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

					public void onMySure() {
						// When the last row is deleted, its list header goes with it, observers
						// are notified with NOTIFY and the screen closes.
						if (listview.getCount() == 1) {
							// 当前list集合只有一个对象，删除后直接删除物资集合
							udb.deleteGoodsList(pid);
							udb.deleteGoodsDetail(id_postion);
							goodsDetailsList = udb.getGoodsDetail(pid);
							showShortToast("删除成功");
                            AppObserverUtils.notifyDataChange(WZYSApplication.NOTIFY,null,null);
							finish();
						} else {

							udb.deleteGoodsDetail(id_postion);
							goodsDetailsList = udb.getGoodsDetail(pid);
							adapter.notifyDataSetChanged();
							showShortToast("删除成功");
						}
					}

					public void onMyCancle() {
					}
				});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag = 0;
	}
}
