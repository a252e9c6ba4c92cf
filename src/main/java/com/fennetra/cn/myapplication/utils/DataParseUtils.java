/*
 * Builds and takes apart the length-prefixed frames exchanged with the servers.
 * sendProtobufData2Server writes the header and body into one buffer, and data2ServerReq fixes the
 * mode at 1. The getters read header fields back at fixed offsets. byteSub removes the header only
 * when its length field matches the number of bytes that follow it.
 */
package com.fennetra.cn.myapplication.utils;

import java.nio.ByteBuffer;

/**
 * Frames exchanged with the servers: an 8-byte header (u32 body length, u16 message type, u16
 * mode, big-endian) followed by the protobuf body.
 */
public class DataParseUtils {
    public static final int HEADER_LENGTH = 8;

    /**
     * 组装发往服务器的数据帧
     */
    public static byte[] sendProtobufData2Server(int type, byte[] body, int mode) {
        // ByteBuffer writes big-endian by default, and type and mode are cut to 16 bits. Type
        // 10001 with a 3-byte body gives 11 bytes: 00 00 00 03, then 27 11, then 00 01, then the
        // body.
        return ByteBuffer.allocate(HEADER_LENGTH + body.length)
                .putInt(body.length).putShort((short) type).putShort((short) mode).put(body).array();
    }

    /**
     * K线服务器请求帧
     */
    public static byte[] data2ServerReq(int type, byte[] body) {
        return sendProtobufData2Server(type, body, 1);
    }

    public static short getMsgType(byte[] frame) {
        // The type sits at offset 4 as a signed short, so any value above 32767 reads back
        // negative.
        return ByteBuffer.wrap(frame).getShort(4);
    }

    public static int getMsgLength(byte[] frame) {
        return ByteBuffer.wrap(frame).getInt(0);
    }

    public static byte[] getServerToClientData(byte[] frame, int mode) {
        return byteSub(frame);
    }

    /**
     * 去掉帧头: bytes that start with a header whose length field equals the rest lose it; any
     * other bytes (a body already taken out) come back unchanged.
     */
    public static byte[] byteSub(byte[] bytes) {
        // Example: 10 bytes whose first int is 2 lose their 8 header bytes and come back as 2.
        // Input shorter than 8 bytes, or with any other length field, is returned as the same
        // array.
        if (bytes.length < HEADER_LENGTH || getMsgLength(bytes) != bytes.length - HEADER_LENGTH) {
            return bytes;
        }
        byte[] body = new byte[bytes.length - HEADER_LENGTH];
        System.arraycopy(bytes, HEADER_LENGTH, body, 0, body.length);
        return body;
    }
}
