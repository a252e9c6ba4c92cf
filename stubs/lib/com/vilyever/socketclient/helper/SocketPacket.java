// Stand-in for the vilyever SocketClient library (com.vilyever.socketclient).
package com.vilyever.socketclient.helper;

/**
 * The bytes of one sendData call.
 */
public class SocketPacket {

    private final byte[] data;

    public SocketPacket(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
