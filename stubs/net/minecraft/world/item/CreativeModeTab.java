// Stand-in for net.minecraft.world.item.CreativeModeTab (Minecraft 1.20.1, with Forge's builder()
// and withTabsBefore): a titled tab with an icon and the items it lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab
{
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ResourceKey<CreativeModeTab>> tabsBefore;
    private ItemStack iconItemStack;

    private CreativeModeTab(Builder builder)
    {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
        this.tabsBefore = builder.tabsBefore;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public Component m_40786_()
    {
        return displayName;
    }

    /** getIconItem: built once, on first use. */
    public ItemStack m_40787_()
    {
        if (iconItemStack == null)
        {
            iconItemStack = iconGenerator.get();
        }
        return iconItemStack;
    }

    public List<ResourceKey<CreativeModeTab>> tabsBefore()
    {
        return tabsBefore;
    }

    /** The items the tab shows, in the order its generator gives them. */
    public List<ItemStack> displayItems()
    {
        List<ItemStack> items = new ArrayList<>();
        // Keeps every stack the generator gives, duplicates included, for any visibility; the
        // host's builder throws on a duplicate stack or a count other than one, and drops items
        // whose features are disabled.
        displayItemsGenerator.m_257865_(new ItemDisplayParameters(), (stack, visibility) -> items.add(stack));
        return items;
    }

    public static class Builder
    {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> iconGenerator = () -> new ItemStack(Items.f_41852_);
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };
        private List<ResourceKey<CreativeModeTab>> tabsBefore = List.of();

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs)
        {
            this.tabsBefore = List.of(tabs);
            return this;
        }

        public Builder m_257941_(Component title)
        {
            this.displayName = title;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon)
        {
            this.iconGenerator = icon;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator)
        {
            this.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab m_257652_()
        {
            return new CreativeModeTab(this);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator
    {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public static final class ItemDisplayParameters
    {
    }

    public enum TabVisibility
    {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }

    @FunctionalInterface
    public interface Output
    {
        void m_246267_(ItemStack stack, TabVisibility visibility);

        default void m_246326_(ItemLike item)
        {
            m_246267_(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }
}
