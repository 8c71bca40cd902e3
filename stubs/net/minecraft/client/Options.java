// Stand-in for net.minecraft.client.Options (Minecraft 1.20.1): the options the mod reads, at the
// host's defaults (fov 70, 120 fps limit, first person).
package net.minecraft.client;

public class Options
{
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>(120);
    private final CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> m_231837_()
    {
        return fov;
    }

    public OptionInstance<Integer> framerateLimit()
    {
        return framerateLimit;
    }

    public CameraType m_92176_()
    {
        return cameraType;
    }
}
