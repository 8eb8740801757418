/*
 * Sorts a Pokémon into notable groups, each with display text, an icon and an RGB color, and turns
 * sets of groups into an int bit mask and back so they fit in one field. detect builds the set
 * from an alpha flag, a shiny flag and a label test, and mask and fromMask undo each other for the
 * six constants.
 */
package dev.jalmenix.cobbleradar;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Locale;
import java.util.function.Predicate;

public enum Category {
    /**
     * Declaration order fixes each constant's ordinal and so its bit in mask, so reordering or
     * inserting constants changes what existing masks mean.
     */
    LEGENDARY("Legendary", "legendary", "✦", 0xF4C76B),
    MYTHICAL("Mythical", "mythical", "✧", 0xCA9BFF),
    PARADOX("Paradox", "paradox", "⌛", 0x63DBCE),
    ULTRA_BEAST("Ultra Beast", "ultra_beast", "◇", 0x83ACFF),
    ALPHA("Alpha", "alpha", "▲", 0xFF8794),
    SHINY("Shiny", "shiny", "★", 0xA8EE81);

    public final String title, label, icon;
    public final int color;

    /**
     * Builds the key from the constant name in the root locale, e.g. category.ultra_beast for
     * ULTRA_BEAST, so the default locale cannot change it.
     */
    public String key() { return "category." + name().toLowerCase(Locale.ROOT); }

    Category(String title, String label, String icon, int color) {
        this.title = title; this.label = label; this.icon = icon; this.color = color;
    }

    /**
     * Passes shiny as false, so the result never contains SHINY.
     */
    public static EnumSet<Category> detect(boolean alpha, Predicate<String> hasLabel) { return detect(alpha, false, hasLabel); }

    /**
     * ALPHA comes from the flag and the other groups from hasLabel on their label. SHINY is added
     * only when nothing else matched, so a shiny legendary yields just {LEGENDARY}.
     */
    public static EnumSet<Category> detect(boolean alpha, boolean shiny, Predicate<String> hasLabel) {
        EnumSet<Category> result = EnumSet.noneOf(Category.class);
        for (Category c : values())
            if (c != SHINY && (c == ALPHA ? alpha : hasLabel.test(c.label)))
                result.add(c);
        if (shiny && result.isEmpty()) result.add(SHINY);
        return result;
    }

    public static int mask(Collection<Category> categories) {
        int mask = 0;
        // Each category sets bit 1 << ordinal, e.g. {LEGENDARY, ALPHA} gives 1 | 16 = 17, and
        // duplicates leave the mask unchanged.
        for (Category c : categories) mask |= 1 << c.ordinal();
        return mask;
    }

    public static EnumSet<Category> fromMask(int mask) {
        EnumSet<Category> result = EnumSet.noneOf(Category.class);
        // Bits above ordinal 5 match no constant and are ignored, so fromMask(17) gives
        // {LEGENDARY, ALPHA}.
        for (Category c : values()) if ((mask & (1 << c.ordinal())) != 0) result.add(c);
        return result;
    }
}
