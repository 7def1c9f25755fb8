/*
 * Lists modules by name, drawing the one whose moduleNum equals the selected number in the common
 * blue and the rest in black. Tapping a name hands its Module to the listener registered through
 * setOnModuleSelectListener. The adapter does not move the highlight itself, because the selected
 * number is only set in the constructor.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.bean.Module;

import java.util.List;

public class ModuleAdapterListView extends BaseAdapter {
    private Context mContext;
    private List<Module> mModuleList;
    private int mSelectModuleNum;


    private OnModuleSelectListener listener;


    public ModuleAdapterListView(Context context, List<Module> list, int selectModuleNum) {
        mContext = context;
        mModuleList = list;
        mSelectModuleNum = selectModuleNum;
    }

    @Override
    public int getCount() {
        return mModuleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModuleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_folw_section, parent, false);

            vh.itemFlowSecNameTv = (TextView) convertView.findViewById(R.id.tv_flow_section_name);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below captures the module bound to this row. A
        // recycled row gets a new listener on each bind, so it never reports an earlier module.
        final Module section = (Module) getItem(position);
        vh.itemFlowSecNameTv.setText(section.moduleName);
        // Both branches set a color because the row may be recycled from the highlighted one.
        if (section.moduleNum == mSelectModuleNum) {
            vh.itemFlowSecNameTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
        } else {
            vh.itemFlowSecNameTv.setTextColor(mContext.getResources().getColor(R.color.black_text_color));
        }
        vh.itemFlowSecNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it may be registered after the rows are
                // built. With no listener set, clicks do nothing.
                if (listener != null) {
                    listener.onSelect(section);
                }
            }
        });
        return convertView;
    }

    public void setOnModuleSelectListener(OnModuleSelectListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        TextView itemFlowSecNameTv;

    }

    /**
     * Callback for a module tap, which receives the Module object rather than its position.
     */
    public interface OnModuleSelectListener {
        void onSelect(Module module);
    }

}
