package com.calmetix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calmetix.app.radio.player.RadioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the main looper while the app's network answers arrive; saves what a screen shows. */
public final class Waits {

    private Waits() {
    }

    /** Idles the main looper, letting 100 ms of its clock pass each round, until done holds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        until(done, Duration.ofMillis(100));
    }

    /** Runs the main looper's due tasks, letting none of its clock pass, until done holds. */
    public static void untilNow(BooleanSupplier done) throws InterruptedException {
        until(done, Duration.ZERO);
    }

    private static void until(BooleanSupplier done, Duration step) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }


    /** A pull ends in SwipeRefreshLayout calling its listener (Android's part, done here). */
    public static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
    }

    /** Lets the main looper run for about the given time. */
    public static void run(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** The next activity the app started, once it has started one. */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Android's part of binding RadioService: Robolectric binds no service by itself. */
    public static RadioService bindRadioService() {
        Application app = RuntimeEnvironment.getApplication();
        RadioService service = Robolectric.setupService(RadioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class),
                service.onBind(null));
        return service;
    }

    /** Measures and lays out the activity's window, 1080 px wide and the given height. */
    public static void layout(Activity activity, int height) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
    }

    /** The activity's fragment of the given type, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        layout(activity, 1920);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
