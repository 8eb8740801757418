package dev.jalmenix.cobbleradar.mixin;

import dev.jalmenix.cobbleradar.CobbleRadar;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports every entity that was successfully added through
 * {@code ServerWorld.spawnEntity}.
 */
@Mixin(class_3218.class)
public abstract class ServerWorldMixin {

    @Inject(method = "spawnEntity", at = @At("RETURN"))
    private void cobbleradar$spawn(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // getReturnValueZ reads the returned flag unboxed.
        if (cir.getReturnValueZ()) {
            // Runs only when spawnEntity returned true, so entities the world rejected are never
            // reported.
            CobbleRadar.onSpawn((class_3218) (Object) this, entity);
        }
    }
}
