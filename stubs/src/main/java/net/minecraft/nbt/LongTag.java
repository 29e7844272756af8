// Stand-in for Minecraft's LongTag: one long in a list.
package net.minecraft.nbt;

public record LongTag(long f_379491_) implements Tag {
    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }
}
