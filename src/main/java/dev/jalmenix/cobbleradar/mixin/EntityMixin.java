package dev.jalmenix.cobbleradar.mixin;

import dev.jalmenix.cobbleradar.SpawnTracked;

import net.minecraft.class_1297;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Exposes the "already seen" flag on every entity.
 *
 * The flag is persisted into the entity's NBT, so re-loading an already-known
 * pokemon does not report it again.
 */
@Mixin(class_1297.class)
public abstract class EntityMixin implements SpawnTracked {

    /**
     * Defaults to false, so an entity never saved with the flag counts as new on its first report.
     */
    @Unique
    private boolean cobbleradar$known;

    /**
     * Returns true only on the first call for this entity; every later call, including after a
     * reload of a flagged entity, returns false.
     */
    @Override
    public boolean cobbleradar$markNew() {
        if (this.cobbleradar$known) {
            return false;
        }
        this.cobbleradar$known = true;
        return true;
    }

    @Inject(method = "writeNbt", at = @At("RETURN"))
    private void cobbleradar$saved(class_2487 nbt, CallbackInfoReturnable<class_2487> cir) {
        if (this.cobbleradar$known) {
            // Write into the compound that writeNbt returned.
            cir.getReturnValue().method_10556("CobbleRadarSeen", true);
        }
    }

    @Inject(method = "readNbt", at = @At("RETURN"))
    private void cobbleradar$loaded(class_2487 nbt, CallbackInfo ci) {
        // Overwrites the flag on every load; a compound without the key reads as false, so the
        // entity becomes reportable again.
        this.cobbleradar$known = nbt.method_10577("CobbleRadarSeen");
    }
}
