/*
 * Sets up and connects a socket client in a fixed sequence, leaving delegate registration to
 * subclasses. getSocketData creates the client if none exists and sets the remote address with a
 * 5000 ms connection timeout. It then sets the UTF-8 charset and the ProtoBuf read strategy,
 * starts connecting, and finally calls the subclass's registration. Every step after
 * initSocketClient dereferences mSocketClient, so calling them alone before it throws
 * NullPointerException.
 */
package com.fennetra.cn.myapplication.socket;

import com.vilyever.socketclient.SocketClient;
import com.vilyever.socketclient.helper.SocketPacketHelper;


public abstract class AbsSocketClientTemplate {

    private SocketClient mSocketClient;
    private String ip;
    private String port;

    public AbsSocketClientTemplate(String ip,String port) {
        super();
        this.ip = ip;
        this.port=port;
    }

    public SocketClient getmSocketClient() {
        return mSocketClient;
    }
    /**
     * Final, so subclasses can change individual steps by overriding them but cannot reorder them.
     */
    public final void getSocketData(){
        initSocketClient();
        initSocketAddress(port, ip);
        initSocketEncode(mSocketClient);
        initSocketStrategy();
        initSocketConnect();
        initSocketRegisterDelegate(mSocketClient);
    }

    /**
     * Keeps an existing client, so a second getSocketData reuses it and registers another delegate
     * on it.
     */
    public SocketClient initSocketClient() {
        if (mSocketClient == null) {
            mSocketClient = new SocketClient();
        }
        return mSocketClient;
    }

    /**
     * Takes port before ip, the reverse of the constructor's order.
     */
    public void initSocketAddress(String port,String ip) {
        mSocketClient.getAddress().setRemoteIP(ip);
        mSocketClient.getAddress().setRemotePort(port);
        mSocketClient.getAddress().setConnectionTimeout(5000);
    }

    public void initSocketEncode(SocketClient socketClient) {
        socketClient.setCharsetName("UTF-8");
    }

    public void initSocketStrategy() {
        mSocketClient.getSocketPacketHelper().setReadStrategy(SocketPacketHelper.ReadStrategy.ProtoBuf);

    }

    public void initSocketConnect() {
        mSocketClient.connect();

    }

    public abstract void initSocketRegisterDelegate(SocketClient mSocketClient);

}
