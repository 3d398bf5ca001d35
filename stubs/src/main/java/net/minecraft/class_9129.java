// Stand-in for Minecraft's RegistryByteBuf (stubs/): a netty heap byte buffer with the VarInt/String helpers.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import java.nio.charset.StandardCharsets;

/**
 * Unlike the game's class, this is itself a heap buffer and carries no registry access.
 */
public class class_9129 extends UnpooledHeapByteBuf {
    public class_9129() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    /** A buffer ready to read the given bytes. */
    public class_9129(byte[] bytes) {
        this();
        writeBytes(bytes);
    }

    /** The readable bytes, copied. */
    public byte[] toByteArray() {
        byte[] out = new byte[readableBytes()];
        getBytes(readerIndex(), out);
        return out;
    }

    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public static void writeString(ByteBuf buf, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String readString(ByteBuf buf) {
        int length = readVarInt(buf);
        // Unlike the game's reader, no maximum string length is enforced here.
        if (length < 0 || length > buf.readableBytes()) throw new IllegalStateException("Bad string length " + length);
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
