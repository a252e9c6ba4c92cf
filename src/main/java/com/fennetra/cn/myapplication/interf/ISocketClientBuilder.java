/*
 * Declares setters for address and port (both strings), text encoding, connection timeout and
 * packet read strategy, plus a method that returns a SocketClient from the vilyever socket
 * library.
 */
package com.fennetra.cn.myapplication.interf;

import com.vilyever.socketclient.SocketClient;
import com.vilyever.socketclient.helper.SocketPacketHelper;

public interface ISocketClientBuilder {


    void setIpAndPort(String ip, String port);

    void setEncoding(String encoding);

    void setConnectionTimeout(int timeout);

    void setReadStrategy(SocketPacketHelper.ReadStrategy readStrategy);

    SocketClient socketClientBuilder();
}
