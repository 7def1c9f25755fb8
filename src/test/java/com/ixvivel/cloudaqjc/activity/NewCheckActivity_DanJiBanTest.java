/*
 * Runs the standalone shell's daily check from logging through upload. setUp applies the shared
 * phone state, then switches the version to MobileAQJC and writes the signed-in user into the
 * sp_Mobile_XMXT preferences. The test marks project 101 as not uploaded and logs a failed check
 * on NewCheckActivity_DanJiBan. In MainActivity's my-project tab it presses the project's upload
 * icon, then checks that the stub server received the project and one SOAP normal check, and that
 * the local aqjc_normal_check row is flagged as uploaded.
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The standalone shell's daily check: logged on the rule picked in SafetyItemSelectActivity, then
 * uploaded from the check-record tab; a project not yet on the server goes first, and the check
 * follows over the SOAP service.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCheckActivity_DanJiBanTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
        // Replaces the MobileXMXT version that prepare sets, so this call has to come after
        // prepare.
        AqjcApplication.setVerEnum(RuntimeEnvironment.getApplication(), VerEnum.MobileAQJC);
        // commit writes synchronously, so the user id, name and non-personal flag are stored
        // before any screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").putString("user_name", "xmxt_admin").putBoolean("u_isperson", false).commit();
    }

    @Test
    public void aLoggedCheckIsUploadedOverSoapAfterItsProject() throws Exception {
        // Clears the uploaded flag that project() set, so the upload must send the project to the
        // server before the check.
        UserDBHelper.getInstance().open().execSQL("update project set uploaded = 0 where _id = '101'");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCheckActivity_DanJiBan.class);
        intent.putExtra("flag", 0);
        intent.putExtra("checkDate", "2026-12-17");
        intent.putExtra("itemContentDetailId", "c10111");
        intent.putExtra("itemContentId", "c1011");
        intent.putExtra("fbfxName", "安全管理-安全生产责任制");
        intent.putExtra("article", "《建筑施工安全检查标准》3.2.3");
        NewCheckActivity_DanJiBan check = Robolectric.buildActivity(NewCheckActivity_DanJiBan.class, intent).setup().get();
        ((EditText) check.findViewById(R.id.et_check_des)).setText("未建立安全生产责任制");
        check.findViewById(R.id.rb_not_need_recheck).performClick();
        ((EditText) check.findViewById(R.id.et_responsible_person)).setText("示例劳务分包公司");
        // Confirming must start MainActivity. The stub server is started only afterwards, so
        // logging the check needs no server.
        check.findViewById(R.id.button_comfirm).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

        StubServer s = AqjcTestSupport.server();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AqjcTestSupport.idle(1);
            // rb_my_project brings up the fragment tagged my_project_name; the wait covers both
            // the fragment being added and its view holding the project list.
            main.findViewById(R.id.rb_my_project).performClick();
            AqjcTestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("my_project_name") != null
                    && main.getSupportFragmentManager().findFragmentByTag("my_project_name").getView().findViewById(R.id.lv_normal_check_project) != null);
            ListView lv = ((PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag("my_project_name")
                    .getView().findViewById(R.id.lv_normal_check_project)).getRefreshableView();
            // Builds the first row past the headers, the project, and presses its upload icon.
            lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.ibtn_upload).performClick();
            AqjcTestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

            // The server must hold project 101 under its name and exactly one SOAP check whose
            // xmlString contains the description, and the local row must show uploaded 1.
            assertEquals("示例大厦项目", s.store.find("projects", "ID", "101").get("ProjectName"));
            List<Map<String, Object>> sent = s.store.all("aqjc_soap_normal_checks");
            assertEquals(1, sent.size());
            assertTrue(String.valueOf(sent.get(0).get("xmlString")).contains("未建立安全生产责任制"));
            Cursor c = UserDBHelper.getInstance().open().rawQuery("select uploaded from aqjc_normal_check", null);
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            c.close();
        } finally {
            AqjcTestSupport.stop(s);
        }
    }
}
