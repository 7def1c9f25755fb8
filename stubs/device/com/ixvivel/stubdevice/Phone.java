// Stand-in for the phone: runs the app under Robolectric as a user would (see the class comment). Not a test.
package com.ixvivel.stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's stand-in: plays a user on a phone, with Robolectric as the phone. Not a test.
 * It starts the server stand-in (com.ixvivel.stubserver.StubServer) when it is on the class path and sets
 * the system property server.url to it, grants the permissions the manifest asks for, starts the launcher
 * activity (or the one a first "start" step names) and runs steps from a text file (-Dsteps=FILE), one a line:
 * start CLASS [name=value | name:int=1 | name:long=1 | name:bool=true | name:strings=a,b ...], click ID-NAME-OR-TEXT,
 * type ID-NAME-OR-HINT TEXT, item LIST-OR-PAGER-ID-NAME POSITION, back, wait [SECONDS], longclick ID-NAME-OR-TEXT,
 * pull ID-NAME down|up, stroke ID-NAME, tap ID-NAME X Y, push [ALERT] EXTRA-JSON, tapnotice [N],
 * putfile CHECKOUT-PATH PHONE-PATH. Lines starting with # are comments.
 * Activities that a screen starts are built and shown with their intent, the shown one holding the window focus;
 * a finished one returns its result.
 * The phone's own apps answer as on a phone: the camera writes a photo, the gallery gives a picture it holds
 * (from its media store), crop writes the cropped picture, the document viewer opens a document. Services that the app starts run until it stops them.
 * Its storage has free space, and the screen is drawn as time goes on, so that view animations run to their end.
 * After each step it prints the activity, the visible texts by view id, toasts and dialogs, and writes
 * device/NN.png in the build folder (target/ by default).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", application = Phone.Booted.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

  public static void main(String[] args) throws Exception {
    if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
      System.setProperty("robolectric.usePreinstrumentedJars", "false");
    }
    if (args.length > 0) System.setProperty("steps", args[0]);
    Object server = null;
    try {
      Class<?> c = Class.forName("com.ixvivel.stubserver.StubServer");
      server = c.getMethod("start", int.class).invoke(null, 0);
      System.setProperty("server.url", "http://127.0.0.1:" + c.getMethod("getPort").invoke(server));
      System.out.println("server stand-in at " + System.getProperty("server.url"));
    } catch (ClassNotFoundException e) {
      System.out.println("no server stand-in on the class path");
    }
    Result r = new JUnitCore().run(Phone.class);
    for (Failure f : r.getFailures()) System.out.println(f.getTrace());
    if (server != null) server.getClass().getMethod("stop").invoke(server);
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  /** One shown activity: its controller and the request code it was started with (-1: none). */
  static class Screen {
    final ActivityController<? extends Activity> controller;
    final int requestCode;
    Screen(ActivityController<? extends Activity> controller, int requestCode) {
      this.controller = controller;
      this.requestCode = requestCode;
    }
    Activity get() { return controller.get(); }
  }

  private final List<Screen> stack = new ArrayList<>();
  private Application app;
  private File out;
  private int toastsSeen;
  private int notificationsSeen;
  private Object permissionsSeen;
  private Media media;
  private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
  private int startId;
  private final List<Bundle> notices = new ArrayList<>();
  private static final ComponentName VIEWER = new ComponentName("com.android.documentviewer", "com.android.documentviewer.ViewerActivity");

  /** The app as the phone starts it: the SD card is in place from boot, before the app's onCreate. */
  public static class Booted extends com.ixvivel.mobile_xmxt.MyApplication {
    @Override
    public void onCreate() {
      org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
      super.onCreate();
    }
  }

  @Test
  public void run() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // a phone with its SD card in place
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    // a phone's shared storage ignores case: the modules' /JKY is the host's /jky, /JKY/Mobile_wzys is /jky/Mobile_WZYS
    File sd = android.os.Environment.getExternalStorageDirectory();
    new File(sd, "jky/Mobile_WZYS").mkdirs();
    if (!new File(sd, "JKY").exists()) Files.createSymbolicLink(new File(sd, "JKY").toPath(), new File(sd, "jky").toPath());
    if (!new File(sd, "jky/Mobile_wzys").exists()) Files.createSymbolicLink(new File(sd, "jky/Mobile_wzys").toPath(), new File(sd, "jky/Mobile_WZYS").toPath());
    // 16 GB of storage, half of it free; the phone's media store (its gallery's pictures)
    ShadowStatFs.registerStats(sd, 4 << 20, 2 << 20, 2 << 20);
    ShadowStatFs.registerStats(app.getFilesDir(), 4 << 20, 2 << 20, 2 << 20);
    media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    // view animations go on as the screen is drawn (frame()), and end as on a phone, with the view's onAnimationEnd
    ShadowView.setUseRealViewAnimations(true);
    // Beside the build the app runs from (its resources.ap_), so that builds in other folders keep their own screens.
    java.util.Properties cfg = new java.util.Properties();
    try (java.io.InputStream in = Phone.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
      if (in != null) cfg.load(in);
    }
    String apk = cfg.getProperty("android_resource_apk");
    out = apk == null ? new File("target/device") : new File(new File(apk).getParentFile(), "device");
    out.mkdirs();
    for (File f : out.listFiles()) if (f.getName().endsWith(".png")) f.delete();
    // the phone's document viewer, an app of its own that opens the documents other apps hand it
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(VIEWER);
    IntentFilter docs = new IntentFilter(Intent.ACTION_VIEW);
    docs.addCategory(Intent.CATEGORY_DEFAULT);
    for (String t : new String[] {"application/pdf", "application/msword", "application/vnd.ms-excel", "text/plain",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"}) docs.addDataType(t);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(VIEWER, docs);
    PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
    if (pi.requestedPermissions != null) shadowOf(app).grantPermissions(pi.requestedPermissions);

    List<String> steps = new ArrayList<>();
    String file = System.getProperty("steps");
    if (file != null && !file.isEmpty()) {
      for (String l : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
        if (!l.trim().isEmpty() && !l.trim().startsWith("#")) steps.add(l.trim());
      }
    }
    if (steps.isEmpty() || !steps.get(0).startsWith("start ")) {
      // The launcher entry in the app's own package (the modules' shells have launcher entries of their own).
      Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
      ActivityInfo launcher = null;
      for (ResolveInfo ri : app.getPackageManager().queryIntentActivities(main, 0)) {
        if (launcher == null || !launcher.name.startsWith(app.getPackageName() + ".") && ri.activityInfo.name.startsWith(app.getPackageName() + ".")) {
          launcher = ri.activityInfo;
        }
      }
      if (launcher == null) throw new IllegalStateException("the manifest has no launcher activity");
      System.out.println("== 00 launch");
      launch(new Intent(main).setComponent(new ComponentName(app.getPackageName(), launcher.name)), -1);
      settle();
      show(0);
    }
    for (int i = 0; i < steps.size(); i++) {
      System.out.println(String.format("== %02d %s", i + 1, steps.get(i)));
      step(steps.get(i));
      settle();
      show(i + 1);
    }
  }

  private void step(String line) throws Exception {
    String[] w = line.split("\\s+", 3);
    switch (w[0]) {
      case "start": {
        Intent in = new Intent().setComponent(new ComponentName(app.getPackageName(), w[1]));
        if (w.length > 2) {
          for (String kv : w[2].split("\\s+")) {
            String[] p = kv.split("=", 2);
            String[] nt = p[0].split(":", 2);
            String type = nt.length > 1 ? nt[1] : "";
            if (type.equals("int")) in.putExtra(nt[0], Integer.parseInt(p[1]));
            else if (type.equals("long")) in.putExtra(nt[0], Long.parseLong(p[1]));
            else if (type.equals("bool")) in.putExtra(nt[0], Boolean.parseBoolean(p[1]));
            else if (type.equals("strings")) in.putStringArrayListExtra(nt[0], new ArrayList<>(Arrays.asList(p[1].split(","))));
            else in.putExtra(nt[0], p[1]);
          }
        }
        launch(in, -1);
        return;
      }
      case "wait":
        waitIdle(w.length > 1 ? Integer.parseInt(w[1]) : 10);
        return;
      case "putfile": {
        File to = new File(w[2].replaceFirst("^(/sdcard|/storage/emulated/0|/mnt/sdcard)/", android.os.Environment.getExternalStorageDirectory() + "/"));
        if (!to.isAbsolute()) to = new File(android.os.Environment.getExternalStorageDirectory(), w[2]);
        to.getParentFile().mkdirs();
        Files.copy(new File(w[1]).toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        System.out.println("   put " + to);
        if (to.getName().matches("(?i).*\\.(jpe?g|png)")) media.add(to); // the media scanner finds pictures
        return;
      }
      case "push": {
        // the push SDK's notification: its keys, its broadcast to the app's receiver, then shown in the status bar
        String rest = line.substring(4).trim();
        int j = rest.indexOf('{');
        Bundle b = new Bundle();
        b.putInt("cn.jpush.android.NOTIFICATION_ID", notices.size() + 1);
        b.putString("cn.jpush.android.MSG_ID", String.valueOf(System.currentTimeMillis()));
        b.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
        b.putString("cn.jpush.android.ALERT", j > 0 ? rest.substring(0, j).trim() : "");
        b.putString("cn.jpush.android.EXTRA", j >= 0 ? rest.substring(j) : "");
        notices.add(b);
        broadcast("cn.jpush.android.intent.NOTIFICATION_RECEIVED", b);
        return;
      }
      case "tapnotice": {
        int n = w.length > 1 ? Integer.parseInt(w[1]) : notices.size();
        if (n < 1 || n > notices.size()) {
          System.out.println("!! no notification " + n);
          return;
        }
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", notices.remove(n - 1));
        return;
      }
      case "back": {
        List<View> roots = roots();
        if (roots.isEmpty()) return;
        View top = roots.get(roots.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return;
      }
      default:
    }
    if (w.length < 2) throw new IllegalArgumentException("unknown step: " + line);
    boolean byText = w[0].equals("click") || w[0].equals("longclick");
    String arg = byText ? line.substring(w[0].length()).trim() : w[1];
    boolean touch = !byText && !w[0].equals("type") && !w[0].equals("item") || w[0].equals("longclick");
    View v = find(arg, !byText && !w[0].equals("type"), touch);
    if (v == null) {
      System.out.println("!! no view " + arg + " on screen");
      return;
    }
    if (w[0].equals("click")) {
      click(v);
    } else if (w[0].equals("longclick")) {
      touch(v, ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100, v.getWidth() / 2f, v.getHeight() / 2f);
    } else if (w[0].equals("pull")) {
      // a finger drawn 200 dp down from the upper part of the view, or up from its lower part
      float dy = 200 * v.getResources().getDisplayMetrics().density * ("up".equals(w.length > 2 ? w[2] : "down") ? -1 : 1);
      float y0 = v.getHeight() * (dy > 0 ? 0.25f : 0.75f), x = v.getWidth() / 2f;
      float[] xy = new float[22];
      for (int i = 0; i <= 10; i++) {
        xy[2 * i] = x;
        xy[2 * i + 1] = y0 + dy * i / 10;
      }
      touch(v, 0, xy);
    } else if (w[0].equals("stroke")) {
      // a zigzag across the view, as a signature is written
      float[] xy = new float[42];
      for (int i = 0; i <= 20; i++) {
        xy[2 * i] = v.getWidth() * (0.1f + 0.8f * i / 20);
        xy[2 * i + 1] = v.getHeight() * (i % 4 == 1 ? 0.25f : i % 4 == 3 ? 0.75f : 0.5f);
      }
      touch(v, 0, xy);
    } else if (w[0].equals("tap")) {
      String[] xy = (w.length > 2 ? w[2] : "").split("\\s+");
      touch(v, 0, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
    } else if (w[0].equals("type")) {
      v.requestFocus();
      ((TextView) v).setText(w.length > 2 ? w[2] : "");
    } else if (w[0].equals("item")) {
      int pos = Integer.parseInt(w[2]);
      v = list(v); // a pull-to-refresh wrapper holds its list
      if (v instanceof AbsSpinner) {
        ((AbsSpinner) v).setSelection(pos);
      } else if (v instanceof AdapterView) {
        AdapterView<?> list = (AdapterView<?>) v;
        list.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
        View child = list.getChildAt(pos - list.getFirstVisiblePosition());
        list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
      } else if (v instanceof ViewPager) {
        ((ViewPager) v).setCurrentItem(pos);
      } else if (v instanceof RecyclerView) {
        RecyclerView rv = (RecyclerView) v;
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
      } else {
        throw new IllegalArgumentException(arg + " is no list");
      }
    } else {
      throw new IllegalArgumentException("unknown step: " + line);
    }
  }

  /** The first list or pager in the view (itself included), or null. */
  private static View list(View v) {
    if (v instanceof AdapterView || v instanceof ViewPager || v instanceof RecyclerView) return v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View l = list(((ViewGroup) v).getChildAt(i));
      if (l != null) return l;
    }
    return null;
  }

  /** A tap: on the view, or on the first clickable view holding it, or on the list item holding it. */
  private static void click(View v) {
    for (View c = v; ; ) {
      ViewParent p = c.getParent();
      if (c.isClickable() || !(p instanceof View)) {
        (c.isClickable() ? c : v).performClick();
        return;
      }
      if (p instanceof AdapterView && !(p instanceof AbsSpinner)) {
        AdapterView<?> list = (AdapterView<?>) p;
        int pos = list.getPositionForView(c);
        list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
        return;
      }
      c = (View) p;
    }
  }

  /** Shows the activities that the app started and drops those that finished, returning their results. */
  private void follow() throws Exception {
    services();
    while (!stack.isEmpty()) {
      Activity top = top().get();
      ShadowActivity.PermissionsRequest pr = shadowOf(top).getLastRequestedPermission();
      if (pr != null && pr != permissionsSeen) {
        permissionsSeen = pr;
        int[] granted = new int[pr.requestedPermissions.length];
        for (int i = 0; i < granted.length; i++) granted[i] = top.checkSelfPermission(pr.requestedPermissions[i]);
        top.onRequestPermissionsResult(pr.requestCode, pr.requestedPermissions, granted);
        continue;
      }
      ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
      if (next != null) {
        launch(next.intent, next.requestCode);
        continue;
      }
      boolean dropped = false;
      for (int i = stack.size() - 2; i >= 0; i--) {
        if (stack.get(i).get().isFinishing()) {
          close(stack.remove(i), false);
          dropped = true;
        }
      }
      if (dropped) continue;
      if (!top.isFinishing()) return;
      Screen done = stack.remove(stack.size() - 1);
      close(done, true);
      System.out.println("<< " + top.getClass().getName() + " finished");
      if (stack.isEmpty()) return;
      Screen back = top();
      back.controller.restart();
      if (done.requestCode >= 0) {
        shadowOf(back.get()).callOnActivityResult(done.requestCode, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
      }
      back.controller.resume().windowFocusChanged(true);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Builds and shows the activity that an intent names, or that the manifest resolves it to, as Android would. */
  private void launch(Intent intent, int requestCode) throws Exception {
    ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
    if (ri == null || ri.activityInfo == null || !ri.activityInfo.packageName.equals(app.getPackageName())) {
      if (!phoneApp(intent, requestCode)) System.out.println(">> no activity of this app for " + intent + " (left to the phone's other apps)");
      return;
    }
    ActivityInfo ai = ri.activityInfo;
    if (intent.getComponent() == null) intent = new Intent(intent).setComponent(new ComponentName(ai.packageName, ai.name));
    System.out.println(">> " + ai.name + (requestCode >= 0 ? " for result " + requestCode : ""));
    int k = -1;
    for (int i = 0; i < stack.size(); i++) if (stack.get(i).get().getClass().getName().equals(ai.name)) k = i;
    boolean singleTop = ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
    boolean singleTask = ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
    boolean clearTop = k >= 0 && (singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    boolean shown = true; // the activity on top is resumed
    if (clearTop) {
      while (stack.size() > k + 1) {
        close(stack.remove(stack.size() - 1), shown);
        shown = false;
      }
    }
    if (k >= 0 && k == stack.size() - 1 && (singleTop || singleTask)) {
      ActivityController<? extends Activity> c = top().controller;
      if (shown) c.pause();
      c.newIntent(intent);
      if (!shown) c.restart();
      c.resume();
      if (!shown) c.windowFocusChanged(true);
      return;
    }
    if (clearTop) {
      close(stack.remove(k), shown);
      shown = false;
    }
    Class<? extends Activity> cls;
    try {
      cls = Class.forName(ai.name).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      System.out.println("!! " + ai.name + " is in the manifest but not in the build");
      return;
    }
    Screen below = stack.isEmpty() ? null : top();
    if (below != null && shown) below.controller.windowFocusChanged(false).pause();
    Screen s = new Screen(Robolectric.buildActivity(cls, intent), requestCode);
    stack.add(s);
    s.controller.setup().windowFocusChanged(true);
    if (below != null && shown) below.controller.stop();
  }

  /**
   * The phone's own apps, for what no activity of this app answers: its camera takes a photo (into EXTRA_OUTPUT,
   * or as a thumbnail in "data"), its gallery gives the last picture it holds, its crop writes the cropped picture
   * (to EXTRA_OUTPUT, and in "data" if asked). The asking screen is stopped meanwhile and gets RESULT_OK.
   * Its document viewer reads the document it is handed and shows it, over the app.
   */
  private boolean phoneApp(Intent in, int requestCode) throws Exception {
    String a = String.valueOf(in.getAction()), type = String.valueOf(in.getType());
    Uri output = in.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    Intent res = new Intent();
    Bitmap pic;
    if (a.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
      System.out.println(">> the phone's camera takes a photo" + (output != null ? " into " + output : ""));
      pic = photo(1280, 960);
      if (output == null) res.putExtra("data", Bitmap.createScaledBitmap(pic, 160, 120, true));
    } else if ((a.equals(Intent.ACTION_PICK) || a.equals(Intent.ACTION_GET_CONTENT)) && (type.startsWith("image/") || type.equals("null"))) {
      if (media.rows.isEmpty()) {
        File f = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg");
        f.getParentFile().mkdirs();
        write(photo(1280, 960), Uri.fromFile(f));
        media.add(f);
      }
      res.setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(media.rows.size())));
      System.out.println(">> the phone's gallery gives " + res.getData());
      pic = null;
      output = null;
    } else if (a.equals("com.android.camera.action.CROP")) {
      Bitmap src;
      try (InputStream i = app.getContentResolver().openInputStream(in.getData())) {
        src = BitmapFactory.decodeStream(i);
      }
      int ax = in.getIntExtra("aspectX", 0), ay = in.getIntExtra("aspectY", 0);
      int w = src.getWidth(), h = src.getHeight();
      if (ax > 0 && ay > 0) {
        w = Math.min(w, h * ax / ay);
        h = w * ay / ax;
      }
      pic = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
      if (in.getIntExtra("outputX", 0) > 0 && in.getIntExtra("outputY", 0) > 0) {
        pic = Bitmap.createScaledBitmap(pic, in.getIntExtra("outputX", 0), in.getIntExtra("outputY", 0), true);
      }
      System.out.println(">> the phone's crop cuts " + in.getData() + (output != null ? " into " + output : ""));
      if (in.getBooleanExtra("return-data", false)) res.putExtra("data", pic);
    } else if (VIEWER.getPackageName().equals(resolved(in))) {
      long n = 0;
      try (InputStream i = app.getContentResolver().openInputStream(in.getData())) {
        byte[] buf = new byte[8192];
        for (int k; (k = i.read(buf)) > 0; ) n += k;
      }
      System.out.println(">> the phone's document viewer opens " + in.getData() + " (" + type + ", " + n + " bytes)");
      return true;
    } else {
      return false;
    }
    if (output != null) {
      write(pic, output);
      res.setData(output);
    }
    if (stack.isEmpty() || requestCode < 0) return true;
    Screen back = top();
    back.controller.windowFocusChanged(false).pause().stop();
    back.controller.restart();
    shadowOf(back.get()).callOnActivityResult(requestCode, Activity.RESULT_OK, res);
    back.controller.resume().windowFocusChanged(true);
    shadowOf(Looper.getMainLooper()).idle();
    return true;
  }

  /** The package of the activity that an intent resolves to, or null. */
  private String resolved(Intent in) {
    ResolveInfo ri = app.getPackageManager().resolveActivity(in, 0);
    return ri == null || ri.activityInfo == null ? null : ri.activityInfo.packageName;
  }

  /** A camera's photo: a sky over a grey building. */
  private static Bitmap photo(int w, int h) {
    Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.rgb(135, 180, 225));
    Paint p = new Paint();
    p.setColor(Color.GRAY);
    c.drawRect(w / 4f, h / 3f, w * 3 / 4f, h, p);
    return b;
  }

  private void write(Bitmap b, Uri to) throws Exception {
    try (OutputStream o = app.getContentResolver().openOutputStream(to)) {
      b.compress(Bitmap.CompressFormat.JPEG, 85, o);
    }
  }

  /** The phone's media store: the pictures it holds, content://media/external/images/media/N, N from 1. */
  public static class Media extends ContentProvider {
    final List<File> rows = new ArrayList<>();

    void add(File f) { if (!rows.contains(f)) rows.add(f); }

    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      String[] cols = projection != null ? projection : new String[] {"_id", "_data", "_display_name", "mime_type", "_size"};
      MatrixCursor c = new MatrixCursor(cols);
      String last = uri.getLastPathSegment();
      for (int i = 0; i < rows.size(); i++) {
        if (last != null && last.matches("\\d+") && Integer.parseInt(last) != i + 1) continue;
        File f = rows.get(i);
        Object[] row = new Object[cols.length];
        for (int k = 0; k < cols.length; k++) {
          row[k] = cols[k].equals("_id") ? (Object) (i + 1) : cols[k].equals("_data") ? f.getPath()
              : cols[k].equals("_display_name") ? f.getName() : cols[k].equals("mime_type") ? getType(uri)
              : cols[k].equals("_size") ? (Object) f.length() : null;
        }
        c.addRow(row);
      }
      return c;
    }

    @Override public String getType(Uri uri) { return "image/jpeg"; }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
      int i = Integer.parseInt(uri.getLastPathSegment()) - 1;
      if (i < 0 || i >= rows.size()) throw new java.io.FileNotFoundException(uri.toString());
      return ParcelFileDescriptor.open(rows.get(i), ParcelFileDescriptor.parseMode(mode));
    }

    @Override public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  /** Runs the services that the app started (created once, then each start), and destroys those it stopped. */
  private void services() throws Exception {
    boolean changed = false;
    for (Intent si; (si = shadowOf(app).getNextStartedService()) != null; ) {
      ComponentName cn = si.getComponent();
      if (cn == null) {
        ResolveInfo ri = app.getPackageManager().resolveService(si, 0);
        if (ri == null) continue;
        cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
      }
      ServiceController<? extends Service> c = services.get(cn.getClassName());
      if (c == null) {
        System.out.println(">> service " + cn.getClassName());
        c = Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class), si).create();
        services.put(cn.getClassName(), c);
        changed = true;
      }
      c.withIntent(si).startCommand(0, ++startId);
    }
    for (Intent si; (si = shadowOf(app).getNextStoppedService()) != null; ) {
      if (si.getComponent() != null && services.containsKey(si.getComponent().getClassName())) {
        stopService(si.getComponent().getClassName());
        changed = true;
      }
    }
    for (String name : new ArrayList<>(services.keySet())) {
      if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
        stopService(name);
        changed = true;
      }
    }
    if (!changed) return;
    List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
    for (String name : services.keySet()) {
      ActivityManager.RunningServiceInfo r = new ActivityManager.RunningServiceInfo();
      r.service = new ComponentName(app.getPackageName(), name);
      r.process = app.getPackageName();
      r.started = true;
      running.add(r);
    }
    shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(running);
  }

  private void stopService(String name) {
    System.out.println("<< service " + name + " stopped");
    services.remove(name).destroy();
  }

  /** The push SDK's broadcast to the app's receivers, with a notification's keys. */
  private void broadcast(String action, Bundle b) throws Exception {
    System.out.println("   notification \"" + b.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE") + "\" \""
        + b.getString("cn.jpush.android.ALERT") + "\" " + b.getString("cn.jpush.android.EXTRA") + (action.endsWith("OPENED") ? " tapped" : ""));
    Intent in = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName()).putExtras(b);
    // each broadcast reaches a new instance of the receiver that the manifest declares, as on a phone
    for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(in, 0)) {
      ((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, in);
    }
  }

  /**
   * A finger on a view: down at the first point (in the view's pixels), moved through the others and lifted
   * after holdMs at the last. The view is scrolled into sight first.
   */
  private void touch(View v, long holdMs, float... xy) {
    v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    main.idle();
    int[] at = new int[2];
    v.getLocationInWindow(at);
    View root = v.getRootView();
    long down = SystemClock.uptimeMillis();
    int n = xy.length / 2;
    for (int i = 0; i <= n; i++) {
      int k = Math.min(i, n - 1);
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      if (i == n) main.idleFor(Duration.ofMillis(holdMs));
      MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + xy[2 * k], at[1] + xy[2 * k + 1], 0);
      root.dispatchTouchEvent(e);
      e.recycle();
      main.idleFor(Duration.ofMillis(16));
    }
  }

  /** Destroys an activity taken off the stack: the shown one (wasTop) is paused and stopped first. */
  private void close(Screen s, boolean wasTop) {
    if (wasTop) s.controller.pause().stop();
    s.controller.destroy();
  }

  private Screen top() { return stack.get(stack.size() - 1); }

  private void settle() throws Exception {
    shadowOf(Looper.getMainLooper()).idle();
    follow();
  }

  /** Runs the main looper along with the clock until no work is due or pending, for at most the given seconds. */
  private void waitIdle(int seconds) throws Exception {
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    long end = System.currentTimeMillis() + seconds * 1000L;
    int quiet = 0;
    while (quiet < 10 && System.currentTimeMillis() < end) {
      boolean busy = !main.isIdle() || !main.getNextScheduledTaskTime().equals(Duration.ZERO);
      Thread.sleep(100);
      main.idleFor(Duration.ofMillis(100));
      frame();
      int n = stack.size();
      Activity a = stack.isEmpty() ? null : top().get();
      follow();
      if (busy || n != stack.size() || (a != (stack.isEmpty() ? null : top().get()))) quiet = 0;
      else quiet++;
    }
  }

  /**
   * The windows on screen, bottom first: the current activity's and those shown over it (dialogs, pop-ups), also
   * its own that it opened while it was being created, before its window was shown.
   */
  private List<View> roots() {
    if (stack.isEmpty()) return Collections.emptyList();
    List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
    Activity a = top().get();
    View decor = a.getWindow().getDecorView();
    int i = all.indexOf(decor);
    List<View> r = new ArrayList<>();
    if (i < 0) return r;
    if (decor.getVisibility() == View.VISIBLE) r.add(decor);
    for (int k = 0; k < all.size(); k++) {
      View v = all.get(k);
      if (k != i && v.getVisibility() == View.VISIBLE && (k > i || owner(v) == a)) r.add(v);
    }
    return r;
  }

  /** The activity whose window a view's window was opened from (its context), or null. */
  private static Activity owner(View v) {
    for (Context c = v.getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
      if (c instanceof Activity) return (Activity) c;
    }
    return null;
  }

  /**
   * The shown view, topmost window first, with that id name, or (unless byIdOnly) that text or hint; for a finger
   * (onScreen) only one that is in sight, not on a pager's other page.
   */
  private View find(String name, boolean byIdOnly, boolean onScreen) {
    List<View> roots = roots();
    for (int pass = 0; pass < (byIdOnly ? 1 : 2); pass++) {
      for (int i = roots.size() - 1; i >= 0; i--) {
        View v = find(roots.get(i), name, pass, onScreen);
        if (v != null) return v;
      }
    }
    return null;
  }

  private View find(View v, String name, int pass, boolean onScreen) {
    if (!v.isShown() || onScreen && !v.getGlobalVisibleRect(new Rect())) return null;
    if (pass == 0 && name.equals(idName(v))) return v;
    if (pass == 1 && (v instanceof TextView && name.equals(((TextView) v).getText().toString().trim())
        || v instanceof EditText && ((EditText) v).getHint() != null && name.equals(((EditText) v).getHint().toString().trim())
        || v.getContentDescription() != null && name.equals(v.getContentDescription().toString()))) return v;
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        View f = find(g.getChildAt(i), name, pass, onScreen);
        if (f != null) return f;
      }
    }
    return null;
  }

  private static String idName(View v) {
    if (v.getId() == View.NO_ID) return "";
    try {
      return v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException e) {
      return "";
    }
  }

  /** Prints the screen and writes it as a PNG. */
  private void show(int n) throws Exception {
    if (stack.isEmpty()) {
      System.out.println("   (no activity: the app is closed)");
      return;
    }
    Activity a = top().get();
    System.out.println("   activity " + a.getClass().getName() + (a.getTitle() != null ? "  title \"" + a.getTitle() + "\"" : ""));
    List<View> roots = roots();
    for (View root : roots) {
      int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
      if (root != a.getWindow().getDecorView()) {
        boolean popup = type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
        System.out.println(popup ? "   [pop-up]" : "   [dialog]");
      }
      print(root, true);
    }
    List<Toast> toasts = shadowOf(app).getShownToasts();
    for (Toast t : toasts.subList(toastsSeen, toasts.size())) {
      String text = ReflectionHelpers.getField(shadowOf(t), "text");
      System.out.println("   toast" + (text != null ? " \"" + text + "\"" : ":"));
      if (text == null && t.getView() != null) print(t.getView(), false);
    }
    toastsSeen = toasts.size();
    // the status bar: notifications that the app posted since the last step
    List<android.app.Notification> posted = shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
    for (android.app.Notification no : posted.subList(Math.min(notificationsSeen, posted.size()), posted.size())) {
      System.out.println("   notification \"" + no.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "\" \"" + no.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\"");
    }
    notificationsSeen = posted.size();

    Bitmap bmp = frame();
    if (bmp == null) return;
    File png = new File(out, String.format("%02d.png", n));
    try (FileOutputStream o = new FileOutputStream(png)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
    }
    System.out.println("   screen " + png.getPath());
  }

  /** Draws the windows on screen as the display does, at the clock's time, so that their animations go on. */
  private Bitmap frame() {
    if (stack.isEmpty()) return null;
    View decor = top().get().getWindow().getDecorView();
    int w = decor.getWidth(), h = decor.getHeight();
    if (w == 0 || h == 0) return null;
    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bmp);
    c.drawColor(Color.WHITE);
    for (View root : roots()) {
      Object info = ReflectionHelpers.getField(root, "mAttachInfo");
      if (info != null) ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis());
      WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
      if (root != decor && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
        c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
      }
      Rect at = new Rect();
      Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, root.getWidth(), root.getHeight(),
          new Rect(0, 0, w, h), lp.x, lp.y, at);
      c.save();
      c.translate(root == decor ? 0 : at.left, root == decor ? 0 : at.top);
      root.draw(c);
      c.restore();
    }
    return bmp;
  }

  /** Prints the texts of a view tree with their view id names: of the shown views only, if onlyShown. */
  private void print(View v, boolean onlyShown) {
    if (onlyShown ? !v.isShown() : v.getVisibility() != View.VISIBLE) return;
    String id = idName(v);
    if (v instanceof TextView) {
      TextView t = (TextView) v;
      String text = t.getText().toString().trim().replace("\n", " / ");
      String hint = t.getHint() == null ? "" : t.getHint().toString();
      String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "";
      if (!text.isEmpty()) System.out.println("   " + id + "  " + state + "\"" + text + "\"");
      else if (v instanceof EditText) System.out.println("   " + id + "  [" + hint + "]");
    } else if (!id.isEmpty() && (v instanceof AdapterView || v instanceof RecyclerView || v instanceof ViewPager)) {
      int n = v instanceof AdapterView ? ((AdapterView<?>) v).getCount()
          : v instanceof ViewPager ? (((ViewPager) v).getAdapter() == null ? 0 : ((ViewPager) v).getAdapter().getCount())
          : ((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount();
      System.out.println("   " + id + "  (" + v.getClass().getSimpleName() + ", " + n + " items)");
    } else if (!id.isEmpty() && v.isClickable()) {
      System.out.println("   " + id + "  (" + v.getClass().getSimpleName() + ")");
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), onlyShown);
    }
  }
}
