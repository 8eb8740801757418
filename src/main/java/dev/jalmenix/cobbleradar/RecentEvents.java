package dev.jalmenix.cobbleradar;

import java.util.LinkedHashMap;
import java.util.UUID;

/** One terminal event per Pokémon, even when several event sources report it. */
public final class RecentEvents {
    private final LinkedHashMap<UUID, Long> completed = new LinkedHashMap<>();

    /** Returns true only for the first unexpired terminal event for this Pokémon UUID. */
    public boolean claim(UUID pokemon, long now) {
        // Expired entries are purged on every claim, so the map holds only the last ten minutes of
        // events.
        completed.values().removeIf(expires -> expires <= now);
        if (completed.containsKey(pokemon)) return false;
        completed.put(pokemon, now + 600_000L);
        while (completed.size() > 8192) completed.remove(completed.keySet().iterator().next());
        return true;
    }

    public void clear() { completed.clear(); }
}
