// Stand-in for Minecraft's LivingEntity (class_1309): an entity that can die.
package net.minecraft;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
    /** onDeath: Fabric API's AFTER_DEATH fires, then the entity is removed as killed. */
    public void method_6078(class_1282 source) {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        // Real LivingEntity is removed ticks later, after its death animation; here it is removed
        // at once.
        method_5650(class_5529.field_26998);
    }
}
