// Stand-in for Xaero's Minimap waypoint.
package xaero.common.minimap.waypoints;

public class Waypoint {
    public final int x, y, z, color;
    public final String name, symbol;
    private boolean temporary;

    public Waypoint(int x, int y, int z, String name, String symbol, int color) {
        this.x = x; this.y = y; this.z = z; this.name = name; this.symbol = symbol; this.color = color;
    }

    public boolean isTemporary() { return temporary; }
    public void setTemporary(boolean temporary) { this.temporary = temporary; }

    @Override public String toString() { return name + " at " + x + ", " + y + ", " + z + (temporary ? " (temporary)" : ""); }
}
