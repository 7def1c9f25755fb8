/*
 * Lists inspection records grouped by check date, showing a date header only where the date
 * differs from the row above. Each row asks the user database whether that project and date are
 * uploaded, which disables the upload button. A tap opens a detail activity chosen by whether the
 * system database marks the side as custom; long presses and upload taps go to listeners set by
 * the hosting screen, and the adapter itself neither deletes nor uploads.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.mobilejlpz.CheckSideActivity;
import com.ixvivel.mobilejlpz.CustomCheckSideActivity;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.TimeUtil;

import java.util.List;

/**
 * 巡检记录的适配器
 */
public class CheckSideAdapter extends BaseAdapter{
	/**
	 * May be null; getCount treats null as empty, but getItem reads it directly.
	 */
	private List<CheckSide> mCheckSides;
	private Context context;
	/**
	 * Both listeners are optional; with none set, an upload tap does nothing and a long press
	 * still returns true, consuming the event.
	 */
	private OnUploadListener uploadListener;/** 上传的监听结果*/
	private OnDeleteRecordListener deleteListener;/** 删除巡检记录监听*/
	private UserDBOperation udb;

	public CheckSideAdapter(List<CheckSide> coverImages, Context context) {
		this.mCheckSides = coverImages;
		this.context = context;
		udb = UserDBOperation.getInstance();
	}

	public void setDatas(List<CheckSide> coverImages) {
		this.mCheckSides = coverImages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCheckSides == null?0:mCheckSides.size();
	}

	@Override
	public Object getItem(int position) {
		return mCheckSides.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_side_item, parent, false);
			holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_part = (TextView) convertView.findViewById(R.id.tv_part);
			holder.ibtn_upload = (ImageButton) convertView.findViewById(R.id.ibtn_upload);
			holder.line =convertView.findViewById(R.id.line);
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CheckSide side = (CheckSide) getItem(position);
		// Upload state is keyed by project and date, not by record, so every record sharing a date
		// shows the same button state; this is a database query on each getView.
		boolean isUpload = udb.isUploadSide(side.getProjectId(), side.getCheckDate());
		/**同一日期的记录只在第一项显示日期标题*/
		if(position==0){
			holder.ll_title.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
		}else{
			String date1 = mCheckSides.get(position - 1).getCheckDate();
			String date2 = side.getCheckDate();
			// Needs the list sorted by date: dates A, A, B show headers on rows 0 and 2.
			// TextUtils.equals also treats two null dates as equal.
			if( TextUtils.equals(date1, date2) ){
				holder.ll_title.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}else{
				holder.ll_title.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.VISIBLE);
			}
		}
		// Both branches set the enabled state because a recycled row keeps whatever the previous
		// row set.
		if(isUpload){
			holder.ibtn_upload.setImageResource(R.drawable.uploaded_new);
			holder.ibtn_upload.setEnabled(false);
		}else{
			holder.ibtn_upload.setImageResource(R.drawable.view_uploaded);
			holder.ibtn_upload.setEnabled(true);
		}

		/**日期*/
		String dates = TimeUtil.dateToDate100(side.getCheckDate());
		holder.tv_date.setText(dates);

		/**开始时间*/
		String startTime = side.getStartTime();
		/**结束时间*/
		String endTime = side.getEndTime();
		// An end time without a colon is replaced by TimeUtil.getStringTime; endTime must not be
		// null here.
		if(!endTime.contains(":")){
			endTime = TimeUtil.getStringTime();
		}
		// Only the start time goes through dateToDate101; the end time is shown as stored or as
		// returned above.
		startTime = TimeUtil.dateToDate101(startTime);
		holder.tv_time.setText(startTime + " - " + endTime);

		// The part text is drawn with the Numbers.TTF font from assets.
		FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", holder.tv_part, side.getPart());
		holder.tv_name.setText(side.getSideName());

		/**巡检详情界面*/
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent ;
				// Both activities receive the same extras; only the target class depends on the
				// custom-side check.
				boolean sideid = SystemDBOperation.getInstance().isCustomSide(side.getSideId());
				if(sideid){
					intent = new Intent(context, CustomCheckSideActivity.class);
				}else{
					intent = new Intent(context, CheckSideActivity.class);
				}
				intent.putExtra("pid", side.getId());
				intent.putExtra("name", side.getSideName());
				intent.putExtra("side_id", side.getSideId());
				intent.putExtra("uploaded", side.getUploaded());
				intent.putExtra("projectId", side.getProjectId());
				context.startActivity(intent);
			}
		});

		holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(deleteListener != null){
					// position is captured when the row is bound, so the listener gets the index
					// the row had when last drawn.
					deleteListener.onDelete(side.getId(),position);
				}
				return true;
			}
		});

		/**上传监听*/
		holder.ibtn_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(uploadListener != null){
					// Only the check date is passed, matching the per-date upload state shown on
					// the button.
					uploadListener.onUpload(side.getCheckDate());
				}
			}
		});
		return convertView;
	}

	/**删除巡检记录回调*/
	public interface OnDeleteRecordListener {
		/**
		 * @param pid 巡检记录在数据库中显示的检索id
		 * @param position 当前删除的Position
		 */
		void onDelete(String pid, int position);
	}

	/**
	 * Replaces any previous listener; passing null turns upload taps into no-ops.
	 */
	public void setOnUploadListener(OnUploadListener listener){
		this.uploadListener = listener;
	}


	public void setOnDeleteRecordListener(OnDeleteRecordListener listener) {
		this.deleteListener = listener;
	}

	/**上传回调*/
	public interface OnUploadListener{
		/**
		 * Receives the check date of the tapped row, which covers every record on that date.
		 */
		void onUpload(String checkDate);
	}

	class ViewHolder{
		LinearLayout ll_title,ll_item;
		TextView tv_date;
		TextView tv_part;
		TextView tv_name;
		ImageButton ibtn_upload;
		TextView tv_time;
		View line;
	}
}
