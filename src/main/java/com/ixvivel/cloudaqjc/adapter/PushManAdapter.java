/*
 * Shows people as rows with a name and a check box; ticking a box writes straight into that
 * person's select flag, so the list objects themselves hold the selection and the adapter keeps no
 * separate record of it.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.OwnerMan;

import java.util.List;

/**
 * 推送人多选列表：勾选状态记在 OwnerMan.isSelect
 */
public class PushManAdapter extends BaseAdapter {

    private Context mContext;
    private List<OwnerMan> mList;

    public PushManAdapter(Context context, List<OwnerMan> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_man_item, parent, false);
        }
        final OwnerMan man = mList.get(position);
        ((TextView) convertView.findViewById(R.id.text)).setText(man.getOwnerMan());
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_check);
        // Cleared first because a recycled row still carries the previous person's listener, and
        // setChecked would otherwise write this row's state into that other person.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(man.isSelect());
        // Each call attaches a fresh listener bound to this row's person, so a tap updates only
        // that entry.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                man.setSelect(isChecked);
            }
        });
        return convertView;
    }
}
