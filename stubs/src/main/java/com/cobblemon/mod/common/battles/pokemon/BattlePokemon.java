// Stand-in for Cobblemon's BattlePokemon: a Pokémon in a battle.
package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class BattlePokemon {
    private final Pokemon original;

    public BattlePokemon(Pokemon original) { this.original = original; }

    public Pokemon getOriginalPokemon() { return original; }
}
