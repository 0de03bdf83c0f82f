// Stand-in for Minecraft 1.21.1's NbtIo (class_2507): reads and writes a compound in the binary NBT layout.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

public final class class_2507 {
    public static void method_30614(class_2487 nbt, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) {
            out.writeByte(10);
            out.writeUTF("");
            write(out, nbt);
        }
    }

    /** read: null when the file does not exist. */
    public static class_2487 method_30613(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            if (in.readByte() != 10) throw new IOException("Root tag must be a named compound tag");
            in.readUTF();
            return (class_2487) read(in, (byte) 10);
        }
    }

    private static byte type(Object value) {
        return switch (value) {
            case Byte b -> 1;
            case Integer i -> 3;
            case Long l -> 4;
            case UUID u -> 11;
            case class_2520 e -> e.getType();
            default -> throw new IllegalArgumentException("Not an NBT value: " + value);
        };
    }

    private static void write(DataOutput out, Object value) throws IOException {
        switch (value) {
            case Byte b -> out.writeByte(b);
            case Integer i -> out.writeInt(i);
            case Long l -> out.writeLong(l);
            case UUID u -> {
                out.writeInt(4);
                for (long half : new long[] {u.getMostSignificantBits(), u.getLeastSignificantBits()}) {
                    out.writeInt((int) (half >> 32));
                    out.writeInt((int) half);
                }
            }
            case class_2519 s -> out.writeUTF(s.asString());
            case class_2499 list -> {
                out.writeByte(list.heldType());
                out.writeInt(list.size());
                for (class_2520 e : list) write(out, e);
            }
            case class_2487 c -> {
                for (Map.Entry<String, Object> e : c.entries.entrySet()) {
                    out.writeByte(type(e.getValue()));
                    out.writeUTF(e.getKey());
                    write(out, e.getValue());
                }
                out.writeByte(0);
            }
            // Values of other kinds, such as shorts, doubles or other arrays, throw here, where
            // vanilla writes every tag type.
            default -> throw new IllegalArgumentException("Not an NBT value: " + value);
        }
    }

    /**
     * Vanilla NbtIo reads every tag type from 0 to 12, but this stub reads only byte, int, long,
     * string, list, compound and an int array of exactly four ints, which it returns as a UUID;
     * any other type or int array length throws IOException.
     */
    private static Object read(DataInput in, byte type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 8: return class_2519.method_23256(in.readUTF());
            case 9: {
                byte held = in.readByte();
                int size = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) list.add((class_2520) read(in, held));
                return list;
            }
            case 10: {
                class_2487 c = new class_2487();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    c.entries.put(key, read(in, t));
                }
                return c;
            }
            case 11: {
                if (in.readInt() != 4) throw new IOException("Only UUID int arrays are read here");
                long most = (long) in.readInt() << 32 | in.readInt() & 0xFFFFFFFFL;
                return new UUID(most, (long) in.readInt() << 32 | in.readInt() & 0xFFFFFFFFL);
            }
            default: throw new IOException("Unknown NBT type " + type);
        }
    }
}
