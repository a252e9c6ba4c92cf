/*
 * Drives the whole app end to end under Robolectric. It starts a StandInServer, opens activities
 * through ActivityControllers, and after each step runs the main looper and hands queued
 * startService intents to one SocketService controller. Tests call signIn, which goes through
 * openLogin and the login button, then work the screens and poll with waitFor, because replies
 * arrive asynchronously. stop destroys the screens, stops the server and clears the static state,
 * in that order.
 */
package com.fennetra.cn.myapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennetra.cn.myapplication.activity.LoginActivity;
import com.fennetra.cn.myapplication.activity.MainActivity;
import com.fennetra.cn.myapplication.model.Constant;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.google.protobuf.ByteString;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import qcqs.QuoteMsg;
import standin.StandInServer;

/**
 * Runs the program from its start against the stand-in server under Robolectric. Robolectric
 * neither creates started services nor delivers their intents, so the driver plays the system's
 * part for SocketService: it creates the service on the first start and hands every later
 * startService intent to onStartCommand, as a device would.
 */
public class AppDriver {
    /**
     * A new server for every driver, started in the constructor and stopped in stop.
     */
    public final StandInServer server = new StandInServer();
    /**
     * Null until openLogin builds it. idle dereferences it as soon as a start intent is queued, so
     * no service may be started before openLogin.
     */
    public ServiceController<SocketService> service;
    /**
     * Whether create has run on the current controller. signInAfresh resets it so that the next
     * controller's service is created again.
     */
    private boolean serviceCreated;
    /**
     * Incremented on each delivered intent, giving onStartCommand the ids 1, 2, 3 in order.
     */
    private int startId;
    /**
     * Every screen opened, in opening order, so that stop and back can find their controllers.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    public AppDriver() throws Exception {
        // Clearing before the server starts keeps statics left in the sandbox by an earlier test
        // out of this one.
        clearState();
        server.start();
    }

    /** MainManager and SocketService keep static state across tests in one Robolectric sandbox. */
    public static void clearState() {
        MainManager.mStockList.clear();
        MainManager.mContractList.clear();
        MainManager.mCurrencyList.clear();
        MainManager.mCurrencyRateList.clear();
        MainManager.mHoldOrderList.clear();
        MainManager.entrustOrderList.clear();
        MainManager.dealOrderList.clear();
        MainManager.exchangeMap.clear();
        MainManager.loginCommandBytes = null;
        SocketService.tradeSocketClient = null;
        SocketService.stockSocketClient = null;
    }

    /** Opens a screen as the system would; stop() closes it again. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the screen is fully shown
        // when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        // Running the looper here lets posted work, and any service start the screen made, happen
        // before the caller inspects it.
        idle();
        return controller.get();
    }

    public void stop() {
        // Newest first, so a screen opened over another is destroyed before the one below it.
        // Screens already destroyed by back are skipped.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) screens.get(i).pause().stop().destroy();
        }
        server.stop();
        clearState();
    }

    /** Runs what the main looper has queued and delivers started-service intents. */
    public void idle() {
        ShadowLooper.idleMainLooper();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        // The loop also catches starts that an onStartCommand, or work it posted, queues in turn.
        // Each start is followed by a looper run so that its posted work happens.
        while ((intent = app.getNextStartedService()) != null) {
            if (!serviceCreated) {
                service.create();
                serviceCreated = true;
            }
            service.withIntent(intent).startCommand(0, ++startId);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Idles until the condition holds, for at most ten seconds. */
    public void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Example: a condition that turns true after about 150 ms returns after roughly eight 20
        // ms polls. One still false after ten seconds fails the assert with the given name.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle();
            // The sleep gives threads outside the main looper time to deliver replies.
            Thread.sleep(20);
        }
        // One last run of the looper handles whatever the change that satisfied the condition
        // posted.
        idle();
    }

    /** The launcher screen, with SocketService ready to be bound as the system would. */
    public LoginActivity openLogin() {
        // A new controller for every sign-in. Registering its binder makes the screen's
        // bindService receive it, while creation waits for the first start intent in idle.
        service = Robolectric.buildService(SocketService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SocketService.class), service.get().onBind(new Intent()));
        return open(LoginActivity.class, null);
    }

    public void typeAndSignIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // The click itself runs synchronously, but the sign-in reply arrives later, and signIn
        // waits for it.
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Signs in and opens the main screen the login screen starts. */
    public MainActivity signIn(String account, String password) throws Exception {
        final LoginActivity login = openLogin();
        typeAndSignIn(login, account, password);
        // A one-element array, because the anonymous Callable can only write into a final
        // variable's contents.
        final Intent[] next = new Intent[1];
        waitFor("the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity consumes the intent, so it is kept in next for opening
                // the screen afterwards.
                next[0] = shadowOf(login).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // Fails if the login screen started any screen other than MainActivity.
        assertTrue(next[0].getComponent().getClassName().equals(MainActivity.class.getName()));
        return open(MainActivity.class, next[0]);
    }

    /** The text of every shown view on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its children too, so the walk stops there. GONE and INVISIBLE both
        // count as hidden.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            // A masked field is listed as one bullet per character, so "123456" becomes six
            // bullets, as the screen shows it. The "." pattern does not match line breaks, so
            // those stay as they are.
            texts.add(text.getTransformationMethod() instanceof PasswordTransformationMethod
                    ? text.getText().toString().replaceAll(".", "•") : text.getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The k-line server's bars of one contract and k-line type, newest first, asked as the app asks. */
    public static List<QuoteMsg.Kline> klines(String code, int type) throws Exception {
        // A separate connection for this one query, so the app's own k-line link is left
        // untouched.
        Socket socket = new Socket(Constant.STOCK_IP, 9021);
        try {
            byte[] request = QuoteMsg.QC2QSKlineListReq.newBuilder().setType(type)
                    .setCodeNum(ByteString.copyFromUtf8(code)).build().toByteArray();
            // data2ServerReq frames type 15101 with mode 1, the same framing the app uses.
            socket.getOutputStream().write(DataParseUtils.data2ServerReq(15101, request));
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The first header int is the body length. The second int holds type and mode together
            // and is skipped. The reply type is not checked, so the first frame on this link has
            // to be the answer.
            byte[] body = new byte[in.readInt()];
            in.readInt();
            in.readFully(body);
            return QuoteMsg.QS2QCKlineListRet.parseFrom(body).getListList();
        } finally {
            // Closing in finally releases the socket even when a read or parse throws.
            socket.close();
        }
    }

    /** Closes a screen opened over another, as back would: the one below pauses and resumes. */
    public void back(Activity top, Activity below) {
        for (ActivityController<?> screen : screens) {
            // Both checks run for every screen, so top and below are handled in one pass whichever
            // was opened first.
            if (screen.get() == top) screen.pause().stop().destroy();
            // The pause then resume makes the lower screen's onPause and onResume run, as they do
            // when a screen over it closes.
            if (screen.get() == below) screen.pause().resume();
        }
        idle();
    }

    /** Signs in from a fresh sign-in screen and service, as after the app was ended; the server keeps its state. */
    public MainActivity signInAfresh(String account, String password) throws Exception {
        // Drops the static lists and socket clients. The server and everything it stored, such as
        // a changed password, stay as they are.
        clearState();
        // Reset so that idle creates the new controller's service on its first start intent.
        serviceCreated = false;
        return signIn(account, password);
    }
}
