// Stand-in for net.minecraft.core.MappedRegistry (Minecraft 1.20.1): the registry behind every
// built-in and data-driven registry of the stand-in host, kept in registration order.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T>
{
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private Map<TagKey<T>, List<Holder<T>>> tags = Map.of();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key)
    {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key()
    {
        return key;
    }

    @Override
    public boolean m_7804_(ResourceLocation id)
    {
        return byId.containsKey(id);
    }

    @Override
    public Holder.Reference<T> m_246971_(ResourceKey<T> elementKey)
    {
        Holder.Reference<T> holder = byId.get(elementKey.m_135782_());
        if (holder == null)
        {
            throw new IllegalStateException("Missing key in " + key + ": " + elementKey);
        }
        return holder;
    }

    @Override
    public T get(ResourceLocation id)
    {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        return holder == null ? null : holder.m_203334_();
    }

    @Override
    public ResourceLocation getKey(T value)
    {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().m_135782_();
    }

    @Override
    public Set<ResourceLocation> keySet()
    {
        return java.util.Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Collection<Holder.Reference<T>> holders()
    {
        return java.util.Collections.unmodifiableCollection(byId.values());
    }

    /**
     * Unlike the host's registry, this one is never frozen, so registering works at any time and
     * fails only on a duplicate id.
     */
    @Override
    public synchronized Holder.Reference<T> register(ResourceLocation id, T value)
    {
        if (byId.containsKey(id))
        {
            throw new IllegalStateException("Duplicate registration in " + key.m_135782_() + ": " + id);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    /** Drops every entry, for data-driven registries that a reload fills again. */
    public synchronized void clear()
    {
        byId.clear();
        byValue.clear();
        tags = Map.of();
    }

    @Override
    public Holder<T> wrapAsHolder(T value)
    {
        Holder.Reference<T> holder = byValue.get(value);
        // For a value outside the registry this gives a Reference with a null key, where the host
        // returns a direct holder.
        return holder != null ? holder : new Holder.Reference<>(null, value);
    }

    @Override
    public synchronized void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags)
    {
        Map<Holder.Reference<T>, Set<TagKey<T>>> perHolder = new HashMap<>();
        for (Holder.Reference<T> holder : byId.values())
        {
            perHolder.put(holder, new HashSet<>());
        }
        // Members that are not References of this registry are skipped here, where the host's
        // bindTags throws; getTag still lists them.
        newTags.forEach((tag, members) -> members.forEach(member -> {
            if (member instanceof Holder.Reference<T> reference && perHolder.containsKey(reference))
            {
                perHolder.get(reference).add(tag);
            }
        }));
        perHolder.forEach(Holder.Reference::bindTags);
        Map<TagKey<T>, List<Holder<T>>> copy = new HashMap<>();
        newTags.forEach((tag, members) -> copy.put(tag, List.copyOf(members)));
        tags = copy;
    }

    @Override
    public List<Holder<T>> getTag(TagKey<T> tag)
    {
        return tags.getOrDefault(tag, List.of());
    }

    @Override
    public Iterator<T> iterator()
    {
        List<T> values = new ArrayList<>();
        byId.values().forEach(holder -> values.add(holder.m_203334_()));
        return values.iterator();
    }
}
