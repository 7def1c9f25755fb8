/*
 * Drives one assessment through three screens as the app chains them. Item selection for record
 * rec1 and stage 3 leads to confirmation, which leads to the detail screen. Each screen is built
 * from the intent its predecessor started, taken with ZljcTestSupport.nextStarted. On the detail
 * screen the first indicator row is tapped, and the score dialog it opens is filled in. The tests
 * then check what the header shows, what is stored, and what the dialog keeps.
 */
package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.mobilecloudzljc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The assessment itself, after the stages: this period's sub-items are confirmed, then an
 * indicator given its full mark makes the live score and the checked count, kept with the record.
 */
@RunWith(RobolectricTestRunner.class)
public class ZlbzhDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // Both tests later read record rec1 of project 101 for user 1, so these two calls must
        // leave that record in place.
        ZljcTestSupport.prepare();
        ZljcTestSupport.assessment();
    }

    @Test
    public void aFullMarkIndicatorMakesTheLiveScore() throws Exception {
        // as ConstructionStageActivity opens the item selection for record rec1
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemsSelectActivity.class);
        // These extras copy what the stage screen sends: project type 1, upload 0, one monomer
        // type that is an empty string, and the single stage value 3.
        intent.putExtra("projectType", "1");
        intent.putExtra("upload", 0);
        intent.putStringArrayListExtra("monomerTypes", new ArrayList<>(Arrays.asList("")));
        intent.putStringArrayListExtra("stageValues", new ArrayList<>(Arrays.asList("3")));
        intent.putExtra("recordId", "rec1");
        ItemsSelectActivity select = Robolectric.buildActivity(ItemsSelectActivity.class, intent).setup().get();
        // The adapter is set some time after setup, so this waits for it before pressing OK;
        // pressing earlier would act on an empty selection.
        ZljcTestSupport.waitFor(() -> ((ExpandableListView) select.findViewById(R.id.elv_dep_subdep)).getExpandableListAdapter() != null);
        select.findViewById(R.id.btn_ok).performClick();
        // The confirm screen is built from the exact intent the selection screen started, so it
        // gets the same extras the app would pass.
        ItemsConfirmActivity confirm = Robolectric.buildActivity(ItemsConfirmActivity.class, ZljcTestSupport.nextStarted(select)).setup().get();
        confirm.findViewById(R.id.btn_confirm).performClick();
        ZlbzhDetailActivity detail = Robolectric.buildActivity(ZlbzhDetailActivity.class, ZljcTestSupport.nextStarted(confirm)).setup().get();
        RecyclerView zbs = (RecyclerView) detail.findViewById(R.id.zb_rcv);
        // The indicators load after setup, so this waits until there is at least one row to tap.
        ZljcTestSupport.waitFor(() -> zbs.getAdapter() != null && zbs.getAdapter().getItemCount() > 0);
        // The count is taken before scoring, because the header's "指标:" text is expected to read 1
        // out of this total.
        int total = zbs.getAdapter().getItemCount();
        // Row 0 is created and bound by hand with view type 0, so it carries the click listener
        // the adapter sets for position 0 without relying on layout.
        RecyclerView.ViewHolder row = zbs.getAdapter().createViewHolder(zbs, 0);
        zbs.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        // The row click opens the score dialog, which is the latest dialog shown.
        Dialog score = ShadowDialog.getLatestDialog();
        score.findViewById(R.id.rb_involve).performClick();
        // The dialog's full-mark label has its "应得分：" prefix removed, leaving only the number,
        // which is typed back in as the score.
        String full = ((TextView) score.findViewById(R.id.tv_shoud_score)).getText().toString().replace("应得分：", "");
        ((EditText) score.findViewById(R.id.et_score)).setText(full);
        score.findViewById(R.id.btn_confirm).performClick();
        // This lets the work posted by the confirm click run before the header and the database
        // are read.
        ZljcTestSupport.idle(1);

        // With one indicator at its full mark, the header shows a score of 100 and a count of 1
        // out of the captured total.
        assertEquals("得分:100", ((TextView) detail.findViewById(R.id.aqbzh_point_tv)).getText().toString());
        assertEquals("指标:1/" + total, ((TextView) detail.findViewById(R.id.aqbzh_zb_tv)).getText().toString());
        // getScore is converted through String.valueOf and compared as a double with a 0.001
        // tolerance, so it matches whether the stored value is a number or a string.
        assertEquals(100.0, Double.parseDouble(String.valueOf(UserDBHelperZLJC.getInstance().getzlbzhRecords("101", "1").get(0).getCheckRecords().get(0).getScore())), 0.001);
    }

    @Test
    public void theScoreDialogOpensAtTheFullMarkAndKeepsATypedDescription() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemsSelectActivity.class);
        intent.putExtra("projectType", "1");
        intent.putExtra("upload", 0);
        intent.putStringArrayListExtra("monomerTypes", new ArrayList<>(Arrays.asList("")));
        intent.putStringArrayListExtra("stageValues", new ArrayList<>(Arrays.asList("3")));
        intent.putExtra("recordId", "rec1");
        ItemsSelectActivity select = Robolectric.buildActivity(ItemsSelectActivity.class, intent).setup().get();
        ZljcTestSupport.waitFor(() -> ((ExpandableListView) select.findViewById(R.id.elv_dep_subdep)).getExpandableListAdapter() != null);
        select.findViewById(R.id.btn_ok).performClick();
        ItemsConfirmActivity confirm = Robolectric.buildActivity(ItemsConfirmActivity.class, ZljcTestSupport.nextStarted(select)).setup().get();
        confirm.findViewById(R.id.btn_confirm).performClick();
        ZlbzhDetailActivity detail = Robolectric.buildActivity(ZlbzhDetailActivity.class, ZljcTestSupport.nextStarted(confirm)).setup().get();
        RecyclerView zbs = (RecyclerView) detail.findViewById(R.id.zb_rcv);
        ZljcTestSupport.waitFor(() -> zbs.getAdapter() != null && zbs.getAdapter().getItemCount() > 0);
        RecyclerView.ViewHolder row = zbs.getAdapter().createViewHolder(zbs, 0);
        zbs.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        // This reaches the same dialog as the first test but does not set a score, so the
        // indicator is still unscored.
        Dialog score = ShadowDialog.getLatestDialog();

        // an indicator not yet scored opens at its full mark, so there is nothing to describe
        assertEquals(View.GONE, score.findViewById(R.id.ll_reduce_score).getVisibility());
        // Tapping the reduce icon brings up the deduction panel, where the problem description is
        // typed.
        score.findViewById(R.id.iv_reduce).performClick();
        assertEquals(View.VISIBLE, score.findViewById(R.id.ll_reduce_score).getVisibility());
        ((EditText) score.findViewById(R.id.et_problem_description)).setText("钢筋间距超标");
        // A second tap on the icon must not clear what was typed; the description is read back
        // unchanged.
        score.findViewById(R.id.iv_reduce).performClick();
        assertEquals("钢筋间距超标", ((EditText) score.findViewById(R.id.et_problem_description)).getText().toString());
    }
}
