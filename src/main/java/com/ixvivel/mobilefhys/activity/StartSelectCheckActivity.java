/*
 * Lets the user pick a location (single, building, floor, house), a drawing file and a check type,
 * then opens CheckItemActivity with those choices as extras. On create it asks the service for
 * building data, flattens that tree into the local Floor table and fills the first spinner. Each
 * spinner selection queries the Floor table for the next level down. Tapping the title downloads
 * the check plan and the first drawing attachment, and a newer plan version refreshes the stored
 * plan items. Network callbacks and background threads return to the UI through the handler's
 * message codes (257, 259, 261, 513) or through runOnUiThread.
 */
package com.ixvivel.mobilefhys.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.db.DBbean;
import com.ixvivel.commonlib.db.sqlite.Selector;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilefhys.adapter.CustomArrayAdapter;
import com.ixvivel.mobilefhys.adapter.HasChildItemAdapter;
import com.ixvivel.mobilefhys.bean.CheckPlanItem;
import com.ixvivel.mobilefhys.bean.Feature;
import com.ixvivel.mobilefhys.bean.Floor;
import com.ixvivel.mobilefhys.bean.GetAttachment;
import com.ixvivel.mobilefhys.bean.GetAttachmentModel;
import com.ixvivel.mobilefhys.bean.GetCheckPlan;
import com.ixvivel.mobilefhys.bean.GetCheckPlanModel;
import com.ixvivel.mobilefhys.bean.T_Check_Type;
import com.ixvivel.mobilefhys.db.FhysSystemdb;
import com.ixvivel.mobilefhys.net.MobileEduService;
import com.ixvivel.cloudaqjc.util.FileOperateUtil;
import com.ixvivel.mobilefhyslib.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;
import com.ixvivel.xmxtcommonlib.view.FileSelect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查计划选择项面板
 */

public class StartSelectCheckActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	Context context;
	private ImageView ibtn_back, img_add_drawing;
	private TextView title_name;
	private Spinner spinner_floor, spinner_floor_unit, spinner_floor_number, spinner_floor_door;
	EditText edit_drawing_path;
	private ExpandableListView elv_test_item;

	private CreateBmpFactory mCreateBmpFactory;

	/**
	 * 图纸的路径
	 */
	String mDrawingPath;
	HasChildItemAdapter adapter;
	/**
	 * Holds only the top-level (type 1) Floor objects appended by parseFloors; it backs
	 * spinner_floor, so a spinner position indexes straight into it.
	 */
	List<Object> floors = new ArrayList<Object>();
	/**
	 * units, floor_number and floor_door are replaced on each selection with the Floor rows whose
	 * pid is the selected parent's _id, and each backs the spinner one level down.
	 */
	private List<Object> units = new ArrayList<Object>();
	private List<Object> floor_number = new ArrayList<Object>();
	private List<Object> floor_door = new ArrayList<Object>();
	private List<T_Check_Type> typeList;
	private FhysSystemdb sdb;
	ArrayAdapter<Object> spinnerAdapter;
	/**
	 * Read from the launching intent (default -1) and used both to load check types and as the
	 * Stage filter when rebuilding them.
	 */
	private int stage;
	/**
	 * Stays true until a drawing attachment response succeeds, after which a title tap only shows
	 * the "already fetched" toast.
	 */
	private boolean getModle = true;
	/**
	 * 用来记录当前楼栋的名称
	 */
	private String floorName;
	/**
	 * 所在楼栋的ID(方便传给其他页面)
	 */
	private String floorId;
	/**
	 * Names of the current selection at each level; they are joined into floor_name and unit_name
	 * when a check type is opened.
	 */
	private String floor, unit, floorNum, door,unitName;
	private HashMap<String, String[]> floorMap = new HashMap<String, String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startselectcheck);
		// initView must run first because initData and initEvent use the views and sdb that it
		// assigns.
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		spinner_floor.setOnItemSelectedListener(this);
		spinner_floor_unit.setOnItemSelectedListener(this);
		spinner_floor_number.setOnItemSelectedListener(this);
		spinner_floor_door.setOnItemSelectedListener(this);

	}

	private void initView() {
		context = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		sdb = new FhysSystemdb(context);
		// When the extra is missing, -1 is passed to getCheckType and the Stage filters unchanged.
		stage = getIntent().getIntExtra("stage", -1);

		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		ibtn_back.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		// The title acts as the button that fetches the check plan and the drawing, handled in
		// onClick.
		title_name.setOnClickListener(this);

		spinner_floor = (Spinner) findViewById(R.id.spinner_floor);
		spinner_floor_unit = (Spinner) findViewById(R.id.spinner_floor_unit);
		spinner_floor_number = (Spinner) findViewById(R.id.spinner_floor_number);
		spinner_floor_door = (Spinner) findViewById(R.id.spinner_floor_door);

		img_add_drawing = (ImageView) findViewById(R.id.img_add_drawing);
		img_add_drawing.setOnClickListener(this);
		edit_drawing_path = (EditText) findViewById(R.id.edit_drawing_path);

		elv_test_item = (ExpandableListView) findViewById(R.id.elv_test_item);
	}

	private void initData() {
		// The building request and the local check-type load run concurrently, and neither waits
		// for the other.
		getServiceData();
		// 更新左边的检查类型
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// The list is reassigned to the database result on the next line, and that result
				// becomes the list object handed to the adapter below.
				typeList = new ArrayList<T_Check_Type>();
				// 获取检查类型的全部的父栏目
				typeList = sdb.getCheckType(stage);
				return null;
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				adapter = new HasChildItemAdapter(typeList, context);
				elv_test_item.setAdapter(adapter);
				// 设置子条目点击监听
				elv_test_item.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
							int childPosition, long id) {
						// A check can only start after a house is selected (floorId set) and a
						// drawing is chosen; returning true consumes the click without navigating.
						if (TextUtils.isEmpty(floorId)) {
							ToastUtil.showToast(context, "请先在平台添加楼层信息");
							return true;
						} else if (TextUtils.isEmpty(mDrawingPath)) {
							ToastUtil.showToast(context, "请选择图纸");
							return true;
						}
						Intent intent = new Intent(context, CheckItemActivity.class);
						intent.putExtra("drawingPath", mDrawingPath);
						intent.putExtra("checkTypeId", typeList.get(groupPosition).getChildList().get(childPosition).getID());
						intent.putExtra("checkTypeName", typeList.get(groupPosition).getChildList().get(childPosition).getName());
						intent.putExtra("isNewRecord", 1);
						// The names are concatenated with no separator, for example "S1" + "B2" +
						// "F3" + "H4" gives floor_name "S1B2F3H4" and unit_name "S1B2".
						floorName = floor + unit + floorNum + door;
						unitName  = floor + unit;
						intent.putExtra("floor_name", floorName);
						intent.putExtra("unit_name", unitName);
						intent.putExtra("floor_id", floorId);
						intent.putExtra("pid", typeList.get(groupPosition).getChildList().get(childPosition).getPID());
						startActivity(intent);
						return false;
					}
				});

			}
		}.execute();

	}

	private void getServiceData() {
		// The result handling reads code and msg, which are inherited by the callback and read
		// after super.onSuccess.
		MobileEduService.getInstance(context).GetBuildingInfo(Constants.PROJECT_ID, Constants.MONOMER_ID, "GetBuildingInfo",
				new RequestCallBackBase<GsonObjModel<?>>() {
					@Override
					public void onSuccess(String result, String tag) {
						super.onSuccess(result, tag);
						// A zero code means the building tree is in result; any other code shows
						// the server message through handler case 257.
						if (code == 0) {
							// 解析楼栋数据并做数据库保存
							parseFloors(result);
						} else {
							Message message = new Message();
							message.what = 257;
							message.obj = msg;
							handler.sendMessage(message);
						}
					}

					@Override
					public void onFailed(VolleyError error) {
						super.onFailed(error);
					}
				});

	}

	@Override
	public void onClick(View v) {
		// The back and drawing views are matched by reference, and the title by its id.
		if (v == ibtn_back) {
			finish();
		} else if (v == img_add_drawing) {
			showDialog();
		} else if (v.getId() == R.id.title_name) {
			if (!Utils.checkNetInfo(context)) {
				Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
			} else if (!getModle) {
				Toast.makeText(context, "已经获取，请勿重复获取", Toast.LENGTH_LONG).show();
			} else {
				// The progress dialog is closed only in the attachment callbacks or in this
				// request's onFailed, so the attachment request must follow every successful plan
				// response.
				AnimationLoadingDialog.ShowProgressDialog(context, "正在联网获取数据... ...");
				MobileEduService.getInstance(context).GetCheckPlan(Constants.PROJECT_ID, Constants.MONOMER_ID, "GetCheckPlan",
						new RequestCallBackBase<GsonObjModel<GetCheckPlan>>() {
							@Override
							public void onSuccess(String result, String tag) {
								try {
									// Any parse failure, a missing data object or a non-numeric
									// version is caught below, and the attachment request still
									// runs after the catch.
									final GetCheckPlanModel model = JsonParse.toObject(result, GetCheckPlanModel.class);

									super.onSuccess(result, tag);
									if (model.getCode() == 0) {
										GetCheckPlan getCheckPlan = model.getData();
										// The plan version is stored in the "checkplan"
										// preferences under the key Constants.MONOMER_ID. A newer
										// server version is handled by message 261, which fetches
										// and stores fresh plan items and then saves the version.
										// Otherwise the check types are rebuilt from the local
										// database. A non-numeric version throws here and is
										// caught below.
										if (context.getSharedPreferences("checkplan", Context.MODE_PRIVATE).getInt(Constants.MONOMER_ID, -1) < Integer.parseInt(getCheckPlan.getVersion())) {
											handler.sendMessage(handler.obtainMessage(261, getCheckPlan));
										} else {
											getCheckPlanItem(); // 在获取version之后再获取左边检查内容的条目
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// 获取图纸

								MobileEduService.getInstance(context).GetAttachment(floorId, "GetAttachment",
										new RequestCallBackBase<GsonObjModel<GetAttachment>>() {

											@Override
											public void onSuccess(String result, String tag) {
												super.onSuccess(result, tag);
												AnimationLoadingDialog.CloseProgressDialog();
												// Set before the code check, so any successful HTTP
												// response, whatever its code, blocks later title
												// fetches.
												getModle = false;
												final GetAttachmentModel model = JsonParse.toObject(result, GetAttachmentModel.class);
												if (model.getCode() == 0) {
													// The file download is blocking I/O, so it runs on a
													// new thread and posts the result back with
													// runOnUiThread.
													new Thread(new Runnable() {
														public void run() {
															try {
																// Only the first attachment in the list is
																// downloaded, into the HouseDraw folder under the
																// storage root.
																final String path = MobileEduService
																		.getInstance(context).downLoadPdfFile(model.getDate().get(0), FileUtil.getRootPath()+"jky/Mobile_FHYS/HouseDraw");
																runOnUiThread(new Runnable() {
																	public void run() {
																		// Unlike the camera and file-picker paths, this
																		// branch shows the full downloaded path in the text
																		// field.
																		mDrawingPath = path;
																		edit_drawing_path.setText(mDrawingPath);
																	}
																});
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													}).start();
												}
											}

											@Override
											public void onFailed(VolleyError error) {
												super.onFailed(error);
												// Closing the dialog here ends the title-tap flow;
												// getModle stays true so the user can tap again.
												AnimationLoadingDialog.CloseProgressDialog();
											}
										});
							};

							@Override
							public void onFailed(VolleyError error) {
								super.onFailed(error);
								// The plan request failed, so the attachment request is never sent
								// and only the dialog is closed.
								AnimationLoadingDialog.CloseProgressDialog();
							}
						});
			}
		}
	}

	// 显示添加图纸方式的对话框
	private void showDialog() {
		// Position 0 is the camera and position 1 is the file picker, matching the order of the
		// option array.
		new MyPopBottom(context, "取消", new String[] { "拍照", "从图库选择" }, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

			@Override
			public void myListItemClick(int itemPosition, String itemContent) {
				if (itemPosition == 0) {
					// Created lazily, and onActivityResult only forwards results once this object
					// exists.
					if (mCreateBmpFactory == null) {
						mCreateBmpFactory = new CreateBmpFactory(StartSelectCheckActivity.this);
					}
					mCreateBmpFactory.OpenCamera();
				} else if (itemPosition == 1) {
					FileSelect chosen = new FileSelect(StartSelectCheckActivity.this);
					chosen.setOnFileSelecteListener(new FileSelect.OnFileSelecteListener() {
						public void onFileSelected(String ChoosedPath, String name) {
							mDrawingPath = ChoosedPath;
							// Only the file name after the last '/' is shown, for example
							// "/a/b/plan.pdf" shows "plan.pdf", while mDrawingPath keeps the full
							// path.
							String mDrawing = mDrawingPath.substring(mDrawingPath.lastIndexOf("/") + 1, mDrawingPath.length());
							edit_drawing_path.setText(mDrawing);
						}
					});
					chosen.showChosenDialog();
				}
			}

			@Override
			public void myCancleClick(String cancleContent) {

			}
		});
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result goes to the factory, which reports a path through onFilish; only a
		// non-empty path is saved.
		if (mCreateBmpFactory != null) {
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

				@Override
				public void onFilish(String path) {
					if (!TextUtils.isEmpty(path)) {
						Message msg = new Message();
						msg.obj = path;
						msg.what = 513;
						handler.sendMessage(msg);
					}

				}
			});
		}
	};

	/**
	 * Handler dispatch for the message codes: 513 saves a photo, 257 shows a toast, 259 refreshes
	 * the first spinner and 261 fetches fresh plan items.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String meg;
			switch (msg.what) {
			case 513:// 保存拍照得到的图纸
				String path = (String) msg.obj;
				// A millisecond timestamp name gives each photo its own file under DRAWING_PATH,
				// for example "123.png".
				String mFileName = System.currentTimeMillis() + ".png";
				mDrawingPath = Constants.DRAWING_PATH + mFileName;
				// The photo is copied, and mDrawingPath points at the copy rather than at the
				// camera's file.
				FileOperateUtil.copyFile(path, mDrawingPath);
				String mDrawing = mDrawingPath.substring(mDrawingPath.lastIndexOf("/") + 1, mDrawingPath.length());
				edit_drawing_path.setText(mDrawing);
				break;
			// msg.obj is cast to String here, so senders must put the message text in obj.
			case 257:
				meg = (String) msg.obj;
				ToastUtil.showToast(context, meg);
				break;
			// Posted by parseFloors after the Floor table is rewritten; setting the adapter makes
			// the spinner select entry 0, which starts the onItemSelected cascade.
			case 259:
				// 刷新adapter
				spinnerAdapter = new CustomArrayAdapter(context, android.R.layout.simple_spinner_item, floors);
				spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_floor.setAdapter(spinnerAdapter);
				break;
			case 261:
				// The plan object from onClick carries the ID used for the item request and the
				// version saved on success.
				final GetCheckPlan getCheckPlan = (GetCheckPlan) msg.obj;
				MobileEduService.getInstance(context).GetCheckPlanItem(getCheckPlan.getID(), "GetCheckPlanItem", new RequestCallBackBase<GsonObjModel<?>>() {
					@Override
					public void onSuccess(String result, String tag) {
						super.onSuccess(result, tag);

						if (code == 0) {
							// 获取最新数据并解析
							context.getSharedPreferences("checkplan", Context.MODE_PRIVATE).edit().putInt(Constants.MONOMER_ID, Integer.parseInt(getCheckPlan.getVersion())).commit();
							parseCheckPlanData(result);
						} else {
							// Non-zero codes are reported through case 257.
							Message message = new Message();
							message.what = 257;
							message.obj = msg;
							handler.sendMessage(message);
						}
					}

					@Override
					public void onFailed(VolleyError error) {
						super.onFailed(error);
					}
				});
				break;
			}

		};
	};

	/**
	 * 解析 楼层信息并保存至数据库
	 * 
	 * @param result
	 */
	private void parseFloors(String result) {
		// Collects every node from all four levels for the database, while this.floors receives
		// only the top-level singles.
		List<Floor> floors = new ArrayList<Floor>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject date = jsonObject.getJSONObject("Data");
			JSONArray jsonArray = date.getJSONArray("Singles");

			// Each level links to its parent through pid; type is 1 for a single, 2 for a
			// building, 3 for a floor and 4 for a house. For example, a house's pid is its floor's
			// FloorID.
			for (int i = 0; i < jsonArray.length(); i++) {// 单体
				JSONObject object = jsonArray.getJSONObject(i);
				Floor floor = new Floor();
				floor._id = object.getString("SingleID");
				floor.name = object.getString("SingleName");
				// Top-level rows get an empty pid, so the spinner cascade never queries for them
				// as children.
				floor.pid = "";
				floor.type = 1;
				floors.add(floor);
				// this.floors is appended to and never cleared, so the entries from each call
				// accumulate.
				this.floors.add(floor);

				JSONArray jsonArray2 = object.getJSONArray("Buildings");// 楼栋
				for (int j = 0; j < jsonArray2.length(); j++) {
					JSONObject object2 = jsonArray2.getJSONObject(j);
					Floor floor2 = new Floor();
					floor2._id = object2.getString("BuildingID");
					floor2.name = object2.getString("BuildingName");
					floor2.pid = floor._id;
					floor2.type = 2;
					floors.add(floor2);

					JSONArray jsonArray3 = object2.getJSONArray("Floors");// 楼层
					for (int k = 0; k < jsonArray3.length(); k++) {
						JSONObject object3 = jsonArray3.getJSONObject(k);
						Floor floor3 = new Floor();
						floor3._id = object3.getString("FloorID");
						floor3.name = object3.getString("FloorName");
						floor3.pid = floor2._id;
						floor3.type = 3;
						floors.add(floor3);

						JSONArray jsonArray4 = object3.getJSONArray("Houses");// 户
						for (int l = 0; l < jsonArray4.length(); l++) {
							JSONObject object4 = jsonArray4.getJSONObject(l);
							Floor floor4 = new Floor();
							floor4._id = object4.getString("HouseID");
							floor4.name = object4.getString("HouseName");
							floor4.pid = floor3._id;
							floor4.type = 4;
							floors.add(floor4);
						}
					}
				}
			}

			// 保存楼栋信息
			new DBbean<Floor>(context, Floor.class).delete(null);
			// The existing Floor rows are deleted before these inserts; a JSONException earlier
			// aborts before the delete, leaving the old rows and the spinner untouched.
			for (Floor obj : floors) {
				new DBbean<Floor>(context, Floor.class).insert(obj);
			}

			handler.sendMessage(handler.obtainMessage(259));// 更改ADAPTGER
		} catch (JSONException e) {
			// On a parse error message 259 is not sent, so spinner_floor is never given an
			// adapter.
			e.printStackTrace();
		}
	}

	/***
	 * 在获取version之后再获取左边检查内容的条目
	 */
	final void getCheckPlanItem() {
		// Rebuilds the check-type tree from the Feature table on a new thread, because every step
		// is a database query.
		new Thread(new Runnable() {
			public void run() {
				// Built off to the side and swapped into typeList only on the UI thread.
				final List<T_Check_Type> newTypes = new ArrayList<T_Check_Type>();
				// 查询特征库的父条目
				Selector select = Selector.from(Feature.class).where("pid", "=", null).and("momomerId", "=", Constants.MONOMER_ID);
				// Top-level features are those with a null pid for the current MONOMER_ID.
				List<Object> feature = new DBbean<Feature>(context, Feature.class).select(select);
				for (int i = 0; i < feature.size(); i++) {
					Feature f_feature = (Feature) feature.get(i); // 获取特征父类
					// 根据父类获取子特征
					Selector selector_feature = Selector.from(Feature.class).where("pid", "=", f_feature.getFeature())
							.and("momomerId", "=", Constants.MONOMER_ID);
					// The child features are rows whose pid equals the parent's feature value.
					List<Object> child_feature = new DBbean<Feature>(context, Feature.class).select(selector_feature);

					Selector fatherSelector = Selector.from(T_Check_Type.class).where("ID", "=", f_feature.getFeature().toUpperCase())
							.and("Stage", "=", stage);
					// The parent's check type is looked up by its upper-cased feature value
					// limited to the current stage; if none matches, the parent and all its
					// children are skipped.
					List<Object> typeFather_List = new DBbean<T_Check_Type>(context, T_Check_Type.class, FhysSystemdb.dbName).select(fatherSelector);
					for (int j = 0; j < child_feature.size(); j++) {
						Feature c_feature = (Feature) child_feature.get(j);
						// 获取子特征信息
						Selector selector = Selector.from(T_Check_Type.class).where("ID", "=", c_feature.getFeature().toUpperCase());
						List<T_Check_Type> typeList = new DBbean<T_Check_Type>(context, T_Check_Type.class, FhysSystemdb.dbName)
								.select(selector);
						// A child is attached only when both the parent type and the child's own
						// type exist; only the first match of each is used.
						if (typeFather_List != null && typeFather_List.size() > 0 && typeList != null && typeList.size() > 0) {

							// 获取检查类型的相关检查条目
							List<T_Check_Type> checkItem = new FhysSystemdb(context).getChildCheckTypeIsNull(typeList.get(0).getID(), typeList.get(0).getName());
							// If the child type has its own check items they are flattened in
							// under the parent; otherwise the child type itself becomes the entry.
							if (checkItem != null && checkItem.size() > 0) {
								((T_Check_Type) typeFather_List.get(0)).getChildList().addAll(checkItem);// 把查询出来的子栏目放到外层父栏目下
							} else {
								((T_Check_Type) typeFather_List.get(0)).getChildList().add(typeList.get(0));
							}
						}
					}

					if (typeFather_List != null && typeFather_List.size() > 0)
						newTypes.add((T_Check_Type) typeFather_List.get(0));
				}

				// The in-place clear and addAll keep the list object that was handed to
				// HasChildItemAdapter in initData, and nothing is shown if that load has not yet
				// assigned typeList.
				runOnUiThread(new Runnable() {
					public void run() {
						if (typeList != null) {
							typeList.clear();
							typeList.addAll(newTypes);
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}).start();
	}

	private void parseCheckPlanData(final String json) {
		// JSON parsing and per-row database writes run on a new thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 保存最新的CheckPlanIetm
					JSONObject jsonObject = new JSONObject(json);
					// Data must be a JSON array of plan items, and any missing field throws a
					// JSONException that stops the loop.
					JSONArray dataObj = jsonObject.getJSONArray("Data");

					List<CheckPlanItem> list = new ArrayList<CheckPlanItem>();
					for (int i = 0; i < dataObj.length(); i++) {
						JSONObject object = dataObj.getJSONObject(i);
						CheckPlanItem item = new CheckPlanItem();
						item.setAccpID(object.getString("AccpID"));
						item.setFloorNum(object.getString("FloorNum"));
						item.setFloor(object.getString("Floor"));
						item.setUnitNum(object.getString("UnitNum"));
						item.setUnit(object.getString("Unit"));
						item.setCheckedNum(object.getString("CheckedNum"));
						item.setTotalNum(object.getString("TotalNum"));
						item.setUnqualifiedNum(object.getString("UnqualifiedNum"));
						item.setPlanFinishTime(object.getString("PlanFinishTime"));
						item.setActFinishTime(object.getString("ActFinishTime"));
						item.setAccpStageID(object.getString("AccpStageID"));
						item.setRootAccpID(object.getString("RootAccpID"));
						item.setParentAccpID(object.getString("ParentAccpID"));

						// An upsert keyed on AccpID: a missing row is inserted and an existing row
						// is updated, so repeated downloads do not duplicate items.
						List<CheckPlanItem> items = sdb.queryCheckPlan(item.getAccpID());// 查询数据库表中是否已有这条数据
						// 更新数据或者添加数据到数据库
						if (items == null || items.size() <= 0) {
							sdb.insartCheckPlanItem(item);// 数据库查询不到该条数据则添加数据
						} else {
							sdb.updateCheckPlanItem(item);// 已有该条数据则更新
						}
					}
					// Runs only after every item is stored, so the rebuilt tree reflects the new
					// plan, and it starts its own thread.
					getCheckPlanItem(); // 在获取version之后再获取左边检查内容的条目
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Setting a child spinner's adapter makes that spinner select its first entry. The
		// selection therefore cascades single → building → floor → house until floorId is set. A
		// level with no entries stops the cascade, and floorId stays cleared until a house is
		// selected.
		if (parent.getId() == R.id.spinner_floor) {
			// position indexes this.floors, which holds only the singles, in the same order as the
			// spinner adapter.
			Floor floor = (Floor) floors.get(position);
			this.floor = floor.getName();
			// Clearing floorId at each upper level keeps a stale house ID from being used while
			// the lower spinners refill.
			floorId = null;
			units = new ArrayList<Object>();
			// 查询该单体下面的所有楼栋
			units = new DBbean<Floor>(context, Floor.class).select("pid", "=", floor.get_id());
			spinnerAdapter = new CustomArrayAdapter(context, android.R.layout.simple_spinner_item, units);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_floor_unit.setAdapter(spinnerAdapter);

		} else if (parent.getId() == R.id.spinner_floor_unit) {
			// unit is the building name and becomes the second part of floor_name and all of
			// unit_name after the single name.
			Floor floor = (Floor) units.get(position);
			this.unit = floor.getName();
			floorId = null;
			floor_number = new ArrayList<Object>();
			// 查询该楼栋下面的所有楼层
			floor_number = new DBbean<Floor>(context, Floor.class).select("pid", "=", floor.get_id());
			spinnerAdapter = new CustomArrayAdapter(context, android.R.layout.simple_spinner_item, floor_number);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_floor_number.setAdapter(spinnerAdapter);

		} else if (parent.getId() == R.id.spinner_floor_number) {

			Floor floor = (Floor) floor_number.get(position);
			floorId = null;
			floor_door = new ArrayList<Object>();
			// 查询该楼层下面的所有户
			floor_door = new DBbean<Floor>(context, Floor.class).select("pid", "=", floor.get_id());
			spinnerAdapter = new CustomArrayAdapter(context, android.R.layout.simple_spinner_item, floor_door);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_floor_door.setAdapter(spinnerAdapter);

			// The floor name is recorded after the house spinner is reset, and the selection of
			// the first house that follows sets floorId.
			this.floorNum = floor.getName();

		} else if (parent.getId() == R.id.spinner_floor_door) {
			Floor floor = (Floor) floor_door.get(position);
			this.door = floor.getName();
			// Only a house selection sets floorId, which the child-click check and the attachment
			// request both rely on.
			floorId = floor.get_id();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
