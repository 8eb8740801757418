// Stand-in for Cobblemon's PokemonEntity: a living entity carrying a Pokémon; a wild one far from every player despawns.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class PokemonEntity extends class_1309 {
    private final Pokemon pokemon;

    public PokemonEntity(Pokemon pokemon) {
        this.pokemon = pokemon;
        pokemon.setEntity(this);
    }

    public Pokemon getPokemon() { return pokemon; }

    /** checkDespawn: a wild Pokémon with no player within 128 blocks in its world is discarded. */
    public void method_5982() {
        if (pokemon.getOwnerUUID() != null || !(method_37908() instanceof class_3218 world)) return;
        for (class_3222 player : world.method_8503().method_3760().method_14571())
            if (player.method_37908() == world && player.method_24515().method_10262(method_24515()) < 128 * 128) return;
        method_31472();
    }
}
