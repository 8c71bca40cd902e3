// Stand-in for net.minecraftforge.client.model.generators.ConfiguredModel (Forge 47): one model of
// a block-state variant, with its rotation, uvlock and weight.
package net.minecraftforge.client.model.generators;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

public final class ConfiguredModel
{
    private final ModelFile model;
    private final int rotationX;
    private final int rotationY;
    private final boolean uvLock;
    private final int weight;

    private ConfiguredModel(ModelFile model, int rotationX, int rotationY, boolean uvLock, int weight)
    {
        if (rotationX % 90 != 0 || rotationX < 0 || rotationX > 270)
        {
            throw new IllegalArgumentException("Invalid x rotation: " + rotationX);
        }
        if (rotationY % 90 != 0 || rotationY < 0 || rotationY > 270)
        {
            throw new IllegalArgumentException("Invalid y rotation: " + rotationY);
        }
        if (weight <= 0)
        {
            throw new IllegalArgumentException("Model weight must be greater than 0");
        }
        this.model = model;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.uvLock = uvLock;
        this.weight = weight;
    }

    /**
     * Forge also offers static helpers such as allYRotations, and a builder that hands its models
     * back to a variant builder; this stub has only the standalone builder.
     */
    public static Builder builder()
    {
        return new Builder(new ArrayList<>());
    }

    /** Defaults (no rotation, no uvlock, weight 1) are left out; weight is written only in a list of models. */
    JsonObject toJSON(boolean includeWeight)
    {
        JsonObject json = new JsonObject();
        json.addProperty("model", model.getLocation().toString());
        if (rotationX != 0)
        {
            json.addProperty("x", rotationX);
        }
        if (rotationY != 0)
        {
            json.addProperty("y", rotationY);
        }
        if (uvLock)
        {
            json.addProperty("uvlock", true);
        }
        if (includeWeight && weight != 1)
        {
            json.addProperty("weight", weight);
        }
        return json;
    }

    public static final class Builder
    {
        private final List<ConfiguredModel> previous;
        private ModelFile model;
        private int rotationX;
        private int rotationY;
        private boolean uvLock;
        private int weight = 1;

        private Builder(List<ConfiguredModel> previous)
        {
            this.previous = previous;
        }

        public Builder modelFile(ModelFile model)
        {
            this.model = model;
            return this;
        }

        public Builder rotationX(int rotationX)
        {
            this.rotationX = rotationX;
            return this;
        }

        public Builder rotationY(int rotationY)
        {
            this.rotationY = rotationY;
            return this;
        }

        public Builder uvLock(boolean uvLock)
        {
            this.uvLock = uvLock;
            return this;
        }

        public Builder weight(int weight)
        {
            this.weight = weight;
            return this;
        }

        /** Ends this model and starts the next one of the same variant. */
        public Builder nextModel()
        {
            previous.add(buildLast());
            return new Builder(previous);
        }

        public ConfiguredModel[] build()
        {
            List<ConfiguredModel> models = new ArrayList<>(previous);
            models.add(buildLast());
            return models.toArray(ConfiguredModel[]::new);
        }

        private ConfiguredModel buildLast()
        {
            if (model == null)
            {
                throw new IllegalStateException("Cannot build config model: model file not set");
            }
            return new ConfiguredModel(model, rotationX, rotationY, uvLock, weight);
        }
    }
}
