package com.ixvivel.mobile_xmxt.frament;

import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.ContactPersonActivity;
import com.ixvivel.mobile_xmxt.bean.ContactPersonBean;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Find a project contact: the chosen project's people, narrowed by a search key; none before a project is chosen. */
@RunWith(RobolectricTestRunner.class)
public class ContactPersonFragmentTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        Constants.USER_ID = "1";
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    @Test
    public void listsTheProjectsPeopleAndSearchesThem() throws Exception {
        Constants.PROJECT_ID = "101";
        ContactPersonActivity screen = Robolectric.buildActivity(ContactPersonActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_contact_person);
        waitFor(() -> list.getAdapter().getCount() == 3);

        ((EditText) screen.findViewById(R.id.et_search_contact)).setText("王");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("王强", ((ContactPersonBean.DataBean) list.getAdapter().getItem(0)).getRealName());
    }

    @Test
    public void asksForAProjectFirst() {
        ContactPersonActivity screen = Robolectric.buildActivity(ContactPersonActivity.class).setup().get();
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_contact_person)).getAdapter().getCount());
        assertEquals("请先选择工程", ((TextView) screen.findViewById(R.id.no_data_tv)).getText().toString());
    }
}
