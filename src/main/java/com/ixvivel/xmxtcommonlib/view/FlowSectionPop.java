/*
 * Builds a single-choice list of flow section names and shows it at once as a drop-down popup
 * under the anchor, with the section whose ID equals selectedId pre-checked. Tapping a row
 * dismisses the popup and passes the matching FlowSection to the listener. The listener is read
 * only at click time, so it can be set after the constructor has already shown the popup.
 */
package com.ixvivel.xmxtcommonlib.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.bean.FlowSection;

import java.util.List;

/**
 * 流水段选择：在 anchor 下弹出列表，当前选中的项勾选
 */
public class FlowSectionPop {
	private OnPopFlowSectionSelectListener mListener;

	public interface OnPopFlowSectionSelectListener {
		void onSelect(FlowSection selectFlowSection);
	}

	public FlowSectionPop(Context context, final List<FlowSection> sections, String selectedId, TextView anchor) {
		ListView listView = new ListView(context);
		String[] names = new String[sections.size()];
		// Stays -1 when no ID matches. If several sections match, the last one is checked.
		// TextUtils.equals treats two nulls as equal, so a null selectedId checks a section whose
		// ID is null.
		int checked = -1;
		for (int i = 0; i < names.length; i++) {
			names[i] = sections.get(i).getFlowSectionName();
			if (TextUtils.equals(sections.get(i).getID(), selectedId)) {
				checked = i;
			}
		}
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
		if (checked >= 0) {
			listView.setItemChecked(checked, true);
		}
		// The width is the anchor's width but at least 300 px, e.g. an anchor not yet laid out
		// (width 0) gives 300.
		final PopupWindow pop = new PopupWindow(listView, Math.max(anchor.getWidth(), 300), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		pop.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes sections directly, because names was filled in the
				// same order.
				pop.dismiss();
				if (mListener != null) {
					mListener.onSelect(sections.get(position));
				}
			}
		});
		pop.showAsDropDown(anchor);
	}

	public void setOnPopFlowSectionSelectListener(OnPopFlowSectionSelectListener listener) {
		mListener = listener;
	}
}
