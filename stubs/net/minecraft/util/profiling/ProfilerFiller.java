// Stand-in for net.minecraft.util.profiling.ProfilerFiller (Minecraft 1.20.1): the profiler handed
// to reload listeners; the stand-in profiles nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller
{
    ProfilerFiller INACTIVE = new ProfilerFiller()
    {
    };
}
