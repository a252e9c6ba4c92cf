// Stand-in for the vilyever SocketClient library (com.vilyever.socketclient).
package com.vilyever.socketclient.helper;

import com.vilyever.socketclient.SocketClient;

/**
 * Link callbacks; SocketClient runs them on the Android main thread.
 */
public interface SocketClientDelegate {

    void onConnected(SocketClient client);

    void onDisconnected(SocketClient client);

    void onResponse(SocketClient client, SocketResponsePacket responsePacket);
}
