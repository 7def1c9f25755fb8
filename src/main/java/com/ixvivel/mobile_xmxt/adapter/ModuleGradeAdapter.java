/*
 * Lays out home screen module tiles, each with a name, a top icon from the module's logo resource,
 * and a count badge. The badge count is read from mNumbers at the index given by the module's
 * moduleNum. A module's permission flag picks the tile background and decides whether a tap
 * reaches the registered MyModuleClickListener or shows a not-authorized toast. frushData replaces
 * the modules and the counts together and refreshes the grid.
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

public class ModuleGradeAdapter extends BaseAdapter {
    private Context mContext;
    private List<Module> mModuleList;
    /**
     * Badge counts are indexed by moduleNum, not by list position.
     */
    private int[] mNumbers;

    private MyModuleClickListener moduleClickListener;

    public ModuleGradeAdapter(Context con, List<Module> mList, int[] mNumbers) {
        mContext = con;
        this.mNumbers = mNumbers;
        mModuleList = mList;
    }

    public void frushData(List<Module> mList, int[] mNumbers) {
        mModuleList = mList;
        this.mNumbers = mNumbers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return mModuleList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null; getView reads modules straight from mModuleList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View converView, ViewGroup arg2) {
        ViewHolder vh = null;
        if (converView == null) {
            vh = new ViewHolder();
            converView = LayoutInflater.from(mContext).inflate(R.layout.item_index, arg2, false);
            vh.tv_item = (TextView) converView.findViewById(R.id.tv_item);
            vh.tv_message_num = (TextView) converView.findViewById(R.id.tv_message_num_wzys);
            converView.setTag(vh);
        } else {
            vh = (ViewHolder) converView.getTag();
        }
        final Module module = mModuleList.get(pos);

        // A moduleNum at or beyond the array length gives a count of 0. For example, with counts
        // {0, 3, 0}, moduleNum 1 shows a visible badge of 3, while moduleNum 5 hides the badge.
        int number = 0;
        if (module.moduleNum < mNumbers.length) {
            number = mNumbers[module.moduleNum];
        }

        vh.tv_message_num.setText(number + "");
        if (number > 0) {
            vh.tv_message_num.setVisibility(View.VISIBLE);
        } else {
            vh.tv_message_num.setVisibility(View.GONE);
        }
        vh.tv_item.setText(module.moduleName);
        int picId = module.moduleLogo;
        Drawable drawable = mContext.getResources().getDrawable(picId);
        vh.tv_item.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // Copied into a final local so the click listener uses the permission of the module bound
        // at this time.
        final boolean permission = module.permission;
        if (permission) {
            converView.setBackgroundResource(R.drawable.home_module_select);
        } else {
            converView.setBackgroundResource(R.drawable.shape_home_module_press);
        }
        converView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permission) {
                    if (moduleClickListener != null) {
                        // Passes the list position, so the receiver must look the module up in the
                        // same list the adapter holds.
                        moduleClickListener.onModuleClick(pos);
                    }
                } else {
                    ToastUtil.showToast(mContext, "此模块未被授权！");
                }
            }
        });

        return converView;
    }

    class ViewHolder {
        TextView tv_item;
        TextView tv_message_num;

    }

    public void setOnMyModuleClickListener(MyModuleClickListener moduleClickListener) {
        this.moduleClickListener = moduleClickListener;
    }

    /**
     * Receives the tapped tile's list position, and is only called for modules that have
     * permission.
     */
    public interface MyModuleClickListener {
        void onModuleClick(int position);
    }
}
