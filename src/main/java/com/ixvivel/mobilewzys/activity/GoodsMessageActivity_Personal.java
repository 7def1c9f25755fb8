/*
 * Shows and edits the arrival record for one goods list: a header with the supplier name, and one
 * expandable row per goods item. Data comes in one of two ways. A scanned key is fetched through
 * MobileEduService and written to the local database in parseGoodsLists; a stored goodsId is read
 * straight from UserDBOperation. Either way, goodsList and goodsDetailsList are the shared state
 * that GoodsAdapter renders and that the finish button reads back, saves and scores into a list
 * state. Photo and quality-file results come back later, through onActivityResult,
 * takePhotoListener and mHandler, and PHOTO_TYPE and PHOTO_POSITION say which row and photo kind
 * each result belongs to.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.ixvivel.commonlib.util.CreateBmpFactory.OnFilishedListener;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.SimpleDialog.OnMySimpleDialogListener;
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

/**
 * Call order in onCreate matters. initView builds an empty header, list and adapter. initData then
 * either starts the fetch or loads stored data. initEvent wires listeners that read both, and
 * binds the adapter again.
 */
public class GoodsMessageActivity_Personal extends BaseActivity {

	/**
	 * Singleton database access. Every save goes through it, and the header and rows are reloaded
	 * from it after writes, so the screen shows the stored copy.
	 */
	private UserDBOperation udb;

	private EditText et_provider;
	private TextView tv_provider;
	private Button btn_finish;
	private ListView listview;
	private GoodsAdapter adapter;

	private boolean isretest;
	private boolean isqualifed;
	private boolean isjz;

	/**
	 * Backing list for GoodsAdapter. It is replaced as a whole after each database reload, so each
	 * replacement is followed by notifyDataSetChanged or setAdapter before the rows show it.
	 */
	private List<GoodsDetail> goodsDetailsList;
	/**
	 * Pictures taken in this session. viewPdfFile passes this list when an image quality file is
	 * opened.
	 */
	private List<GoodsPicture> pictureList;
	/**
	 * Header record. Its key and state decide which widgets getView shows. It starts as a blank
	 * object carrying goodsListId and is replaced by database reads.
	 */
	private GoodsList goodsList;
	private List<GoodsList> goodsLists;
	private String goodsListId;
	/**
	 * Row whose name field opened WzNameActivity. It stays -1 until a name is tapped, and
	 * onActivityResult reads it to place the chosen name.
	 */
	private int namePosition = -1;

	private String provider;

	private String key = "";// 成功扫描后的key值,根据此去访问网络获取货单信息
	private int flag = 0;// 为0时表示通过扫描进入,为1时表示平台进入
	/**
	 * Used as the key for reloads and deletes. On the scan path it is set from the fetched list id
	 * in parseGoodsLists.
	 */
	private String pid;// 该物资列表的id
	private ArrayList<JzMan> jzMans;
	private ArrayList<QyMan> qyMans;

	private CreateBmpFactory mBmpFactory;
	private int PHOTO_TYPE = 1;// 标记哪种类型的照片,1为质量证明照片，2为现场验收照片
	/**
	 * Set by a row's photo buttons before the camera popup or picture viewer opens. Because the
	 * result arrives later, this field is the only link back to the row.
	 */
	private int PHOTO_POSITION = -1;// 标记从哪一个条目中过来的

	/**
	 * Static, so shared by every instance of this activity. They hold the path list of the row
	 * being photographed. Locals with the same names in getView and in the viewing handlers shadow
	 * them.
	 */
	private static ArrayList<String> quatityPhotoPaths = new ArrayList<String>();
	private static ArrayList<String> xcysPhotoPaths = new ArrayList<String>();

	/**
	 * The UUID is generated before initView so the blank goodsList built there has an id. initData
	 * may replace that header afterwards.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_message_personal);
		udb = UserDBOperation.getInstance();
		goodsListId = UUID.randomUUID().toString();
		initView();
		initData();
		initEvent();
	}

	/**
	 * jzMans and qyMans are loaded once for Constants.PROJECT_ID. getView uses them to turn stored
	 * witness and sampler ids into names. The adapter is bound while goodsDetailsList is still
	 * empty.
	 */
	private void initView() {
		setTitle("物资进场信息");
		tv_provider = (TextView) findViewById(R.id.tv_provider);
		et_provider = (EditText) findViewById(R.id.et_provider);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		listview = (ListView) findViewById(R.id.listview);
		goodsList = new GoodsList();
		goodsList.setId(goodsListId);
		goodsDetailsList = new ArrayList<GoodsDetail>();
		jzMans = udb.getJzMansByProjectId(Constants.PROJECT_ID);
		qyMans = udb.getQyMansByProjectId(Constants.PROJECT_ID);

		adapter = new GoodsAdapter();
		listview.setAdapter(adapter);
		pictureList = new ArrayList<GoodsPicture>();
	}

	/**
	 * flag defaults to 0 when the extra is missing. An intent without it therefore takes the scan
	 * path and must carry a "data" bundle holding "result".
	 */
	private void initData() {
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		if (flag == 0) {
			key = intent.getBundleExtra("data").getString("result");
			Log.i("devuser", "codeResult is: " + key);

			// The listener closes this progress dialog in either outcome. Rows stay empty until
			// parseGoodsLists runs.
			showConnectionProgress();
			MobileEduService.getInstance(this).getGoodsList(
					Constants.USER_ID, key, listener, "getGoodsList");
		} else {
			// The platform path reads the header and items synchronously. The list shows them once
			// initEvent binds the adapter again.
			pid = intent.getStringExtra("goodsId");
			goodsList = udb.getGood(pid);
			goodsDetailsList = udb.getGoodsDetail(pid);
		}
	}

	/**
	 * onSuccess reads the inherited code and data fields after the super call. Only the
	 * "getGoodsList" tag is handled, but the progress dialog closes for any tag. A nonzero code or
	 * a network failure shows a toast and closes the screen, leaving nothing half-loaded.
	 */
	private RequestListener listener = new RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if ("getGoodsList".equals(tag)) {
				if (code == 0) {
					parseGoodsLists(data);
				} else {
					showShortToast("获取失败，请重试！");
					finish();
				}
			}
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

	/**
	 * A response without an id is rejected and the screen closes. Otherwise the header is stamped
	 * with today's date and time, the scanned key and state 0, then saved. Each item then gets its
	 * planned quantity and is saved. Last, the header with its items is reloaded by key, so the
	 * rows show the database copy.
	 */
	protected void parseGoodsLists(String data) {
		GoodsList goodsListNet = JsonParse.toObject(data, GoodsList.class);
		if (goodsListNet == null || TextUtils.isEmpty(goodsListNet.getId())) {
			showShortToast("物资信息有误，请核查平台信息！");
			finish();
		} else {
			pid = goodsListNet.getId();
			goodsListNet.setDate(TimeUtil.getStringDateShort());
			goodsListNet.setKey(key);
			goodsListNet.setState(0);
			goodsListNet.setTime(TimeUtil.getStringTimeShort());
			udb.insertOrUpdateGoods(goodsListNet);

			// When the response carries no items, the items already stored under this key are
			// shown unchanged.
			if ((goodsListNet.getGoodsDetails() == null)
					|| (goodsListNet.getGoodsDetails().size() <= 0)) {
				goodsList = udb.getGoodBuyKey(key);
				goodsDetailsList = goodsList.getGoodsDetails();
				adapter.notifyDataSetChanged();
				et_provider.setText(goodsList.getMaterial_name());
			} else {
				// Each response item is changed in place. Example: number "50" with plannumber ""
				// becomes plannumber "50" and number "". The planned quantity is kept and the
				// received quantity is left for the user to enter. A null plannumber takes the
				// else branch and stays null.
				for (int i = 0; i < goodsListNet.getGoodsDetails().size(); i++) {
					GoodsDetail goodsDetail = new GoodsDetail();
					goodsDetail = goodsListNet.getGoodsDetails().get(i);
					if ("".equals(goodsListNet.getGoodsDetails().get(i).getPlannumber())) {
						goodsDetail.setPlannumber(goodsDetail.getNumber());// 计划物资数量赋值给plannumber
					} else {
						goodsDetail.setPlannumber(goodsListNet.getGoodsDetails().get(i)
								.getPlannumber());
					}
					goodsDetail.setNumber("");// 实收物资数量清空
					udb.insertOrUpdateGoodsDetail(goodsDetail);// 将所有货单物资插入数据库
				}
				goodsList = udb.getGoodBuyKey(key);
				goodsDetailsList = goodsList.getGoodsDetails();
				adapter.notifyDataSetChanged();
				et_provider.setText(goodsList.getMaterial_name());
			}
		}
	}

	/**
	 * Visible rows are returned as children at pos minus the first visible position. For pos 5
	 * with rows 3 to 8 on screen, child 2 is returned. A row off screen gets a freshly bound view
	 * from the adapter, so its widgets hold that row's values from goodsDetailsList.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * mBmpFactory is created here, before any photo button can be tapped. The supplier text comes
	 * from goodsList as it stands now. On the scan path that is still the blank header, and
	 * parseGoodsLists sets et_provider later.
	 */
	private void initEvent() {
		mBmpFactory = new CreateBmpFactory(this);
		tv_provider.setText(goodsList.getMaterial_name());
		et_provider.setText(goodsList.getMaterial_name());
		// mIvBack is inherited from BaseActivity. A list in state 2 closes at once; any other
		// state goes through the confirm dialog in back().
		mIvBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (goodsList.getState() == 2) {
					finish();
				} else {
					back();
				}
			}
		});

		btn_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (goodsList.getState() == 2) {
					finish();
				} else {
					// The supplier name is required only for platform lists (flag 1). On the scan
					// path it may stay empty.
					provider = et_provider.getText().toString().trim();
					if (TextUtils.isEmpty(provider) && (flag == 1)) {
						showShortToast("材料供应商名字必须填写");
					} else {
						// One GoodsDetail is reused for every row. Each field it writes is set
						// again on every pass before insertOrUpdateGoodsDetail, so no value
						// carries over from the previous row.
						GoodsDetail goodsDetail = new GoodsDetail();

						// listview.getCount() comes from the adapter, so it equals
						// goodsDetailsList.size(), and index i names the same item in both.
						for (int i = 0; i < listview.getCount(); i++) {

							goodsDetail.setId(goodsDetailsList.get(i).getId());
							// Each widget lookup calls getViewByPosition again. For an off-screen
							// row, every call builds a separate view bound from goodsDetailsList.
							TextView et_good_name = (TextView) getViewByPosition(
									i, listview).findViewById(R.id.et_good_name);
							EditText et_produce_factory = (EditText) getViewByPosition(
									i, listview).findViewById(
									R.id.et_produce_factory);
							EditText et_specifications = (EditText) getViewByPosition(
									i, listview).findViewById(
									R.id.et_specifications);
							EditText itemFactoryNumEdt = (EditText) getViewByPosition(
									i, listview).findViewById(
									R.id.et_factory_number);
							EditText et_number = (EditText) getViewByPosition(
									i, listview).findViewById(R.id.et_number);
							EditText et_number_unit = (EditText) getViewByPosition(
									i, listview).findViewById(
									R.id.et_number_unit);
							EditText et_qualified_number = (EditText) getViewByPosition(
									i, listview).findViewById(
									R.id.et_qualified_number);
							EditText et_remark = (EditText) getViewByPosition(
									i, listview).findViewById(R.id.et_remark);
							TextView tv_view_plan_number = (TextView) getViewByPosition(
									i, listview).findViewById(
									R.id.tv_view_plan_number);
							Spinner spinner_qualified = (Spinner) getViewByPosition(
									i, listview).findViewById(
									R.id.spinner_qualified);
							Spinner spinner_retest = (Spinner) getViewByPosition(
									i, listview).findViewById(
									R.id.spinner_retest);
							Spinner spinner_jz = (Spinner) getViewByPosition(i,
									listview).findViewById(R.id.spinner_jz);
							EditText et_qy_man_item = (EditText) getViewByPosition(
									i, listview).findViewById(
									R.id.et_qy_man_item);
							EditText et_jz_man_item = (EditText) getViewByPosition(
									i, listview).findViewById(
									R.id.et_jz_man_item);

							String good_name = et_good_name.getText()
									.toString().trim();
							String produce_factory = et_produce_factory
									.getText().toString().trim();
							String specifications = et_specifications.getText()
									.toString().trim();
							String itemFactoryNum = itemFactoryNumEdt
									.getText().toString().trim();
							String number = et_number.getText().toString()
									.trim();
							String number_unit = et_number_unit.getText()
									.toString().trim();
							String qualified_number = et_qualified_number
									.getText().toString().trim();
							String remark = et_remark.getText().toString()
									.trim();
							String plannumber = tv_view_plan_number.getText()
									.toString().trim();

							// The position is stored as is: 0 for "合格", 1 for "不合格".
							int isQualified = spinner_qualified
									.getSelectedItemPosition();
							// Retest and witness flags are stored opposite to the spinner
							// position. Position 0 (the "否" option) stores 1, and position 1 ("是")
							// stores 0. getView uses the same mapping when it restores the
							// selection.
							int isRetest;
							if (spinner_retest.getSelectedItemPosition() == 0) {
								isRetest = 1;
							} else {
								isRetest = 0;
							}
							String qyMan = et_qy_man_item.getText().toString()
									.trim();
							int isJz;
							if (spinner_jz.getSelectedItemPosition() == 0) {
								isJz = 1;
							} else {
								isJz = 0;
							}
							String jzMan = et_jz_man_item.getText().toString()
									.trim();

							// A row with retest stored as 1 always gets isJz 1. Both person fields
							// are then cleared below, and neither a sampler nor a witness is
							// required.
							if (isRetest == 1) {
								isJz = 1;
							}

							goodsDetail.setGood_name(good_name);
							goodsDetail.setGoods_List_id(goodsList.getId());
							goodsDetail.setProduce_factory(produce_factory);
							goodsDetail.setSpecifications(specifications);
							goodsDetail.setFactoryNum(itemFactoryNum);
							goodsDetail.setNumber(number);
							// A non-empty key marks a scanned list, which keeps the read-only plan
							// number. Platform lists copy the received number into plannumber.
							if (!TextUtils.isEmpty(goodsList.getKey())) {
								goodsDetail.setPlannumber(plannumber);// 保存计划物资数量
							} else {
								goodsDetail.setPlannumber(number);// 平台下发直接保存实收物资数量
							}
							goodsDetail.setNumberUnit(number_unit);
							goodsDetail.setQuality_file_number(qualified_number);
							goodsDetail.setIsQualified(isQualified);
							goodsDetail.setIsRetest(isRetest);
							goodsDetail.setIsJz(isJz);
							// The quality file url and path cannot be edited here. They are copied
							// from the loaded item so the save keeps them.
							goodsDetail.setQuality_file_url(goodsDetailsList
									.get(i).getQuality_file_url());
							goodsDetail.setQuality_file_path(goodsDetailsList
									.get(i).getQuality_file_path());
							// Validation happens inside the loop. A missing sampler or witness
							// stops the save with a toast. Rows before this one have already been
							// written to the database; this row and later ones have not.
							if (isRetest == 0) {
								if (TextUtils.isEmpty(qyMan)) {
									showShortToast("请输入抽样人！");
									return;// 抽样人姓名不能为空
								} else {
									goodsDetail.setQyMan(qyMan);
								}
							} else {
								goodsDetail.setQyMan("");
							}
							if (isJz == 0) {
								if (TextUtils.isEmpty(jzMan)) {
									showShortToast("请输入见证人！");
									return;// 见证人姓名不能为空
								} else {
									goodsDetail.setJzMan(jzMan);
								}
							} else {
								goodsDetail.setJzMan("");
							}

							goodsDetail.setRemark(remark);
							System.out.println(goodsDetail.toString());
							udb.insertOrUpdateGoodsDetail(goodsDetail);
						}

						// state starts at 1. It drops to 0 if any reloaded item lacks a name,
						// factory, specification, number, quality file number or unit. Example:
						// two items where the second has an empty unit give state 0.
						int state = 1;

						// The items are reloaded after the per-row writes, so the completeness
						// check sees the saved values. Scanned lists reload by key, platform lists
						// by pid.
						if (flag == 0) {
							goodsList = udb.getGoodBuyKey(key);
							goodsDetailsList = goodsList.getGoodsDetails();
						} else {
							goodsList = udb.getGood(pid);
							goodsDetailsList = udb.getGoodsDetail(pid);
						}

						for (int i = 0; i < goodsDetailsList.size(); i++) {

							if (TextUtils.isEmpty(goodsDetailsList.get(i)
									.getGood_name())
									|| TextUtils.isEmpty(goodsDetailsList
											.get(i).getProduce_factory())
									|| TextUtils.isEmpty(goodsDetailsList
											.get(i).getSpecifications())
									|| TextUtils.isEmpty(goodsDetailsList
											.get(i).getNumber())
									|| TextUtils.isEmpty(goodsDetailsList
											.get(i).getQuality_file_number())
									|| TextUtils.isEmpty(goodsDetailsList
											.get(i).getNumberUnit())) {
								state = 0;
							}
						}

						goodsList.setDate(TimeUtil.getStringDateShort());
						goodsList.setState(state);
						// Only platform lists take the typed supplier name. Scanned lists keep the
						// material name that came with the fetched header.
						if (flag != 0) {
							goodsList.setMaterial_name(provider);
						}
						goodsList.setTime(TimeUtil.getStringTimeShort());
						udb.insertOrUpdateGoods(goodsList);

						// Observers registered for WZYS_UPDATE are told about the change before
						// the screen closes.
						AppObserverUtils.notifyDataChange(WZYSApplication.WZYS_UPDATE, null, null);

						finish();
					}

				}

			}
		});
		// Binding again makes the list re-read goodsDetailsList. On the platform path, initData
		// replaced that list after the first setAdapter in initView.
		listview.setAdapter(adapter);
		// Accordion behaviour: the tapped row's detail panel opens, and every other visible row
		// collapses to its summary. Only children on screen are touched, so a recycled view keeps
		// the visibility it last had.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LinearLayout ll_detail = (LinearLayout) view
						.findViewById(R.id.ll_detail);
				RelativeLayout layout1 = (RelativeLayout) view
						.findViewById(R.id.rl_list_item);

				ll_detail.setVisibility(View.VISIBLE);
				for (int i = 0; i < parent.getChildCount(); i++) {
					// The adapter position becomes a child index by subtracting the first visible
					// position. For example, position 7 with first visible 5 is child 2.
					if (i != position - parent.getFirstVisiblePosition()) {
						LinearLayout ll_detail2 = (LinearLayout) parent
								.getChildAt(i).findViewById(R.id.ll_detail);
						RelativeLayout rl_list_item2 = (RelativeLayout) parent
								.getChildAt(i)
								.findViewById(R.id.rl_list_item);
						rl_list_item2.setVisibility(View.VISIBLE);
						ll_detail2.setVisibility(View.GONE);
					}
				}
			}

		});

	}

	/**
	 * Three kinds of result arrive here. WzNameActivity (111 with 222) fills in the name of row
	 * namePosition. PictureActivity (100 with 200) redraws the photo badges and reloads the list.
	 * Every other result, the name result included, goes to mBmpFactory, which calls
	 * takePhotoListener with a file path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111 && resultCode == 222) {
			String result = data.getStringExtra("etname");
			// namePosition is set by the name field's click handler before the picker starts.
			TextView et_good_name = (TextView) getViewByPosition(namePosition,
					listview).findViewById(R.id.et_good_name);
			et_good_name.setText(result);
		}
		if ((requestCode == 100) && (resultCode == 200)) {
			data.getBundleExtra("bundle");
			if (PHOTO_TYPE == 1) {
				// The viewer returns its paths under "paths". Their count becomes the badge on row
				// PHOTO_POSITION, found with getChildAt, so that row must be on screen.
				quatityPhotoPaths = data.getStringArrayListExtra("paths");
				if (PHOTO_POSITION >= 0) {
					final ImageView lv_iv_quality_photos = (ImageView) listview
							.getChildAt(
									PHOTO_POSITION
											- listview.getFirstVisiblePosition())
							.findViewById(R.id.iv_quality_photos);
					setPhotoIcon(lv_iv_quality_photos, quatityPhotoPaths.size());
					// The static list is emptied after drawing, so the next row starts from an
					// empty list.
					quatityPhotoPaths = new ArrayList<String>();
				}
				PHOTO_POSITION = -1;// 用完必须恢复PHOTO_POSITION为默认值
			} else if (PHOTO_TYPE == 2) {
				xcysPhotoPaths = data.getStringArrayListExtra("paths");
				if (PHOTO_POSITION >= 0) {
					final ImageView ls_iv_xcys_photos = (ImageView) listview
							.getChildAt(
									PHOTO_POSITION
											- listview.getFirstVisiblePosition())
							.findViewById(R.id.iv_xcys_photos);
					setPhotoIcon(ls_iv_xcys_photos, xcysPhotoPaths.size());
					xcysPhotoPaths = new ArrayList<String>();
				}
				PHOTO_POSITION = -1;// 用完必须恢复PHOTO_POSITION为默认值
			}

			// After the viewer returns, the header and items are reloaded, and the adapter redraws
			// every badge from the database.
			if (flag == 0) {
				goodsList = udb.getGoodBuyKey(key);
				goodsDetailsList = goodsList.getGoodsDetails();
			} else {
				// On the platform path, pid is read again from the intent's goodsId.
				pid = getIntent().getStringExtra("goodsId");
				goodsList = udb.getGood(pid);
				goodsDetailsList = udb.getGoodsDetail(pid);
			}
			adapter.notifyDataSetChanged();
			return;
		} else {
			mBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
					takePhotoListener);
		}
	}

	/**
	 * Receives the saved file path from CreateBmpFactory; an empty path does nothing. A non-empty
	 * path becomes a GoodsPicture with a new UUID, the current PHOTO_TYPE and the id of item
	 * PHOTO_POSITION. It is added to pictureList and the database before the badge is updated.
	 */
	private OnFilishedListener takePhotoListener = new OnFilishedListener() {
		@Override
		public void onFilish(String path) {
			if (!TextUtils.isEmpty(path)) {

				GoodsPicture picture = new GoodsPicture();
				picture.setId(UUID.randomUUID().toString());
				picture.setPicture_type(PHOTO_TYPE);
				picture.setGoods_detail_id(goodsDetailsList.get(PHOTO_POSITION)
						.getId());
				picture.setPath(path);
				pictureList.add(picture);
				udb.insertOrUpdateGoodsPicture(picture);

				if (PHOTO_TYPE == 1) {

					if (quatityPhotoPaths == null) {
						quatityPhotoPaths = new ArrayList<String>();
					}
					if (PHOTO_POSITION >= 0) {

						quatityPhotoPaths.add(path);
						// The list is then replaced by the database query for this item's type 1
						// pictures, so the badge counts every stored picture. Example: two already
						// stored plus this one gives 3.
						quatityPhotoPaths = udb.getPicturePath(
								goodsDetailsList.get(PHOTO_POSITION).getId(), 1);
						final ImageView lv_iv_quality_photos = (ImageView) listview
								.getChildAt(
										PHOTO_POSITION
												- listview
														.getFirstVisiblePosition())
								.findViewById(R.id.iv_quality_photos);

						// runOnUiThread runs the badge update on the UI thread, whichever thread
						// calls onFilish.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setPhotoIcon(lv_iv_quality_photos,
										quatityPhotoPaths.size());
								quatityPhotoPaths = new ArrayList<String>();
							}
						});
						// For type 1, PHOTO_POSITION is reset right after posting. The runnable
						// uses the ImageView that was already looked up, so the reset does not
						// affect it.
						PHOTO_POSITION = -1;// 用完必须恢复PHOTO_POSITION为默认值
					}

				} else if (PHOTO_TYPE == 2) {
					if (xcysPhotoPaths == null) {
						xcysPhotoPaths = new ArrayList<String>();
					}
					// The camera button loaded this item's stored type 2 paths into this list
					// before the popup opened, so after the append its size is the new total.
					// Example: 1 stored becomes 2.
					xcysPhotoPaths.add(path);
					final ImageView ls_iv_xcys_photos = (ImageView) listview
							.getChildAt(
									PHOTO_POSITION
											- listview.getFirstVisiblePosition())
							.findViewById(R.id.iv_xcys_photos);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// For type 2, the reset happens inside the runnable, so PHOTO_POSITION
							// stays set until the UI thread runs it.
							if (PHOTO_POSITION >= 0) {
								setPhotoIcon(ls_iv_xcys_photos,
										xcysPhotoPaths.size());
								xcysPhotoPaths = new ArrayList<String>();
								PHOTO_POSITION = -1;// 用完必须恢复PHOTO_POSITION为默认值
							}
						}
					});
				}
			}
		}
	};

	/**
	 * Reads the item again from the database, so a path saved by an earlier download is seen. A
	 * stored local path opens directly. Otherwise the url list is downloaded on a worker thread.
	 * With neither, a toast reports that there is no quality file.
	 */
	protected void initPdfFile(GoodsDetail item) {
		String itemId = item.getId();
		GoodsDetail detail = udb.getAGoodsDetail(itemId);
		String path = detail.getQuality_file_path();
		String url = detail.getQuality_file_url();

		if (TextUtils.isEmpty(path)) {
			if (!TextUtils.isEmpty(url)) {
				showConnectionProgress();
				downloadFile(url, itemId);
			} else {
				showShortToast("没有质量证明文件");
			}
		} else {

			hasMulityPDF(path);
		}
	}

	/**
	 * filePath may hold several comma-separated paths. Each label is the text after the last "/":
	 * "/d/a.pdf,/d/b.jpg" lists "a.pdf" and "b.jpg". The chosen index maps back to the full path.
	 * A single path opens without a dialog.
	 */
	private void hasMulityPDF(final String filePath) {

		final String[] paths = filePath.split(",");
		final String[] showPaths = new String[paths.length];
		for (int i = 0; i < paths.length; i++) {// 取文件名用于显示
			showPaths[i] = paths[i].substring(paths[i].lastIndexOf("/") + 1,
					paths[i].length());
		}
		if (paths.length > 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择一个质量证明文件查看");
			builder.setItems(showPaths, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					viewPdfFile(paths[which]);
				}
			});
			builder.create().show();
		} else {
			viewPdfFile(filePath);
		}
	}

	/*
	 * 下载pdf文件 保存到已数据库 并作出响应
	 */
	private void downloadFile(final String urls, final String detailId) {
		// Downloads run one after another on a plain thread. The database update also happens on
		// this thread, and results reach the UI only through mHandler.
		new Thread() {
			@Override
			public void run() {
				try {
					// Example: urls "u1,u2", whose downloads return local paths p1 and p2, build
					// "p1,p2,". The trailing comma is trimmed before storing.
					String[] url = urls.split(",");
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < url.length; i++) {
						String str = MobileEduService.getInstance(
								GoodsMessageActivity_Personal.this)
								.downLoadPdfFile(url[i]);
						if (str != null) {
							sb.append(str);
							sb.append(",");
						}
					}
					String paths = sb.toString();
					// Failed downloads are skipped, so if none succeeds the result is empty.
					// That is reported as a missing file.
					if (TextUtils.isEmpty(paths) || (paths.length() <= 1)
							|| TextUtils.equals("null,", paths)) {
						mHandler.sendEmptyMessage(DOWNLOAD_ERROR_2);
					} else {
						// 保存path到数据库
						paths = paths.substring(0, (paths.length() - 1));
						ContentValues values = new ContentValues();
						values.put("quality_file_path", paths);
						udb.updateGoodsItem(values, detailId);
						Message msg = new Message();
						msg.what = DOWNLOAD_SUCCESS;
						msg.obj = paths;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				}
			}

		}.start();
	}

	/**
	 * Picks a viewer by lower-cased extension. .pdf opens PDFReaderActivity with the path as data.
	 * .jpg or .png opens the picture viewer with state 2, so deletion is not offered. .dwg opens
	 * DwgActivityDwgActivity with a "file" extra. Any other extension, or an empty path, does
	 * nothing.
	 */
	private void viewPdfFile(String filePath) {
		if (!TextUtils.isEmpty(filePath)
				&& filePath.toLowerCase().endsWith(".pdf")) {
			Intent intent = new Intent(this, PDFReaderActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(filePath));
			startActivity(intent);
		} else if (!TextUtils.isEmpty(filePath)
				&& (filePath.toLowerCase().endsWith(".jpg") || filePath
						.toLowerCase().endsWith(".png"))) {
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(filePath);
			checkPictures(paths, 2, pictureList);
		} else if (!TextUtils.isEmpty(filePath)
				&& filePath.toLowerCase().endsWith(".dwg")) {
			Intent intent = new Intent(this, DwgActivityDwgActivity.class);
			intent.putExtra("file", filePath);
			startActivity(intent);
		}
	}

	/**
	 * Renders goodsDetailsList directly, so the list refreshes only after notifyDataSetChanged or
	 * a new setAdapter. Because views are recycled between rows, getView binds values and also
	 * attaches every listener and spinner adapter again on each call.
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
			final int itemPosition = position;
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(
						GoodsMessageActivity_Personal.this).inflate(
						R.layout.item_goods_message_personal, parent, false);

				vh.spinner_qualified = (Spinner) convertView
						.findViewById(R.id.spinner_qualified);
				vh.spinner_retest = (Spinner) convertView
						.findViewById(R.id.spinner_retest);
				vh.spinner_jz = (Spinner) convertView
						.findViewById(R.id.spinner_jz);

				vh.et_qy_man_item = (EditText) convertView
						.findViewById(R.id.et_qy_man_item);
				vh.et_jz_man_item = (EditText) convertView
						.findViewById(R.id.et_jz_man_item);

				vh.et_good_name = (TextView) convertView
						.findViewById(R.id.et_good_name);
				vh.et_produce_factory = (EditText) convertView
						.findViewById(R.id.et_produce_factory);
				vh.et_specifications = (EditText) convertView
						.findViewById(R.id.et_specifications);
                vh.itemFactoryNumEdt = (EditText) convertView.findViewById(R.id.et_factory_number);
				vh.et_number = (EditText) convertView
						.findViewById(R.id.et_number);
				vh.et_number_unit = (EditText) convertView
						.findViewById(R.id.et_number_unit);
				vh.et_qualified_number = (EditText) convertView
						.findViewById(R.id.et_qualified_number);
				vh.et_plan_number = (EditText) convertView
						.findViewById(R.id.et_plan_number);
				vh.et_remark = (EditText) convertView
						.findViewById(R.id.et_remark);
				vh.rl_isRetest = (LinearLayout) convertView
						.findViewById(R.id.rl_isRetest);
				vh.ll_jz_man = (LinearLayout) convertView
						.findViewById(R.id.ll_jz_man);
				vh.ll_qy_man = (LinearLayout) convertView
						.findViewById(R.id.ll_qy_man);
				vh.ll_plan_number = (LinearLayout) convertView
						.findViewById(R.id.ll_plan_number);
				vh.btn_view_quality_file = (Button) convertView
						.findViewById(R.id.btn_view_quality_file);
				vh.btn_view_xcys_file = (Button) convertView
						.findViewById(R.id.btn_view_xcys_file);

				vh.tv_good_name = (TextView) convertView
						.findViewById(R.id.tv_good_name);
				vh.tv_view_good_name = (TextView) convertView
						.findViewById(R.id.tv_view_good_name);
				vh.tv_view_produce_factory = (TextView) convertView
						.findViewById(R.id.tv_view_produce_factory);
				vh.tv_view_specifications = (TextView) convertView
						.findViewById(R.id.tv_view_specifications);
                vh.itemFactoryNumTv = (TextView) convertView.findViewById(R.id.tv_view_factory_number);
				vh.tv_view_number = (TextView) convertView
						.findViewById(R.id.tv_view_number);
				vh.tv_number_unit = (TextView) convertView
						.findViewById(R.id.tv_number_unit);
				vh.tv_view_qualified_number = (TextView) convertView
						.findViewById(R.id.tv_view_qualified_number);
				vh.tv_single_state = (TextView) convertView
						.findViewById(R.id.tv_single_state);
				vh.tv_view_remark = (TextView) convertView
						.findViewById(R.id.tv_view_remark);
				vh.tv_view_plan_number = (TextView) convertView
						.findViewById(R.id.tv_view_plan_number);

				vh.ibtn_delete_good = (ImageButton) convertView
						.findViewById(R.id.ibtn_delete_good);
				// Checked only when a row view is first inflated. A completed list hides the
				// delete button.
				if (goodsList.getState() == 2) {
					vh.ibtn_delete_good.setVisibility(View.GONE);
				}

				vh.tv_view_is_jz = (TextView) convertView
						.findViewById(R.id.tv_view_is_jz);
				vh.tv_view_is_qualified = (TextView) convertView
						.findViewById(R.id.tv_view_is_qualified);
				vh.tv_view_is_retest = (TextView) convertView
						.findViewById(R.id.tv_view_is_retest);
				vh.tv_view_jz_man = (TextView) convertView
						.findViewById(R.id.tv_view_jz_man);
				vh.tv_view_qy_man = (TextView) convertView
						.findViewById(R.id.tv_view_qy_man);

				vh.fl_spinner_jz = (FrameLayout) convertView
						.findViewById(R.id.fl_spinner_jz);
				vh.fl_spinner_qualified = (FrameLayout) convertView
						.findViewById(R.id.fl_spinner_qualified);
				vh.fl_spinner_retest = (FrameLayout) convertView
						.findViewById(R.id.fl_spinner_retest);
				vh.fl_spinner_jz_man = (FrameLayout) convertView
						.findViewById(R.id.fl_spinner_jz_man);
				vh.fl_spinner_qy_man = (FrameLayout) convertView
						.findViewById(R.id.fl_spinner_qy_man);

				vh.iv_quality_photos = (ImageView) convertView
						.findViewById(R.id.iv_quality_photos);
				vh.iv_xcys_photos = (ImageView) convertView
						.findViewById(R.id.iv_xcys_photos);

				vh.iv_quality_takephoto = (ImageView) convertView
						.findViewById(R.id.iv_quality_takephoto);
				vh.iv_xcys_takephoto = (ImageView) convertView
						.findViewById(R.id.iv_xcys_takephoto);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// These locals shadow the static photo lists. They hold this item's stored paths for
			// type 1 (quality) and type 2 (site acceptance) and drive the badges below.
			final ArrayList<String> quatityPhotoPaths = udb
                    .getPicturePath(goodsDetailsList.get(itemPosition).getId(), 1);
			ArrayList<String> xcysPhotoPaths = udb
                    .getPicturePath(goodsDetailsList.get(itemPosition).getId(), 2);
            udb.getPictures(goodsDetailsList.get(itemPosition).getId(), 1);
			udb.getPictures(goodsDetailsList.get(itemPosition).getId(),2);

              // The name is picked in WzNameActivity rather than typed in. namePosition records
              // which row receives the result in onActivityResult.
              vh.et_good_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					namePosition = itemPosition;
					Intent intent = new Intent(
							GoodsMessageActivity_Personal.this, WzNameActivity.class);
					startActivityForResult(intent, 111);
				}
			});

			// Deletes the item by id after confirmation in delete().
			vh.ibtn_delete_good.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String id_postion = goodsDetailsList.get(position).getId();
					delete(id_postion);
				}
			});
			// The take-photo buttons set PHOTO_TYPE and PHOTO_POSITION and load the item's stored
			// paths into the static list before the popup opens. takePhotoListener and
			// onActivityResult use these to place the result.
			vh.iv_quality_takephoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 拍照 质量证明文件
					PHOTO_TYPE = 1;// 标记
					PHOTO_POSITION = itemPosition;
					GoodsMessageActivity_Personal.quatityPhotoPaths = udb.getPicturePath(
							goodsDetailsList.get(itemPosition).getId(), 1);
					mBmpFactory.showPopTakePhoto(v, "质量证明文件图片");
				}
			});

			vh.iv_xcys_takephoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 拍照 现场验收文件
					PHOTO_TYPE = 2;// 标记
					PHOTO_POSITION = itemPosition;
					GoodsMessageActivity_Personal.xcysPhotoPaths = udb
                            .getPicturePath(goodsDetailsList.get(itemPosition).getId(), 2);
					mBmpFactory.showPopTakePhoto(v,"现场验收文件图片");
				}
			});

			// Viewing passes this item's paths and GoodsPicture records to PictureActivity. In
			// checkPictures, the list state decides whether deletion is offered.
			vh.iv_quality_photos.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 查看 质量证明文件
					PHOTO_TYPE = 1;// 标记
					PHOTO_POSITION = itemPosition;
					ArrayList<String> quatityPhotoPaths = udb.getPicturePath(
							goodsDetailsList.get(itemPosition).getId(), 1);
                    ArrayList<GoodsPicture> quatityPhotos = udb
                            .getPictures(goodsDetailsList.get(itemPosition).getId(), 1);
					checkPictures(quatityPhotoPaths, goodsList.getState(),
							quatityPhotos);
				}
			});

			vh.iv_xcys_photos.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 查看 现场验收文件
					PHOTO_TYPE = 2;// 标记
					PHOTO_POSITION = itemPosition;

					ArrayList<String> xcysPhotoPaths = udb.getPicturePath(
							goodsDetailsList.get(itemPosition).getId(), 2);
					ArrayList<GoodsPicture> xcysPhotos = udb.getPictures(
							goodsDetailsList.get(itemPosition).getId(), 2);
					checkPictures(xcysPhotoPaths, goodsList.getState(),
							xcysPhotos);
				}
			});

			vh.btn_view_quality_file.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					initPdfFile(goodsDetailsList.get(itemPosition));
				}
			});

			// State 2 is the read-only mode. Row editors are hidden and their text views shown,
			// and the finish button and supplier editor are hidden for the whole screen.
			if (goodsList.getState() == 2) {
				if (goodsList.getState() == 2) {
					vh.tv_single_state.setText("已完成");
				}

				vh.iv_quality_takephoto.setVisibility(View.GONE);
				vh.iv_xcys_takephoto.setVisibility(View.GONE);

				btn_finish.setVisibility(View.GONE);

				vh.et_good_name.setVisibility(View.GONE);
				vh.et_number.setVisibility(View.GONE);
				vh.et_produce_factory.setVisibility(View.GONE);
				vh.et_qualified_number.setVisibility(View.GONE);
				vh.et_specifications.setVisibility(View.GONE);
                vh.itemFactoryNumEdt.setVisibility(View.GONE);
                vh.et_number_unit.setVisibility(View.GONE);
				vh.et_remark.setVisibility(View.GONE);

				et_provider.setVisibility(View.GONE);

				vh.tv_view_good_name.setVisibility(View.VISIBLE);
				vh.tv_view_number.setVisibility(View.VISIBLE);
				vh.tv_view_produce_factory.setVisibility(View.VISIBLE);
				vh.tv_view_qualified_number.setVisibility(View.VISIBLE);
				vh.tv_view_specifications.setVisibility(View.VISIBLE);
                vh.itemFactoryNumTv.setVisibility(View.VISIBLE);
                vh.tv_number_unit.setVisibility(View.VISIBLE);
				vh.tv_view_remark.setVisibility(View.VISIBLE);

				tv_provider.setText(goodsList.getMaterial_name());
				tv_provider.setVisibility(View.VISIBLE);

				// A list without a key shows quality photos as a badge and hides both file
				// buttons. A scanned list shows the plan number row, and shows the quality file
				// button only when the item has a file url.
				if (TextUtils.isEmpty(goodsList.getKey())) {
					if ((quatityPhotoPaths != null)
							&& (quatityPhotoPaths.size() > 0)) {
						vh.iv_quality_photos.setVisibility(View.VISIBLE);
						setPhotoIcon(vh.iv_quality_photos,
								quatityPhotoPaths.size());
					} else {
						vh.iv_quality_photos.setVisibility(View.GONE);
					}
					vh.btn_view_quality_file.setVisibility(View.GONE);
					vh.btn_view_xcys_file.setVisibility(View.GONE);
				} else {
					vh.ll_plan_number.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(goodsDetailsList.get(itemPosition)
							.getQuality_file_url())) {
						vh.btn_view_quality_file.setVisibility(View.GONE);
					} else {
						vh.btn_view_quality_file.setVisibility(View.VISIBLE);
					}
				}

				if ((xcysPhotoPaths != null) && (xcysPhotoPaths.size() > 0)) {
					vh.iv_xcys_photos.setVisibility(View.VISIBLE);
					setPhotoIcon(vh.iv_xcys_photos, xcysPhotoPaths.size());
				} else {
					vh.iv_xcys_photos.setVisibility(View.INVISIBLE);
				}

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

				vh.tv_view_is_jz.setVisibility(View.VISIBLE);
				vh.tv_view_is_qualified.setVisibility(View.VISIBLE);
				vh.tv_view_is_retest.setVisibility(View.VISIBLE);
				vh.tv_view_qy_man.setVisibility(View.VISIBLE);
				vh.tv_view_jz_man.setVisibility(View.VISIBLE);
			} else if (goodsList.getState() == 0 || goodsList.getState() == 1) {
				vh.tv_single_state.setText("新录入");
				if (!TextUtils.isEmpty(goodsList.getKey())) {

					vh.ll_plan_number.setVisibility(View.VISIBLE);
					vh.et_good_name.setVisibility(View.GONE);
					vh.et_produce_factory.setVisibility(View.GONE);
					vh.et_qualified_number.setVisibility(View.GONE);
					vh.et_specifications.setVisibility(View.GONE);
                    vh.itemFactoryNumEdt.setVisibility(View.GONE);
                    vh.et_number_unit.setVisibility(View.GONE);

					vh.tv_view_good_name.setVisibility(View.VISIBLE);
					vh.tv_view_produce_factory.setVisibility(View.VISIBLE);
					vh.tv_view_qualified_number.setVisibility(View.VISIBLE);
					vh.tv_view_specifications.setVisibility(View.VISIBLE);
                    vh.itemFactoryNumTv.setVisibility(View.VISIBLE);
                    vh.tv_number_unit.setVisibility(View.VISIBLE);
                }

				if ((quatityPhotoPaths != null)
						&& (quatityPhotoPaths.size() > 0)) {
					vh.iv_quality_photos.setVisibility(View.VISIBLE);
					setPhotoIcon(vh.iv_quality_photos, quatityPhotoPaths.size());
				} else {
					vh.iv_quality_photos.setVisibility(View.GONE);
				}
				if ((xcysPhotoPaths != null) && (xcysPhotoPaths.size() > 0)) {
					vh.iv_xcys_photos.setVisibility(View.VISIBLE);
					setPhotoIcon(vh.iv_xcys_photos, xcysPhotoPaths.size());
				} else {
					// The site-acceptance badge uses INVISIBLE rather than GONE, so it keeps its
					// space in the row.
					vh.iv_xcys_photos.setVisibility(View.INVISIBLE);
				}

				vh.btn_view_xcys_file.setVisibility(View.GONE);
				vh.btn_view_quality_file.setVisibility(View.GONE);

				vh.iv_quality_takephoto.setVisibility(View.VISIBLE);// 质量证明文件拍照
				vh.iv_xcys_takephoto.setVisibility(View.VISIBLE);// 现场验收文件拍照

				// Lists entered by scan, or carrying a key, offer no quality photo button. Such a
				// row shows the quality file button instead when its item has a url.
				if ((flag == 0) || (!TextUtils.isEmpty(goodsList.getKey()))) {
					vh.iv_quality_takephoto.setVisibility(View.GONE);
					if (TextUtils.isEmpty(goodsDetailsList.get(itemPosition)
							.getQuality_file_url())) {
						vh.btn_view_quality_file.setVisibility(View.GONE);
					} else {
						vh.btn_view_quality_file.setVisibility(View.VISIBLE);
					}
				}

			}

			// Every bind writes each value into both the editor and the text view, whichever is
			// visible, so a recycled view gets this row's values in both.
			vh.et_good_name.setText(goodsDetailsList.get(position)
					.getGood_name());
			vh.et_specifications.setText(goodsDetailsList.get(position)
					.getSpecifications());
            vh.itemFactoryNumEdt.setText(goodsDetailsList.get(position)
                    .getFactoryNum());
			vh.et_produce_factory.setText(goodsDetailsList.get(position)
					.getProduce_factory());
			vh.et_number.setText(goodsDetailsList.get(position).getNumber());
			vh.et_number_unit.setText(goodsDetailsList.get(position)
					.getNumberUnit());
			vh.et_qualified_number.setText(goodsDetailsList.get(position)
					.getQuality_file_number());
			vh.et_remark.setText(goodsDetailsList.get(position).getRemark());

            vh.tv_good_name.setText(goodsDetailsList.get(position)
                    .getGood_name());
			vh.tv_view_good_name.setText(goodsDetailsList.get(position)
					.getGood_name());
			vh.tv_view_specifications.setText(goodsDetailsList.get(position)
					.getSpecifications());
            vh.itemFactoryNumTv.setText(goodsDetailsList.get(position)
                    .getFactoryNum());
			vh.tv_view_number.setText(goodsDetailsList.get(position).getNumber());
			vh.tv_number_unit.setText(goodsDetailsList.get(position)
					.getNumberUnit());
			vh.tv_view_produce_factory.setText(goodsDetailsList.get(position)
					.getProduce_factory());
			vh.tv_view_qualified_number.setText(""
					+ goodsDetailsList.get(position).getQuality_file_number());
			vh.tv_view_remark.setText(goodsDetailsList.get(position).getRemark());
			vh.tv_view_plan_number.setText(goodsDetailsList.get(position)
					.getPlannumber());

			// Witness and sampler names are resolved only when isRetest is 0. The stored id is
			// matched against jzMans or qyMans, and on a match the person's name is shown. isJz 1
			// shows "无".
			if (goodsDetailsList.get(position).getIsRetest() == 0) {
				if (goodsDetailsList.get(position).getIsJz() == 1) {
					vh.tv_view_jz_man.setText("无");
				} else {
					for (int i = 0; i < jzMans.size(); i++) {
						if (jzMans.get(i).getId()
								.equals(goodsDetailsList.get(position).getJzMan())) {
							vh.tv_view_jz_man.setText(jzMans.get(i).getName());
						}
					}
				}
				if (goodsDetailsList.get(position).getIsRetest() == 1) {
					vh.tv_view_qy_man.setText("无");
				} else {
					for (int i = 0; i < qyMans.size(); i++) {
						if (qyMans.get(i).getId()
								.equals(goodsDetailsList.get(position).getQyMan())) {
							vh.tv_view_qy_man.setText(qyMans.get(i).getName());
						}
					}
				}
			}

			// Spinner adapters are rebuilt on every bind. The witness spinner shares the retest
			// adapter, since both offer "否" and "是".
			String[] qualified = { "合格", "不合格" };
			ArrayAdapter<String> qualifiedAdapter = new ArrayAdapter<String>(
					GoodsMessageActivity_Personal.this,
					android.R.layout.simple_spinner_item, qualified);
			qualifiedAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			vh.spinner_qualified.setAdapter(qualifiedAdapter);

			String[] Retest = { "否", "是" };
			ArrayAdapter<String> retestAdapter = new ArrayAdapter<String>(
					GoodsMessageActivity_Personal.this,
					android.R.layout.simple_spinner_item, Retest);
			retestAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			vh.spinner_retest.setAdapter(retestAdapter);
			vh.spinner_retest.setAdapter(retestAdapter);
			vh.spinner_jz.setAdapter(retestAdapter);

			final ViewHolder holder = vh;
			// The retest spinner toggles sub-rows. "否" hides the retest block and both person
			// rows. "是" shows the block and the sampler row, and shows the witness row only when
			// the witness spinner is on "是".
			vh.spinner_retest
					.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view,
								int position, long id) {
							if (position == 0) {
								holder.rl_isRetest.setVisibility(View.INVISIBLE);
								holder.ll_jz_man.setVisibility(View.GONE);
								holder.ll_qy_man.setVisibility(View.GONE);
							} else if (position == 1) {
								holder.rl_isRetest.setVisibility(View.VISIBLE);
								holder.ll_qy_man.setVisibility(View.VISIBLE);
								holder.ll_jz_man.setVisibility(View.INVISIBLE);
								if (holder.spinner_jz.getSelectedItemPosition() == 1) {
									holder.ll_jz_man.setVisibility(View.VISIBLE);
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

			vh.spinner_jz.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (position == 0) {
						holder.ll_jz_man.setVisibility(View.INVISIBLE);
					} else {
						holder.ll_jz_man.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// Selections are restored with the same mapping the finish button writes. isQualified
			// 0 selects "合格", and any other value selects "不合格". isRetest 1 selects position 0
			// ("否").
			if (goodsDetailsList.get(itemPosition).getIsQualified() == 0) {
				vh.tv_view_is_qualified.setText("合格");
				vh.spinner_qualified.setSelection(0);
			} else {
				vh.tv_view_is_qualified.setText("不合格");
				vh.spinner_qualified.setSelection(1);
			}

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

			// The person editors show the stored values. The text views above show names resolved
			// from the id lists.
			vh.et_jz_man_item.setText(goodsDetailsList.get(position).getJzMan());
			vh.et_qy_man_item.setText(goodsDetailsList.get(position).getQyMan());

			return convertView;
		}

		/**
		 * Caches every widget of one row view, so findViewById runs only when the view is
		 * inflated. It is kept as the view's tag.
		 */
		class ViewHolder {

			Spinner spinner_qualified;
			Spinner spinner_retest;
			Spinner spinner_jz;

			EditText et_qy_man_item;
			EditText et_jz_man_item;

			TextView et_good_name;
			EditText et_produce_factory;
			EditText et_specifications;
            EditText itemFactoryNumEdt;
			EditText et_number;
			EditText et_number_unit;
			EditText et_qualified_number;
			EditText et_plan_number;
			EditText et_remark;

			TextView tv_number_unit;
			FrameLayout fl_spinner_jz;
			FrameLayout fl_spinner_qualified;
			FrameLayout fl_spinner_retest;

			FrameLayout fl_spinner_jz_man;
			FrameLayout fl_spinner_qy_man;
			LinearLayout rl_isRetest;

			LinearLayout ll_jz_man;
			LinearLayout ll_qy_man;
			LinearLayout ll_plan_number;

			Button btn_view_quality_file;
			Button btn_view_xcys_file;

			TextView tv_good_name;
			TextView tv_view_good_name;
			TextView tv_view_produce_factory;
			TextView tv_view_specifications;
            TextView itemFactoryNumTv;
			TextView tv_view_number;
			TextView tv_view_qualified_number;
			TextView tv_single_state;
			TextView tv_view_remark;
			TextView tv_view_plan_number;

			TextView tv_view_is_qualified;
			TextView tv_view_is_retest;
			TextView tv_view_is_jz;
			TextView tv_view_qy_man;
			TextView tv_view_jz_man;

			ImageButton ibtn_delete_good;
			ImageView iv_quality_photos;

			ImageView iv_xcys_photos;
			ImageView iv_quality_takephoto;

			ImageView iv_xcys_takephoto;

		}
	}

	/**
	 * A positive count shows the photo icon with the count drawn on it; 3 pictures draw "3". Zero
	 * hides the view with GONE, so callers can pass any list size.
	 */
	private void setPhotoIcon(ImageView iv, int num) {
		if (num > 0) {
			iv.setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.photo_icon_small);
			bitmap = BitmapUtils.drawNumberToBitmap(bitmap, num + "", 15, 15);
			iv.setImageBitmap(bitmap);
		} else {
			iv.setVisibility(View.GONE);

		}
	}

	/**
	 * Shows the name of each SimpleData in layout_spinner_item and keeps the TextView as the
	 * view's tag. A null list counts as empty.
	 */
	class SimpleAdapter extends BaseAdapter {
		private List<SimpleData> datas;

		public SimpleAdapter(List<SimpleData> datas) {
			super();
			this.datas = datas;
		}

		@Override
		public int getCount() {

			return this.datas == null ? 0 : this.datas.size();
		}

		@Override
		public Object getItem(int position) {

			return this.datas.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						GoodsMessageActivity_Personal.this).inflate(
						R.layout.layout_spinner_item, parent, false);
				textView = (TextView) convertView.findViewById(R.id.tv_text);
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			textView.setText(this.datas.get(position).getName());
			return convertView;
		}

	}

	/**
	 * Opens PictureActivity with request code 100, which onActivityResult pairs with result 200.
	 * In state 2 it sends delete_able "no" and no picture list. Otherwise it sends picList in a
	 * bundle; the cast needs picList to be a Serializable list, which holds for the ArrayList
	 * values passed here.
	 */
	private void checkPictures(ArrayList<String> paths, int state,
			List<GoodsPicture> picList) {
		Intent intent = new Intent(this, PictureActivity.class);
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
	 * Message codes shared by downloadFile and mHandler. Any distinct values work, as long as the
	 * two agree.
	 */
	private final int DOWNLOAD_SUCCESS = 0x123;
	private final int DOWNLOAD_ERROR = 0x111;
	private final int DOWNLOAD_ERROR_2 = 0x112;

	/**
	 * Built as a field while the activity is constructed, so it handles messages on the main
	 * thread, where the progress dialog and toasts are touched. On success, the joined path string
	 * goes to hasMulityPDF.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DOWNLOAD_SUCCESS) {
				closeConnectionProgress();
				hasMulityPDF((String) msg.obj);

			} else if (msg.what == DOWNLOAD_ERROR) {
				closeConnectionProgress();
				showShortToast("下载失败，请重试！");
			} else if (msg.what == DOWNLOAD_ERROR_2) {
				closeConnectionProgress();
				showShortToast("文件不存在！");
			}
		};
	};

	/**
	 * Asks whether to continue. The cancel callback notifies NOTIFY_NEW observers and closes the
	 * screen. The sure callback does nothing, leaving the user on the screen. context is inherited
	 * from BaseActivity.
	 */
	private void back() {

		new SimpleDialog(context, "温馨提示", "存在验收未完成条目,是否继续验收？", "退出", "继续验收",
				false)
				.SetOnMySimpleDialogListener(new OnMySimpleDialogListener() {
					@Override
					public void onMySure() {
					}

					@Override
					public void onMyCancle() {
						AppObserverUtils.notifyDataChange(WZYSApplication.NOTIFY_NEW, null, null);
						finish();
					}
				});

	}

	/**
	 * The back key is handled like the title back arrow. Returning true consumes the event, so the
	 * system does not close the activity on its own.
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
	 * On confirmation, deleting the only remaining row also deletes the goods list header by pid,
	 * notifies NOTIFY observers and closes the screen. Otherwise only the item is deleted, and the
	 * rows reload from the database by pid.
	 */
	private void delete(final String id_postion) {
		new SimpleDialog(context, getResources().getString(R.string.sweet_tips),
				getResources().getString(R.string.comfirm_exit_new),
				getResources().getString(R.string.no),
				getResources().getString(R.string.yes), false)
				.SetOnMySimpleDialogListener(new OnMySimpleDialogListener() {

					@Override
					public void onMySure() {
						if (listview.getCount() == 1) {
							udb.deleteGoodsList(pid);
							udb.deleteGoodsDetail(id_postion);
							goodsDetailsList = udb.getGoodsDetail(pid);
							showShortToast("删除成功");
							AppObserverUtils.notifyDataChange(WZYSApplication.NOTIFY, null, null);
							finish();
						} else {
							udb.deleteGoodsDetail(id_postion);
							goodsDetailsList = udb.getGoodsDetail(pid);
							adapter.notifyDataSetChanged();
							showShortToast("删除成功");
						}
					}

					@Override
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
