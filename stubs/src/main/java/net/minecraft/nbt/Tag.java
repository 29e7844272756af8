// Stand-in for Minecraft's NBT Tag: a saved value, written as a type byte and its bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Letter type bytes and counted compounds make this format differ from real NBT, which uses
 * numeric type ids and ends each compound with an end tag.
 */
public interface Tag {

    /** Writes an int, long, float, boolean or tag with its type byte in front. */
    static void writeValue(Object value, DataOutput out) throws IOException {
        if (value instanceof Integer i) {
            out.writeByte('I');
            out.writeInt(i);
        } else if (value instanceof Long l) {
            out.writeByte('J');
            out.writeLong(l);
        } else if (value instanceof Float f) {
            out.writeByte('F');
            out.writeFloat(f);
        } else if (value instanceof Boolean b) {
            out.writeByte('Z');
            out.writeBoolean(b);
        } else if (value instanceof LongTag l) {
            out.writeByte('L');
            out.writeLong(l.f_379491_());
        } else if (value instanceof ListTag list) {
            out.writeByte('[');
            out.writeInt(list.size());
            for (Tag tag : list) writeValue(tag, out);
        } else {
            CompoundTag compound = (CompoundTag) value;
            out.writeByte('{');
            out.writeInt(compound.m_128431_().size());
            for (String key : compound.m_128431_()) {
                out.writeUTF(key);
                writeValue(compound.get(key), out);
            }
        }
    }

    static Object readValue(DataInput in) throws IOException {
        switch (in.readByte()) {
            case 'I': return in.readInt();
            case 'J': return in.readLong();
            case 'F': return in.readFloat();
            case 'Z': return in.readBoolean();
            case 'L': return LongTag.m_128882_(in.readLong());
            case '[': {
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) list.add((Tag) readValue(in));
                return list;
            }
            case '{': {
                CompoundTag compound = new CompoundTag();
                for (int n = in.readInt(); n > 0; n--) compound.put(in.readUTF(), readValue(in));
                return compound;
            }
            default: throw new IOException("Unknown tag type");
        }
    }
}
