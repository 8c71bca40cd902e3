// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException (Mojang Brigadier): a command
// line that could not be parsed, with the host's message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception
{
    public CommandSyntaxException(String message)
    {
        super(message);
    }
}
