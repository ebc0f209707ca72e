/*
 * Builds and reads a 12-byte frame header of three big-endian ints: version, reserved and total
 * frame length. wrapFrame counts the header in the length, so a 100-byte body gives frameLen 112.
 * A null body gives an empty array. readFrameLength returns -1 unless given exactly 12 bytes.
 */
package com.qualatec.hexiaoyuan.net.request2;

import java.nio.ByteBuffer;

public class PacketHeader {
    // | 4-byte |4-byte | 4-byte   |
    // | version|保留字节|frameLen |
    public final static int RESERVED = 0;

    public static final int PROTOCOL_VERSION = 1;

    public static final int HEADER_SIZE = 4 * 3;

    /**
     * 生成bodyBytes对应的协议帧头，frameLen为帧头与body的总长度
     */
    public static byte[] wrapFrame(byte[] body) {
        if (body != null) {
            ByteBuffer headerBuffer = ByteBuffer.allocate(HEADER_SIZE);
            // | 4-byte |4-byte | 4-byte   |
            // | version|保留字节|frameLen |
            headerBuffer.putInt(0, PROTOCOL_VERSION);
            headerBuffer.putInt(4, RESERVED);
            headerBuffer.putInt(8, (HEADER_SIZE + body.length));
            return headerBuffer.array();
        } else {
            return new byte[0];
        }
    }

    /**
     * 返回协议帧头中记录的帧总长度
     */
    public static int readFrameLength(byte[] header) {
        if (header != null && header.length == PacketHeader.HEADER_SIZE) {
            ByteBuffer wrap = ByteBuffer.wrap(header);
            // 8表示第9个字节
            return wrap.getInt(8);
        } else {
            return -1;
        }
    }

}
