/*
 * Runs after each despawn check of a pokemon entity and reports the pokemon to
 * CobbleRadar.onDespawn only when that check left it removed with the discarded reason and it
 * belongs to a server world.
 */
package dev.jalmenix.cobbleradar.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import dev.jalmenix.cobbleradar.CobbleRadar;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports a pokemon that {@code PokemonEntity.checkDespawn()} has removed with
 * the discarded removal reason.
 */
@Mixin(PokemonEntity.class)
public abstract class PokemonDespawnMixin {

    @Inject(method = "checkDespawn", at = @At("RETURN"))
    private void cobbleradar$despawned(CallbackInfo ci) {
        PokemonEntity entity = (PokemonEntity) (Object) this;
        // A null reason, meaning the entity was not removed, also returns early here.
        if (entity.method_35049() != class_1297.class_5529.field_26999) {
            return;
        }
        if (entity.method_37908() instanceof class_3218 world) {
            CobbleRadar.onDespawn(world, entity);
        }
    }
}
