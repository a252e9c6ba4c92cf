// Stand-in for the real trade (9010), quote (9011), k-line (9021) and exchange-controller (9020) servers.
package standin;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import cts.CtsMsg;

/**
 * Listens on loopback only. Every frame, both ways, is an 8-byte header [u32 body length][u16
 * message type][u16 mode] (big-endian) and a protobuf body; replies and pushes carry mode 1 on the
 * trade, quote and k-line links and mode 2 on the exchange-controller link. One reader and one
 * writer thread per connection; a ticker thread moves the prices once a second and pushes a
 * QS2CQuoteRes (13550) for every contract whose price moved to every quote link.
 * Run alone: java standin.StandInServer [tradePort quotePort klinePort exchangePort].
 */
public final class StandInServer {
    public static final int TRADE_PORT = 9010;
    public static final int QUOTE_PORT = 9011;
    public static final int KLINE_PORT = 9021;
    public static final int EXCHANGE_PORT = 9020;

    private static final int TRADE = 0;
    private static final int QUOTE = 1;
    private static final int KLINE = 2;
    private static final int EXCHANGE = 3;

    private final int[] ports;
    private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();
    private final List<Thread> threads = new CopyOnWriteArrayList<Thread>();
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
    private volatile boolean running;
    private TradeBook book;

    public StandInServer() {
        this(TRADE_PORT, QUOTE_PORT, KLINE_PORT, EXCHANGE_PORT);
    }

    public StandInServer(int tradePort, int quotePort, int klinePort, int exchangePort) {
        ports = new int[]{tradePort, quotePort, klinePort, exchangePort};
    }

    static void log(String text) {
        System.err.println("[stand-in server] " + text);
    }

    /** Loads the seed, builds the price history up to now and opens the four ports. */
    public synchronized void start() throws IOException {
        if (running) {
            return;
        }
        book = new TradeBook(this, Seed.load());
        running = true;
        try {
            for (int kind = 0; kind < 4; kind++) {
                ServerSocket listener = new ServerSocket();
                listener.setReuseAddress(true);
                listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), ports[kind]));
                listeners.add(listener);
                startThread(new Acceptor(listener, kind), "stand-in accept " + ports[kind]);
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
        startThread(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, "stand-in prices");
        log("listening on " + InetAddress.getLoopbackAddress().getHostAddress() + " ports trade " + ports[TRADE]
                + ", quote " + ports[QUOTE] + ", k-line " + ports[KLINE] + ", exchange controller " + ports[EXCHANGE]);
    }

    /** Closes every socket and ends every thread, so a fresh server can start on the same ports. */
    public synchronized void stop() {
        running = false;
        for (ServerSocket listener : listeners) {
            try {
                listener.close();
            } catch (IOException ignored) {
            }
        }
        listeners.clear();
        for (Conn conn : conns) {
            conn.close();
        }
        for (Thread t : threads) {
            t.interrupt();
        }
        for (Thread t : new ArrayList<Thread>(threads)) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        threads.clear();
        conns.clear();
    }

    /** Runs until the process is ended; the threads are daemons, so main waits. */
    public static void main(String[] args) throws IOException, InterruptedException {
        final StandInServer server = args.length == 4
                ? new StandInServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]))
                : new StandInServer();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        }));
        server.start();
        new CountDownLatch(1).await();
    }

    private Thread startThread(final Runnable r, String name) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    threads.remove(Thread.currentThread());
                }
            }
        }, name);
        t.setDaemon(true);
        threads.add(t);
        t.start();
        return t;
    }

    private void tick() {
        while (running) {
            try {
                Thread.sleep(1000 - System.currentTimeMillis() % 1000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (book) {
                book.tick(System.currentTimeMillis() / 1000);
                // every contract each second, moved or not: the app drops quotes that arrive
                // before its contract list, so a market out of session must still be quoted
                List<CtsMsg.QS2CQuoteRes> quotes = book.quotes();
                for (Conn conn : conns) {
                    if (conn.kind == QUOTE) {
                        for (CtsMsg.QS2CQuoteRes q : quotes) {
                            conn.send(13550, q);
                        }
                    }
                }
            }
        }
    }

    /** Sends to every trade link signed in as the account. */
    void push(String account, int type, Message msg) {
        for (Conn conn : conns) {
            if (conn.kind == TRADE && account.equals(conn.account)) {
                conn.send(type, msg);
            }
        }
    }

    boolean online(String account) {
        for (Conn conn : conns) {
            if (conn.kind == TRADE && account.equals(conn.account)) {
                return true;
            }
        }
        return false;
    }

    private final class Acceptor implements Runnable {
        private final ServerSocket listener;
        private final int kind;

        Acceptor(ServerSocket listener, int kind) {
            this.listener = listener;
            this.kind = kind;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Socket socket = listener.accept();
                    socket.setTcpNoDelay(true);
                    Conn conn = new Conn(socket, kind);
                    if (kind == QUOTE) {
                        synchronized (book) {
                            conns.add(conn);
                            for (CtsMsg.QS2CQuoteRes q : book.quotes()) {
                                conn.send(13550, q);
                            }
                        }
                    } else {
                        conns.add(conn);
                    }
                    conn.writerThread = startThread(conn.writer, "stand-in write " + ports[kind]);
                    startThread(conn, "stand-in read " + ports[kind]);
                } catch (IOException e) {
                    return;
                }
            }
        }
    }

    /** One client link: reads frames and hands them to the TradeBook; send() queues a frame for the writer thread. */
    final class Conn implements Runnable {
        final int kind;
        volatile String account;
        volatile Thread writerThread;
        private final Socket socket;
        private final LinkedBlockingQueue<byte[]> out = new LinkedBlockingQueue<byte[]>();
        final Runnable writer = new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream os = socket.getOutputStream();
                    while (running) {
                        os.write(out.take());
                        os.flush();
                    }
                } catch (InterruptedException | IOException e) {
                    close();
                }
            }
        };

        Conn(Socket socket, int kind) {
            this.socket = socket;
            this.kind = kind;
        }

        void send(int type, Message msg) {
            byte[] body = msg.toByteArray();
            out.add(ByteBuffer.allocate(8 + body.length).putInt(body.length).putShort((short) type)
                    .putShort((short) (kind == EXCHANGE ? 2 : 1)).put(body).array());
        }

        void close() {
            conns.remove(this);
            if (writerThread != null) {
                writerThread.interrupt();
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (running) {
                    int length = in.readInt();
                    int type = in.readUnsignedShort();
                    in.readUnsignedShort();
                    byte[] body = new byte[length];
                    in.readFully(body);
                    try {
                        if (kind == TRADE) {
                            book.trade(this, type, body);
                        } else if (kind == KLINE && type == 15101) {
                            book.kline(this, body);
                        } else if (kind == EXCHANGE) {
                            book.exchange(this, type, body);
                        }
                    } catch (InvalidProtocolBufferException e) {
                        log("bad body of type " + type + " on port " + ports[kind] + ": " + e.getMessage());
                    }
                }
            } catch (EOFException e) {
                // the client closed the link
            } catch (IOException e) {
                // closed by stop() or a broken link
            } finally {
                close();
            }
        }
    }
}
