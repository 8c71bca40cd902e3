// Stand-in for com.mojang.brigadier.Message (Mojang Brigadier): text a command reply carries.
package com.mojang.brigadier;

public interface Message
{
    String getString();
}
