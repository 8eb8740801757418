/*
 * Bundles a resolved encounter's original spawn data with its outcome and player name into one
 * custom network payload, whose codec nests the spawn payload's own codec ahead of the two
 * strings.
 */
package dev.jalmenix.cobbleradar.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Sent when an encounter resolves. Carries the full {@link SpawnPayload}
 * of the original encounter together with the outcome and the player's name.
 */
public record OutcomePayload(SpawnPayload encounter, String outcome, String playerName) implements class_8710 {
    public static final class_8710.class_9154<OutcomePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("cobbleradar", "outcome"));

    public static final class_9139<class_9129, OutcomePayload> CODEC = new class_9139<>() {
        @Override
        public OutcomePayload decode(class_9129 buf) {
            // Fields are read in exactly the order encode writes them, and changing either side
            // alone corrupts every later field.
            return new OutcomePayload(
                    SpawnPayload.CODEC.decode(buf),
                    buf.method_10800(16),
                    buf.method_10800(64));
        }

        @Override
        public void encode(class_9129 buf, OutcomePayload p) {
            SpawnPayload.CODEC.encode(buf, p.encounter);
            // The caps of 16 and 64 must match the ones used on the decode side.
            buf.method_10788(p.outcome, 16);
            buf.method_10788(p.playerName, 64);
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
