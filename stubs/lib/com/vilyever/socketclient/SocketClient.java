// Stand-in for the vilyever SocketClient library (com.vilyever.socketclient).
package com.vilyever.socketclient;

import android.os.Handler;
import android.os.Looper;

import com.vilyever.socketclient.helper.SocketClientAddress;
import com.vilyever.socketclient.helper.SocketClientDelegate;
import com.vilyever.socketclient.helper.SocketPacket;
import com.vilyever.socketclient.helper.SocketPacketHelper;
import com.vilyever.socketclient.helper.SocketResponsePacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A TCP client. connect() opens the link on a background thread; a reader thread splits the
 * incoming bytes into frames (8-byte header [u32 BE body length][u16 BE type][u16 BE mode], then
 * the body) and every delegate callback runs on the Android main thread. sendData writes on a
 * writer thread and drops the data (returns null) while the link is not up.
 */
public class SocketClient {

    private static final int HEADER_LENGTH = 8;

    private final SocketClientAddress address = new SocketClientAddress();
    private final SocketPacketHelper socketPacketHelper = new SocketPacketHelper();
    private final List<SocketClientDelegate> delegates = new CopyOnWriteArrayList<SocketClientDelegate>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private String charsetName;

    private Socket socket;
    private OutputStream output;
    private boolean connecting;

    public SocketClientAddress getAddress() {
        return address;
    }

    public SocketPacketHelper getSocketPacketHelper() {
        return socketPacketHelper;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public void registerSocketClientDelegate(SocketClientDelegate delegate) {
        delegates.add(delegate);
    }

    /**
     * True until a connect succeeds, and again once the link drops.
     */
    public synchronized boolean isDisconnected() {
        return socket == null;
    }

    /**
     * Starts connecting unless the link is up or a connect is already under way.
     */
    public synchronized void connect() {
        if (socket != null || connecting) {
            return;
        }
        connecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(address.getRemoteIP(), Integer.parseInt(address.getRemotePort())),
                            address.getConnectionTimeout());
                    synchronized (SocketClient.this) {
                        output = s.getOutputStream();
                        socket = s;
                        connecting = false;
                    }
                } catch (IOException e) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                    synchronized (SocketClient.this) {
                        connecting = false;
                    }
                    postDisconnected();
                    return;
                }
                postConnected();
                readFrames(s);
            }
        }, "SocketClient-" + address.getRemotePort()).start();
    }

    /**
     * Queues the bytes for the writer thread. Returns null, sending nothing, when not connected.
     */
    public synchronized SocketPacket sendData(final byte[] data) {
        if (socket == null) {
            return null;
        }
        final Socket s = socket;
        final OutputStream out = output;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    drop(s);
                }
            }
        });
        return new SocketPacket(data);
    }

    private void readFrames(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] header = new byte[HEADER_LENGTH];
            while (true) {
                in.readFully(header);
                int bodyLength = ((header[0] & 0xff) << 24) | ((header[1] & 0xff) << 16)
                        | ((header[2] & 0xff) << 8) | (header[3] & 0xff);
                byte[] frame = new byte[HEADER_LENGTH + bodyLength];
                System.arraycopy(header, 0, frame, 0, HEADER_LENGTH);
                in.readFully(frame, HEADER_LENGTH, bodyLength);
                postResponse(new SocketResponsePacket(frame));
            }
        } catch (IOException e) {
            drop(s);
        }
    }

    /**
     * Closes the given link; only the first call for the current link reports onDisconnected.
     */
    private void drop(Socket s) {
        synchronized (this) {
            if (socket != s) {
                return;
            }
            socket = null;
            output = null;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        postDisconnected();
    }

    private void postConnected() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientDelegate delegate : delegates) {
                    delegate.onConnected(SocketClient.this);
                }
            }
        });
    }

    private void postDisconnected() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientDelegate delegate : delegates) {
                    delegate.onDisconnected(SocketClient.this);
                }
            }
        });
    }

    private void postResponse(final SocketResponsePacket packet) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientDelegate delegate : delegates) {
                    delegate.onResponse(SocketClient.this, packet);
                }
            }
        });
    }
}
