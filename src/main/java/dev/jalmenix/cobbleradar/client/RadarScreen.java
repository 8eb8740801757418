/*
 * A full-screen settings editor with two tabs. The first tab holds local encounter alerts, edited
 * on a JSON deep copy of RadarClient.config and written to disk only by saveLocal. The second
 * holds server Discord settings, fetched and saved through SettingsRequest packets whose answers
 * arrive in serverReply. Every state change sets fields and then calls rebuild, which clears all
 * widgets and labels and lays them out again from the current tab, scroll offset and draft, so
 * widget positions already include the scroll. Render draws the header, the clipped label list, a
 * scrollbar and the status line together with those widgets.
 */
package dev.jalmenix.cobbleradar.client;

import dev.jalmenix.cobbleradar.Category;
import dev.jalmenix.cobbleradar.Localizer;
import dev.jalmenix.cobbleradar.config.ConfigStore;
import dev.jalmenix.cobbleradar.config.DiscordConfig;
import dev.jalmenix.cobbleradar.net.SettingsReply;
import dev.jalmenix.cobbleradar.net.SettingsRequest;
import dev.jalmenix.cobbleradar.net.SpawnPayload;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_7919;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public final class RadarScreen extends class_437 {
    /**
     * MINT marks headings and accents, and MUTED marks the wrapped help text.
     */
    private static final int MINT = 0x63DBCE, MUTED = 0xBAC8DC;
    private final class_437 parent;
    /**
     * A private copy made by a JSON round trip in the constructor, so toggles edit it without
     * touching RadarClient.config until saveLocal succeeds.
     */
    private final ClientConfig draft;
    /**
     * Server Discord settings, null until a reply passes validation and set back to null when a
     * reply fails to parse or validate, which makes discordBody show only the load button.
     */
    private DiscordConfig discord;
    /**
     * busy stays true from a sent request until serverReply, and it disables the Discord save and
     * test buttons in the meantime.
     */
    private boolean discordTab, busy;
    /**
     * Starts with the translated load error, if there is one, so a broken config file is reported
     * as soon as the screen opens.
     */
    private String status = RadarClient.loadError.isEmpty() ? "" : Localizer.tr(RadarClient.loadError);
    /**
     * left and width describe the centered panel, not the whole window; scroll is the content
     * offset in pixels, and contentHeight is set by the body builder to the y after its last
     * element.
     */
    private int left, width, scroll, contentHeight;
    /**
     * Text lines already placed in screen coordinates, rebuilt together with the widgets.
     */
    private final List<Label> labels = new ArrayList<>();
    /**
     * Widgets inside the scrolling area, the only ones hidden when they fall outside it.
     */
    private final List<class_339> body = new ArrayList<>();

    public RadarScreen(class_437 parent) {
        super(class_2561.method_43470("CobbleRadar — Cobblemon Spawn Alerts & Discord"));
        this.parent = parent;
        this.draft = ConfigStore.GSON.fromJson(ConfigStore.GSON.toJson(RadarClient.config), ClientConfig.class);
    }

    /**
     * Runs on first open and again whenever the screen is shown anew, such as on resize or after
     * StyleScreen returns, so the layout always follows the current size and draft.
     */
    protected void method_25426() {
        rebuild();
    }

    /**
     * Lower edge of the scrolling area, leaving 57 pixels for the status line and footer buttons.
     */
    private int bottom() {
        return field_22790 - 57;
    }

    // Converts a content offset into a screen y inside the scrollable area
    private int row(int y) {
        // Content y 0 maps to screen y 91; with scroll 40, content y 20 lands at 71, which is
        // above the clip edge of 88.
        return 91 + y - scroll;
    }

    private void label(String text, int y, int color) {
        labels.add(new Label(class_2561.method_43470(text).method_30937(), row(y), color));
    }

    /**
     * Wraps the translated text to the panel width minus 40, adds one muted label per line spaced
     * font height plus 2 apart, and returns the y below the block plus a 7 pixel gap for the next
     * element.
     */
    private int description(String key, int y) {
        for (class_5481 line : field_22793.method_1728(Localizer.text(key), width - 40)) {
            labels.add(new Label(line, row(y), MUTED));
            y += field_22793.field_2000 + 2;
        }
        return y + 7;
    }

    /**
     * Adds a 20-high button; inBody marks it as scrolling content subject to the visibility check
     * in rebuild, while tabs and footer buttons pass false and stay fixed.
     */
    private class_4185 button(String text, int x, int y, int w, Runnable action, boolean inBody) {
        var b = class_4185.method_46430(class_2561.method_43470(text), button -> action.run())
                .method_46434(x, y, w, 20).method_46431();
        method_37063(b);
        if (inBody) body.add(b);
        return b;
    }

    /**
     * Puts the label on the left and the on/off button on the right; the label is trimmed to width
     * minus 135 so it ends before the button, and drawn 6 pixels lower to sit level with it.
     */
    private void toggle(String key, BooleanSupplier get, Consumer<Boolean> set, int y) {
        label(field_22793.method_27523(Localizer.tr(key), width - 135), y + 6, 0xF2F5FA);
        button(Localizer.tr(get.getAsBoolean() ? "ui.on" : "ui.off"), left + width - 105, row(y), 88,
                () -> {
                    // The caption shows the current state, so each click flips the value and
                    // rebuilds to relabel the button.
                    set.accept(!get.getAsBoolean());
                    rebuild();
                }, true).method_47400(class_7919.method_47407(Localizer.text(key)));
    }

    /**
     * Text field that writes every edit straight into the target through change; max caps its
     * length, and the field scrolls with the body.
     */
    private class_342 field(String key, String value, int x, int y, int w, int max, Consumer<String> change) {
        var f = new class_342(field_22793, x, row(y), w, 20, Localizer.text(key));
        f.method_1880(max);
        f.method_1852(value);
        f.method_1863(change);
        f.method_47400(class_7919.method_47407(Localizer.text(key)));
        method_37063(f);
        body.add(f);
        return f;
    }

    /**
     * Discards every widget and label and builds the screen anew; callers set state first and then
     * call this, so no widget is ever updated in place.
     */
    private void rebuild() {
        method_37067();
        labels.clear();
        body.clear();
        width = Math.min(650, field_22789 - 20);
        left = (field_22789 - width) / 2;
        // The tab buttons split the panel width minus 28 in two, and both reset scroll so a newly
        // opened tab starts at the top.
        button(Localizer.tr("ui.encounters"), left + 12, 61, (width - 28) / 2,
                () -> {
                    discordTab = false;
                    scroll = 0;
                    rebuild();
                }, false);
        button("Discord", left + 16 + (width - 28) / 2, 61, (width - 28) / 2,
                () -> {
                    discordTab = true;
                    scroll = 0;
                    rebuild();
                    // Discord settings are fetched only while none are loaded; later visits reuse
                    // the loaded copy.
                    if (discord == null) request("get");
                }, false);
        if (discordTab) discordBody();
        else generalBody();
        // Largest scroll that still fills the area; with contentHeight 600 and a window 400 high,
        // bottom is 343, the area is 252 high and the limit is 348.
        int maxScroll = Math.max(0, contentHeight - (bottom() - 91));
        // Shorter content after a tab change or resize can leave scroll past the limit, so layout
        // is rerun with the clamped value, since every y was computed from the old one.
        if (scroll > maxScroll) {
            scroll = maxScroll;
            rebuild();
            return;
        }
        // A widget is shown only when it lies wholly between 88 and bottom; partly covered widgets
        // are hidden, unlike labels, which the scissor in render cuts.
        for (var widget : body) {
            widget.field_22764 = widget.method_46427() >= 88 && widget.method_46427() + widget.method_25364() <= bottom();
        }
        if (discordTab) {
            var save = button(Localizer.tr("ui.save"), left + 12, field_22790 - 31, 70, () -> request("save"), false);
            var test = button(Localizer.tr("discord.activate_test"), left + 88, field_22790 - 31, width - 172,
                    () -> request("activate_test"), false);
            test.method_47400(class_7919.method_47407(Localizer.text("discord.activate_help")));
            // Save and test stay disabled until settings are loaded and while a request awaits its
            // reply.
            save.field_22763 = test.field_22763 = discord != null && !busy;
            button(Localizer.tr("ui.close"), left + width - 78, field_22790 - 31, 66, this::method_25419, false);
        } else {
            button(Localizer.tr("ui.save"), left + 12, field_22790 - 31, (width - 32) / 2, this::saveLocal, false);
            button(Localizer.tr("ui.cancel"), left + 20 + (width - 32) / 2, field_22790 - 31, (width - 32) / 2, this::method_25419, false);
        }
    }

    /**
     * Builds the local settings tab from the draft and ends by storing the y after the last line
     * as contentHeight.
     */
    private void generalBody() {
        label(Localizer.tr("ui.categories"), 0, MINT);
        int y = 20;
        for (var c : Category.values()) {
            var s = draft.categories.get(c);
            // Below 400 pixels the category button takes a full row, and its colour and icon
            // buttons move to the next row.
            boolean compact = width < 400;
            button((s.enabled ? "✓ " : "— ") + Localizer.tr(c.key()), left + 16, row(y),
                    compact ? width - 32 : width - 233,
                    () -> {
                        s.enabled = !s.enabled;
                        rebuild();
                    }, true);
            if (compact) y += 25;
            // The colour and icon buttons both open StyleScreen on the same style object, which
            // StyleScreen edits in place inside the draft.
            var color = button(s.color, compact ? left + 16 : left + width - 205, row(y),
                    compact ? width - 116 : 105, () -> field_22787.method_1507(new StyleScreen(this, s)), true);
            // The caption is tinted with the style's own colour as a preview.
            color.method_25355(class_2561.method_43470(s.color).method_27694(st -> st.method_36139(s.rgb())));
            color.method_47400(class_7919.method_47407(Localizer.text("ui.color")));
            button(s.icon, left + width - 91, row(y), 74, () -> field_22787.method_1507(new StyleScreen(this, s)), true)
                    .method_47400(class_7919.method_47407(Localizer.text("ui.icon")));
            y += 25;
        }
        y = description("ui.category_help", y + 2);
        toggle("ui.spawns", () -> draft.spawns, v -> draft.spawns = v, y); y += 25;
        toggle("ui.captures", () -> draft.captures, v -> draft.captures = v, y); y += 25;
        toggle("ui.defeats", () -> draft.defeats, v -> draft.defeats = v, y); y += 25;
        toggle("ui.despawns", () -> draft.despawns, v -> draft.despawns = v, y); y += 25;
        toggle("ui.chat", () -> draft.chat, v -> draft.chat = v, y); y += 25;
        toggle("ui.sound", () -> draft.sound, v -> draft.sound = v, y); y += 25;
        toggle("ui.bold", () -> draft.bold, v -> draft.bold = v, y); y += 25;
        toggle("ui.same_dimension", () -> draft.sameDimensionOnly, v -> draft.sameDimensionOnly = v, y); y += 32;

        label(Localizer.tr("ui.sound_section"), y, MINT); y += 17;
        field("ui.sound_id", draft.soundId, left + 16, y, width - 126, 128, v -> draft.soundId = v);
        button(Localizer.tr("ui.listen"), left + width - 101, row(y), 84, () -> {
            // The sound id is checked against the sound registry before playing, and the unsaved
            // draft settings are used.
            if (validateSound()) RadarClient.playSound(draft);
        }, true);
        y += 25;
        button(Localizer.tr("ui.volume", Math.round(draft.volume * 100)), left + 16, row(y), (width - 40) / 2,
                () -> {
                    // Volume steps up by 0.05 from 0.1, and once it reaches 0.5 it wraps back to
                    // 0.1.
                    draft.volume = draft.volume >= .5f ? .1f : draft.volume + .05f;
                    rebuild();
                }, true);
        button(Localizer.tr("ui.next_sound"), left + 24 + (width - 40) / 2, row(y), (width - 40) / 2,
                () -> {
                    var choices = List.of(
                            "minecraft:block.note_block.chime",
                            "minecraft:block.amethyst_block.hit",
                            "minecraft:ui.button.click");
                    // An id not in the list gives index -1, so the next choice is the first one:
                    // (-1 + 1) % 3 = 0.
                    draft.soundId = choices.get((choices.indexOf(draft.soundId) + 1) % choices.size());
                    rebuild();
                }, true);
        y += 32;

        label(Localizer.tr("ui.font"), y, MINT); y += 17;
        field("ui.font", draft.fontId, left + 16, y, width - 32, 128, v -> draft.fontId = v); y += 32;
        toggle("ui.waypoints", () -> draft.waypoints, v -> draft.waypoints = v, y); y += 25;
        button(Localizer.tr("ui.duration", draft.waypointMinutes), left + 16, row(y), width - 32,
                () -> {
                    // Cycles through 1, 5, 10 and 15 minutes; any other value, such as 3, restarts
                    // at 1.
                    draft.waypointMinutes = switch (draft.waypointMinutes) {
                        case 1 -> 5;
                        case 5 -> 10;
                        case 10 -> 15;
                        default -> 1;
                    };
                    rebuild();
                }, true);
        y += 27;
        y = description(XaeroBridge.available() ? "ui.xaero_ready" : "ui.xaero_missing", y);
        button(Localizer.tr("ui.preview"), left + 16, row(y), width - 32, () -> {
            // Chat exists only in a world, so without a player the preview just reports that.
            if (field_22787 == null || field_22787.field_1724 == null) {
                status = Localizer.tr("status.enter_world");
                return;
            }
            // Sends a made-up spawn with two categories through the same message builder as real
            // alerts, using the draft so unsaved styles show.
            field_22787.field_1705.method_1743().method_1812(RadarClient.message(new SpawnPayload(
                    UUID.randomUUID(), "cobblemon:mew", "Mew", 18, new class_2338(120, 64, -240), "minecraft:overworld"),
                    EnumSet.of(Category.MYTHICAL, Category.ALPHA), draft, false));
        }, true);
        y += 30;
        contentHeight = description("ui.key_help", y);
    }

    /**
     * Without loaded settings, only help text and a load button are shown; otherwise every field
     * edits the discord object in memory, which reaches the server only through request.
     */
    private void discordBody() {
        label(Localizer.tr("discord.heading"), 0, MINT);
        if (discord == null) {
            int y = description("discord.admin_help", 24);
            button(Localizer.tr("discord.load"), left + 16, row(y), width - 32, () -> request("get"), true);
            contentHeight = y + 30;
            return;
        }

        label(Localizer.tr(discord.enabled ? "discord.enabled" : "discord.disabled"), 23,
                discord.enabled ? MINT : 0xFFCB78);
        toggle("discord.automatic", () -> discord.enabled, v -> discord.enabled = v, 42);
        int y = 73;
        label(Localizer.tr("discord.url"), y, MINT); y += 17;
        var url = field("discord.url", discord.webhookUrl, left + 16, y, width - 32, 512, v -> discord.webhookUrl = v);
        url.method_47400(class_7919.method_47407(Localizer.text("discord.url_help")));
        y += 25;
        y = description("discord.url_help", y);
        button(Localizer.tr("discord.language", languageName(discord.language)), left + 16, row(y), width - 32,
                () -> {
                    // indexOf returns -1 for an unknown code, so it wraps to the first language in
                    // the list.
                    discord.language = Localizer.LANGUAGES.get((Localizer.LANGUAGES.indexOf(discord.language) + 1) % Localizer.LANGUAGES.size());
                    rebuild();
                }, true);
        y += 28;

        toggle("ui.spawns", () -> discord.spawns, v -> discord.spawns = v, y); y += 25;
        toggle("ui.captures", () -> discord.captures, v -> discord.captures = v, y); y += 25;
        toggle("ui.defeats", () -> discord.defeats, v -> discord.defeats = v, y); y += 25;
        toggle("ui.despawns", () -> discord.despawns, v -> discord.despawns = v, y); y += 30;
        label(Localizer.tr("ui.categories"), y, MINT); y += 18;
        for (var c : Category.values()) {
            // Category toggles add the category to the set or remove it, rather than flipping a
            // flag.
            toggle(c.key(), () -> discord.categories.contains(c), v -> {
                if (v) discord.categories.add(c);
                else discord.categories.remove(c);
            }, y);
            y += 25;
        }
        y = description("discord.activate_help", y + 6);
        contentHeight = description("discord.privacy", y);
    }

    /**
     * Returns the native display name for each listed language code; any other code shows as
     * English.
     */
    private static String languageName(String code) {
        return switch (code) {
            case "pt_br" -> "Português (Brasil)";
            case "fr_fr" -> "Français";
            case "it_it" -> "Italiano";
            case "es_es" -> "Español";
            case "ru_ru" -> "Русский";
            case "de_de" -> "Deutsch";
            case "ja_jp" -> "日本語";
            case "ko_kr" -> "한국어";
            case "zh_cn" -> "简体中文";
            default -> "English";
        };
    }

    /**
     * Accepts the id only when it parses and names a registered sound event; otherwise it sets the
     * status and returns false.
     */
    private boolean validateSound() {
        var id = class_2960.method_12829(draft.soundId);
        if (id != null && class_7923.field_41172.method_10250(id)) return true;
        status = Localizer.tr("status.invalid_sound");
        return false;
    }

    /**
     * Checks the sound, then the font id, then each category colour, stopping at the first failure
     * without writing; a colour must be # plus six hex digits, so #63DBCE passes and #FFF fails.
     */
    private void saveLocal() {
        if (!validateSound()) return;
        if (class_2960.method_12829(draft.fontId) == null) {
            status = Localizer.tr("status.invalid_font");
            return;
        }
        for (var s : draft.categories.values()) {
            if (!s.color.matches("#[0-9a-fA-F]{6}")) {
                status = Localizer.tr("status.invalid_color");
                return;
            }
        }
        try {
            ConfigStore.write(RadarClient.CONFIG_PATH, draft);
            // The live config becomes a fresh copy rather than the draft itself, so further edits
            // on this screen stay unsaved.
            RadarClient.config = ConfigStore.GSON.fromJson(ConfigStore.GSON.toJson(draft), ClientConfig.class);
            RadarClient.loadError = "";
            status = Localizer.tr("status.saved");
        } catch (Exception e) {
            status = Localizer.tr("status.save_failed");
        }
    }

    /**
     * Nothing is sent unless the client can send on the settings channel. Save and test first
     * validate a copy, and test forces enabled on so the copy is checked as an active setup; the
     * exception message is used as the translation key for the status.
     */
    private void request(String action) {
        if (!ClientPlayNetworking.canSend(SettingsRequest.ID)) {
            status = Localizer.tr("status.server_required");
            return;
        }
        if (!action.equals("get")) {
            try {
                var proposed = discord.copy();
                if (action.equals("activate_test")) proposed.enabled = true;
                proposed.validate();
            } catch (Exception e) {
                status = Localizer.tr(e.getMessage());
                return;
            }
        }
        // A get sends an empty payload, while other actions send the current discord settings as
        // JSON.
        ClientPlayNetworking.send(new SettingsRequest(action, action.equals("get") ? "" : ConfigStore.GSON.toJson(discord)));
        status = Localizer.tr("status.loading");
        busy = true;
        rebuild();
    }

    /**
     * Handles the server's answer to request: it clears busy, shows the reply status, and replaces
     * the settings only when JSON came back; a reply that does not parse or validate drops them to
     * null.
     */
    public void serverReply(SettingsReply reply) {
        busy = false;
        status = Localizer.tr(reply.status());
        if (!reply.json().isEmpty()) {
            try {
                discord = ConfigStore.GSON.fromJson(reply.json(), DiscordConfig.class);
                discord.validate();
            } catch (Exception e) {
                discord = null;
                status = Localizer.tr("status.invalid_config");
            }
        }
        rebuild();
    }

    @Override
    public boolean method_25401(double x, double y, double horizontal, double vertical) {
        if (y >= 88 && y <= bottom()) {
            scroll = Math.clamp(scroll - (int) (vertical * 25), 0, Math.max(0, contentHeight - (bottom() - 91)));
            rebuild();
            return true;
        }
        return super.method_25401(x, y, horizontal, vertical);
    }

    /**
     * Left empty so the default background is not drawn; render paints its own.
     */
    @Override public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws a nearly opaque backdrop outside a world and only a light tint over a running
        // world.
        context.method_25294(0, 0, field_22789, field_22790, field_22787 != null && field_22787.field_1687 != null ? 0x180B1020 : 0xEE0B1020);
        context.method_25294(left, 10, left + width, field_22790 - 8, 0x70121D30);
        super.method_25394(context, mouseX, mouseY, delta);

        context.method_25294(left, 10, left + width, 12, 0xFF63DBCE);
        context.method_25290(class_2960.method_60655("cobbleradar", "icon.png"), left + 13, 21, 0, 0, 29, 29, 29, 29);
        context.method_51439(field_22793, class_2561.method_43470("COBBLERADAR").method_27694(s -> s.method_10982(true)),
                left + 51, 23, 0xF2F5FA, true);
        context.method_51433(field_22793, Localizer.tr("ui.subtitle"), left + 51, 39, MUTED, true);

        int tabX = discordTab ? left + 16 + (width - 28) / 2 : left + 12;
        context.method_25294(tabX, 83, tabX + (width - 28) / 2, 85, 0xFF63DBCE);

        // Labels are clipped to the content area, so lines scrolled above or below it are cut off.
        context.method_44379(left, 88, left + width, bottom());
        for (var label : labels) {
            context.method_51430(field_22793, label.text, left + 16, label.y, label.color, true);
        }
        context.method_44380();
        // The scrollbar thumb scales with the visible share: a track of 252 and content of 600
        // give a thumb of 105, and at the maximum scroll of 348 it spans 238 to 343, ending at
        // bottom.
        if (contentHeight > bottom() - 91) {
            int track = bottom() - 91;
            int thumb = Math.max(12, track * track / contentHeight);
            int thumbY = 91 + (track - thumb) * scroll / Math.max(1, contentHeight - track);
            context.method_25294(left + width - 5, thumbY, left + width - 3, thumbY + thumb, 0xFF63DBCE);
        }

        if (!status.isEmpty()) {
            // The status line is cut to the panel width, and hovering its row shows the full text
            // as a tooltip.
            context.method_51433(field_22793, field_22793.method_27523(status, width - 24), left + 12,
                    field_22790 - 49, MINT, true);
        }
        if (!status.isEmpty() && mouseY >= field_22790 - 53 && mouseY < field_22790 - 33) {
            context.method_51438(field_22793, class_2561.method_43470(status), mouseX, mouseY);
        }
    }

    @Override
    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    /**
     * Returns false so the game is not paused while the screen is open.
     */
    @Override public boolean method_25421() { return false; }

    /**
     * One prewrapped text line with its screen y and colour.
     */
    @Environment(EnvType.CLIENT)
    private record Label(class_5481 text, int y, int color) {}
}
