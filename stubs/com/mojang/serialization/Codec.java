// Stand-in for com.mojang.serialization.Codec (Mojang DataFixerUpper): reads a value from JSON.
// The stand-in's codecs decode only what its data files hold.
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A>
{
    A decode(JsonElement json);
}
