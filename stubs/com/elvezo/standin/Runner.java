// Stand-in for the device and its launcher (start command): runs the app under Robolectric, follows its screens, prints their texts and saves them as PNGs.
package com.elvezo.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Run by the Maven profile "start" (mvn -Pstart test). Launches the manifest's launcher activity, or the
 * activity named by -Dstart.activity=..., as a launcher would, and follows the activities it starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Runner {

    /**
     * A device keeps an app running; here at most six activities are followed, and each gets up to
     * 20 s of real time, cut short once its visible texts have stayed the same for 6 s.
     */
    static final int MAX_SCREENS = 6;
    static final long SCREEN_MS = 20000;
    static final long QUIET_MS = 6000;
    static final int WIDTH = 1080;
    static final int HEIGHT = 1920;

    private Application app;
    private ShadowApplication shadowApp;
    private final Map<ComponentName, Service> services = new HashMap<ComponentName, Service>();
    private int startId;
    private int toasts;
    private final List<Throwable> failures = new ArrayList<Throwable>();

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        System.setProperty("standin.log", "true");
        StandInServer.start();
        MediaStoreStandIn.install();
        System.setProperty("robolectric.bindRealServices", "true");
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            // Every requested permission is granted up front, whereas a device from Android 6 on
            // leaves dangerous permissions denied until the user accepts a runtime request.
            shadowApp.grantPermissions(info.requestedPermissions);
        }
        // Every media source reports a duration of 180000 ms and no preparation delay, whatever it
        // holds, unlike a real MediaPlayer, which reads both from the stream.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        File screens = new File("target/screens");
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        try {
            follow(firstIntent(), screens);
        } finally {
            StandInServer.stop();
        }
        if (!failures.isEmpty()) {
            throw new AssertionError("the app failed on " + failures.size() + " screen(s), first: " + failures.get(0), failures.get(0));
        }
    }

    private Intent firstIntent() throws Exception {
        String pkg = app.getPackageName();
        String wanted = System.getProperty("start.activity", "").trim();
        if (!wanted.isEmpty()) {
            ComponentName cn = new ComponentName(pkg, wanted.startsWith(".") ? pkg + wanted : wanted);
            app.getPackageManager().getActivityInfo(cn, 0);
            return new Intent(Intent.ACTION_MAIN).setComponent(cn).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        // Only the first launcher activity the package manager lists is opened, while a device
        // shows an icon for each one.
        return launcher.setClassName(pkg, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void follow(Intent intent, File screens) throws Exception {
        ActivityController<? extends Activity> current = null;
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            String name = intent.getComponent().getClassName();
            System.out.println("== screen " + screen + ": " + name + "  (" + intent + ")");
            try {
                ActivityController<? extends Activity> previous = current;
                if (previous != null) {
                    previous.pause();
                }
                current = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
                if (previous != null) {
                    previous.stop();
                    if (previous.get().isFinishing()) {
                        previous.destroy();
                    }
                }
            } catch (Throwable t) {
                fail(name + " did not start", t);
                return;
            }
            Intent next;
            try {
                // When the shown activity finishes without starting another, a device brings back
                // the activity beneath it; here nothing is resumed and screens only move forward.
                next = settle(current.get());
            } catch (Throwable t) {
                fail(name + " failed while running", t);
                next = null;
            }
            show(current.get(), new File(screens, String.format("%02d-%s.png", screen, current.get().getClass().getSimpleName())));
            intent = next;
        }
        if (intent != null) {
            System.out.println("(stopped after " + MAX_SCREENS + " screens; next would be " + intent + ")");
        }
    }

    private void fail(String what, Throwable t) {
        System.out.println("!! " + what + ": " + t);
        t.printStackTrace(System.out);
        failures.add(t);
    }

    /** Runs the main looper in step with real time until the app starts an activity, or goes quiet, or time is up. */
    private Intent settle(Activity activity) throws Exception {
        long start = System.currentTimeMillis();
        long lastChange = start;
        String lastTexts = null;
        while (System.currentTimeMillis() - start < SCREEN_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            startServices();
            printToasts();
            Intent next = nextActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
            String texts = String.join("\n", texts(activity.getWindow().getDecorView(), new ArrayList<String>()));
            if (!texts.equals(lastTexts)) {
                lastTexts = texts;
                lastChange = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastChange > QUIET_MS) {
                return null;
            }
        }
        return null;
    }

    private Intent nextActivity() {
        Intent next;
        while ((next = shadowApp.getNextStartedActivity()) != null) {
            ComponentName cn = next.getComponent();
            if (cn == null) {
                ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
                cn = ri == null ? null : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
            if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
                return new Intent(next).setComponent(cn);
            }
            // Activities of other apps are only printed, while a device would open the matching
            // app.
            System.out.println("   [outside the app] " + next);
        }
        return null;
    }

    /** Creates each service the app started (or bound) and delivers the start; bound ones come from Robolectric's real binding. */
    private void startServices() throws Exception {
        Intent si;
        while ((si = shadowApp.getNextStartedService()) != null) {
            ComponentName cn = si.getComponent();
            if (cn == null) {
                ResolveInfo ri = app.getPackageManager().resolveService(si, 0);
                cn = ri == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
            }
            if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
                System.out.println("   [no such service] " + si);
                continue;
            }
            Service service = services.get(cn);
            if (service == null) {
                service = boundService(cn);
            }
            if (service == null) {
                // onBind is called as soon as an unbound service is started, even if nothing binds
                // to it, unlike the platform, which calls onBind only on the first bindService.
                service = Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class), si).create().get();
                IBinder binder = service.onBind(si);
                shadowApp.setComponentNameAndServiceForBindServiceForIntent(si, cn, binder);
                System.out.println("   [service created] " + cn.getShortClassName());
            }
            services.put(cn, service);
            service.onStartCommand(si, 0, ++startId);
            System.out.println("   [service start] " + cn.getShortClassName() + " " + (si.getAction() == null ? "" : si.getAction()));
        }
    }

    /** The instance Robolectric created when the app bound to the service (robolectric.bindRealServices). */
    private static Service boundService(ComponentName cn) {
        Object shadowInstrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Object real = ReflectionHelpers.getField(shadowInstrumentation, "realBoundServices");
        Map<ComponentName, Object> records = ReflectionHelpers.getField(real, "records");
        Object record = records.get(cn);
        return record == null ? null : (Service) ReflectionHelpers.getField(record, "service");
    }

    private void printToasts() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void show(Activity activity, File png) throws Exception {
        System.out.println("   visible texts of " + activity.getClass().getSimpleName() + ":");
        for (String t : texts(activity.getWindow().getDecorView(), new ArrayList<String>())) {
            System.out.println("     " + t);
        }
        save(activity.getWindow().getDecorView(), png);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   visible texts of the dialog on top:");
            for (String t : texts(dialog.getWindow().getDecorView(), new ArrayList<String>())) {
                System.out.println("     " + t);
            }
            save(dialog.getWindow().getDecorView(), new File(png.getPath().replace(".png", "-dialog.png")));
        }
    }

    private static List<String> texts(View view, List<String> out) {
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    private static void save(View view, File png) throws Exception {
        int w = view.getWidth() > 0 && view.getWidth() < WIDTH ? view.getWidth() : WIDTH;
        int h = view.getHeight() > 0 && view.getHeight() < HEIGHT ? view.getHeight() : HEIGHT;
        if (view.getWidth() != w || view.getHeight() != h) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath() + " (" + w + "x" + h + ")");
    }
}
