package com.sollelix.android.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sollelix.android.common.utils.ByteUtils;
import com.sollelix.android.common.utils.CompressUtils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class FrameDecoderTest {

    private static byte[] frame(short version, byte flags, byte[] payload, int declaredLength) {
        byte[] frame = new byte[8 + payload.length];
        ByteUtils.copyInto(frame, ByteUtils.toBytes(version));
        frame[2] = 1;
        frame[3] = flags;
        System.arraycopy(ByteUtils.toBytes(declaredLength), 0, frame, 4, 4);
        System.arraycopy(payload, 0, frame, 8, payload.length);
        return frame;
    }

    @Test
    public void decodesByVersionAndRejectsBadLengths() {
        String json = "{\"cmd\":\"receiveChatMessage\",\"rst\":0}";
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        byte[] packed = CompressUtils.encode(plain);

        assertEquals(json, FrameDecoder.decodeFrame(frame((short) 2, (byte) 0, packed, packed.length)));
        assertEquals(json, FrameDecoder.decodeFrame(frame((short) 1, (byte) 0, plain, plain.length)));
        // a length past the end of the frame, or a payload that fails its checksum
        assertNull(FrameDecoder.decodeFrame(frame((short) 2, (byte) 0, packed, packed.length + 1)));
        packed[packed.length - 1] ^= 1;
        assertNull(FrameDecoder.decodeFrame(frame((short) 2, (byte) 0, packed, packed.length)));
    }
}
