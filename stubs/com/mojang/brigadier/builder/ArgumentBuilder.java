// Stand-in for com.mojang.brigadier.builder.ArgumentBuilder (Mojang Brigadier): one node of the
// command tree with its requirement, its command and its children.
package com.mojang.brigadier.builder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>>
{
    private final String name;
    private final ArgumentType<?> type;
    private final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    protected ArgumentBuilder(String name, ArgumentType<?> type)
    {
        this.name = name;
        this.type = type;
    }

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child)
    {
        // A child whose name is already present replaces the earlier one here, whereas Brigadier
        // merges the two nodes' commands and children.
        children.put(child.name, child);
        return getThis();
    }

    public T requires(Predicate<S> requirement)
    {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command)
    {
        this.command = command;
        return getThis();
    }

    public String getName()
    {
        return name;
    }

    /** The argument's type, or null for a literal word. */
    public ArgumentType<?> getType()
    {
        return type;
    }

    public Map<String, ArgumentBuilder<S, ?>> getChildren()
    {
        return children;
    }

    public Predicate<S> getRequirement()
    {
        return requirement;
    }

    public Command<S> getCommand()
    {
        return command;
    }
}
