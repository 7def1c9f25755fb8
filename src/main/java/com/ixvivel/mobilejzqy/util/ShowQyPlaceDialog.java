/*
 * Constructing this object builds and shows a dialog that lists four fixed place labels. Tapping a
 * label writes it into the given TextView and closes the dialog; the back button just closes it.
 * No reference to the dialog is kept, so each construction opens a new one.
 */
package com.ixvivel.mobilejzqy.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.molilejzqy.R;

import java.util.ArrayList;
import java.util.List;

public class ShowQyPlaceDialog {
	private ListView lvQyPlace;
	private Context context;
	private Button btn_back;
	/**
	 * Holds the labels shown in the list; tapped positions index into it.
	 */
	List<String> initqyddList = new ArrayList<String>();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ShowQyPlaceDialog(final TextView textView,final Context context) {

		View layout = LayoutInflater.from(context).inflate(R.layout.layout_qypalce_dialog, null);
		lvQyPlace = (ListView) layout.findViewById(R.id.lv_qy_place);
		btn_back = (Button) layout.findViewById(R.id.btn_back);
		// The list is new and already empty here, so after these adds it holds exactly four
		// labels.
		initqyddList.clear();
		initqyddList.add("施工现场");
		initqyddList.add("材料堆放处");
		initqyddList.add("施工部位");
		initqyddList.add("库房");
		// A raw ArrayAdapter is used, which is why the unchecked and rawtypes warnings are
		// suppressed.
		lvQyPlace.setAdapter(new ArrayAdapter(context,android.R.layout.simple_list_item_1, initqyddList));
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		final AlertDialog dialog = builder.create();
		// The listeners are attached after show(), but they only run on user taps.
		dialog.show();
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		lvQyPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight to the label at that index, so the TextView receives
				// the exact string shown in the row.
				textView.setText(initqyddList.get(position));
				dialog.dismiss();
			}
		});
	}
}
