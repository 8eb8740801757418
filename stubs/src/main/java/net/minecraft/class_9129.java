// Stand-in for Minecraft's RegistryByteBuf (class_9129): the game's byte encoding of varints, UUIDs, block positions and strings.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_9129 {
    private byte[] bytes = new byte[64];
    private int written, read;

    private void put(int b) {
        if (written == bytes.length) bytes = Arrays.copyOf(bytes, written * 2);
        bytes[written++] = (byte) b;
    }

    private byte take() {
        if (read >= written) throw new IndexOutOfBoundsException("Not enough bytes in the buffer");
        return bytes[read++];
    }

    private void putLong(long v) { for (int i = 56; i >= 0; i -= 8) put((int) (v >> i)); }
    private long takeLong() { long v = 0; for (int i = 0; i < 8; i++) v = v << 8 | (take() & 0xFF); return v; }

    public int readableBytes() { return written - read; }

    public class_9129 method_10804(int value) {
        while ((value & ~0x7F) != 0) { put(value & 0x7F | 0x80); value >>>= 7; }
        put(value);
        return this;
    }

    public int method_10816() {
        int value = 0, shift = 0;
        byte b;
        do {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            b = take();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    public class_9129 method_10797(UUID id) { putLong(id.getMostSignificantBits()); putLong(id.getLeastSignificantBits()); return this; }
    public UUID method_10790() { return new UUID(takeLong(), takeLong()); }
    public class_9129 method_10807(class_2338 pos) { putLong(pos.method_10063()); return this; }
    public class_2338 method_10811() { return class_2338.method_10092(takeLong()); }

    /**
     * A string over max characters throws IllegalArgumentException here, where the game throws
     * Netty's EncoderException.
     */
    public class_9129 method_10788(String text, int max) {
        if (text.length() > max) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + max + ")");
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        method_10804(utf8.length);
        for (byte b : utf8) put(b);
        return this;
    }

    /**
     * Bad lengths throw IllegalStateException here, where the game throws Netty's
     * DecoderException, so a handler catching that type will not catch these.
     */
    public String method_10800(int max) {
        int length = method_10816();
        if (length > max * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + max * 3 + ")");
        if (length < 0 || length > readableBytes()) throw new IllegalStateException("The received encoded string buffer length is invalid");
        String text = new String(bytes, read, length, StandardCharsets.UTF_8);
        read += length;
        if (text.length() > max) throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + max + ")");
        return text;
    }
}
