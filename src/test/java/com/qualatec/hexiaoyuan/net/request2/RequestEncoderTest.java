/*
 * Checks the round trip of a Thrift Request through RequestEncoder and PacketHeader. The request
 * is encoded to a buffer, wrapped in a frame whose header holds the total length, stripped of that
 * header, and deserialized back to an equal Request. The second test fixes the return values for
 * input shorter than a header, for null and for bytes that are not valid Thrift.
 */
package com.qualatec.hexiaoyuan.net.request2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.qualatec.thrift.common.Header;
import com.qualatec.thrift.common.Request;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/** The frame and Thrift coding that every request and reply goes through. */
public class RequestEncoderTest {

    @Test
    public void requestSurvivesEncodeFrameStripDecode() {
        Header header = new Header();
        header.setRequestName("LoginReq");
        header.setRequestId(7);
        header.setToken("t0k");
        Request request = new Request();
        request.setHeader(header);
        byte[] body = new byte[2000];
        Arrays.fill(body, (byte) 5);
        request.setBody(body);

        ByteBuffer encoded = RequestEncoder.encode(request);
        // Only the first limit() bytes of the buffer's backing array are the encoded data, so the
        // copy stops there.
        byte[] bytes = Arrays.copyOf(encoded.array(), encoded.limit());
        byte[] frame = RequestEncoder.addHeader(bytes);

        assertEquals(bytes.length + PacketHeader.HEADER_SIZE, frame.length);
        // The length stored in the header counts the header itself: a payload of n bytes gives a
        // frame length of n + HEADER_SIZE.
        assertEquals(frame.length, PacketHeader.readFrameLength(Arrays.copyOf(frame, PacketHeader.HEADER_SIZE)));
        byte[] stripped = RequestEncoder.stripHeader(frame);
        assertArrayEquals(bytes, stripped);
        assertEquals(request, RequestEncoder.deserialize(stripped, Request.class));
    }

    @Test
    public void shortOrBrokenInput() {
        byte[] shortFrame = new byte[5];
        // A frame shorter than the header comes back as the very same array object, and
        // readFrameLength reports -1 for it.
        assertSame(shortFrame, RequestEncoder.stripHeader(shortFrame));
        assertEquals(-1, PacketHeader.readFrameLength(shortFrame));
        assertEquals(0, PacketHeader.wrapFrame(null).length);
        assertNull(RequestEncoder.encode(null));
        byte[] garbage = {12, 0, 1, 11, 0, 1, 127, 127, 127, 127};
        // Bytes that do not parse as a Request make deserialize return null instead of throwing.
        assertNull(RequestEncoder.deserialize(garbage, Request.class));
    }
}
