// Stand-in for Minecraft's ChunkPos: the position of a 16x16 column of blocks.
package net.minecraft.world.level;

public class ChunkPos {

    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChunkPos pos && pos.f_45578_ == f_45578_ && pos.f_45579_ == f_45579_;
    }

    @Override
    public int hashCode() {
        return f_45578_ * 31 + f_45579_;
    }
}
