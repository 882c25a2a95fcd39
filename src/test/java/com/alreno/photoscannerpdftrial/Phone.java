/*
 * Runs MainScreen under Robolectric on a given storage folder and replays text steps against it.
 * step parses one line, acts on the view, dialog, menu, key or other app it names, then calls
 * settle, which runs the main looper, draws frames and waits for background work until all is
 * quiet. Screens form a stack through Screen.parent: an intent for one of the app's own activities
 * launches a new screen on top, and a finished screen is popped with its result handed down.
 * Intents for other apps are only recorded, and those started for a result stay pending until a
 * camera, pick or cancel step answers them. Toasts and downloads are printed to out as they
 * appear.
 */
package com.alreno.photoscannerpdftrial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host's part of the start: creates MainScreen under Robolectric and plays the phone and the other apps from
 * steps, one user action a line (see README). Tests drive the app through the same steps.
 */
public class Phone
{
    /**
     * One screen of the stack: its controller and activity, the screen under it, and the intent
     * and request code (-1 when not started for a result) needed to return its result.
     */
    private static class Screen
    {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Screen parent;
        int requestCode = -1;
        Intent intent;
    }

    /**
     * A start-for-result to another app that waits for a camera, pick or cancel step.
     */
    private static class Request
    {
        Activity from;
        Intent intent;
        int requestCode;
    }

    private final PrintStream out;
    /**
     * The screen shown now. The screens under it are reached through parent.
     */
    private Screen top;
    /**
     * Only requests with a request code of 0 or more are kept here, and answer takes them newest
     * first.
     */
    private final List<Request> pending = new ArrayList<>();
    /**
     * The recorded lines for intents sent to other apps. dump prints them as well.
     */
    private final List<String> intents = new ArrayList<>();
    /**
     * Descriptions of starts already handled from a screen's for-result queue. The same start
     * shows up again in the application's log and must be skipped there once.
     */
    private final List<String> forResult = new ArrayList<>();
    /**
     * How many of the shown toasts have been printed already.
     */
    private int toastsSeen;
    /**
     * Reused for each drawn frame and recreated only when the window's size changes.
     */
    private Bitmap frame;
    /**
     * The window that took the last ACTION_DOWN. It gets the rest of the gesture.
     */
    private View gesture;
    /**
     * A folder named after the storage folder with ".appdata" added, beside it.
     */
    private final File appData;
    /**
     * Download ids already printed, so each one is printed once.
     */
    private final java.util.Set<Long> downloadsShown = new java.util.HashSet<>();

    public Phone(File storage, boolean offline, PrintStream out) throws IOException
    {
        this.out = out;
        storage.mkdirs();
        appData = new File(storage.getParentFile(), storage.getName() + ".appdata");
        // Puts back the private data kept by keepAppData. copy does nothing when there is none, as
        // on a first run.
        copy(appData, context().getDataDir());
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // MediaScanner answers the media store's authority inside the test.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // windows stand where the phone puts them (a dialog centred at its own size), not all at the top left
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        // The height is static, so each new phone starts with the keyboard hidden.
        ShadowSoftKeyboard.height = 0;
        // When the app shows or hides the soft input, keyboard() is called to change the free
        // screen height.
        shadowOf(inputMethods()).setSoftInputVisibilityHandler(this::keyboard);
        if (offline) {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network means the app sees no connection.
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        // The first screen has no parent and no request code, so it is the bottom of the stack and
        // is never popped.
        launch(MainScreen.class, new Intent(context(), MainScreen.class), null, -1);
        settle();
    }

    /** A first run on empty storage (a folder under the build directory, emptied first). */
    public static Phone firstRun(boolean offline) throws IOException
    {
        // The folder comes from the test.storage system property, or target/test-storage by
        // default. It is made absolute so the constructor's getParentFile has a folder to put the
        // app data beside.
        File storage = new File(System.getProperty("test.storage", "target/test-storage")).getAbsoluteFile();
        delete(storage);
        return new Phone(storage, offline, System.out);
    }

    /** Keeps the app's private data (shared preferences and files) beside the storage folder for the next run. */
    public void keepAppData() throws IOException
    {
        // Waits for SharedPreferences writes queued by apply(), so the files copied hold the
        // latest values.
        android.app.QueuedWork.waitToFinish();
        // The old copy is removed first, so files the app has since deleted don't come back on the
        // next run.
        delete(appData);
        for (String dir : new String[] {"shared_prefs", "files"}) {
            copy(new File(context().getDataDir(), dir), new File(appData, dir));
        }
    }

    private static void copy(File from, File to) throws IOException
    {
        if (!from.exists()) {
            return;
        }
        // Files.walk lists each folder before what it holds, so every target folder is created
        // before the files copied into it. Existing files are overwritten.
        try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(from.toPath())) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) walk::iterator) {
                java.nio.file.Path target = to.toPath().resolve(from.toPath().relativize(p));
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void delete(File dir) throws IOException
    {
        if (dir.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(dir.toPath())) {
                // Sorted in reverse, a path comes after everything under it, so each folder is
                // already empty when it is deleted. Failures to delete are ignored.
                walk.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }

    public static Context context()
    {
        return RuntimeEnvironment.getApplication();
    }

    public Activity activity()
    {
        return top.activity;
    }

    public List<String> intents()
    {
        return intents;
    }

    public void run(List<String> lines) throws IOException
    {
        for (String line : lines) {
            // Lines are trimmed, and blank lines and lines starting with # are skipped.
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                step(line.trim());
            }
        }
    }

    public void step(String line) throws IOException
    {
        out.println("> " + line);
        // The second word is the target and a numeric third word is the index n. For example, "tap
        // browserItemName 1" gives the target browserItemName and n = 1.
        String[] w = line.split("\\s+");
        String target = w.length > 1 ? w[1] : "";
        int n = w.length > 2 && w[2].matches("\\d+") ? Integer.parseInt(w[2]) : 0;
        int quote = line.indexOf('"');
        // For a quoted text not at the start of the line, the target keeps its quotes so view()
        // treats it as text, and whatever follows the closing quote is n. For example, tap "Save"
        // 2 gives the target "Save" with its quotes and n = 2.
        if (quote > 0) {
            target = line.substring(quote, line.indexOf('"', quote + 1) + 1);
            String rest = line.substring(line.indexOf('"', quote + 1) + 1).trim();
            n = rest.isEmpty() ? 0 : Integer.parseInt(rest);
        }
        switch (w[0]) {
            case "tap": touch(view(target, n), false); break;
            case "longtap": touch(view(target, n), true); break;
            // The four coordinates are always the last words. The index is read only when a
            // seventh word exists, since otherwise w[2] is the first coordinate and may look
            // numeric.
            case "drag": drag(view(w[1], w.length > 6 ? n : 0), f(w[w.length - 4]), f(w[w.length - 3]),
                    f(w[w.length - 2]), f(w[w.length - 1])); break;
            // As with drag, the index counts only when five words are given.
            case "doubletap": doubleTap(view(w[1], w.length > 4 ? n : 0), f(w[w.length - 2]), f(w[w.length - 1])); break;
            case "pinch": pinch(view(w[1], w.length > 6 ? n : 0), f(w[w.length - 4]), f(w[w.length - 3]),
                    f(w[w.length - 2]), f(w[w.length - 1])); break;
            // With a split limit of 3, the typed text is everything after the view's id, spaces
            // included, or empty when nothing follows.
            case "type": ((EditText) view(w[1], 0)).setText(line.split("\\s+", 3).length > 2 ? line.split("\\s+", 3)[2] : ""); break;
            case "dialog": dialog(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0); break;
            case "menu": menu(w[1]); break;
            case "back": back(); break;
            case "rotate": rotate(w[1].equals("landscape")); break;
            case "camera": answer(new File(w[1]), "camera"); break;
            case "pick": answer(new File(w[1]), "pick"); break;
            case "cancel": answer(null, "cancel"); break;
            case "download": download(new File(w[1])); break;
            case "screenshot": screenshot(new File(w[1])); break;
            case "dump": dump(); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
        // Each step ends quiet, so the next step sees its outcome.
        settle();
    }

    private static float f(String s)
    {
        return Float.parseFloat(s);
    }

    // ---- finding views -------------------------------------------------------------------------------------------

    /** The dialog on top (a screen under another keeps its dialogs behind it). */
    private Dialog topDialog()
    {
        // Dialogs are searched newest first. Those whose window token belongs to a screen under
        // the shown one are skipped.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !covered(shown.get(i).getWindow().getAttributes().token)) {
                return shown.get(i);
            }
        }
        return null;
    }

    public View view(String idName, int n)
    {
        if (idName.startsWith("\"")) {
            return text(idName.substring(1, idName.length() - 1), n);
        }
        // The name is looked up as an id of the app first, then as a platform id.
        int id = context().getResources().getIdentifier(idName, "id", context().getPackageName());
        if (id == 0) {
            id = context().getResources().getIdentifier(idName, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        List<View> found = new ArrayList<>();
        Dialog d = topDialog();
        // Only when the top dialog has no reachable view of that id is the screen searched. n
        // counts matches in depth-first order.
        if (d != null) {
            collect(d.getWindow().getDecorView(), id, found);
        }
        if (found.isEmpty()) {
            collect(top.activity.getWindow().getDecorView(), id, found);
        }
        if (found.size() <= n) {
            throw new IllegalStateException("no visible view " + idName + " #" + n);
        }
        return found.get(n);
    }

    /** The n-th visible view showing exactly this text (dialog on top first), for rows that have no id. */
    private View text(String text, int n)
    {
        List<View> found = new ArrayList<>();
        Dialog d = topDialog();
        // Only one window is searched: the popup if one shows, else the top dialog, else the
        // screen. An id of 0 makes collect take every reachable view.
        collect(topPopup() != null ? topPopup() : d != null ? d.getWindow().getDecorView()
                : top.activity.getWindow().getDecorView(), 0, found);
        found.removeIf(v -> !(v instanceof TextView) || !((TextView) v).getText().toString().equals(text));
        if (found.size() <= n) {
            throw new IllegalStateException("no visible text \"" + text + "\" #" + n);
        }
        return found.get(n);
    }

    /** The popup window on top (a spinner's drop-down, say), or null. */
    private static View topPopup()
    {
        for (View w : shownWindows()) {
            // Sub-window types mark popups. The first match is the topmost in shownWindows order.
            if (params(w).type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && params(w).type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                return w;
            }
        }
        return null;
    }

    /** The shown windows from the top: popups over dialogs over screens, the later first. */
    private static List<View> shownWindows()
    {
        List<View> windows = new ArrayList<>(android.view.WindowManagerGlobal.getInstance().getWindowViews());
        windows.removeIf(w -> w.getWindowVisibility() != View.VISIBLE || !w.isShown());
        // After the reverse, the last-added window comes first. The sort is stable, so among equal
        // types that order holds while higher types move ahead.
        java.util.Collections.reverse(windows);
        windows.sort(java.util.Comparator.comparingInt(w -> -params(w).type));
        return windows;
    }

    /** Whether the view lies outside its window (a pager page that isn't shown). */
    private static boolean outside(View v)
    {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Math.max with 1 keeps a zero-sized view at the window's corner from counting as outside.
        // For example, a pager page at x = 1080 in a 1080-wide window is outside.
        return at[0] >= v.getRootView().getWidth() || at[1] >= v.getRootView().getHeight()
                || at[0] + Math.max(v.getWidth(), 1) <= 0 || at[1] + Math.max(v.getHeight(), 1) <= 0;
    }

    /** The scroll view, list or grid that a finger scrolls to bring this view in, or null. */
    private static View scroller(View v)
    {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof android.widget.ScrollView || p instanceof android.widget.HorizontalScrollView
                    || p instanceof AbsListView) {
                return (View) p;
            }
        }
        return null;
    }

    /** Whether a step can reach the view: shown, and neither it nor the scroll view holding it outside its window. */
    private static boolean reachable(View v)
    {
        // Inside a scroll view, the scroll view's place counts rather than the row's, so a row
        // scrolled out of sight stays reachable and touch scrolls it in.
        return v.getVisibility() == View.VISIBLE && !outside(scroller(v) != null ? scroller(v) : v);
    }

    private static void collect(View v, int id, List<View> found)
    {
        // An unreachable view hides its whole subtree.
        if (!reachable(v)) {
            return;
        }
        if (v.getId() == id || id == 0) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), id, found);
            }
        }
    }

    // ---- touches -------------------------------------------------------------------------------------------------

    /**
     * A finger at the place of view v (the event in v's own coordinates): the window on top there takes the first
     * touch, as on a phone, and keeps the rest of the gesture; a line tells when another view or none takes the first
     * touch.
     */
    private void finger(View v, MotionEvent e)
    {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // The event is first moved to screen coordinates to find the window, then moved into that
        // window's coordinates before dispatch.
        e.offsetLocation(at[0], at[1]);
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gesture = window(e.getX(), e.getY());
        }
        // If no window took the ACTION_DOWN, the rest of the gesture is dropped.
        if (gesture == null) {
            return;
        }
        gesture.getLocationOnScreen(at);
        e.offsetLocation(-at[0], -at[1]);
        boolean taken = gesture.dispatchTouchEvent(e);
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        View taker = taker(gesture);
        if (!taken) {
            out.println("touch taken by no view");
        } else if (!within(taker, v) && !within(v, taker)) {
            out.println("touch taken by " + taker.getClass().getSimpleName()
                    + (taker.getId() != View.NO_ID ? " #" + name(taker.getId()) : ""));
        }
    }

    /**
     * The window that a finger at (x, y) of the screen reaches: the first shown touchable one from the top that holds
     * the point or takes every touch (a modal dialog).
     */
    private static View window(float x, float y)
    {
        for (View w : shownWindows()) {
            if ((params(w).flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
                continue;
            }
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            // A window without FLAG_NOT_TOUCH_MODAL takes the touch even outside its bounds, so
            // nothing under it gets it.
            if (x >= at[0] && y >= at[1] && x < at[0] + w.getWidth() && y < at[1] + w.getHeight()
                    || (params(w).flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) {
                return w;
            }
        }
        return null;
    }

    private static android.view.WindowManager.LayoutParams params(View window)
    {
        return (android.view.WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** The view of this window that holds the touch now: the end of its touch-target chain (the window itself). */
    private static View taker(View window)
    {
        try {
            // Follows the platform's private mFirstTouchTarget chain down through each group's
            // child field until a view holds no target.
            java.lang.reflect.Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            View v = window;
            Object target;
            while (v instanceof ViewGroup && (target = first.get(v)) != null) {
                java.lang.reflect.Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                v = (View) child.get(target);
            }
            return v;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean within(View v, View ancestor)
    {
        // A view counts as within itself.
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tap in the middle of the view's visible part, after scrolling a row of a scroll view, list or grid into view as
     * a finger would.
     */
    private void touch(View v, boolean longPress)
    {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        android.graphics.Rect shown = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
        View scroller = scroller(v), row = v;
        if (scroller instanceof AbsListView) {
            // Climbs to the list's direct child and scrolls by how far that row lies above the top
            // padding (a negative value) or below the bottom. For example, a row bottom of 1200 in
            // a list 1000 high with no padding scrolls 200.
            while (row.getParent() != scroller) {
                row = (View) row.getParent();
            }
            int above = row.getTop() - scroller.getPaddingTop();
            int below = row.getBottom() - scroller.getHeight() + scroller.getPaddingBottom();
            ((AbsListView) scroller).scrollListBy(above < 0 ? above : Math.max(below, 0));
        } else if (scroller != null) {
            // Other scroll views are asked to bring the whole view on screen at once.
            v.requestRectangleOnScreen(shown, true);
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The visible rect is in window coordinates, so subtracting the view's place in the window
        // gives its centre in the view's own coordinates. A view with no visible part is tapped at
        // its middle.
        if (v.getGlobalVisibleRect(shown)) {
            x = shown.exactCenterX() - at[0];
            y = shown.exactCenterY() - at[1];
        }
        long t = SystemClock.uptimeMillis();
        finger(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Only the looper's clock advances: 1000 ms for a long press, 50 ms for a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? 1000 : 50));
        finger(v, MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private void drag(View v, float x1, float y1, float x2, float y2)
    {
        long t = SystemClock.uptimeMillis();
        finger(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Ten moves, 20 ms apart on both the looper's and the real clock, each drawn. For example,
        // from x = 0 to 100, the moves land at 10, 20 and so on up to 100.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            finger(v, MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
            drawFrame();
        }
        finger(v, MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private void doubleTap(View v, float x, float y)
    {
        // Two taps, each held 50 ms, with 100 ms after each.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            finger(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            finger(v, MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Two fingers level around (x, y), from d1 to d2 pixels apart. */
    private void pinch(View v, float x, float y, float d1, float d2)
    {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].y = y;
        }
        long t = SystemClock.uptimeMillis();
        for (int step = 0; step <= 12; step++) {
            // The distance stays at d1 for steps 0 and 1, grows over steps 2 to 10, and is d2 for
            // steps 11 and 12. For example, with d1 = 100 and d2 = 300, step 6 gives 200.
            float d = d1 + (d2 - d1) * Math.max(0, Math.min(10, step - 1)) / 10;
            at[0].x = x - d / 2;
            at[1].x = x + d / 2;
            int action = step == 0 ? MotionEvent.ACTION_DOWN
                    : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : step == 11 ? MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : step == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The first and last events carry only the first finger, at x - d/2. Steps 1 and 11
            // put the second finger, at pointer index 1, down and up.
            int count = step == 0 || step == 12 ? 1 : 2;
            finger(v, MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, count, fingers, at, 0, 0,
                    1, 1, 0, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawFrame();
        }
    }

    private void dialog(String what, int item)
    {
        Dialog d = topDialog();
        if (!(d instanceof AlertDialog)) {
            throw new IllegalStateException("no alert dialog on top");
        }
        AlertDialog a = (AlertDialog) d;
        switch (what) {
            case "positive": a.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); break;
            case "negative": a.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); break;
            case "neutral": a.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); break;
            // "item" clicks the list row at the given index through Robolectric's shadow.
            case "item": ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(a)).clickOnItem(item); break;
            default: throw new IllegalArgumentException(what);
        }
    }

    /** The popup menu whose window is shown (a touch beside it closes it, as on a phone), or null. */
    private static PopupMenu openMenu()
    {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The latest popup menu counts only while its popup window is showing.
        return popup != null && (boolean) ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(popup, "mPopup"), "isShowing") ? popup : null;
    }

    private void menu(String idName)
    {
        PopupMenu popup = openMenu();
        if (popup == null) {
            throw new IllegalStateException("no popup menu open");
        }
        int id = context().getResources().getIdentifier(idName, "id", context().getPackageName());
        MenuItem item = id == 0 ? null : popup.getMenu().findItem(id);
        if (item == null) {
            throw new IllegalStateException("no menu item " + idName);
        }
        // A disabled item is reported and the step does nothing more.
        if (!item.isEnabled()) {
            out.println("menu item " + idName + " is disabled");
            return;
        }
        // The menu is dismissed before the listener is called directly with the item.
        popup.dismiss();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    /** The Back key: while the soft keyboard is up, the first Back only closes it, as on a phone. */
    void back()
    {
        Dialog d = topDialog();
        // The checks run in order: the keyboard first, then a dialog, then the screen.
        if (ShadowSoftKeyboard.height > 0) {
            inputMethods().hideSoftInputFromWindow(top.activity.getWindow().getDecorView().getWindowToken(), 0);
        } else if (d != null) {
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    private static InputMethodManager inputMethods()
    {
        return (InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The app shows or hides the soft keyboard: the display's free part loses or gets back a keyboard's height (40 % of
     * the screen) and a layout pass runs, so the app's layout listeners see it.
     */
    private void keyboard(boolean shown)
    {
        // For example, a screen 1920 pixels high loses 768 to the keyboard.
        ShadowSoftKeyboard.height = shown ? context().getResources().getDisplayMetrics().heightPixels * 2 / 5 : 0;
        top.activity.getWindow().getDecorView().requestLayout();
    }

    private void rotate(boolean landscape)
    {
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        // The new qualifiers are copied into a Configuration and passed to the controller, so the
        // screen goes through a configuration change.
        top.controller.configurationChange(new Configuration(context().getResources().getConfiguration()));
    }

    // ---- other apps ----------------------------------------------------------------------------------------------

    private void answer(File file, String kind) throws IOException
    {
        // Pending requests are answered newest first. A camera step takes only image-capture
        // requests, a pick step takes any other request, and cancel takes the newest of any kind.
        for (int i = pending.size() - 1; i >= 0; i--) {
            Request r = pending.get(i);
            String action = String.valueOf(r.intent.getAction());
            boolean camera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            if (kind.equals("camera") && !camera || kind.equals("pick") && camera) {
                continue;
            }
            pending.remove(i);
            Intent data = null;
            int code = Activity.RESULT_OK;
            if (kind.equals("camera")) {
                // The camera's answer is the file copied to the request's EXTRA_OUTPUT path, with
                // RESULT_OK and no data. A pick answers with the file's Uri as data.
                Uri output = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                File target = new File(output.getPath());
                target.getParentFile().mkdirs();
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else if (kind.equals("pick")) {
                data = new Intent().setData(Uri.fromFile(file.getAbsoluteFile()));
            } else {
                code = Activity.RESULT_CANCELED;
            }
            shadowOf(r.from).receiveResult(r.intent, code, data);
            return;
        }
        throw new IllegalStateException("no pending " + kind + " request");
    }

    private void download(File file) throws IOException
    {
        DownloadManager dm = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        // Ids 0 to 999 are scanned, and the first request not yet successful gets the file. It is
        // then marked successful and announced with ACTION_DOWNLOAD_COMPLETE for its id.
        for (long id = 0; id < 1000; id++) {
            DownloadManager.Request r = shadowOf(dm).getRequest(id);
            if (r != null && shadowOf(r).getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
                File target = new File(shadowOf(r).getDestination().getPath());
                target.getParentFile().mkdirs();
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                shadowOf(r).setStatus(DownloadManager.STATUS_SUCCESSFUL);
                context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
                return;
            }
        }
        throw new IllegalStateException("no pending download");
    }

    // ---- activities and background work --------------------------------------------------------------------------

    private void launch(Class<? extends Activity> cls, Intent intent, Screen parent, int requestCode)
    {
        Screen s = new Screen();
        s.parent = parent;
        s.requestCode = requestCode;
        s.intent = intent;
        // The new screen is made top before it is built, so windows it opens during setup count as
        // the shown screen's.
        top = s;
        if (parent != null) {
            // The parent is paused before the new screen starts and stopped after it is set up.
            // Its windows, dialogs included, are then hidden.
            parent.controller.pause();
        }
        s.controller = Robolectric.buildActivity(cls, intent).setup();
        s.activity = s.controller.get();
        if (parent != null) {
            parent.controller.stop();
            windows(parent.activity, false);
        }
    }

    /** Whether a window of this token belongs to a screen under the shown one. */
    private boolean covered(Object token)
    {
        // Walks only the screens under top, so the shown screen's own windows are never counted as
        // covered.
        for (Screen s = top.parent; s != null; s = s.parent) {
            if (token == s.activity.getActivityToken()) {
                return true;
            }
        }
        return false;
    }

    /** Shows or hides a screen's windows (its dialogs too), as the phone does when another screen covers it. */
    private static void windows(Activity a, boolean visible)
    {
        for (View w : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            // Windows without a ViewRootImpl are skipped.
            if (params(w).token == a.getActivityToken() && w.getViewRootImpl() != null) {
                w.getViewRootImpl().dispatchAppVisibility(visible);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private boolean checkActivities()
    {
        boolean changed = false;
        for (Screen s = top; s != null; s = s.parent) {
            ShadowActivity.IntentForResult r;
            // Starts-for-result are taken from every screen on the stack and noted in forResult.
            while ((r = shadowOf(s.activity).getNextStartedActivityForResult()) != null) {
                forResult.add(describe(r.intent));
                changed |= started(s, r.intent, r.requestCode);
            }
        }
        Intent i;
        // a start from a background thread is logged for the app before it is for the activity: wait for the thread
        while (!backgroundBusy()
                && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // A start already handled above is removed from forResult once and not started again.
            if (!forResult.remove(describe(i))) {
                changed |= started(top, i, -1);
            }
        }
        // When the top screen is finishing, it is popped. The parent's windows are shown again and
        // it is restarted. The result is delivered only if a request code was given, and then the
        // parent is resumed. The finished screen is stopped and destroyed last.
        if (top.activity.isFinishing() && top.parent != null) {
            Screen done = top;
            top = done.parent;
            int code = shadowOf(done.activity).getResultCode();
            Intent data = shadowOf(done.activity).getResultIntent();
            done.controller.pause();
            windows(top.activity, true);
            top.controller.restart();
            out.println("finished " + done.activity.getClass().getSimpleName() + " result " + code);
            if (done.requestCode >= 0) {
                shadowOf(top.activity).receiveResult(done.intent, code, data);
            }
            top.controller.resume();
            done.controller.stop().destroy();
            changed = true;
        }
        // True whenever the stack changed, so settle keeps going.
        return changed;
    }

    private static boolean ours(Intent i)
    {
        // Only intents whose component lies in the app's package open a new screen.
        return i.getComponent() != null && i.getComponent().getPackageName().equals(context().getPackageName());
    }

    @SuppressWarnings("unchecked")
    private boolean started(Screen from, Intent intent, int requestCode)
    {
        if (ours(intent)) {
            try {
                out.println("start " + intent.getComponent().getClassName());
                launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent, from,
                        requestCode);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        Request r = new Request();
        r.from = from.activity;
        r.intent = intent;
        r.requestCode = requestCode;
        // Intents not started for a result are only recorded.
        if (requestCode >= 0) {
            pending.add(r);
        }
        record(intent, requestCode);
        return false;
    }

    private void record(Intent i, int requestCode)
    {
        // The line reads "intent ACTION", then request=, type=, data= and each extra when present.
        // An Intent extra is described inside braces.
        StringBuilder b = new StringBuilder("intent ").append(i.getAction());
        if (requestCode >= 0) {
            b.append(" request=").append(requestCode);
        }
        if (i.getType() != null) {
            b.append(" type=").append(i.getType());
        }
        if (i.getData() != null) {
            b.append(" data=").append(i.getData());
        }
        Bundle extras = i.getExtras();
        if (extras != null) {
            for (String k : extras.keySet()) {
                Object v = extras.get(k);
                b.append(' ').append(k).append('=').append(v instanceof Intent ? "{" + describe((Intent) v) + "}" : v);
            }
        }
        intents.add(b.toString());
        out.println(b);
    }

    private static String describe(Intent i)
    {
        // The same text as record without the request code. It matches a for-result start with its
        // copy in the application's log.
        StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getType() != null) {
            b.append(" type=").append(i.getType());
        }
        if (i.getData() != null) {
            b.append(" data=").append(i.getData());
        }
        Bundle extras = i.getExtras();
        if (extras != null) {
            for (String k : extras.keySet()) {
                b.append(' ').append(k).append('=').append(extras.get(k));
            }
        }
        return b.toString();
    }

    /**
     * Runs the main thread and waits for the app's background work until both are quiet. Between, it draws frames 16 ms
     * apart as a phone does (at most 60 a step, so an endless animation can't hold the step) and lets scheduled work
     * come due (at most 10 s of the phone's clock a step).
     */
    public void settle()
    {
        // The loop ends after three quiet rounds in a row, or after 180 s of real time.
        long end = System.currentTimeMillis() + 180000;
        long advanced = 0;
        int quiet = 0, frames = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Any stack change, queued main-thread work or running background work makes the round
            // busy.
            boolean busy = checkActivities() || !shadowOf(Looper.getMainLooper()).isIdle() || backgroundBusy();
            // Frames are counted only in rounds that aren't busy. The frame check turns busy again
            // if drawing queued work or a task falls due within 16 ms.
            if (!busy && frames++ < 60) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                drawFrame();
                long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
                busy = !shadowOf(Looper.getMainLooper()).isIdle() || backgroundBusy()
                        || next > 0 && next - SystemClock.uptimeMillis() <= 16;
            }
            if (!busy && advanced < 10000) {
                long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
                long wait = next - SystemClock.uptimeMillis();
                // Only a task due within 5 s is advanced to, and by at least 1 ms. For example, a
                // task 3000 ms away advances the clock 3000 ms and the round counts as busy.
                if (next > 0 && wait <= 5000) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(wait, 1)));
                    advanced += Math.max(wait, 1);
                    busy = true;
                }
            }
            quiet = busy ? 0 : quiet + 1;
            try {
                // An interrupt ends the wait early, without printing toasts or downloads.
                Thread.sleep(busy ? 2 : 10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        printToasts();
        DownloadManager dm = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        for (long id = 0; id < 1000; id++) {
            DownloadManager.Request r = shadowOf(dm).getRequest(id);
            if (r != null && downloadsShown.add(id)) {
                out.println("download " + shadowOf(r).getUri() + " to " + shadowOf(r).getDestination());
            }
        }
    }

    /** One frame of the window, drawn as the phone's screen would. */
    private void drawFrame()
    {
        View root = top.activity.getWindow().getDecorView();
        // The bitmap is at least 1 by 1, so an unlaid-out window can still be drawn.
        if (frame == null || frame.getWidth() != Math.max(root.getWidth(), 1)
                || frame.getHeight() != Math.max(root.getHeight(), 1)) {
            frame = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
    }

    /**
     * Whether the app's background work runs or waits. AsyncTasks are counted from the serial executor that execute()
     * hands them to, from before their thread starts (a new pool thread counts as active only once it runs, so a task
     * just started looked finished under load) until their result is posted.
     */
    private static boolean backgroundBusy()
    {
        Object serial = android.os.AsyncTask.SERIAL_EXECUTOR;
        // mActive is read under the executor's own lock. A non-null value means a task is queued
        // or running.
        synchronized (serial) {
            try {
                java.lang.reflect.Field active = serial.getClass().getDeclaredField("mActive");
                active.setAccessible(true);
                if (active.get(serial) != null) {
                    return true;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Otherwise, any other runnable thread with a frame from one of the listed package
        // prefixes or from AsyncTask counts as busy. Waiting or sleeping threads don't.
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t == Thread.currentThread() || t.getState() != Thread.State.RUNNABLE) {
                continue;
            }
            for (StackTraceElement s : e.getValue()) {
                String c = s.getClassName();
                if (c.startsWith("com.alreno.") || c.startsWith("org.lanreren.") || c.startsWith("com.googlecode.")
                        || c.startsWith("android.os.AsyncTask")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void printToasts()
    {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Each toast is printed once. Its text comes from the TextViews of its view, or else from
        // the text Robolectric keeps for the latest toast.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast t = toasts.get(toastsSeen);
            StringBuilder b = new StringBuilder();
            if (t.getView() != null) {
                texts(t.getView(), b);
            }
            if (b.length() == 0) {
                b.append(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            out.println("toast " + b.toString().trim());
        }
    }

    private static void texts(View v, StringBuilder b)
    {
        if (v instanceof TextView) {
            // Each text is followed by a space. The caller trims the end.
            b.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    // ---- looking at the screen -----------------------------------------------------------------------------------

    public Bitmap screenshot(File file) throws IOException
    {
        View root = top.activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        root.draw(c);
        Dialog d = topDialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            int[] at = new int[2];
            dv.getLocationOnScreen(at);
            // With a dialog on top, the whole screen is dimmed with half-transparent black, then
            // the dialog is drawn at its place on screen.
            c.drawColor(0x80000000);
            c.translate(at[0], at[1]);
            dv.draw(c);
        }
        // With a null file, the bitmap is only returned.
        if (file != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream o = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            out.println("screenshot " + file);
        }
        return b;
    }

    public String dump()
    {
        // The output lists the screen's reachable views, then the keyboard, the top dialog with
        // its title, message, buttons and items, any popup, the open menu with id names, and the
        // recorded intents.
        StringBuilder b = new StringBuilder("screen " + top.activity.getClass().getSimpleName() + "\n");
        tree(top.activity.getWindow().getDecorView(), "  ", b);
        if (ShadowSoftKeyboard.height > 0) {
            b.append("keyboard up\n");
        }
        Dialog d = topDialog();
        if (d != null) {
            b.append("dialog\n");
            if (d instanceof AlertDialog) {
                ShadowAlertDialog s = org.robolectric.shadow.api.Shadow.extract(d);
                b.append("  title: ").append(s.getTitle()).append("\n  message: ").append(s.getMessage()).append('\n');
                int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                        DialogInterface.BUTTON_NEUTRAL};
                for (int which : buttons) {
                    View button = ((AlertDialog) d).getButton(which);
                    if (button instanceof TextView && button.getVisibility() == View.VISIBLE) {
                        b.append("  button: ").append(((TextView) button).getText()).append('\n');
                    }
                }
                if (((AlertDialog) d).getListView() != null && s.getItems() != null) {
                    for (CharSequence item : s.getItems()) {
                        b.append("  item: ").append(item).append('\n');
                    }
                }
            }
            tree(d.getWindow().getDecorView(), "  ", b);
        }
        if (topPopup() != null) {
            b.append("popup\n");
            tree(topPopup(), "  ", b);
        }
        PopupMenu popup = openMenu();
        if (popup != null) {
            b.append("menu\n");
            Menu m = popup.getMenu();
            for (int i = 0; i < m.size(); i++) {
                b.append("  ").append(name(m.getItem(i).getItemId())).append(": ").append(m.getItem(i).getTitle())
                        .append(m.getItem(i).isEnabled() ? "" : " (disabled)").append('\n');
            }
        }
        for (String i : intents) {
            b.append(i).append('\n');
        }
        out.print(b);
        return b.toString();
    }

    private static String name(int id)
    {
        try {
            // NO_ID gives an empty name. A number that isn't a resource gives "#" and its hex
            // value.
            return id == View.NO_ID ? "" : context().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(id);
        }
    }

    /** The views that a step can reach (as collect finds them, in the order that N counts). */
    private static void tree(View v, String indent, StringBuilder b)
    {
        // Reachability and order are the same as in collect, so the listing's order is the order
        // the index n counts.
        if (!reachable(v)) {
            return;
        }
        boolean named = v.getId() != View.NO_ID;
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "";
        // Only views with an id or a text get a line. Checkable views also show [x] or [ ].
        if (named || !text.isEmpty()) {
            b.append(indent).append(v.getClass().getSimpleName());
            if (named) {
                b.append(" #").append(name(v.getId()));
            }
            if (!text.isEmpty()) {
                b.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (v instanceof CompoundButton) {
                b.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            }
            b.append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children are indented one more level only under a view with an id.
                tree(((ViewGroup) v).getChildAt(i), named ? indent + "  " : indent, b);
            }
        }
    }
}
