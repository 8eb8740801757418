/*
 * Describes one spawned pokemon for the network and also serves as the nested encounter inside
 * OutcomePayload, whose codec calls this CODEC directly. Its codec handles six fields in fixed
 * order: the uuid, the species and name strings, the categories int, the position and the
 * dimension string.
 */
package dev.jalmenix.cobbleradar.net;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * A spawned pokemon: its uuid, species, name, category bits, position and dimension.
 */
public record SpawnPayload(UUID uuid, String species, String name, int categories,
                    class_2338 pos, String dimension)
        implements class_8710 {
    public static final class_8710.class_9154<SpawnPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("cobbleradar", "spawn"));

    public static final class_9139<class_9129, SpawnPayload> CODEC = new class_9139<>() {
        @Override
        public SpawnPayload decode(class_9129 buf) {
            // Argument order here must track the write order in encode, since the buffer holds no
            // field tags.
            return new SpawnPayload(
                    buf.method_10790(),
                    buf.method_10800(256),
                    buf.method_10800(256),
                    buf.method_10816(),
                    buf.method_10811(),
                    buf.method_10800(256));
        }

        @Override
        public void encode(class_9129 buf, SpawnPayload p) {
            buf.method_10797(p.uuid);
            buf.method_10788(p.species, 256);
            buf.method_10788(p.name, 256);
            // categories is sent as a whole int, so every bit set in it survives the round trip.
            buf.method_10804(p.categories);
            buf.method_10807(p.pos);
            buf.method_10788(p.dimension, 256);
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
