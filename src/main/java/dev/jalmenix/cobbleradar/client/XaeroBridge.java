/*
 * Adds radar spawns as temporary waypoints in Xaero's minimap through reflection, and keeps a
 * client-side table of markers keyed by spawn UUID. available() probes the API once and caches the
 * answer. add() either creates the waypoint at once, when the player is in the spawn's dimension,
 * or stores a pending marker that tick() creates after a dimension change. tick() also drops
 * expired markers. A reflective failure during creation calls fail(), which stops later creation
 * for the rest of the run, while removeEncounter() and clear() take markers out of both the table
 * and the waypoint set they joined.
 */
package dev.jalmenix.cobbleradar.client;

import dev.jalmenix.cobbleradar.CobbleRadar;
import dev.jalmenix.cobbleradar.Localizer;
import dev.jalmenix.cobbleradar.net.SpawnPayload;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Soft integration with Xaero's waypoint system. If Xaero's minimap is present, spawns
 * can be added as temporary map waypoints.
 *
 * <p>This class is inert when Xaero is absent. Xaero classes are resolved and invoked
 * reflectively, and an integration failure only disables this bridge.</p>
 */
@Environment(EnvType.CLIENT)
public final class XaeroBridge {
    /**
     * Holds pending markers (no waypoint yet) and created ones, in insertion order; add() caps the
     * combined count at 64.
     */
    private static final Map<UUID, Marker> markers = new LinkedHashMap<>();
    private static Class<?> sessionClass;
    private static Class<?> waypointClass;
    /**
     * Makes the probe run only once; because it stays true, available() keeps returning false
     * after fail() clears supported.
     */
    private static boolean checked;
    private static boolean supported;

    public static boolean available() {
        if (!checked) {
            checked = true;
            // Each getMethod or getConstructor call checks for a member used later, so a missing
            // member fails here instead of inside add().
            if (FabricLoader.getInstance().isModLoaded("xaerominimap")) {
                try {
                    sessionClass = Class.forName("xaero.common.XaeroMinimapSession");
                    waypointClass = Class.forName("xaero.common.minimap.waypoints.Waypoint");
                    sessionClass.getMethod("getCurrentSession");
                    waypointClass.getConstructor(int.class, int.class, int.class, String.class, String.class, int.class);
                    waypointClass.getMethod("setTemporary", boolean.class);
                    supported = true;
                } catch (ReflectiveOperationException | LinkageError ignored) {
                    CobbleRadar.LOG.warn("Unsupported Xaero API; chat coordinates remain available.");
                }
            }
        }
        return supported;
    }

    /** Adds a temporary waypoint. Waiting is stored so a cross-dimensional target can be added later. */
    public static String add(SpawnPayload spawn, int minutes) {
        if (!available()) return Localizer.tr("ui.xaero_missing");
        // The duplicate check and the 64-entry cap both count pending markers as well as created
        // ones.
        if (markers.containsKey(spawn.uuid())) return Localizer.tr("waypoint.exists");
        if (markers.size() >= 64) return Localizer.tr("waypoint.limit");

        // The multiplication is done in long arithmetic; for example, 5 minutes gives now plus
        // 300000 ms.
        long expiry = System.currentTimeMillis() + minutes * 60_000L;
        Marker pending = new Marker(spawn, expiry, null, null);
        if (!sameDimension(spawn)) {
            markers.put(spawn.uuid(), pending);
            return Localizer.tr("waypoint.waiting", spawn.dimension(), minutes);
        }
        try {
            Marker created = create(pending);
            // A null result means the session, world, set or level is not ready; nothing is
            // stored, so no later retry happens for this spawn.
            if (created == null) return Localizer.tr("waypoint.loading");
            markers.put(spawn.uuid(), created);
            return Localizer.tr("waypoint.created", minutes);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            fail();
            return Localizer.tr("waypoint.failed");
        }
    }

    /**
     * Looks up a public no-argument method by name on the target's runtime class and invokes it.
     */
    private static Object call(Object target, String method) throws ReflectiveOperationException {
        return target.getClass().getMethod(method).invoke(target);
    }

    /** Creates the Xaero object only when the API is present and the session is currently usable. */
    private static Marker create(Marker marker) throws ReflectiveOperationException {
        Object session = sessionClass.getMethod("getCurrentSession").invoke(null);
        if (session == null) return null;
        Object manager = call(session, "getWaypointsManager");
        Object world = call(manager, "getCurrentWorld");
        if (world == null) return null;
        class_638 level = class_310.method_1551().field_1687;
        // Refuses to add the waypoint when the level's dimension differs from the world's
        // dimension id, so it never lands in another dimension's set.
        if (level == null || !level.method_27983().equals(call(world, "getDimId"))) return null;
        Object set = call(world, "getCurrentSet");
        if (set == null) return null;

        SpawnPayload p = marker.spawn;
        // Uses the spawn's block coordinates and a name prefixed with "Radar · "; the remaining
        // constructor arguments are fixed.
        Object waypoint = waypointClass.getConstructor(int.class, int.class, int.class, String.class, String.class, int.class)
            .newInstance(p.pos().method_10263(), p.pos().method_10264(), p.pos().method_10260(), "Radar · " + p.name(), "R", 3);
        waypointClass.getMethod("setTemporary", boolean.class).invoke(waypoint, true);
        set.getClass().getMethod("add", waypointClass).invoke(set, waypoint);
        // Keeping the set and waypoint lets remove() later take this same object out of the same
        // set.
        return new Marker(p, marker.expires, set, waypoint);
    }

    private static boolean sameDimension(SpawnPayload p) {
        class_638 level = class_310.method_1551().field_1687;
        // Compares the string form of the level's dimension id with the payload's dimension
        // string; with no level, it is never a match.
        return level != null && level.method_27983().method_29177().toString().equals(p.dimension());
    }

    /**
     * now must come from the same millisecond clock as the expiry that add() computes.
     */
    public static void tick(long now) {
        Iterator<Map.Entry<UUID, Marker>> it = markers.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            Marker m = entry.getValue();
            // A marker whose expiry equals now survives until the next tick; removing through the
            // iterator avoids concurrent modification.
            if (m.expires < now) { remove(m); it.remove(); continue; }
            // Pending markers are created only while supported is set; after a failure they just
            // wait to expire.
            if (m.waypoint == null && sameDimension(m.spawn) && supported) {
                try {
                    Marker created = create(m);
                    // setValue swaps in the created marker without disturbing iteration or
                    // insertion order.
                    if (created != null) entry.setValue(created);
                } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                    fail();
                }
            }
        }
    }

    private static void remove(Marker m) {
        // Pending markers were never added to a waypoint set, so there is nothing to remove.
        if (m.set == null) return;
        try {
            m.set.getClass().getMethod("remove", waypointClass).invoke(m.set, m.waypoint);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            CobbleRadar.LOG.warn("Xaero could not remove a temporary waypoint.");
        }
    }

    private static void fail() {
        supported = false;
        CobbleRadar.LOG.warn("Xaero integration unavailable. Using chat coordinates.");
    }

    /** Removes a resolved temporary waypoint immediately. */
    public static void removeEncounter(UUID id) {
        Marker marker = markers.remove(id);
        if (marker != null) remove(marker);
    }

    public static void clear() {
        // Removes each waypoint from its set before emptying the table, so no created waypoint is
        // left behind.
        markers.values().forEach(XaeroBridge::remove);
        markers.clear();
    }

    @Environment(EnvType.CLIENT)
    private record Marker(SpawnPayload spawn, long expires, Object set, Object waypoint) {}
}
