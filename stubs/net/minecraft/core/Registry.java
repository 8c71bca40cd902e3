// Stand-in for net.minecraft.core.Registry (Minecraft 1.20.1): ids to values, with holders and tags.
package net.minecraft.core;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T>
{
    ResourceLocation ROOT_REGISTRY_NAME = new ResourceLocation("root");

    ResourceKey<? extends Registry<T>> key();

    /** containsKey */
    boolean m_7804_(ResourceLocation id);

    /** getHolderOrThrow */
    Holder.Reference<T> m_246971_(ResourceKey<T> key);

    T get(ResourceLocation id);

    ResourceLocation getKey(T value);

    Set<ResourceLocation> keySet();

    Collection<Holder.Reference<T>> holders();

    Holder.Reference<T> register(ResourceLocation id, T value);

    /** The holder of a registered value; a value outside the registry has no key and no tags. */
    Holder<T> wrapAsHolder(T value);

    /** Replaces every tag of this registry, as a data load does. */
    void bindTags(Map<TagKey<T>, List<Holder<T>>> tags);

    List<Holder<T>> getTag(TagKey<T> tag);
}
