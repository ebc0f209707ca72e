/*
 * Converts Thrift objects to and from bytes with the binary protocol over an in-memory buffer, and
 * adds or removes the PacketHeader frame. BaseRequest uses encode to build requests and
 * deserialize for both the reply envelope and its body. deserialize returns null instead of
 * throwing on decode failures, so callers must check for null.
 */
package com.qualatec.hexiaoyuan.net.request2;

import com.qualatec.toast.AppConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.apache.thrift.transport.TTransportException;

public class RequestEncoder {

    /**
     * Starting capacity for encode; deserialize uses it only when given null input.
     */
    private static final int BUFFER_SIZE = 512;

    // libthrift 0.14+ declares TTransportException on the constructor (a memory buffer never throws
    // it) and reads no more than the size given here
    private static TMemoryBuffer newBuffer(int size) {
        try {
            return new TMemoryBuffer(size);
        } catch (TTransportException e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     * 根据Byte数组存放的原始数据解码成Thrift数据
     *
     * @param objectBytes
     * @param tClass
     * @return
     */
    public static <T extends TBase> T deserialize(byte[] objectBytes, Class<T> tClass) {
        // Sized to the input so the buffer holds exactly the reply bytes; null input ends in a
        // caught exception during write and a null result.
        TMemoryBuffer buffer = newBuffer(objectBytes != null ? objectBytes.length : BUFFER_SIZE);
        TBinaryProtocol protocol = new TBinaryProtocol(buffer);
        T object = null;
        try {
            buffer.write(objectBytes);
            // deserialize data
            object = tClass.newInstance();
            object.read(protocol);
        } catch (TException e) {
            //TODO:Thrift数据解析错误的处理
            e.printStackTrace();
            object = null;
        } catch (Exception e) {
            //TODO:Thrift数据解析错误的处理
            e.printStackTrace();
            object = null;
        }catch (OutOfMemoryError e){
            // Debug builds rethrow OutOfMemoryError; release builds report it to Bugly and return
            // null.
            if (AppConfig.isDebug()) {
                throw e;
            }
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            object = null;
        }
        // close buffer
        buffer.close();
        return object;
    }

    /**
     * 根据Thrift数据返回Byte数组
     *
     * @param object
     * @return
     */
    public static ByteBuffer encode(TBase object) {
        // Returns null rather than throwing for a null object.
        if (object == null) {
            return null;
        }

        // create internal buffer
        TMemoryBuffer buffer = newBuffer(BUFFER_SIZE);
        TBinaryProtocol protocol = new TBinaryProtocol(buffer);
        try {
            // serialize data
            object.write(protocol);
        } catch (TException e) {
            //TODO:Thrift数据编码错误的处理
            e.printStackTrace();
        }
        // close buffer
        buffer.close();

        // The wrapped view starts at 0 and its limit is the written length.
        // return serialized data
        return ByteBuffer.wrap(buffer.getArray(), 0, buffer.length());
    }

    /**
     * The result is 12 bytes longer than the body, e.g. a 100-byte body gives 112 bytes.
     */
    public static byte[] addHeader(byte[] bodyBytes) {
        byte[] headerBytes = PacketHeader.wrapFrame(bodyBytes);

        ByteBuffer buffer = ByteBuffer.allocate(PacketHeader.HEADER_SIZE + bodyBytes.length);
        buffer.put(headerBytes);
        buffer.put(bodyBytes);

        return buffer.array();
    }

    /**
     * Drops the first 12 bytes without checking the frame length field, e.g. 112 bytes give 100,
     * and exactly 12 give an empty array; null or shorter input is returned unchanged.
     */
    public static byte[] stripHeader(byte[] rspBytes) {
        if (rspBytes != null && rspBytes.length >= PacketHeader.HEADER_SIZE) {

            int bodyLen = rspBytes.length - PacketHeader.HEADER_SIZE;
            byte[] destArray = new byte[bodyLen];
            ByteBuffer buffer = ByteBuffer.wrap(rspBytes, PacketHeader.HEADER_SIZE, bodyLen);
            buffer.get(destArray);

            return destArray;
        } else {
            return rspBytes;
        }
    }
}
