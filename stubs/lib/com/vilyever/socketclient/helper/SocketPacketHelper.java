// Stand-in for the vilyever SocketClient library (com.vilyever.socketclient).
package com.vilyever.socketclient.helper;

/**
 * Holds how incoming bytes are split into frames.
 */
public class SocketPacketHelper {

    /**
     * ProtoBuf: frames of an 8-byte header [u32 BE body length][u16 BE type][u16 BE mode] and
     * the body.
     */
    public enum ReadStrategy {
        ProtoBuf
    }

    private ReadStrategy readStrategy = ReadStrategy.ProtoBuf;

    public void setReadStrategy(ReadStrategy readStrategy) {
        this.readStrategy = readStrategy;
    }
}
