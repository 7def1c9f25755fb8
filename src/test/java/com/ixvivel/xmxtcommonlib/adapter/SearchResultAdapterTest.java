/*
 * Checks the search screen's result list and its adapter together. setUp stores model_id 8 and
 * initialises the Module tables, and the screen must open with the site-test module selected. The
 * test searches a keyword and waits for the empty view to hide. It then creates and binds the
 * single result row by hand to inspect its text spans. Finally, a click on that row must start
 * CommonFormViewActivity with the matched form's TableId.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.SearchActivity;
import com.ixvivel.xmxtcommonlib.XmxtTestSupport;
import com.ixvivel.xmxtcommonlib.activity.CommonFormViewActivity;
import com.ixvivel.xmxtcommonlib.bean.Module;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Searching the site-test forms from the home's search screen: the matches are listed with the
 * keyword highlighted, and the tapped one opens its form.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultAdapterTest {

    @Before
    public void setUp() throws Exception {
        XmxtTestSupport.prepare();
        // Set before the Module initialisation below, so that the search screen opens on the
        // module asserted in the test.
        PreferenceUtil.putString("model_id", "8");
        Module.initAllPermissionModeNum();
        Module.initModule();
    }

    @Test
    public void aMatchIsHighlightedAndOpensItsForm() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals("现场试验", ((TextView) search.findViewById(R.id.tv_select_module)).getText().toString());
        ((EditText) search.findViewById(R.id.et_content)).setText("混凝土");
        search.findViewById(R.id.search_tv).performClick();
        // Results arrive asynchronously; the no-data view turning GONE is the signal that the list
        // has been filled.
        XmxtTestSupport.waitUntil(() -> search.findViewById(R.id.no_data_view).getVisibility() == View.GONE);

        RecyclerView results = search.findViewById(R.id.lv_item);
        SearchResultAdapter adapter = (SearchResultAdapter) results.getAdapter();
        assertEquals(1, adapter.getItemCount());
        // A holder is created and bound directly so row 0's text can be read without depending on
        // the RecyclerView having laid out its rows.
        SearchResultAdapter.MyViewHolder row = adapter.onCreateViewHolder(results, 0);
        adapter.onBindViewHolder(row, 0);
        SpannableString name = new SpannableString(row.itemName.getText());
        assertEquals("混凝土坍落度试验记录", name.toString());
        ForegroundColorSpan[] marks = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        // The keyword is three characters and the title starts with it, so exactly one colour span
        // from 0 to 3 is expected; a second span would mean the match was marked twice.
        assertEquals(0, name.getSpanStart(marks[0]));
        assertEquals(3, name.getSpanEnd(marks[0]));

        row.itemView.performClick();
        Intent form = shadowOf(search).getNextStartedActivity();
        assertEquals(CommonFormViewActivity.class.getName(), form.getComponent().getClassName());
        // TableId is the extra that identifies which form the opened screen shows; the matched
        // form's id is expected here.
        assertEquals("T-SY-01", form.getStringExtra("TableId"));
    }
}
