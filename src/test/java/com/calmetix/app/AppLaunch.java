package com.calmetix.app;

import android.content.Intent;

import com.calmetix.app.activities.MainActivity;
import com.calmetix.app.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host, Robolectric: MyApplication and the launcher activity, with the
 * server that the calmetix.server setting names. Saves a PNG of each screen in target/screens.
 * Run: mvn test -Dtest=AppLaunch (the README); not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        Waits.bindRadioService();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Waits.screenshot(splash, "splash");
        Intent next = Waits.nextStarted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Waits.run(3000);
        System.out.println("Main screen: " + Waits.screenshot(main, "main").getAbsolutePath());
    }
}
