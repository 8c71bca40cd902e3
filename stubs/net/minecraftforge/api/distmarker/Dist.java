// Stand-in for net.minecraftforge.api.distmarker.Dist (Forge 47): which side the game runs as.
package net.minecraftforge.api.distmarker;

public enum Dist
{
    CLIENT,
    DEDICATED_SERVER;
}
