// Stand-in for net.minecraftforge.client.model.generators.BlockStateProvider (Forge 47): writes
// assets/<ns>/blockstates/<id>.json for each block given a builder, and the item models asked for.
package net.minecraftforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class BlockStateProvider implements DataProvider
{
    private final PackOutput output;
    private final String modid;
    private final BlockModelProvider blockModels;
    private final Map<Block, VariantBlockStateBuilder> registeredBlocks = new LinkedHashMap<>();
    /** Item model id (<modid>:item/<block path>) to its parent model. */
    private final Map<ResourceLocation, ResourceLocation> itemModels = new LinkedHashMap<>();

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper existingFileHelper)
    {
        this.output = output;
        this.modid = modid;
        this.blockModels = new BlockModelProvider(existingFileHelper);
    }

    protected abstract void registerStatesAndModels();

    /**
     * Forge's run returns a CompletableFuture that joins every save, and it also writes the
     * generated block models; this stub's run is void and saves only item models and block states,
     * one after another.
     */
    @Override
    public void run(CachedOutput cache)
    {
        registeredBlocks.clear();
        itemModels.clear();
        registerStatesAndModels();
        PackOutput.PathProvider models = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models");
        itemModels.forEach((id, parent) ->
        {
            JsonObject json = new JsonObject();
            json.addProperty("parent", parent.toString());
            DataProvider.saveStable(cache, json, models.json(id));
        });
        PackOutput.PathProvider blockstates = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        registeredBlocks.forEach((block, builder) ->
                DataProvider.saveStable(cache, builder.toJson(), blockstates.json(BuiltInRegistries.BLOCK.getKey(block))));
    }

    @Override
    public String getName()
    {
        return "Block States: " + modid;
    }

    public BlockModelProvider models()
    {
        return blockModels;
    }

    public ResourceLocation modLoc(String name)
    {
        return new ResourceLocation(modid, name);
    }

    /** The block's one builder, made on first use. */
    public VariantBlockStateBuilder getVariantBuilder(Block block)
    {
        return registeredBlocks.computeIfAbsent(block, VariantBlockStateBuilder::new);
    }

    /** models/item/<block path>.json in this mod's namespace, {"parent": model}. */
    public void simpleBlockItem(Block block, ModelFile model)
    {
        itemModels.put(modLoc("item/" + BuiltInRegistries.BLOCK.getKey(block).m_135815_()), model.getLocation());
    }
}
