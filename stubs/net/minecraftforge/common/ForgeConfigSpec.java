// Stand-in for net.minecraftforge.common.ForgeConfigSpec (Forge 47): a config file's layout built
// in code (sections, commented values with defaults), loaded from and saved to a TOML file.
package net.minecraftforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec
{
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments)
    {
        this.values = values;
        this.sectionComments = sectionComments;
        values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded()
    {
        return config != null;
    }

    /**
     * Reads the file (creating it when missing), puts back the default of every value that is
     * missing or of the wrong kind, writes the comments and saves.
     */
    public void load(Path file)
    {
        // Forge has no load method on the spec: its config tracker opens the file and corrects the
        // values, saving only when something changed, while this stub always saves.
        CommentedFileConfig loaded = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        loaded.load();
        sectionComments.forEach(loaded::setComment);
        for (ConfigValue<?> value : values)
        {
            if (!value.isValid(loaded.get(value.path)))
            {
                value.writeDefault(loaded);
            }
            loaded.setComment(value.path, value.comment);
        }
        loaded.save();
        this.config = loaded;
    }

    public void save()
    {
        config.save();
    }

    public static class Builder
    {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String pendingComment = "";

        public Builder comment(String... lines)
        {
            this.pendingComment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section)
        {
            currentPath.add(section);
            if (!pendingComment.isEmpty())
            {
                sectionComments.put(List.copyOf(currentPath), pendingComment);
                pendingComment = "";
            }
            return this;
        }

        public Builder pop()
        {
            // With no section pushed this throws IndexOutOfBoundsException, while Forge's pop
            // fails with an IllegalArgumentException of its own.
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue)
        {
            return add(new BooleanValue(path(name), defaultValue, takeComment()));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue)
        {
            String allowed = Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).map(Enum::name)
                    .collect(Collectors.joining(", "));
            String comment = takeComment();
            comment = (comment.isEmpty() ? "" : comment + "\n") + "Allowed Values: " + allowed;
            return add(new EnumValue<>(path(name), defaultValue, comment));
        }

        public ForgeConfigSpec build()
        {
            return new ForgeConfigSpec(List.copyOf(values), sectionComments);
        }

        private List<String> path(String name)
        {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return List.copyOf(path);
        }

        private String takeComment()
        {
            String comment = pendingComment;
            pendingComment = "";
            return comment;
        }

        private <V extends ConfigValue<?>> V add(V value)
        {
            values.add(value);
            return value;
        }
    }

    public abstract static class ConfigValue<T>
    {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment)
        {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        public List<String> getPath()
        {
            return path;
        }

        abstract boolean isValid(Object stored);

        void writeDefault(CommentedFileConfig target)
        {
            target.set(path, serialize(defaultValue));
        }

        abstract Object serialize(T value);

        abstract T deserialize(Object stored);

        public T get()
        {
            if (spec == null || !spec.isLoaded())
            {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            // Forge caches the value after the first read; this stub reads the loaded config on
            // every call and falls back to the default when the stored value is invalid.
            Object stored = spec.config.get(path);
            return isValid(stored) ? deserialize(stored) : defaultValue;
        }

        public void set(T value)
        {
            if (spec == null || !spec.isLoaded())
            {
                throw new IllegalStateException("Cannot set config value before config is loaded.");
            }
            spec.config.set(path, serialize(value));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean>
    {
        BooleanValue(List<String> path, Boolean defaultValue, String comment)
        {
            super(path, defaultValue, comment);
        }

        @Override
        boolean isValid(Object stored)
        {
            return stored instanceof Boolean;
        }

        @Override
        Object serialize(Boolean value)
        {
            return value;
        }

        @Override
        Boolean deserialize(Object stored)
        {
            return (Boolean) stored;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T>
    {
        private final Class<T> type;

        EnumValue(List<String> path, T defaultValue, String comment)
        {
            super(path, defaultValue, comment);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        boolean isValid(Object stored)
        {
            // Forge's defineEnum by default matches names ignoring case; this stub accepts only
            // the exact constant name, so load resets any other spelling to the default.
            return stored instanceof String name
                    && Arrays.stream(type.getEnumConstants()).anyMatch(constant -> constant.name().equals(name));
        }

        @Override
        Object serialize(T value)
        {
            return value.name();
        }

        @Override
        T deserialize(Object stored)
        {
            return Enum.valueOf(type, (String) stored);
        }
    }
}
