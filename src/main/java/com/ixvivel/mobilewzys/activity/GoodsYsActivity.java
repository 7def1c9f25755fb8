/*
 * Lists the goods records stored locally for the current project and uploads a chosen record, with
 * its pictures, to the server. getData loads the list on a background thread through getGoodsList,
 * and each of four app observer events reloads it. A tap on a row's upload icon runs
 * uploadedYsRecord, which prepares the record, sends it as JSON and leaves the rest to the shared
 * listener. The listener then sends one request per picture and, once every request has succeeded,
 * marks the record state 2 and refreshes the list. The fields requestCount, resultCount, pictures
 * and itemGoods are shared between that task and the listener.
 */
package com.ixvivel.mobilewzys.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.bean.MeterialProvider;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.mobilewzys.net.RequestCallBackModel;
import com.ixvivel.mobilewzys.net.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.mobilewzys.WZYSApplication;

import java.util.ArrayList;
import java.util.List;

public class GoodsYsActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_record;
	private RecordAdapter adapter;
	private List<GoodsList> goodsLists;
	private UserDBOperation udb;
	/**
	 * JSON text of the record last sent, written by uploadedYsRecord just before the upload call.
	 */
	private String goodJson = "";
	/**
	 * Pictures of the record being uploaded, loaded in uploadedYsRecord before the record is sent;
	 * null when the record has no details.
	 */
	private List<GoodsPicture> pictures;
	/**
	 * Record currently being uploaded; uploadedSuccess uses its id to mark it as uploaded.
	 */
	private GoodsList itemGoods;
	// 上传文件个数
	private int requestCount = 0;
	/**
	 * Successful responses with code 0 counted so far; uploadedYsRecord resets it to 0 before each
	 * upload.
	 */
	private int resultCount = 0;
	private TextView mTvNoData;// 无相关数据
	/**
	 * Empty-list placeholder, shown by getData when the loaded list has no entries.
	 */
	private View mNoDataView;
	// 请求接口的回调
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			// The code tested below is a field inherited from RequestCallBackModel, read after
			// super.onSuccess has run.
			super.onSuccess(result, tag);
			// Every successful response is counted, the record upload included. The record counts
			// as request 1, so with 3 pictures the last picture response brings resultCount to 4,
			// equal to requestCount.
			// A non-zero code from any response ends the upload with the failure toast.
			if (code == 0) {
				resultCount++;
				if ("uploadGoodsRecord".equals(tag)) {
					// Each picture gets its own request, and every one reports back to this same
					// listener under the tag uploadPicture.
					if (pictures != null && pictures.size() > 0) {
						for (int i = 0; i < pictures.size(); i++) {
							GoodsPicture pic = pictures.get(i);
							String picId = pic.getId();
							String goodDetailId = pic.getGoods_detail_id();
							String userId = Constants.USER_ID;
							String picType = pic.getPicture_type() + "";
							// BitmapUtils turns the image file at the stored path into the string
							// sent as the photo parameter.
							String photo = BitmapUtils.getPhotoString(pic
									.getPath());
							// Raised before each request, so when the loop ends requestCount
							// equals 1 plus the number of pictures.
							requestCount++;
							MobileEduService.getInstance(GoodsYsActivity.this)
									.uploadPicture(picId, goodDetailId, userId,
											picType, photo, listener,
											"uploadPicture");
						}
					} else {
						// A record with no pictures is complete once its own response succeeds.
						closeConnectionProgress();
						uploadedSuccess();
					}
				} else if ("uploadPicture".equals(tag)) {
					// Earlier picture responses only raise resultCount; the progress dialog stays
					// up until the last one arrives.
					if (resultCount == requestCount) {
						closeConnectionProgress();
						uploadedSuccess();
					}
				}
			} else {
				// A non-zero response is not counted, so resultCount can no longer reach
				// requestCount and uploadedSuccess is not called for this upload.
				closeConnectionProgress();
				showShortToast("上传失败，请重试！");
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			// A network error is not counted either, so it also ends this upload as failed.
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_ys);

		initView();
	}

	/**
	 * getData is started before the adapter exists; this works because its onPostExecute runs on
	 * the main thread only after initView has returned and the adapter is set.
	 */
	private void initView() {
		setTitle("物资验收");
		// iv_img_msg is a view inherited from BaseActivity; here it opens the message centre with
		// flag 1.
		iv_img_msg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsYsActivity.this,
                        MessageCenterNewActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });
		iv_img_msg.setVisibility(View.VISIBLE);
		lv_record = (ListView) findViewById(R.id.lv_record);
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mTvNoData.setText(getResources().getText(R.string.no_data_wzys));

		// Must be non-null before getData, because getGoodsList returns this list unchanged when a
		// user id is set but no project id is.
		goodsLists = new ArrayList<GoodsList>();
		udb = UserDBOperation.getInstance();
		getData();

		adapter = new RecordAdapter();
		lv_record.setAdapter(adapter);

		registerObserver();
		findViewById(R.id.btn_start_ys).setOnClickListener(this);
		getMeteralUser();
	}

	/**
	 * 获取乙供单位信息
	 */
	public void getMeteralUser() {
		// Asks for every project by passing a null parent id; the requests only go out when the
		// first project has a non-empty id.
		List<Project> projectlist = UserDBOperationXMXTCommom.getInstance()
				.getProjectsByPid(null);
		if (projectlist != null && projectlist.size() > 0
				&& !TextUtils.isEmpty(projectlist.get(0).getId())) {
			for (int i = 0; i < projectlist.size(); i++) {
				// Kept final so each callback saves its URL under the project it was requested
				// for.
				final String pid = projectlist.get(i).getId();
				MobileEduServiceCommon.getInstance(GoodsYsActivity.this)
						.getMeteralProvider(pid, new com.ixvivel.commonlib.http.RequestListener() {

							public void onFailed(VolleyError error) {
							}

							// If Gson yields null, detailUrl stays "" and that empty value is
							// still saved for the project. A parse or database exception is
							// printed and nothing is saved.
							public void onSuccess(String result, String tag) {
								try {
									String detailUrl = "";
									MeterialProvider mp = new Gson().fromJson(
											result, MeterialProvider.class);
									if (mp != null) {
										detailUrl = mp.getDetailUrl();
									}
									UserDBOperation.getInstance()
											.saveDetailUrlById(pid, detailUrl);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, "GetMaterialUser");
			}
		}
	}

	/**
	 * Runs getGoodsList off the main thread, then swaps in the result and shows or hides the
	 * empty-list view.
	 */
	private void getData() {

		new AsyncTask<Void, Void, List<GoodsList>>() {

			@Override
			protected List<GoodsList> doInBackground(Void... params) {
				return getGoodsList();
			}

			@Override
			protected void onPostExecute(List<GoodsList> result) {
				// Replaces the list reference; the adapter reads goodsLists directly, so
				// notifyDataSetChanged picks up the new list.
				goodsLists = result;
				if (goodsLists.size() <= 0) {
					mNoDataView.setVisibility(View.VISIBLE);
				} else {
					mNoDataView.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}

		}.execute();
	};

	/**
	 * All four events reload the list. The extra notifyDataSetChanged right after getData runs
	 * before the background load finishes, so it redraws the old list; the load's onPostExecute
	 * redraws again.
	 */
	private void registerObserver() {
		AppObserverUtils.registerObserver(WZYSApplication.WZYS_UPDATE,
				new ObserverListener() {
					public void notifyChange(Bundle bundle, Object object) {
						getData();
						adapter.notifyDataSetChanged();

					}
				});
		AppObserverUtils.registerObserver(WZYSApplication.WZYS_SDLR,
				new ObserverListener() {
					public void notifyChange(Bundle bundle, Object object) {
						getData();
					}
				});
		AppObserverUtils.registerObserver(WZYSApplication.NOTIFY,
				new ObserverListener() {
					public void notifyChange(Bundle bundle, Object object) {
						getData();
						adapter.notifyDataSetChanged();
					}
				});
		AppObserverUtils.registerObserver(
				WZYSApplication.NOTIFY_NEW,
				new ObserverListener() {
					public void notifyChange(Bundle bundle, Object object) {
						getData();
						adapter.notifyDataSetChanged();
					}
				});

	}

	/**
	 * Three cases. With no user id the result is a new empty list. With a user id and a project id
	 * it is the database list for Constants.PROJECT_ID. With a user id but an empty project id it
	 * is the current goodsLists, unchanged.
	 */
	private List<GoodsList> getGoodsList() {
		List<GoodsList> list = goodsLists;
		if (!TextUtils.isEmpty(Constants.USER_ID)) {
			if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
				list = udb.getGoodsList(Constants.PROJECT_ID);
			}
		} else {
			list = new ArrayList<GoodsList>();
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		// Only btn_start_ys is given this listener here; it opens CaptureActivity.
		if (R.id.btn_start_ys == v.getId()) {
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivity(intent);
		} else if (R.id.iv_common_back == v.getId()) {
			finish();
		}

	}

	/**
	 * Prepares one record and starts its upload. onPreExecute runs on the main thread;
	 * doInBackground edits the record, loads its pictures and sends the JSON; the listener handles
	 * everything after that.
	 */
	class uploadedYsRecord extends AsyncTask<GoodsList, Void, Void> {

		@Override
		protected void onPreExecute() {
			showConnectionProgressUpload();
			// Starts at 1 because the record request itself is counted alongside the picture
			// requests.
			requestCount = 1;
			resultCount = 0;
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(GoodsList... params) {
			// Stored in a field so the listener and uploadedSuccess can reach the same record
			// later.
			itemGoods = params[0];
			/**
			 * 物资来源以名称字段传送
			 */
			itemGoods.setMaterial_name(itemGoods.getMaterial_name_id());
			// Null names are replaced with "" because Gson leaves null fields out of its JSON by
			// default, so the server gets these keys as empty strings instead.
			for (int i = 0; i < itemGoods.getGoodsDetails().size(); i++) {

				if (itemGoods.getGoodsDetails().get(i).getJzMan() == null) {
					itemGoods.getGoodsDetails().get(i).setJzMan("");
				}
			}
			for (int i = 0; i < itemGoods.getGoodsDetails().size(); i++) {
				if (itemGoods.getGoodsDetails().get(i).getQyMan() == null) {
					itemGoods.getGoodsDetails().get(i).setQyMan("");
				}
			}
			// Cleared first so pictures from an earlier upload are never sent with a record that
			// has no details.
			pictures = null;
			if (itemGoods != null && itemGoods.getGoodsDetails() != null
					&& itemGoods.getGoodsDetails().size() > 0) {
				// 得到部门的id
				String departmentID = "";
				try {
					departmentID = UserDBOperationXMXTCommom.getInstance()
							.getDepProjectId(Constants.MONOMER_ID);
				} catch (Exception e) {
					departmentID = "";
					e.printStackTrace();
				}
				itemGoods.setDepartmentID(departmentID);
				pictures = udb.getUploadedPictures(itemGoods.getGoodsDetails());
			}

			// 将物资验收记录转化为JSON字符串
			Gson gson = new Gson();
			// Built only after every edit above, so the substituted name, the blank-filled names
			// and the department id all go into the upload.
			goodJson = gson.toJson(itemGoods);
			// 上传物资验收信息
			MobileEduService
					.getInstance(GoodsYsActivity.this)
					.uploadGoodsRecord(Constants.USER_ID, goodJson, listener,
							"uploadGoodsRecord");

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Binds goodsLists to rows showing date, time and material name, plus a status view per row.
	 * getCount returns 0 when the list is null or empty.
	 */
	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int num = 0;
			if (goodsLists != null && goodsLists.size() > 0) {
				num = goodsLists.size();
			}
			return num;
		}

		@Override
		public Object getItem(int position) {
			GoodsList goods;
			// A null entry is replaced by a fresh GoodsList so getView can still read its fields.
			if (goodsLists.get(position) != null) {
				goods = goodsLists.get(position);
			} else {
				goods = new GoodsList();
			}
			return goods;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(GoodsYsActivity.this)
						.inflate(R.layout.layout_ys_record, parent, false);
				holder = new ViewHolder();
				holder.ll_date = (LinearLayout) convertView
						.findViewById(R.id.ll_date);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.ll_detail = (LinearLayout) convertView
						.findViewById(R.id.ll_detail);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.img_upload = (ImageView) convertView
						.findViewById(R.id.img_upload);
				holder.tv_continue = (TextView) convertView
						.findViewById(R.id.tv_continue);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row 0 always shows its date header. Later rows show it only when their date differs
			// from the row above, so dates A, A, B give headers on rows 0 and 2. Both branches set
			// visibility, so recycled rows never keep a stale state.
			if (position == 0) {
				holder.ll_date.setVisibility(View.VISIBLE);
			}
			final GoodsList goods = (GoodsList) getItem(position);

			holder.tv_date.setText(goods.getDate());
			holder.tv_time.setText(goods.getTime());
			holder.tv_name.setText(goods.getMaterial_name());

			if (position > 0) {
				String time1 = ((GoodsList) getItem(position - 1)).getDate();
				String time2 = goods.getDate();
				if (TextUtils.equals(time1, time2)) {
					holder.ll_date.setVisibility(View.GONE);
				} else {
					holder.ll_date.setVisibility(View.VISIBLE);
				}
			}
			// State 0 shows the continue label. State 1 shows the view_uploaded icon and any other
			// state shows uploaded_new. The detail screen gets flag 1 for state 0 and flag 2
			// otherwise.
			final int state = goods.getState();
			if (state == 0) {
				holder.tv_continue.setVisibility(View.VISIBLE);
				holder.img_upload.setVisibility(View.GONE);
			} else {
				holder.tv_continue.setVisibility(View.GONE);
				holder.img_upload.setVisibility(View.VISIBLE);
				if (state == 1) {
					holder.img_upload.setImageResource(R.drawable.view_uploaded);
				} else {
					holder.img_upload.setImageResource(R.drawable.uploaded_new);
				}
			}
			holder.ll_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GoodsYsActivity.this,
							GoodsMessageActivity.class);
					intent.putExtra("goodsId", goods.getId());
					if (state == 0) {
						intent.putExtra("flag", 1);
					} else {
						intent.putExtra("flag", 2);
					}
					startActivity(intent);
				}
			});
			// The icon is only visible for non-zero states, so state 1 records are the ones
			// uploaded from here. State 2, which uploadedSuccess sets, only shows the
			// already-uploaded toast.
			holder.img_upload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Utils.checkNetInfo(context)) {
						if (goods.getState() == 2) {
							showShortToast("该记录已上传！");
						} else {
							new uploadedYsRecord().execute(goods);
						}
					} else {
						showShortToast("请检查网络");
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_detail;
			LinearLayout ll_date;
			TextView tv_time;
			TextView tv_name;
			TextView tv_date;
			ImageView img_upload;
			TextView tv_continue;
		}

	};

	/**
	 * Marks the record state 2 in the database, then reloads the list on the main thread so its
	 * row switches to the uploaded icon.
	 */
	protected void uploadedSuccess() {
		udb.changeGoodsState(itemGoods.getId(), 2);
		showShortToast("上传成功");
		goodsLists = getGoodsList();
		adapter.notifyDataSetChanged();
	}
}
