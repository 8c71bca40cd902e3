// Stand-in for com.mojang.brigadier.CommandDispatcher (Mojang Brigadier): the registered command
// trees, and the run of a command line through them, word by word.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S>
{
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command)
    {
        // A second register under the same name replaces the first here, where Brigadier merges it
        // into the existing node.
        roots.put(command.getName(), command);
        return command;
    }

    /**
     * Runs the command line: each word must match a literal child, or parse as an argument child,
     * whose requirement the source meets; the last node must have a command.
     */
    public int execute(String input, S source) throws CommandSyntaxException
    {
        // Splitting on whitespace keeps no quoted string together, unlike Brigadier's reader.
        String[] words = input.trim().split("\\s+");
        Map<String, Object> arguments = new HashMap<>();
        Map<String, ? extends ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : words)
        {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException argumentError = null;
            for (ArgumentBuilder<S, ?> child : children.values())
            {
                if (!child.getRequirement().test(source))
                {
                    continue;
                }
                if (child.getType() == null)
                {
                    if (child.getName().equals(word))
                    {
                        next = child;
                        break;
                    }
                }
                else
                {
                    try
                    {
                        arguments.put(child.getName(), child.getType().parse(word));
                        next = child;
                        break;
                    }
                    catch (CommandSyntaxException e)
                    {
                        argumentError = e;
                    }
                }
            }
            if (next == null)
            {
                throw argumentError != null ? argumentError
                        : new CommandSyntaxException((node == null ? "Unknown or incomplete command, see below for error"
                                : "Incorrect argument for command")
                                + " at position " + input.indexOf(word) + ": " + word + "<--[HERE]");
            }
            node = next;
            children = next.getChildren();
        }
        if (node == null || node.getCommand() == null)
        {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input
                    + "<--[HERE]");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
