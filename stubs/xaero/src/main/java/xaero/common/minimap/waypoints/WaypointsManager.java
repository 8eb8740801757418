// Stand-in for Xaero's Minimap waypoints manager: one waypoint world a dimension, the current one being the client's.
package xaero.common.minimap.waypoints;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_5321;

public class WaypointsManager {
    private final Map<class_5321<class_1937>, WaypointWorld> worlds = new HashMap<>();

    public WaypointWorld getCurrentWorld() {
        var level = class_310.method_1551().field_1687;
        return level == null ? null : worlds.computeIfAbsent(level.method_27983(), WaypointWorld::new);
    }
}
