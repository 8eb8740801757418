// Stand-in for Xaero's Minimap session: present while the client has a world loaded.
package xaero.common;

import xaero.common.minimap.waypoints.WaypointsManager;

import net.minecraft.class_310;

public class XaeroMinimapSession {
    private static final XaeroMinimapSession SESSION = new XaeroMinimapSession();
    private final WaypointsManager manager = new WaypointsManager();

    public static XaeroMinimapSession getCurrentSession() { return class_310.method_1551().field_1687 == null ? null : SESSION; }

    public WaypointsManager getWaypointsManager() { return manager; }
}
