/*
 * Lists the check items of the first special-check sheet, flags items with pending rechecks, and
 * uploads one item's local records when its icon is tapped. A tap passes uploadMethod's guards and
 * reaches uploadAsyncTask. On a background thread that task calls getUploadData to fill the four
 * shared lists from the local database, turns them into JSON strings, and sends them with the tag
 * uploadAQSpecialCheck_new. When the returned code is 0, the request listener marks the item and
 * its pictures uploaded, then posts a message to handler. Handler clears isUploading, shows the
 * outcome and flags the detail, result and recheck rows uploaded. Taps are ignored from the moment
 * an upload starts until handler runs.
 */
package com.ixvivel.cloudzljc.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.NetUtil;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 专项检查项列表适配器，展示检查项并支持上传
 */
public class SpecialCheckAdapterXmxt extends BaseAdapter {

	private Context mContext;//上下文对象
	private LayoutInflater mInflater;//布局加载器
	private List<Bean_SpecialCheckList> mSpecialCheckLists;//专项检查单list集合
	private List<Bean_SpecialCheckDetail> specialCheckDetailList;//保存专项检查明细的list集合
	private List<Bean_CheckResult> checkResultList;//保存结果的实体类
	private List<Bean_CheckAgain> checkAgainList;//保存复查结果的实体类
	private List<Bean_CheckPicture> checkPictureList;//整改图片列表
	private ProgressDialog dialog;//圆形显示框
	/**
	 * Copied from the item in doInBackground so the request listener knows which special check and
	 * project to mark uploaded; it always holds the last item sent.
	 */
	private String specialCheckItemID = "";//正在上传的检查项id
	private String specialCheckItemProjectID = "";//正在上传的检查项工程id
	/**
	 * Set in uploadMethod before the task starts and cleared only in handler, so taps made while
	 * an upload or its server reply is pending return early.
	 */
	private boolean isUploading = false;//是否有上传请求尚未处理完成
	/**
	 * 上传状态
	 * 0 上传失败
	 * 1 上传成功
	 */
	private Handler handler=new Handler()
	{
		// msg.what 0 reports a failed upload and 1 a success; either way the upload lock is
		// released first so a new tap is accepted. A Handler built with no arguments delivers on
		// the thread whose Looper was current when it was created.
		public void handleMessage(Message msg) 	{
			super.handleMessage(msg);
			isUploading = false;

			if(msg.what==0)
			{
				showDialog("上传失败",0);
			}
			else if(msg.what==1)
			{
				showDialog("上传成功",0);
				UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();
				//上传完成后 将检查详情，检查结果，复查结果表里对应的数据变成已上传
				udb.updateSpecialCheckDetailUploaded(specialCheckDetailList, 1);
				udb.updateCheckResultUploaded(checkResultList, 1);
				udb.updateCheckAgainUploaded(checkAgainList, 1);
				AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck,null,null);				
			}
		};
	};
	/**
	 * 构造函数
	 * @param context
	 */
	public SpecialCheckAdapterXmxt(Context context, List<Bean_SpecialCheckList> specialCheckList) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		mSpecialCheckLists = specialCheckList;
	}
	/**
	 * 
	 * 方法描述：刷新数据的方法
	 * @param specialCheckList
	 * @method
	 */
	public void setData(List<Bean_SpecialCheckList> specialCheckList) {
		this.mSpecialCheckLists = specialCheckList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Only the first sheet's check items become rows: an empty list, a null first sheet or
		// null items each give 0, and one sheet with 3 items gives 3. mSpecialCheckLists itself
		// must not be null.
		return mSpecialCheckLists.size() != 0 ? (mSpecialCheckLists.get(0) != null ? (mSpecialCheckLists.get(0).getCheckItems() != null ? mSpecialCheckLists.get(0).getCheckItems().size() : 0) : 0) : 0;
	}
	
	@Override
	public Object getItem(int position) {
		// Indexes the same first-sheet items that getCount counts.
		return mSpecialCheckLists.get(0).getCheckItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ChildViewHolder holder;
		// Rows are recycled: a view is inflated and its holder stored as the tag only when no view
		// is passed in.
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.item_check, parent, false);
			holder=new ChildViewHolder();
			holder.iv_alarm=(ImageView) convertView.findViewById(R.id.iv_alarm);
			holder.tv_pro_check_time=(TextView) convertView.findViewById(R.id.tv_date);
			holder.checkItemName=(TextView) convertView.findViewById(R.id.tv_score);
			holder.iv_uploaded=(ImageView) convertView.findViewById(R.id.ibtn_uploaded);
			
			convertView.setTag(holder);
		}else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		final Bean_SpecialCheckList.SpecialCheckItem item = mSpecialCheckLists.get(0).getCheckItems().get(position);
		holder.checkItemName.setText(item.getName().toString().trim());
		holder.tv_pro_check_time.setText(item.getBeginDate()+"-\n"+ item.getEndDate());
		
	//查询出该检查项的待复查次数
		
		int count = UserDBHelperZLJC.getInstance().getRecheckCount(item.getId(), item.getProjectID());
			// 如果复查没复查，检查项会显示待复查标志
			if (count>0) 
			{
				holder.iv_alarm.setVisibility(View.VISIBLE);			
			}
			else 
			{
				
				holder.iv_alarm.setVisibility(View.INVISIBLE);
				
			}
			
			//如果上传状态为0 则显示未上传图片 如果为1 则显示已上传
			if (item.getUploaded()==0) 
			{
					holder.iv_uploaded.setImageResource(R.drawable.view_uploaded);
			}		
			else if (item.getUploaded()==1)
			{
					holder.iv_uploaded.setImageResource(R.drawable.uploaded_new);				
			}
			
			// The listener is rebound on every call so a recycled row uploads the item now at this
			// position, not the one it first displayed.
			holder.iv_uploaded.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					uploadMethod(v,item);
				}
			});
		return convertView;
	}
	
	/**
	 * 
	 * 上传方法
	 * @method
	 */
	private void uploadMethod(View v,Bean_SpecialCheckList.SpecialCheckItem specialCheckItem) {
		// Checks run in order: an upload in progress, no network, then an item already marked
		// uploaded; only when all three pass is the lock taken and the task started.
		if (isUploading)
		{
			return;
		}
		//判断网络是否连接		
		if (!NetUtil.isNetWorkEnable(mContext)) 
		{
			showDialog("您好，请检查网络。", 0);
			return;
		}
		if (specialCheckItem.getUploaded()==1)
		{
			//如果为1说明上传过
			showDialog("您好，今天数据已经上传过。", 0);
			return;
		}
		else 
		{
			//开始上传
			isUploading = true;
			uploadAsyncTask(v,specialCheckItem);
		}
	}

	/**
	 * 
	 * 方法描述：开始上传数据
	 * @method
	 */
	public void uploadAsyncTask(View v,final Bean_SpecialCheckList.SpecialCheckItem specialCheckItem) 
	{
		new AsyncTask<Void, Void, Void>()
		{
			protected void onPreExecute()
			{
				super.onPreExecute();
				// The dialog cannot be cancelled, so the user waits while data is gathered; it is
				// kept in a field so the request listener can dismiss it too.
				dialog =new  ProgressDialog(mContext);
				dialog.setMessage("正在组织上传数据...");
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				
			} 
			@Override
			protected Void doInBackground(Void... params)
			{       
				
//接口数据准备
				Message msg=new Message();
				
				//调用获取上传数据的方法 拿到这些实体类
				getUploadData(specialCheckItem.getId(),specialCheckItem.getProjectID());
				specialCheckItemID = specialCheckItem.getId();
				specialCheckItemProjectID = specialCheckItem.getProjectID();
				//定义hashMap集合 接收各个list集合添加到集合中，
				Map<String, String> hashMap = new HashMap<String, String>();
				//把各个list集合转换为json字符串
				hashMap = CreateJsonUtil.createSpecialCheckJson(specialCheckDetailList, checkResultList, checkAgainList, checkPictureList);
				//根据hashMap的key值来获取其中的json字符串
				String specialDetailListJson = hashMap.get("specialDetailList");
				String checkResultListJson = hashMap.get("checkResultList");
				String checkPictureListJson = hashMap.get("checkPictureList");
				String checkAgainListJson = hashMap.get("checkAgainList");
				//调用接口开始进行上传
				MobileEduServiceNew meManager = MobileEduServiceNew.getInstance(mContext);
				meManager.uploadAQSpecialCheck_new(specialDetailListJson, checkResultListJson, checkAgainListJson, checkPictureListJson,"uploadAQSpecialCheck_new", uploadAQSpecialCheck_new_listener);
				return null;
			}
			
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs once doInBackground returns, which is after the request has been handed to
				// the service.
				dialog.dismiss();
			}
		}.execute();
	}
	
	/**
	 * 方法描述：显示信息方法
	 * @param String msg 显示语句
	 * @param int showType 按钮显示类型
	 * @method
	 */
	public void showDialog(String msg, int showType)
	{
		// Both button callbacks are empty, so the dialog does nothing beyond showing msg.
		new SimpleDialog(mContext, "提示", msg, "取消", "确定", true).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener()
		{

			@Override
			public void onMySure()
			{

			}

			@Override
			public void onMyCancle()
			{

			}
		});
	}
	
	
	/**
	 * 定义设置请求的监听
	 */
	private RequestListener uploadAQSpecialCheck_new_listener = new RequestCallBackModel() {

		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			dialog.dismiss();
			if ("uploadAQSpecialCheck_new".equals(tag)) {

				Message msg = new Message();
				
				// code is inherited from RequestCallBackModel and read after super.onSuccess has
				// run; 0 counts as success and any other value is reported as a failure.
				if (code == 0) {

					UserDBHelperZLJC.getInstance().updateSpecialCheckUploaded(specialCheckItemID, specialCheckItemProjectID, Constants.USER_ID, 1);
					
					// Walks the same checkPictureList that was built for this upload; no new upload
					// starts until the handler has reported this one.
					for (int i=0; i<checkPictureList.size(); i++) {
						UserDBHelperZLJC.getInstance().updatePicUploaded(checkPictureList.get(i).getPictureID(), 1, 1);
					}
					
					msg.what = 1;
					handler.sendMessage(msg);

				} else {
					msg.what = 0;
					handler.sendMessage(msg);
				}

			}
		}

		public void onFailed(VolleyError error) {
			super.onFailed(error);
			dialog.dismiss();
			// A network or server error is logged and reported through handler just like a nonzero
			// code, which also releases the upload lock.
			Log.e("uploadSpecialCheck_new", error.toString());

			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);

		};
	};
	
	/**
	 * 获取上传数据的方法
	 * @method
	 */
	public void getUploadData(String SpecialCheckID,String ProjectID) {
		// 数据库操作类
		UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();
		// 这些list实体类的集合每次进入都进行清空
		if (checkResultList == null) 
		{
			checkResultList = new ArrayList<Bean_CheckResult>();
		} 
		else 
		{
			checkResultList.clear();
		}
		if (checkAgainList == null) 
		{
			checkAgainList = new ArrayList<Bean_CheckAgain>();
		} 
		else 
		{
			checkAgainList.clear();
		}
		if (checkPictureList == null) 
		{
			checkPictureList = new ArrayList<Bean_CheckPicture>();
		} 
		else 
		{
			checkPictureList.clear();
		}
		if (specialCheckDetailList == null) {
			specialCheckDetailList = new ArrayList<Bean_SpecialCheckDetail>();
		} else {
			specialCheckDetailList.clear();
		}
		
		// 需要上传的数据列表
		specialCheckDetailList = udb.getSpecialCheckDetailBySpId(Constants.USER_ID, SpecialCheckID, ProjectID);
		// 通过检查详情获取检查结果
		for (int i = 0; i < specialCheckDetailList.size(); i++) 
		{
			String specaldetail_id = specialCheckDetailList.get(i).getSpecialCheckDetailID();

			Log.i("TAG", specaldetail_id);
			Bean_CheckResult checkResult = udb.getCheckResultByCheckDetailId(specaldetail_id);
			// Each detail yields at most one check result, and a result whose ID is empty is
			// skipped.
			if (!TextUtils.isEmpty(checkResult.getCheckResultID())) 
			{
				checkResultList.add(checkResult);
			}
		}
		// 将得到的保存检查结果的checkResult的id放入checkIds中
		List<String> checkIds = new ArrayList<String>();

		// 通过检查结果层层得到检查复查结果和图片集合
		for (int i = 0; i < checkResultList.size(); i++) 
		{
			checkAgainList.addAll(udb.getCheckAgainByCheckResultId(checkResultList.get(i).getCheckResultID()));
			checkIds.add(checkResultList.get(i).getCheckResultID());
			
			
		}
		// 复查结果id
		for (int i = 0; i < checkAgainList.size(); i++) 
		{
			checkIds.add(checkAgainList.get(i).getCheckAgainID());
		}
		// 得到图片对象
		for (int i = 0; i < checkIds.size(); i++) 
		{
			List<Bean_CheckPicture> mcheckListPic = udb.getCheckPictureByCheckId(checkIds.get(i));
			checkPictureList.addAll(mcheckListPic);
		}
	}

	/**
	 * 子控件的结构
	 *
	 */
	class ChildViewHolder {
		TextView tv_pro_check_time;//检查时间
		TextView checkItemName;//检查项名称
		TextView tv_checked_count;// 几次检查
		TextView tv_unqualified_count;// 几项不合格
		TextView tv_recheck_count;// 是否复查
		ImageView iv_alarm;// 是否报警
		ImageView iv_uploaded;// 是否上传
	}
	

}
