// Stand-in for Minecraft's CompoundTag: named ints, longs, floats, booleans and tags.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {

    public static final Codec<CompoundTag> f_128325_ = new Codec<>() {
        @Override
        public CompoundTag read(DataInput in) throws IOException {
            return (CompoundTag) Tag.readValue(in);
        }

        @Override
        public void write(CompoundTag value, DataOutput out) throws IOException {
            Tag.writeValue(value, out);
        }
    };

    /**
     * Keeps insertion order, while Minecraft's CompoundTag uses an unordered HashMap.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    Object get(String key) {
        return values.get(key);
    }

    void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Only the exact type counts: an int read as a long gives the fallback, where Minecraft
     * converts between number types.
     */
    private <T> T getOr(String key, Class<T> type, T fallback) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    public Set<String> m_128431_() {
        return values.keySet();
    }

    public CompoundTag m_384634_(String key) {
        return getOr(key, CompoundTag.class, new CompoundTag());
    }

    public ListTag m_385430_(String key) {
        return getOr(key, ListTag.class, new ListTag());
    }

    public float m_388357_(String key, float fallback) {
        return getOr(key, Float.class, fallback);
    }

    public long m_384934_(String key, long fallback) {
        return getOr(key, Long.class, fallback);
    }

    public int m_385147_(String key, int fallback) {
        return getOr(key, Integer.class, fallback);
    }

    public boolean m_384203_(String key, boolean fallback) {
        return getOr(key, Boolean.class, fallback);
    }

    public void m_128365_(String key, Tag tag) {
        values.put(key, tag);
    }

    public void m_128350_(String key, float value) {
        values.put(key, value);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }
}
