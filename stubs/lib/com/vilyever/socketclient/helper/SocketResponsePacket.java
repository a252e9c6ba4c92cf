// Stand-in for the vilyever SocketClient library (com.vilyever.socketclient).
package com.vilyever.socketclient.helper;

/**
 * One received frame: the 8-byte header followed by the body.
 */
public class SocketResponsePacket {

    private final byte[] data;

    public SocketResponsePacket(byte[] data) {
        this.data = data;
    }

    /**
     * The whole frame, header included.
     */
    public byte[] getData() {
        return data;
    }
}
