/*
 * Lets the user build a shooting-location string by typing or by tapping tokens on an on-screen
 * keypad, then returns it to the caller. init reads the "location" and "viewId" extras, fills the
 * EditText and fills a ListView in which each of the six ITEMS_2 rows becomes one grid of buttons.
 * Each button inserts its text at the cursor, except the delete token, which removes the character
 * before the cursor. Confirm rejects blank input and otherwise finishes with result code 211,
 * sending back the location and the unchanged viewId.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.db.UserDBOperation;

/**
 * [功能描述]：选择拍摄地点
 *
 */
public class TakePhotoLocationActivity extends BaseActivity {

		private TextView tv_confirm;
		private EditText et_location;
		private ListView lv_location_select;
		private Context context;
		private UserDBOperation udb;
		/**
		 * Initial text from the "location" extra; init calls length() on it, so the caller must
		 * supply this extra.
		 */
		private String location;
		/**
		 * Read from the "viewId" extra (-1 when absent) and returned unchanged in the result
		 * intent.
		 */
		private int viewId;
		
		//为了区分地点。
		private String[][] ITEMS_2 = new String[][]{
				new String[]{"区","号","层","段","轴线","单元","~","-","/","删除"},
				new String[]{"0","1", "2", "3", "4", "5", "6","7","8","9"},
				new String[]{"A","B", "C", "D", "E", "F", "G","H","I","J"},
				new String[]{"K","L", "M", "N", "O", "P", "Q","R","S","T","U","V"},
				new String[]{"W","X", "Y", "Z", "①", "②", "③","④","⑤","⑥","⑦","⑧"},
				new String[]{"⑨","⑩", "⑪", "⑫", "⑬", "⑭", "⑮","⑯","⑰","⑱","⑲","⑳"}
		};


		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_take_photo_lacation);
			
			// init must run first because setListener uses tv_confirm, which init looks up.
			init();
			setListener();
		}

		private void init() {
			context = this;
			setTitle(getResources().getString(R.string.select_part));
			udb = UserDBOperation.getInstance();

			location = getIntent().getStringExtra("location");
			viewId = getIntent().getIntExtra("viewId", -1);

			et_location= (EditText) findViewById(R.id.tv_location);
			FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", et_location, "");
			lv_location_select= (ListView) findViewById(R.id.lv_location_select);
			tv_confirm = (TextView)findViewById(R.id.tv_confirm);
			et_location.setText(location);
			// Puts the cursor at the end so keypad taps append to the existing text.
			et_location.setSelection(location.length());
			lv_location_select.setAdapter(new MyListViewAdapter());



		}

		private void setListener() {
			tv_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The trim makes whitespace-only input count as empty, so it is rejected with
					// a toast.
					String location = et_location.getText().toString().trim();

					if (TextUtils.isEmpty(location)) {
						showShortToast("请输入拍摄地点");
					} else {
						// Reuses the launching intent, so any other extras it carried go back with
						// the result as well.
						Intent intent = getIntent();
						intent.putExtra("location", location);
						intent.putExtra("viewId", viewId);
						setResult(211, intent);
						finish();
					}
					
				}
			});
		}
		
		/**
		 * One list row per ITEMS_2 entry, each shown as a MyGridView of that entry's tokens.
		 */
		class MyListViewAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				return ITEMS_2.length;
			}

			@Override
			public Object getItem(int position) {
				return ITEMS_2[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@SuppressLint("ViewHolder")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a fresh row on every call without using convertView; each row builds
				// its own grid adapter.
				View view = LayoutInflater.from(context).inflate(R.layout.layout_select_part_item_zlys, parent, false);
				MyGridView gv = (MyGridView) view.findViewById(R.id.part_select);
				int pp = ITEMS_2[position].length;

				// Column count equals the token count, so each keypad row fits on one line: 10
				// columns for the first two rows and 12 for the rest.
				gv.setNumColumns(pp);
				gv.setAdapter(new MyGridViewAdapter(ITEMS_2[position]));
				return view;
			}
		}

		class MyGridViewAdapter extends BaseAdapter{
			
			private String[] ITEMS;

			public MyGridViewAdapter(String[] ITEMS) {
				this.ITEMS = ITEMS;
			}

			@Override
			public int getCount() {
				return ITEMS.length;
			}

			@Override
			public Object getItem(int position) {
				return ITEMS[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if(convertView == null){
					holder = new ViewHolder();
							convertView = LayoutInflater.from(context).
									inflate(R.layout.layout_gv_part_item, parent, false);
					holder.bt_part = (TextView) convertView.findViewById(R.id.bt_part);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				// Two-character tokens such as "轴线" or "单元" are drawn at 13sp so they fit in a
				// cell.
				if (ITEMS[position].length() == 2) {
					holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				}
				FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", holder.bt_part, ITEMS[position]);
				final TextView button = holder.bt_part;
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String partItem = button.getText().toString().trim();
						// Edits happen at the cursor. For example, with "A区" and the cursor at 2,
						// delete removes the range 1..2 ("区"), and "3" would instead give "A区3";
						// delete at index 0 does nothing.
						int index = et_location.getSelectionStart();
						Editable editable = et_location.getText();
						if (button.getText().equals("删除")) {
							if (index >= 1) {
                                editable.delete(index-1, index);
                            }
						} else {
							editable.insert(index, partItem);
						}
					}
				});
				return convertView;
			}
			
			class ViewHolder{
				TextView bt_part;
			}
		}

}
