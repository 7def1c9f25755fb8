/*
 * Prepares the acceptance module's test environment and cleans it up afterwards. setUp has to run
 * before the other helpers: it mounts storage, sets the preferences and work path, copies wzys.db,
 * empties the acceptance tables, signs in user 1 on project 101 and starts the stub server, whose
 * address goes into the server.url property. saveRecord stores an acceptance record with one
 * complete item. Notice services started through the helper are kept in a list so that tearDown
 * can cancel their timers before it stops the server. waitFor pumps the main looper until a
 * condition holds or 10 s pass.
 */
package com.ixvivel.mobilewzys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.service.MessageCenterService;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

/**
 * The phone as the host leaves it for this module: storage mounted, the module run as
 * MobileXMXT, wzys.db copied from the assets, no acceptance records yet, user "1" on project 101
 * (unit 10101) signed in, and the server stand-in running.
 */
public final class WzysTestSupport {
    /**
     * Set by setUp and stopped by tearDown, so tearDown assumes that setUp has run.
     */
    public static StubServer server;
    /**
     * Every service started through startNoticeService, kept so that tearDown can cancel its
     * timer.
     */
    private static final List<MessageCenterService> services = new ArrayList<>();

    private WzysTestSupport() {
    }

    public static Application setUp() throws Exception {
        // Storage is mounted first, because the work path and the database copy below rely on
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // The preferences must be initialised before the putString calls below.
        PreferenceUtil.init(app, "sp_Mobile_XMXT");
        FileUtil.setWorkPath(app, "jky/Mobile_XMXT/");
        WZYSApplication.setVerEnum(app, VerEnum.MobileXMXT);
        FileUtil.copySingleSystemdb(app, "wzys.db");
        // A first query through UserDBOperation, made before UserDBHelper is opened to clear the
        // tables.
        UserDBOperation.getInstance().isHaveGoods("");
        SQLiteDatabase db = UserDBHelper.getInstance().open();
        for (String t : new String[]{"wzys_goods_list", "wzys_goods_detail", "wzys_goods_picture", "wzys_goods_message",
                "wzys_goods_message_detail", "wzys_send_staff", "wzys_jz_man", "wzys_qy_man", "wzys_supplier"}) {
            // Clears every acceptance table so that each test starts with no records, messages,
            // staff or suppliers.
            db.execSQL("delete from " + t);
        }
        Constants.USER_ID = "1";
        Constants.USER_PRO_TYPE = "3";
        Constants.IS_PERSONAL = false;
        Constants.PROJECT_ID = "101";
        Constants.MONOMER_ID = "10101";
        PreferenceUtil.putString("user_id", "1");
        // The current project is stored under the user's id as key, and here it is 101.
        PreferenceUtil.putString("1", "101");
        // Port 0 lets the system pick a free port, which is read back with getPort.
        server = StubServer.start(0);
        // Points the app at the stub server; tearDown clears the property again.
        System.setProperty("server.url", "http://127.0.0.1:" + server.getPort());
        return app;
    }

    /** A stored acceptance record of project 101 with one item (id+"d") that has every required field. */
    public static void saveRecord(String id, int state, String qualityFileUrl) {
        GoodsList g = new GoodsList();
        g.setId(id);
        g.setKey("K-" + id);
        g.setProject_id("101");
        g.setMaterial_name("示例钢材有限公司");
        // The state is passed straight through, so a test can store a record in any state.
        g.setState(state);
        g.setDate("2026-12-01");
        UserDBOperation.getInstance().insertOrUpdateGoods(g);
        GoodsDetail d = new GoodsDetail();
        // The item's id is the record's id with "d" appended, and it is linked back to the record
        // through goods_List_id.
        d.setId(id + "d");
        d.setGoods_List_id(id);
        d.setGood_name("热轧带肋钢筋");
        d.setProduce_factory("示例钢铁集团");
        d.setSpecifications("HRB400");
        d.setNumber("30");
        d.setNumberUnit("t");
        d.setQuality_file_number("ZB-1");
        // The quality file URL is the only item field a test chooses.
        d.setQuality_file_url(qualityFileUrl);
        UserDBOperation.getInstance().insertOrUpdateGoodsDetail(d);
    }

    /** Starts the notice poll as the host does; tearDown stops its timer, which the app never stops. */
    public static MessageCenterService startNoticeService() {
        // create and then startCommand with flags 0 and start id 1, the same order the system uses
        // to start a service.
        MessageCenterService service = Robolectric.buildService(MessageCenterService.class).create().startCommand(0, 1).get();
        services.add(service);
        return service;
    }

    public static void tearDown() {
        for (MessageCenterService service : services) {
            try {
                // timer is a private field, so it is read through reflection; a missing field
                // fails the teardown with an IllegalStateException.
                Field timer = MessageCenterService.class.getDeclaredField("timer");
                timer.setAccessible(true);
                ((Timer) timer.get(service)).cancel();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Clearing the list keeps a later tearDown from cancelling the same timers again.
        services.clear();
        server.stop();
        System.clearProperty("server.url");
    }

    /** Runs the main looper until cond holds (replies and background work arrive on it), 10 s at most. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        // The deadline is 10000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call() && System.currentTimeMillis() < end) {
            // Each round runs the main looper's pending work and then sleeps 20 ms, so background
            // replies can post more work to it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs even after a timeout; waitFor never throws on timeout, so callers must
        // assert afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
