// Stand-in for net.minecraft.client.OptionInstance (Minecraft 1.20.1): one video option's value.
package net.minecraft.client;

public class OptionInstance<T>
{
    private T value;

    public OptionInstance(T value)
    {
        this.value = value;
    }

    public T m_231551_()
    {
        return value;
    }

    public T get()
    {
        return m_231551_();
    }

    /**
     * Skips the game's range check and change callback.
     */
    public void set(T value)
    {
        this.value = value;
    }
}
