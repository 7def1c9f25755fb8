/*
 * Lists the check items of one inspection record and lets the user enter each result by a text
 * dialog, an option list or a date-time picker depending on the item's category. Every path ends
 * in saveResult or deleteResult, which change the in-memory item, refresh the list and write to or
 * delete from the user database under checkSideId. Both act on currentPosition, which a row tap
 * sets before opening any dialog, so the shared dialogs address the last tapped row. While
 * uploaded is 1 every change is refused with a toast.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.bean.ItemDetail;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.mobilejlpz.bean.SimpleData;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.DateTimePickDialogUtil;
import com.ixvivel.mobilejlpz.util.InputDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

/**
 * 巡检记录的adapter
 */
public class CheckSideDetailAdapter extends BaseAdapter{
	private List<ItemDetail> details;
	private Context context;
	private int uploaded;/**巡检记录是否已经上传过*/
	private String checkSideId;/**巡检id*/
	/**
	 * Shared between the row click handler and the dialog callbacks; it holds the index of the
	 * last tapped row.
	 */
	private int currentPosition;
	/**
	 * One dialog serves all rows; its complete and delete listeners are wired once here.
	 */
	private InputDialog mInputDialog;
	private UserDBOperation udb;
	private SystemDBOperation sdb;

	public CheckSideDetailAdapter(List<ItemDetail> details, Context context,String checkSideId, int uploaded) {
		this.details = details;
		this.context = context;
		this.checkSideId = checkSideId;
		this.uploaded = uploaded;
		sdb = SystemDBOperation.getInstance();
		udb = UserDBOperation.getInstance();
		mInputDialog = new InputDialog(context);

		mInputDialog.setOnCompleteListener(new InputDialog.OnCompleteListener() {
			@Override
			public void onComplete(String result) {
				saveResult(result);
			}
		});

		/**设置删除监听*/
		mInputDialog.setOnDeleteListener(new InputDialog.OnDeleteListener() {
			@Override
			public void onDelete(String result) {
				deleteResult();
			}
		});
	}

	/**
	 * 保存录入的结果
	 * 保存到数据库中
	 */
	private void saveResult(String results) {
		if(uploaded == 1){
			Toast.makeText(context, "数据已上传不可以修改！", Toast.LENGTH_SHORT).show();
		}else{
			// The list is updated and redrawn before the database write; each save builds a new
			// SideDetail with a random UUID plus the record id and the item's id and name.
			details.get(currentPosition).setResultName(results);
			notifyDataSetChanged();
			SideDetail sideDetail = new SideDetail();
			sideDetail.setCheckResult(results);
			sideDetail.setCheckSideId(checkSideId);
			sideDetail.setId(UUID.randomUUID().toString());
			sideDetail.setItemDetailsId(details.get(currentPosition).getId());
			sideDetail.setItemDetailsName(details.get(currentPosition).getName());
			/**保存或者更新*/
			udb.insertOrUpdateCheckSideDetail(sideDetail);
		}
	}

	/**
	 * 删除选择的结果
	 */
	private void deleteResult() {
		if(uploaded == 1){
			Toast.makeText(context, "数据已上传不可以修改！", Toast.LENGTH_SHORT).show();
		}else{
			// The display is cleared before the id check, so when either id is empty the row shows
			// blank but nothing is deleted from the database.
			details.get(currentPosition).setResultName("");
			notifyDataSetChanged();
			//delete in database
			String sideId = checkSideId;
			String itemId = details.get(currentPosition).getId();
			if(TextUtils.isEmpty(itemId) || TextUtils.isEmpty(sideId)){
				return;
			}
			udb.deleteSingleCheckSideDetail(sideId,itemId);
		}
	}

	public void setDatas(List<ItemDetail> details) {
		this.details = details;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return details==null?0:details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_checkside_details, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_input = (TextView) convertView.findViewById(R.id.tv_input);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ItemDetail detail = (ItemDetail) getItem(position);
		holder.tv_name.setText((position + 1) + ". " + detail.getName());

		/**描述信息类型*/
		final int category = detail.getItemCategory();

		String detailResult = detail.getResultName();
		holder.tv_input.setText(detailResult);


		final TextView tvInput = holder.tv_input;

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPosition = position;
				if(category == 1){
					/**输入类型*/
					mInputDialog.showInputDialog(detail.getName(), detail.getResultName());
				}else if(category == 2){
					/**选择类型*/
					showSelectDialog(detail.getOptionsIds(), detail.getName());
				}else if(category == 3){
					/**设置时间类型*/
					DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(context, tvInput.getText().toString(), 1);
					dDialogUtil.dateTimePicKDialog(tvInput);
					// onSet reads the value back from tvInput, the view handed to the picker, and
					// saves it; cancel leaves the stored result unchanged.
					dDialogUtil.setOnDateTimeLister(new DateTimePickDialogUtil.OnDateTimeListener() {
						@Override
						public void onSet() {
							saveResult(tvInput.getText().toString());
						}
						@Override
						public void onCancle() {

						}
						@Override
						public void onDelete() {
							deleteResult();
						}
					});
				}
			}
		});
		return convertView;
	}

	private void showSelectDialog(String options_ids,String title) {
		if(TextUtils.isEmpty(options_ids)){
			return;
		}
		// Builds a quoted IN-list from the comma-separated ids: "a,b" becomes "('a','b')".
		String[] ids = options_ids.split(",");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			sb.append("'").append(ids[i]).append("',");
		}
		String str = sb.toString();
		// An input of only commas splits into no ids, leaving str empty, so no dialog opens.
		if(TextUtils.isEmpty(str) || str.length() <= 1){
			return;
		}
		/**去掉逗号*/
		str = "(" + str.substring(0, str.length()-1) + ")";

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final List<SimpleData> datas;
		/**有无删除*/
		int flag = 1;
		if(udb.hasCheckSideDetailExist(checkSideId, details.get(currentPosition).getId())){
			flag = 2;
		}
		datas = sdb.getOptions(str,flag);
		String[] items = new String[datas.size()];
		for (int i = 0; i < datas.size(); i++) {
			items[i] = datas.get(i).getName();
		}
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes datas in the same order used to build items.
				String name = datas.get(which).getName();
				if(TextUtils.equals(name, "删除")){
					deleteResult();
				}else{
					saveResult(name);
				}
			}
		});
		AlertDialog alertDialog = builder.create();
		/**通过反射替换标题控件，让标题可以多行显示*/
		try {
			Class<?> mAlert = alertDialog.getClass();
			Log.e("dialog_reflect", mAlert.getName());
			Field field = mAlert.getDeclaredField("mAlert");
			field.setAccessible(true);
			Log.e("dialog_reflect", field.getName()+"----"+field.get(alertDialog));
			Field mTitleView = field.get(alertDialog).getClass().getDeclaredField("mTitleView");
			mTitleView.setAccessible(true);
			Object AlertController = field.get(alertDialog);
			mTitleView.set(AlertController, new TextView(context));
			alertDialog.show();
			TextView textView = (TextView) mTitleView.get(AlertController);
			textView.setSingleLine(false);
		} catch (Exception e) {
			e.printStackTrace();
			alertDialog.show();
		}
	}



	class ViewHolder{
		TextView tv_name;
		TextView tv_input;
	}
}
