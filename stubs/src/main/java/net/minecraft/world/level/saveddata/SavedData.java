// Stand-in for Minecraft's SavedData: data kept with the world and written when dirty.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {

    private boolean dirty;

    public void m_77762_() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
