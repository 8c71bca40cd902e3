// Stand-in for net.minecraft.core.Holder (Minecraft 1.20.1): a registry entry with its key and tags.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T>
{
    T m_203334_();

    boolean m_203565_(ResourceKey<T> key);

    boolean m_203656_(TagKey<T> tag);

    default boolean is(ResourceKey<T> key)
    {
        return m_203565_(key);
    }

    /** An entry of a registry: its key, its value, and the tags bound to it by the last data load. */
    final class Reference<T> implements Holder<T>
    {
        private final ResourceKey<T> key;
        private final T value;
        private Set<TagKey<T>> tags = Set.of();

        public Reference(ResourceKey<T> key, T value)
        {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key()
        {
            return key;
        }

        public Set<TagKey<T>> tags()
        {
            return tags;
        }

        void bindTags(Set<TagKey<T>> tags)
        {
            this.tags = Set.copyOf(tags);
        }

        @Override
        public T m_203334_()
        {
            return value;
        }

        @Override
        public boolean m_203565_(ResourceKey<T> other)
        {
            return key == other;
        }

        @Override
        public boolean m_203656_(TagKey<T> tag)
        {
            return tags.contains(tag);
        }

        @Override
        public String toString()
        {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
