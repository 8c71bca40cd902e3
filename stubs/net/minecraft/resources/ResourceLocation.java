// Stand-in for net.minecraft.resources.ResourceLocation (Minecraft 1.20.1, with Forge's
// fromNamespaceAndPath/parse backports): a namespaced id "namespace:path".
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation>
{
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path)
    {
        if (!validNamespace(namespace) || !validPath(path))
        {
            // Throws IllegalArgumentException here; the game throws its own
            // ResourceLocationException instead.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id)
    {
        this(namespaceOf(id), pathOf(id));
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path)
    {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation parse(String id)
    {
        return new ResourceLocation(id);
    }

    /** tryParse: null when the id is not valid. */
    public static ResourceLocation m_135820_(String id)
    {
        String namespace = namespaceOf(id);
        String path = pathOf(id);
        return validNamespace(namespace) && validPath(path) ? new ResourceLocation(namespace, path) : null;
    }

    public String m_135815_()
    {
        return path;
    }

    public String m_135827_()
    {
        return namespace;
    }

    public String getPath()
    {
        return path;
    }

    private static String namespaceOf(String id)
    {
        int colon = id.indexOf(':');
        return colon > 0 ? id.substring(0, colon) : DEFAULT_NAMESPACE;
    }

    private static String pathOf(String id)
    {
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }

    private static boolean validNamespace(String namespace)
    {
        // Rejects an empty namespace, which the game's namespace check lets through.
        return !namespace.isEmpty() && namespace.chars().allMatch(c -> c == '_' || c == '-' || c == '.'
                || c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
    }

    private static boolean validPath(String path)
    {
        return path.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/'
                || c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ResourceLocation id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode()
    {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other)
    {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }

    @Override
    public String toString()
    {
        return namespace + ":" + path;
    }
}
