/*
 * Fills a grid of home-screen modules, each cell showing the module name with its logo above it
 * and an optional badge count. The count for a module comes from the int array passed with the
 * list, indexed by the module's moduleNum rather than by the cell position. frushData swaps both
 * the list and the counts together and redraws. Clicks on permitted modules are passed by position
 * to the listener set through setOnMyModuleClickListener, while other modules only show a
 * not-authorized toast.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.bean.Module;

import java.util.List;

/**
 * 智慧工地模块首页的适配器
 */
public class ModuleGradeAdapterZhgd extends BaseAdapter {
    private Context mContext;
    /**
     * Badge counts looked up by Module.moduleNum, not by cell position; may be null, in which case
     * no badge is shown.
     */
    private int[] mNumbers;
    private List<Module> mModuleList;
    private MyModuleClickListener moduleClickListener;

    public ModuleGradeAdapterZhgd(Context mContext, List<Module> moduleList, int[] time){
        this.mContext=mContext;
        this.mNumbers=time;
        this.mModuleList = moduleList;
    }

    public void frushData(List<Module> moduleList, int[] time){
        this.mModuleList = moduleList;
        this.mNumbers = time;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mModuleList must be non-null; its size is the number of grid cells.
        return mModuleList.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null, so a click listener receives a position and must look the module up in its
        // own list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index, parent, false);
            mHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            mHolder.tv_message_num = (TextView) convertView.findViewById(R.id.tv_message_num_wzys);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Module module = mModuleList.get(pos);

        int number = 0;
        // A null array or a moduleNum past its end leaves the count at 0; e.g. moduleNum 5 with a
        // 3-element array shows no badge.
        if(mNumbers != null && module.moduleNum < mNumbers.length) {
            number = mNumbers[module.moduleNum];
        }
        mHolder.tv_message_num.setText("" + number);
        // The badge is shown only for counts above zero; a count of 0 uses GONE so the badge takes
        // no space.
        if (number > 0){
            mHolder.tv_message_num.setVisibility(View.VISIBLE);
        }else{
            mHolder.tv_message_num.setVisibility(View.GONE);
        }
        mHolder.tv_item.setText(module.moduleName);
        int picId = module.moduleLogo;
        // moduleLogo is used directly as a drawable resource id and is placed as the top compound
        // drawable of the name text.
        Drawable drawable = mContext.getResources().getDrawable(picId);
        mHolder.tv_item.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // Captured as a final local so the click handler set below acts on this row's permission;
        // the handler is replaced each time the view is rebound.
        final boolean permission = module.permission;
        if (permission) {
            convertView.setBackgroundResource(R.drawable.home_module_select);
        } else {
            convertView.setBackgroundResource(R.drawable.shape_home_module_press);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permission) {
                    // With no listener set, taps on permitted modules do nothing.
                    if (moduleClickListener != null) {
                        moduleClickListener.onModuleClick(pos);
                    }
                } else {
                    ToastUtil.showToast(mContext, "此模块未被授权！");
                }
            }
        });

        return convertView;
    }

    public void setOnMyModuleClickListener(MyModuleClickListener listener) {
        this.moduleClickListener = listener;
    }

    public interface MyModuleClickListener {
        void onModuleClick(int position);
    }

    class ViewHolder {
        TextView tv_item;
        TextView tv_message_num;
    }

}
