/*
 * Runs the round trip between the part screen and the word list as two activities joined by hand.
 * The part screen is opened with a project, an empty part list and a new record id. Its
 * enter-words button must start an activity for result, whose intent is used to build
 * ChooseDictActivity. A click on list row 1 must finish it; its result code and intent are handed
 * back through receiveResult, after which the part field must show the chosen word.
 */
package com.ixvivel.xmxtcommonlib.view.checkpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.JzqyTestSupport;
import com.ixvivel.mobilejzqy.activity.CheckPartActivity_new;
import com.ixvivel.mobilejzqy.bean.Fbfxgl;
import com.ixvivel.xmxtcommonlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Filling a field from a word list, as a sample's use-part screen opens it: the tapped word of the
 * sampling list goes back and into the part field.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseDictActivityTest {

    @Before
    public void setUp() throws Exception {
        JzqyTestSupport.prepare();
    }

    @Test
    public void theTappedWordFillsThePartField() {
        // The empty ArrayList is cast to Serializable so putExtra stores it as one serializable
        // extra.
        Intent i = new Intent().putExtra("project_id", JzqyTestSupport.PROJECT)
                .putExtra("mfbfxlist", (Serializable) new ArrayList<Fbfxgl>()).putExtra("checkrecordId", "new-1");
        CheckPartActivity_new part = Robolectric.buildActivity(CheckPartActivity_new.class, i).setup().get();
        part.findViewById(R.id.tv_enter_words).performClick();
        // receiveResult below finds the pending request by this same intent, so the recorded
        // request is kept rather than just its intent.
        ShadowActivity.IntentForResult asked = shadowOf(part).getNextStartedActivityForResult();

        ChooseDictActivity dict = Robolectric.buildActivity(ChooseDictActivity.class, asked.intent).setup().get();
        // Row 1, the second entry, holds the word expected in the part field at the end.
        shadowOf((ListView) dict.findViewById(R.id.lv_dict)).performItemClick(1);
        assertTrue(dict.isFinishing());
        // Results are not passed between these activities automatically here, so the finished
        // list's code and intent are delivered to the part screen by hand.
        shadowOf(part).receiveResult(asked.intent, shadowOf(dict).getResultCode(), shadowOf(dict).getResultIntent());

        assertEquals("混凝土试块", ((TextView) part.findViewById(R.id.edit_check_part)).getText().toString());
    }
}
