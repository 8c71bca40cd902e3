// Stand-in for net.minecraft.world.level.saveddata.SavedData (Minecraft 1.20.1): data a dimension
// keeps on disk; it is written when dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData
{
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_()
    {
        this.dirty = true;
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    public boolean isDirty()
    {
        return dirty;
    }
}
