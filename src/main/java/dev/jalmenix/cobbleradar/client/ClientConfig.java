/*
 * Holds the client-side radar preferences as public mutable fields, with a per-category style map
 * seeded from each Category's default color and icon. After loading from disk, normalize repairs
 * missing or out-of-range values, so later readers can index the map and use the numbers without
 * further checks.
 */
package dev.jalmenix.cobbleradar.client;

import dev.jalmenix.cobbleradar.Category;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ClientConfig {
    public boolean chat = true;
    public boolean sound = true;
    public boolean bold = true;
    public boolean waypoints = true;
    public boolean spawns = true, captures = true, defeats = true, despawns = true;
    public String soundId = "minecraft:block.note_block.chime";
    public String fontId = "minecraft:default";
    public float volume = .15f;
    public int waypointMinutes = 5;
    public boolean sameDimensionOnly = false;
    public Map<Category, CategoryStyle> categories = new EnumMap<>(Category.class);

    public ClientConfig() { for (Category c : Category.values()) categories.put(c, new CategoryStyle(c)); }

    /**
     * Repairs values in place: a NaN volume becomes .15 and 1.7 becomes 1, while a waypointMinutes
     * of 0 becomes 1 and 90 becomes 60.
     */
    public void normalize() {
        if (categories == null) categories = new EnumMap<>(Category.class);
        for (Category category : Category.values()) {
            CategoryStyle style = categories.get(category);
            if (style == null) categories.put(category, new CategoryStyle(category));
            else {
                // Only the #RRGGBB form is accepted, so rgb() can rely on six hex digits; anything
                // else falls back to the category default.
                if (style.color == null || !style.color.matches("#[0-9a-fA-F]{6}")) style.color = "#%06X".formatted(category.color);
                if (style.icon == null || style.icon.length() > 8) style.icon = category.icon;
            }
        }
        if (this.soundId == null) this.soundId = "minecraft:block.note_block.chime";
        if (this.fontId == null) this.fontId = "minecraft:default";
        this.volume = Float.isFinite(volume) ? Math.clamp(volume, 0f, 1f) : .15f;
        this.waypointMinutes = Math.clamp(waypointMinutes, 1, 60);
    }

    @Environment(EnvType.CLIENT)
    public static final class CategoryStyle {
        public boolean enabled = true;
        public String color, icon;
        public CategoryStyle(Category category) { this.color = "#%06X".formatted(category.color); this.icon = category.icon; }
        /**
         * Parses the digits after '#', so "#63DBCE" gives 0x63DBCE; a null or unparsable color
         * yields white.
         */
        public int rgb() { try { return Integer.parseInt(color.substring(1), 16); } catch (Exception e) { return 0xFFFFFF; } }
    }
}
