// Stand-in for Xaero's Minimap waypoint world: a dimension and its current waypoint set.
package xaero.common.minimap.waypoints;

import net.minecraft.class_1937;
import net.minecraft.class_5321;

public class WaypointWorld {
    private final class_5321<class_1937> dimension;
    private final WaypointSet set = new WaypointSet();

    public WaypointWorld(class_5321<class_1937> dimension) { this.dimension = dimension; }

    public class_5321<class_1937> getDimId() { return dimension; }
    public WaypointSet getCurrentSet() { return set; }
}
