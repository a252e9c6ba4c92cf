/*
 * Runs SocketService under Robolectric against two loopback servers played by the test, one for
 * trade on port 9010 and one for quotes on port 9011. Every message is framed with DataParseUtils:
 * an 8-byte header whose length field says how many body bytes follow, then a protobuf body. While
 * waiting on a socket, the helpers keep idling the main looper so that work the service posts
 * there runs between reads. Static state in SocketService and MainManager is shared across tests
 * and is reset in tearDown.
 */
package com.fennetra.cn.myapplication.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.fennetra.cn.myapplication.httpcallback.ILoginSuccessCallback;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.google.protobuf.ByteString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import cts.CtsMsg;

/**
 * SocketService against a trade and a quote server played by the test on loopback: after the
 * login reply the quote link opens, and a pushed quote lands in MainManager.mStockList.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {
    /**
     * Bound in each test and closed in tearDown, so that the fixed ports are free for the next
     * test.
     */
    private ServerSocket trade;
    private ServerSocket quote;

    @After
    public void tearDown() throws Exception {
        trade.close();
        quote.close();
        // Static fields outlive a test; clearing them keeps one test's quote client and stock list
        // out of the next.
        SocketService.stockSocketClient = null;
        MainManager.mStockList.clear();
    }

    @Test
    public void quotePushAfterLoginUpdatesStockList() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // The backlog is one: the service is expected to open a single connection to each port.
        trade = new ServerSocket(9010, 1, loopback);
        quote = new ServerSocket(9011, 1, loopback);
        StockBean stock = new StockBean();
        stock.setStockCode("1001");
        MainManager.mStockList.add(stock);
        // The login frame the service is expected to send first; the assertion below reads it back
        // as type 10001 on the trade link.
        MainManager.loginCommandBytes = DataParseUtils.sendProtobufData2Server(10001, new byte[0], 1);

        startService();
        Socket tradeLink = acceptWhileLooping(trade);
        assertEquals(10001, DataParseUtils.getMsgType(readFrameWhileLooping(tradeLink)));
        // A successful login reply of type 12001 carrying user 7, which is later expected in
        // MainManager.userID. Only after this reply does the test wait for the quote connection.
        send(tradeLink, 12001, CtsMsg.TS2CLoginRes.newBuilder().setResultCode(0).setUserID(7).build().toByteArray());

        Socket quoteLink = acceptWhileLooping(quote);
        // A quote push of type 13550 for stock 1001. A last price of 105.5 against a pre-settle
        // price of 100 should give a change of 105.5 - 100 = 5.5 and a percentage of 5.5 / 100 ×
        // 100 = 5.5, kept as the string "5.5".
        send(quoteLink, 13550, CtsMsg.QS2CQuoteRes.newBuilder().setCodeNum(ByteString.copyFromUtf8("1001"))
                .setLastPrice(105.5).setPreSettlePrice(100).build().toByteArray());
        // A price of 0 means the push has not been applied yet. Poll for up to 5 s, idling the
        // main looper each round in case the update is delivered there.
        long end = System.currentTimeMillis() + 5000;
        while (stock.getStock_curr_price() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(105.5, stock.getStock_curr_price(), 0);
        assertEquals(5.5, stock.getStock_up_down(), 1e-9);
        assertEquals("5.5", stock.getStock_up_down_per());
        assertEquals(7, MainManager.userID);
    }

    @Test
    public void aSecondLoginKeepsOneHeartbeatAndADropBeforeItsReplyPrompts() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        trade = new ServerSocket(9010, 1, loopback);
        quote = new ServerSocket(9011, 1, loopback);
        MainManager.loginCommandBytes = DataParseUtils.sendProtobufData2Server(10001, new byte[0], 1);
        SocketService service = startService();
        // A one-element array, so that the anonymous receiver can set a flag the test method
        // reads.
        final boolean[] prompted = new boolean[1];
        // The prompt is a local broadcast with the action action_heart_beat; any such broadcast
        // sets the flag.
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                prompted[0] = true;
            }
        }, new IntentFilter("action_heart_beat"));
        Socket tradeLink = acceptWhileLooping(trade);
        readFrameWhileLooping(tradeLink);
        byte[] ok = CtsMsg.TS2CLoginRes.newBuilder().setResultCode(0).setUserID(7).build().toByteArray();
        // The same successful reply twice, as a repeated login would produce.
        send(tradeLink, 12001, ok);
        send(tradeLink, 12001, ok);
        // Reads and drops whatever heartbeats (type 10012) arrive in the first second, so that the
        // count below starts clean.
        heartbeatsWithin(tradeLink, 1000);
        // Moves Robolectric's main-looper clock 15 s ahead, running every task due in that span.
        // Exactly one heartbeat frame is then expected, so the second reply must not double the
        // heartbeats.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(1, heartbeatsWithin(tradeLink, 1000));

        // the link drops with that heartbeat unanswered
        tradeLink.close();
        // Waits up to 5 s of real time (500 rounds of 10 ms) for the client to notice the closed
        // socket.
        for (int i = 0; i < 500 && !SocketService.tradeSocketClient.isDisconnected(); i++) {
            Thread.sleep(10);
        }
        // Another 15 s on the looper clock lets the timed check run. With the heartbeat still
        // unanswered, that check is expected to send the action_heart_beat broadcast.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        // LocalBroadcastManager delivers through the main looper, so this runs the delivery that
        // the previous step queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompted[0]);
    }

    /** The service as the sign-in screen starts it, with a login callback that does nothing. */
    private static SocketService startService() {
        // create() runs only onCreate; no intent goes through onStartCommand.
        SocketService service = Robolectric.buildService(SocketService.class).create().get();
        service.setLoginSuccessCallback(new ILoginSuccessCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
            }

            @Override
            public void onFailure(byte[] bytes) {
            }
        });
        return service;
    }

    /**
     * Counts the frames of type 10012 read from the socket during millis of wall time; a frame of
     * any other type is read and dropped. A read starts only once a full header is available, so
     * the loop never blocks waiting for a frame that does not come.
     */
    private static int heartbeatsWithin(Socket socket, long millis) throws Exception {
        int count = 0;
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (socket.getInputStream().available() >= 8 && DataParseUtils.getMsgType(readFrameWhileLooping(socket)) == 10012) {
                count++;
            }
            Thread.sleep(10);
        }
        return count;
    }

    /**
     * A 20 ms accept timeout turns accept into a poll, so that the main looper is idled between
     * attempts. After 5 s the last timeout is rethrown and the test fails.
     */
    private Socket acceptWhileLooping(ServerSocket server) throws Exception {
        server.setSoTimeout(20);
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                return server.accept();
            } catch (java.net.SocketTimeoutException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    /**
     * Waits up to 5 s for the 8-byte header while idling the main looper, then reads as many body
     * bytes as the header's length field gives. If no header arrives in time, readFully simply
     * blocks. The result holds header and body together, the form getMsgType reads.
     */
    private static byte[] readFrameWhileLooping(Socket socket) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        long end = System.currentTimeMillis() + 5000;
        while (in.available() < 8 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        byte[] header = new byte[8];
        in.readFully(header);
        byte[] frame = new byte[8 + DataParseUtils.getMsgLength(header)];
        System.arraycopy(header, 0, frame, 0, 8);
        in.readFully(frame, 8, frame.length - 8);
        return frame;
    }

    /**
     * Frames the body the same way as the login command, with the same last argument 1, and
     * flushes so that the service sees it at once.
     */
    private static void send(Socket socket, int type, byte[] body) throws Exception {
        OutputStream out = socket.getOutputStream();
        out.write(DataParseUtils.sendProtobufData2Server(type, body, 1));
        out.flush();
    }
}
