package com.cynovia.cyapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The consoles' frame, as DEVICETFunction describes it: 0xF0, a command byte, ClientID, MeterID,
 * the payload, then a checksum, the low byte of the sum of all earlier bytes. Requests use 0xA0 and
 * up, each reply the request ID plus 0x10. ClientID, MeterID and every payload value go out plus 1
 * and come back minus 1, so no value byte is ever 0x00. Two-byte values are split as base-100
 * digits: 345 goes out as 3 and 45.
 */
final class ADFrame {

    static final int START = 0xF0;

    private ADFrame() {
    }

    /** A request or reply frame; ids and values are given without the offset. */
    static byte[] build(int cmd, int clientId, int meterId, int... values) {
        byte[] f = new byte[5 + values.length];
        f[0] = (byte) START;
        f[1] = (byte) cmd;
        f[2] = (byte) (clientId + 1);
        f[3] = (byte) (meterId + 1);
        for (int i = 0; i < values.length; i++) {
            f[4 + i] = (byte) (values[i] + 1);
        }
        f[f.length - 1] = checksum(f, f.length - 1);
        return f;
    }

    /** The low byte of the sum of the first n bytes. */
    static byte checksum(byte[] b, int n) {
        int sum = 0;
        for (int i = 0; i < n; i++) {
            sum += b[i];
        }
        return (byte) sum;
    }

    static boolean checksumRight(byte[] f) {
        return f.length > 2 && f[f.length - 1] == checksum(f, f.length - 1);
    }

    /** The value at index i, without the offset. */
    static int value(byte[] f, int i) {
        return (f[i] & 0xFF) - 1;
    }

    /** Two values at i and i+1 joined as base-100 digits. */
    static int value2(byte[] f, int i) {
        return value(f, i) * 100 + value(f, i + 1);
    }

    /** Gives the whole frame length for a command byte, or 0 for a command that is not known. */
    interface Lengths {
        int lengthOf(int cmd);
    }

    /**
     * Joins notifications into frames: bytes before an 0xF0 are dropped, a frame of an unknown
     * command loses its 0xF0 so the search goes on after it, and a frame that is still short waits
     * for the next notification. Checksums are not looked at here.
     */
    static final class Reader {
        private final Lengths lengths;
        private byte[] buffer = new byte[0];

        Reader(Lengths lengths) {
            this.lengths = lengths;
        }

        synchronized List<byte[]> feed(byte[] chunk) {
            byte[] b = Arrays.copyOf(buffer, buffer.length + chunk.length);
            System.arraycopy(chunk, 0, b, buffer.length, chunk.length);
            List<byte[]> frames = new ArrayList<byte[]>();
            int i = 0;
            while (i < b.length) {
                if ((b[i] & 0xFF) != START) {
                    i++;
                    continue;
                }
                if (i + 1 >= b.length) {
                    break;
                }
                int n = lengths.lengthOf(b[i + 1] & 0xFF);
                if (n == 0) {
                    i++;
                } else if (i + n <= b.length) {
                    frames.add(Arrays.copyOfRange(b, i, i + n));
                    i += n;
                } else {
                    break;
                }
            }
            buffer = Arrays.copyOfRange(b, i, b.length);
            return frames;
        }

        synchronized void clear() {
            buffer = new byte[0];
        }
    }
}
