// Stand-in for Cobblemon's PokemonCapturedEvent.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

public class PokemonCapturedEvent {
    private final Pokemon pokemon;
    private final class_3222 player;
    private final class_1297 ball;

    public PokemonCapturedEvent(Pokemon pokemon, class_3222 player, class_1297 ball) { this.pokemon = pokemon; this.player = player; this.ball = ball; }

    public Pokemon getPokemon() { return pokemon; }
    public class_3222 getPlayer() { return player; }
    public class_1297 getPokeBallEntity() { return ball; }
}
