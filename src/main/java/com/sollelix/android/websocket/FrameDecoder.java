/*
 * Turns one binary frame into text. It reads an 8-byte header, checks the declared payload length
 * against the bytes actually present, then decrypts and/or decompresses the payload according to
 * the flags byte and the protocol version. It returns null for a bad length, an unhandled flags
 * value, or any thrown exception or error.
 */
package com.sollelix.android.websocket;

import com.sollelix.android.common.utils.ByteUtils;
import com.sollelix.android.common.utils.CodecUtils;
import com.sollelix.android.common.utils.CompressUtils;

public final class FrameDecoder {

    public static String decodeFrame(byte[] frameData) {
        try {
            // Header: version in bytes 0-1, flags in byte 3, payload length in bytes 4-7
            short protocolVersion = ByteUtils.toShort(ByteUtils.readBytes(frameData));
            byte flags = frameData[3];
            int payloadLength = ByteUtils.toInt(ByteUtils.slice(frameData, 4));
            // The payload must fit in the bytes after the 8-byte header. A 20-byte frame, for
            // example, allows at most 12. A frame shorter than 4 bytes already throws at
            // frameData[3] and ends up returning null.
            if (payloadLength < 0 || payloadLength > frameData.length - 8) {
                return null;
            }
            // A set low flag bit means the payload is encrypted. Version 2 decrypts and then
            // decompresses; other versions use decodeToString instead.
            if ((flags & 1) > 0) {
                byte[] encryptedPayload = new byte[payloadLength];
                System.arraycopy(frameData, 8, encryptedPayload, 0, payloadLength);
                if (protocolVersion == 2) {
                    byte[] decrypted = CompressUtils.decode(CodecUtils.decrypt(encryptedPayload));
                    return new String(decrypted);
                }
                return CodecUtils.decodeToString(encryptedPayload);
            } else if (flags == 0) {
                byte[] plainPayload = new byte[payloadLength];
                System.arraycopy(frameData, 8, plainPayload, 0, payloadLength);
                if (protocolVersion == 2) {
                    byte[] decompressed = CompressUtils.decode(plainPayload);
                    return new String(decompressed);
                }
                return new String(plainPayload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }
}
