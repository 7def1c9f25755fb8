package com.ixvivel.mobile_xmxt.frament;

import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import static org.robolectric.Shadows.shadowOf;

/**
 * Find a project contact: the chosen project's people, narrowed by a search key; none before a project is chosen.
 * Call one, or chat: with no chat account of mine, or the contact not found by the chat service, no chat opens.
 */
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

    @Test
    public void callsAContactOrSaysWhyNoChatOpens() throws Exception {
        Constants.PROJECT_ID = "101";
        ContactPersonActivity screen = Robolectric.buildActivity(ContactPersonActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_contact_person);
        waitFor(() -> list.getAdapter().getCount() == 3);
        ContactPersonBean.DataBean person = (ContactPersonBean.DataBean) list.getAdapter().getItem(1);
        View row = list.getAdapter().getView(1, null, list);

        row.findViewById(R.id.phone_tv).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + person.getTelNum(), call.getDataString());

        JMessageClient.logout();
        row.performClick();
        assertEquals("您尚未注册通讯账号", ShadowToast.getTextOfLatestToast());
        JMessageClient.login("xmxt_admin", "<jmessage-password>", new BasicCallback() {
            @Override
            public void gotResult(int code, String msg) {
            }
        });
        row.performClick();
        waitFor(() -> "当前联系人尚未注册通讯账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        JMessageClient.logout();
    }
}
