// Stand-in for Cobblemon's Pokemon: species, labels, shiny and alpha, owner, entity; capture and faint fire their events.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonFaintedEvent;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private final Set<String> labels;
    private final boolean shiny, alpha;
    private UUID owner;
    private class_3222 ownerEntity;
    private PokemonEntity entity;

    public Pokemon(Species species, boolean shiny, boolean alpha, String... labels) {
        this.species = species; this.shiny = shiny; this.alpha = alpha; this.labels = Set.of(labels);
    }

    public UUID getUuid() { return uuid; }
    public Species getSpecies() { return species; }
    public boolean getShiny() { return shiny; }
    public boolean isAlpha() { return alpha; }
    public boolean hasLabels(String... wanted) { return labels.containsAll(Set.of(wanted)); }
    public UUID getOwnerUUID() { return owner; }
    public class_3222 getOwnerEntity() { return ownerEntity; }
    public PokemonEntity getEntity() { return entity; }
    public void setEntity(PokemonEntity entity) { this.entity = entity; }

    /** A player's ball catches it: the player owns it, the capture event fires, and its entity leaves the world. */
    public void capture(class_3222 player, class_1297 ball) {
        owner = player.method_5667(); ownerEntity = player;
        CobblemonEvents.POKEMON_CAPTURED.emit(new PokemonCapturedEvent(this, player, ball));
        if (entity != null) entity.method_31472();
        entity = null;
    }

    public void faint() { CobblemonEvents.POKEMON_FAINTED.emit(new PokemonFaintedEvent(this)); }
}
