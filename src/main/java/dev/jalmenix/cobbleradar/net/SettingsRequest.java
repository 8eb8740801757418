/*
 * Packs an action name and a JSON settings string into a custom payload identified as cobbleradar
 * settings_request, the counterpart of SettingsReply.
 */
package dev.jalmenix.cobbleradar.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * A settings request: an {@code action} and settings serialised as {@code json}.
 */
public record SettingsRequest(String action, String json) implements class_8710 {
    public static final class_8710.class_9154<SettingsRequest> ID = new class_8710.class_9154<>(class_2960.method_60655("cobbleradar", "settings_request"));

    public static final class_9139<class_9129, SettingsRequest> CODEC = new class_9139<>() {
        @Override
        public SettingsRequest decode(class_9129 buf) {
            // The action is read with a 16 limit before the 4096-limit json, the same order and
            // caps encode uses, and a mismatch would misread the buffer.
            return new SettingsRequest(buf.method_10800(16), buf.method_10800(4096));
        }

        @Override
        public void encode(class_9129 buf, SettingsRequest p) {
            buf.method_10788(p.action, 16);
            buf.method_10788(p.json, 4096);
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
