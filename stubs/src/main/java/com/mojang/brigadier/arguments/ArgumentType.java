// Stand-in for Mojang's brigadier ArgumentType: parses one word, or gives null.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> { T parse(String word); }
