// Stand-in for net.minecraft.client.renderer.ShaderInstance (Minecraft 1.20.1): a shader by name.
package net.minecraft.client.renderer;

public class ShaderInstance
{
    private final String name;

    public ShaderInstance(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
