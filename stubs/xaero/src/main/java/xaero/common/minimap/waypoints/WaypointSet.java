// Stand-in for Xaero's Minimap waypoint set: keeps its waypoints so they can be listed.
package xaero.common.minimap.waypoints;

import java.util.ArrayList;
import java.util.List;

public class WaypointSet {
    private final List<Waypoint> list = new ArrayList<>();

    public void add(Waypoint waypoint) { list.add(waypoint); System.out.println("[xaero] added " + waypoint); }
    public void remove(Waypoint waypoint) { list.remove(waypoint); System.out.println("[xaero] removed " + waypoint); }
    public List<Waypoint> getList() { return list; }
}
