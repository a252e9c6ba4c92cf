/*
 * Runs one sign-in by hand with the account and password taken from system properties. Afterwards
 * it prints either the sign-in screen and its toast or the main screen's visible texts. The driver
 * is stopped in a finally block, so the server ends even if a wait fails.
 */
package com.fennetra.cn.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fennetra.cn.myapplication.activity.LoginActivity;
import com.fennetra.cn.myapplication.activity.MainActivity;
import com.fennetra.cn.myapplication.model.MainManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The program's start, run by hand (README): starts the stand-in server, opens the launcher
 * screen in Robolectric, signs in with -Daccount and -Dpassword and prints what the screen then
 * shows. Not one of the tests: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            final LoginActivity login = driver.openLogin();
            // Missing properties fall back to empty strings, so the run still goes through and
            // prints whatever the app answers.
            driver.typeAndSignIn(login, System.getProperty("account", ""), System.getProperty("password", ""));
            // A one-element array lets the anonymous Callable hand back the intent it finds, since
            // a local captured by it must be final.
            final Intent[] next = new Intent[1];
            driver.waitFor("the main screen or a refusal", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // getNextStartedActivity removes the intent it returns. It is kept in next[0]
                    // because a second call would return null.
                    next[0] = shadowOf(login).getNextStartedActivity();
                    return next[0] != null || ShadowToast.getTextOfLatestToast() != null;
                }
            });
            // With no started activity, the wait could only have ended on a toast: the sign-in was
            // refused.
            if (next[0] == null) {
                System.out.println("Sign-in screen: " + AppDriver.visibleTexts(login));
                System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            MainActivity main = driver.open(MainActivity.class, next[0]);
            driver.waitFor("quotes", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Only the first contract is checked, so the wait ends once any quote has
                    // reached it.
                    return MainManager.mStockList.get(0).getStock_curr_price() != 0;
                }
            });
            // Two more seconds of main-looper time let the screen's periodic refreshes post before
            // its texts are printed.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            driver.idle();
            System.out.println("Main screen: " + AppDriver.visibleTexts(main));
        } finally {
            driver.stop();
        }
    }
}
