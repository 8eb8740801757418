/*
 * Carries the server's settings JSON and a status text as one custom payload, registered under the
 * cobbleradar settings_reply identifier and serialised by a hand-written codec.
 */
package dev.jalmenix.cobbleradar.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * The server's answer to a {@link SettingsRequest}: the settings as {@code json}
 * and a {@code status} message.
 */
public record SettingsReply(String json, String status) implements class_8710 {
    public static final class_8710.class_9154<SettingsReply> ID = new class_8710.class_9154<>(class_2960.method_60655("cobbleradar", "settings_reply"));

    public static final class_9139<class_9129, SettingsReply> CODEC = new class_9139<>() {
        @Override
        public SettingsReply decode(class_9129 buf) {
            // The json string is read first with a 4096 limit, then status with 512, mirroring
            // encode, and both limits must stay equal on each side.
            return new SettingsReply(buf.method_10800(4096), buf.method_10800(512));
        }

        @Override
        public void encode(class_9129 buf, SettingsReply p) {
            buf.method_10788(p.json, 4096);
            buf.method_10788(p.status, 512);
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
