/*
 * A GridLayout that builds one row view per acceptance item, as either a text field or a
 * two-choice spinner, and later copies the entered values back into the items. addView inflates a
 * child per item and appends it, so child order follows list order. getSafeAcceptanceItem walks
 * the children by index and reads list.get(i) at the same index, so it must get the list that
 * built the grid. An item whose result type is neither "1" nor "2" gets no child, which shifts
 * every later index. Wide labels are narrowed to a weighted width just before drawing.
 */
package com.ixvivel.cloudaqjc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.BaseSafeAcceptanceItem;

import java.util.List;

public class CustomGridLayout extends GridLayout {
    public CustomGridLayout(Context context) {
        this(context, null);
    }

    public CustomGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param columnNum 列数
     * @param isOnclick 是否点击
     * @ isOnclick true 可以修改  false 不可以修改
     */
    public void addView(List<BaseSafeAcceptanceItem> list, final Context ctx,int columnNum,boolean isOnclick) {
        setColumnCount(columnNum);
        for (int i = 0; i < list.size(); i++) {
            String resultType = list.get(i).getResultType();//填报类型 1：填报值，2：下拉类型
            // Type "2" gets a spinner with two fixed choices.
            if (resultType.equals("2")) {
                final View view = LayoutInflater.from(ctx).inflate(R.layout.safe_acceptance_item_detail, null);
                final TextView content = (TextView) view.findViewById(R.id.grid_layout_content);
                final Spinner groundingTypeSpinner = (Spinner) view.findViewById(R.id.et_grounding_type);
                if (isOnclick){
                    groundingTypeSpinner.setEnabled(true);
                }else{
                    groundingTypeSpinner.setEnabled(false);
                }
                final FrameLayout fl_spinner_retest = (FrameLayout) view.findViewById(R.id.fl_spinner_retest);
                content.setText(list.get(i).getContent());
                // The label's width is known only after measuring, so the check runs in a pre-draw
                // listener; returning true lets each draw proceed.
                ViewTreeObserver vto = content.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int px = content.getMeasuredWidth();
                        // On a 1080-pixel-wide screen the limit is 756 pixels; a longer label gets
                        // width 0 and weight 1 so it shares the row with the spinner.
                        if (px > getResources().getDisplayMetrics().widthPixels * 0.7) {
                            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) content.getLayoutParams();
                            linearParams.width = 0;
                            linearParams.weight = 1;
                            content.setLayoutParams(linearParams);
                            LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) fl_spinner_retest.getLayoutParams();
                            linearParams2.rightMargin = 10;
                            fl_spinner_retest.setLayoutParams(linearParams2);
                        }
                        return true;
                    }
                });

                // Options "0" to "3" pick the pair of choices; any other value keeps this default
                // pair.
                String[] dataArys = new String[]{"合格","不合格"};
                if (list.get(i).getOptions().equals("0")){
                    dataArys = new String[]{"是","否"};
                } else if (list.get(i).getOptions().equals("1")) {
                    dataArys = new String[]{"有","无"};
                } else if (list.get(i).getOptions().equals("2")) {
                    dataArys = new String[]{"合格","不合格"};
                } else if (list.get(i).getOptions().equals("3")) {
                    dataArys = new String[]{"符合","不符合"};
                }

                ArrayAdapter<String> retestAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item, dataArys);
                retestAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                groundingTypeSpinner.setAdapter(retestAdapter);

                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                view.setLayoutParams(layoutParams);
                // Index 0 is the positive choice of every pair, so a stored positive word selects
                // it; for example "否" or "不符合" selects index 1. Null leaves the spinner's default
                // position.
                if (list.get(i).getFillData() != null ){
                    if (list.get(i).getFillData().equals("合格") || list.get(i).getFillData().equals("是") || list.get(i).getFillData().equals("允许") || list.get(i).getFillData().equals("有") || list.get(i).getFillData().equals("符合")){
                        groundingTypeSpinner.setSelection(0);
                    }else{
                        groundingTypeSpinner.setSelection(1);
                    }
                }
                groundingTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // The selected position is also kept in the tag; it stays null until
                        // the first selection callback.
                        groundingTypeSpinner.setTag(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                addView(view);
            }

            // Type "1" gets a free-text field filled with the stored value.
            if (resultType.equals("1")) {
                View view = LayoutInflater.from(ctx).inflate(R.layout.grid_layout_init, null);
                final TextView content = (TextView) view.findViewById(R.id.grid_layout_content);
                final EditText et_value = (EditText) view.findViewById(R.id.et_value);
                content.setText(list.get(i).getContent());
                if (isOnclick){
                    et_value.setEnabled(true);
                }else{
                    et_value.setEnabled(false);
                }
                et_value.setText(list.get(i).getFillData());
                // The item id rides on the field as its tag.
                et_value.setTag(list.get(i).getId());
                if (columnNum == 2){
                    if ((i + 1) % 2 == 0) {
                    }
                }
                // With one column and a label under 10 characters, the field is set to half the
                // screen width, e.g. 540 pixels on a 1080-pixel screen.
                if (list.get(i).getContent().length() < 10 && columnNum == 1){
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) et_value.getLayoutParams();
                    linearParams.width = getResources().getDisplayMetrics().widthPixels/2;
                    et_value.setLayoutParams(linearParams);
                }
                final ViewTreeObserver vto = content.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int px = content.getMeasuredWidth();
                        if (px > getResources().getDisplayMetrics().widthPixels * 0.7) {
                            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) content.getLayoutParams();
                            linearParams.width = 0;
                            linearParams.weight = 1;
                            // Unlike the spinner row, only the field's margin is set back through
                            // setLayoutParams here.
                            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) et_value.getLayoutParams();
                            linearParams1.rightMargin = 10;
                            et_value.setLayoutParams(linearParams1);
                        }
                        return true;
                    }
                });
                addView(view);
            }
        }


    }

    /**
     * Writes each child's current value into the matching item and returns the same list.
     */
    public List<BaseSafeAcceptanceItem> getSafeAcceptanceItem(List<BaseSafeAcceptanceItem> list) {
        for (int i = 0; i < getChildCount(); i++) {
            // Any type other than "1" is read as a spinner row.
            String resultType = list.get(i).getResultType();
            View view = getChildAt(i);

            if (resultType.equals("1")) {
                EditText content = (EditText) view.findViewById(R.id.et_value);
                list.get(i).setFillData(content.getText().toString());//fillData
            } else {
                Spinner content = (Spinner) view.findViewById(R.id.et_grounding_type);
                // The spinner's own selection, also before it has reported one (a screen that
                // saves while it opens).
                int id = content.getSelectedItemPosition();
                // The stored value is the choice text, such as "有", not its index.
                String s =  content.getAdapter().getItem(id).toString();
                list.get(i).setFillData(s);
            }
        }
        return list;
    }
}
