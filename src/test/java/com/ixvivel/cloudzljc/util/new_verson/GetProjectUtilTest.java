package com.ixvivel.cloudzljc.util.new_verson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The project sync that the project chooser's pull-down and the login (event 33) run: the user's
 * projects, then, for an organisation account, each project's special checks, their items and the
 * responsible parties.
 */
@RunWith(RobolectricTestRunner.class)
public class GetProjectUtilTest {

    private final String[] outcome = new String[1];

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    private void sync() {
        new GetProjectUtil(Constants.USER_ID, RuntimeEnvironment.getApplication()).synProjects(new RequestListener() {
            @Override
            public void onSuccess(String result, String tag) {
                outcome[0] = "ok";
            }

            @Override
            public void onFailed(VolleyError error) {
                outcome[0] = "failed";
            }
        });
        ZljcTestSupport.idle(6);
    }

    @Test
    public void organisationSyncStoresSpecialChecksTheirItemsAndOwners() {
        StubServer s = ZljcTestSupport.server();
        try {
            sync();
            assertEquals("ok", outcome[0]);
            Bean_SpecialCheckList p101 = null;
            for (Bean_SpecialCheckList l : UserDBHelperZLJC.getInstance().getSpecialCheckLists("1")) {
                if ("101".equals(l.getProjectId())) p101 = l;
            }
            assertEquals("模板工程专项检查", p101.getCheckItems().get(0).getName());
            assertEquals(2, UserDBHelperZLJC.getInstance().getOwnerMans("101").size());
        } finally {
            ZljcTestSupport.stop(s);
        }
    }

    @Test
    public void personalSyncFetchesNoSpecialChecks() {
        Constants.IS_PERSONAL = true;
        StubServer s = ZljcTestSupport.server();
        try {
            sync();
            assertEquals("ok", outcome[0]);
            assertTrue(UserDBHelperZLJC.getInstance().getSpecialCheckLists("1").isEmpty());
        } finally {
            ZljcTestSupport.stop(s);
        }
    }
}
