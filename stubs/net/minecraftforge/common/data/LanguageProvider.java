// Stand-in for net.minecraftforge.common.data.LanguageProvider (Forge 47): writes
// assets/<modid>/lang/<locale>.json, keys sorted.
package net.minecraftforge.common.data;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public abstract class LanguageProvider implements DataProvider
{
    private final Map<String, String> data = new TreeMap<>();
    private final PackOutput output;
    private final String modid;
    private final String locale;

    public LanguageProvider(PackOutput output, String modid, String locale)
    {
        this.output = output;
        this.modid = modid;
        this.locale = locale;
    }

    protected abstract void addTranslations();

    /** Nothing is written when no translation was added. */
    @Override
    public void run(CachedOutput cache)
    {
        addTranslations();
        if (!data.isEmpty())
        {
            JsonObject json = new JsonObject();
            data.forEach(json::addProperty);
            DataProvider.saveStable(cache, json, output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "lang")
                    .json(new ResourceLocation(modid, locale)));
        }
    }

    @Override
    public String getName()
    {
        return "Languages: " + locale;
    }

    /** The block's description id, block.<ns>.<path> ('/' in the path becomes '.'). */
    public void addBlock(Supplier<? extends Block> key, String name)
    {
        // The key is built from the registry name, not from Block.getDescriptionId as in Forge, so
        // a block that overrides its description id still gets block.<ns>.<path>.
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(key.get());
        add("block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.'), name);
    }

    public void add(String key, String value)
    {
        if (data.put(key, value) != null)
        {
            throw new IllegalStateException("Duplicate translation key " + key);
        }
    }
}
