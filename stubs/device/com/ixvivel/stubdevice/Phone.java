// Stand-in for the phone: runs the app under Robolectric as a user would (see the class comment). Not a test.
package com.ixvivel.stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's stand-in: plays a user on a phone, with Robolectric as the phone. Not a test.
 * It starts the server stand-in (com.ixvivel.stubserver.StubServer) when it is on the class path and sets
 * the system property server.url to it, grants the permissions the manifest asks for, starts the launcher
 * activity (or the one a first "start" step names) and runs steps from a text file (-Dsteps=FILE), one a line:
 * start CLASS [name=value | name:int=1 | name:long=1 | name:bool=true | name:strings=a,b ...], click ID-NAME-OR-TEXT,
 * type ID-NAME TEXT, item LIST-OR-PAGER-ID-NAME POSITION, back, wait [SECONDS]. Lines starting with # are comments.
 * Activities that a screen starts are built and shown with their intent; a finished one returns its result.
 * After each step it prints the activity, the visible texts by view id, toasts and dialogs, and writes
 * device/NN.png in the build folder (target/ by default).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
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
  private Object permissionsSeen;

  @Test
  public void run() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // a phone with its SD card in place
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    // a phone's shared storage ignores case: the modules' /JKY is the host's /jky
    File sd = android.os.Environment.getExternalStorageDirectory();
    new File(sd, "jky").mkdirs();
    if (!new File(sd, "JKY").exists()) Files.createSymbolicLink(new File(sd, "JKY").toPath(), new File(sd, "jky").toPath());
    // Beside the build the app runs from (its resources.ap_), so that builds in other folders keep their own screens.
    java.util.Properties cfg = new java.util.Properties();
    try (java.io.InputStream in = Phone.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
      if (in != null) cfg.load(in);
    }
    String apk = cfg.getProperty("android_resource_apk");
    out = apk == null ? new File("target/device") : new File(new File(apk).getParentFile(), "device");
    out.mkdirs();
    for (File f : out.listFiles()) if (f.getName().endsWith(".png")) f.delete();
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
    String arg = w[0].equals("click") ? line.substring(6).trim() : w[1];
    View v = find(arg, !w[0].equals("click"));
    if (v == null) {
      System.out.println("!! no view " + arg + " on screen");
      return;
    }
    if (w[0].equals("click")) {
      click(v);
    } else if (w[0].equals("type")) {
      v.requestFocus();
      ((TextView) v).setText(w.length > 2 ? w[2] : "");
    } else if (w[0].equals("item")) {
      int pos = Integer.parseInt(w[2]);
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
      back.controller.resume();
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Builds and shows the activity that an intent names, or that the manifest resolves it to, as Android would. */
  private void launch(Intent intent, int requestCode) throws Exception {
    ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
    if (ri == null || ri.activityInfo == null || !ri.activityInfo.packageName.equals(app.getPackageName())) {
      System.out.println(">> no activity of this app for " + intent + " (left to the phone's other apps)");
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
    if (below != null && shown) below.controller.pause();
    Screen s = new Screen(Robolectric.buildActivity(cls, intent), requestCode);
    stack.add(s);
    s.controller.setup();
    if (below != null && shown) below.controller.stop();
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
      int n = stack.size();
      Activity a = stack.isEmpty() ? null : top().get();
      follow();
      if (busy || n != stack.size() || (a != (stack.isEmpty() ? null : top().get()))) quiet = 0;
      else quiet++;
    }
  }

  /** The windows on screen, bottom first: the current activity's and those shown over it (dialogs, pop-ups). */
  private List<View> roots() {
    if (stack.isEmpty()) return Collections.emptyList();
    List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
    View decor = top().get().getWindow().getDecorView();
    int i = all.indexOf(decor);
    List<View> r = new ArrayList<>();
    if (i < 0) return r;
    for (View v : all.subList(i, all.size())) if (v.getVisibility() == View.VISIBLE) r.add(v);
    return r;
  }

  /** The shown view, topmost window first, with that id name, or (unless byIdOnly) that text. */
  private View find(String name, boolean byIdOnly) {
    List<View> roots = roots();
    for (int pass = 0; pass < (byIdOnly ? 1 : 2); pass++) {
      for (int i = roots.size() - 1; i >= 0; i--) {
        View v = find(roots.get(i), name, pass);
        if (v != null) return v;
      }
    }
    return null;
  }

  private View find(View v, String name, int pass) {
    if (!v.isShown()) return null;
    if (pass == 0 && name.equals(idName(v))) return v;
    if (pass == 1 && (v instanceof TextView && name.equals(((TextView) v).getText().toString().trim())
        || v.getContentDescription() != null && name.equals(v.getContentDescription().toString()))) return v;
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        View f = find(g.getChildAt(i), name, pass);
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

    View decor = a.getWindow().getDecorView();
    int w = decor.getWidth(), h = decor.getHeight();
    if (w == 0 || h == 0) return;
    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bmp);
    c.drawColor(Color.WHITE);
    for (View root : roots) {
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
    File png = new File(out, String.format("%02d.png", n));
    try (FileOutputStream o = new FileOutputStream(png)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
    }
    System.out.println("   screen " + png.getPath());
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
