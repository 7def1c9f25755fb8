/*
 * onCreate reads interFlag to choose between plain viewing and multiple choice, lists the files
 * FileUtil.findDrawings returns, and pre-ticks any drawing whose path matches one passed in. The
 * selected list mirrors the ticked rows: taps add or remove entries and the cap is enforced there.
 * Confirming marks each chosen drawing and sends the list back.
 */
package com.ixvivel.mobiletzgl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.zlys.util.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Drawing management: lists the drawings downloaded into the drawing folder. Opened with
 * interFlag 1 (choosing a lot's drawings), up to 5 can be ticked and 确定 returns them as
 * "drawingsSelect" with result code 102.
 */
public class TzglActivity extends BaseActivity {

    /**
     * The toast text writes the number 5 separately, so changing this constant leaves the message
     * as it is.
     */
    private static final int MAX_SELECT = 5;
    /**
     * Holds the same Drawing objects as drawings, so remove finds them by identity, since Drawing
     * does not override equals.
     */
    private final List<Drawing> selected = new ArrayList<Drawing>();
    private List<Drawing> drawings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tzgl);
        mEditTitle.setText("图纸管理");
        final boolean choose = getIntent().getIntExtra("interFlag", 0) == 1;
        // Null when the caller passes no earlier selection.
        List<Drawing> given = (List<Drawing>) getIntent().getSerializableExtra("drawingsSelect");
        drawings = FileUtil.findDrawings(Constants.DRAWING_PATH, getResources().getStringArray(R.array.drawing_property));
        List<String> names = new ArrayList<String>();
        for (Drawing d : drawings) {
            names.add(d.getName());
        }
        final ListView lv = (ListView) findViewById(R.id.lv_drawings);
        lv.setEmptyView(findViewById(R.id.tv_no_drawing));
        lv.setChoiceMode(choose ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        lv.setAdapter(new ArrayAdapter<String>(this, choose ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
        // The loop runs only in choose mode with a given list; a path repeated in given adds that
        // drawing once per repeat, and pre-ticking applies no cap.
        for (int i = 0; choose && given != null && i < drawings.size(); i++) {
            for (Drawing g : given) {
                if (drawings.get(i).getPath().equals(g.getPath())) {
                    lv.setItemChecked(i, true);
                    selected.add(drawings.get(i));
                }
            }
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Drawing d = drawings.get(position);
                // In multiple-choice mode the row's checked state has already flipped when this
                // runs; in view mode it is always unchecked, so remove runs and changes nothing.
                if (!lv.isItemChecked(position)) {
                    selected.remove(d);
                } else if (selected.size() >= MAX_SELECT) {
                    lv.setItemChecked(position, false);
                    showShortToast("最多选择5张图纸");
                } else {
                    selected.add(d);
                }
            }
        });
        Button bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_confirm.setVisibility(choose ? View.VISIBLE : View.GONE);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 sets these folder drawings apart from type 1 phone pictures.
                for (Drawing d : selected) {
                    d.setType(0);
                    d.setSelect(true);
                }
                Intent data = new Intent();
                // The cast works because selected is an ArrayList and Drawing implements
                // Serializable.
                data.putExtra("drawingsSelect", (Serializable) selected);
                // Only confirming sets this result; leaving by back returns none.
                setResult(102, data);
                finish();
            }
        });
    }
}
