/*
 * A picker for one category's colour and icon that works on local copies, rgb and symbol, and
 * writes them into the target style only when apply is pressed; cancel and close return to the
 * parent without writing. Palette and symbol buttons set the copy and then re-run init, which
 * rebuilds every widget so the sliders and the custom field start from the new values. Each of the
 * three sliders owns one byte of rgb, and the text field sets symbol directly as the user types.
 */
package dev.jalmenix.cobbleradar.client;

import dev.jalmenix.cobbleradar.Localizer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
final class StyleScreen extends class_437 {
    /**
     * Sixteen swatches, laid out as two rows of eight.
     */
    private static final int[] COLORS = {
            0xF4C76B, 0xCA9BFF, 0x63DBCE, 0x83ACFF,
            0xFF8794, 0xFFFFFF, 0xA8EE81, 0xFFAA00,
            0xFF5555, 0x55FF55, 0x5555FF, 0xFF55FF,
            0x55FFFF, 0xAAAAAA, 0x444444, 0x000000
    };
    /**
     * Sixteen preset icons, laid out as two rows of eight under the sliders.
     */
    private static final String[] SYMBOLS = {"✦", "✧", "★", "☆", "◆", "◇", "▲", "●", "♥", "♦", "☀", "☾", "⚡", "!", "?", "+"};
    private final class_437 parent;
    private final ClientConfig.CategoryStyle target;
    /**
     * rgb is the working colour as 0xRRGGBB, and x and y are the top-left corner of the layout.
     */
    private int rgb, x, y;
    private String symbol;

    StyleScreen(class_437 parent, ClientConfig.CategoryStyle target) {
        super(Localizer.text("style.title"));
        this.parent = parent;
        this.target = target;
        rgb = target.rgb();
        symbol = target.icon;
    }

    protected void method_25426() {
        // Centers a 300 by 232 layout, keeping at least 4 pixels from the top on short windows.
        x = (field_22789 - 300) / 2;
        y = Math.max(4, (field_22790 - 232) / 2);
        for (int i = 0; i < COLORS.length; i++) {
            int color = COLORS[i];
            // Swatch i goes to column i % 8 and row i / 8, so index 9 lands at column 1 of the
            // second row.
            method_37063(class_4185.method_46430(class_2561.method_43470("■").method_27694(style -> style.method_36139(color)),
                    button -> { rgb = color; method_41843(); })
                    .method_46434(x + i % 8 * 37, y + 25 + i / 8 * 20, 34, 18)
                    .method_46431()).method_47400(class_7919.method_47407(class_2561.method_43470(String.format("#%06X", color))));
        }
        // One slider per channel: red, green, blue
        for (int i = 0; i < 3; i++) {
            // Shifts of 16, 8 and 0 select the red, green and blue byte.
            int shift = 16 - i * 8;
            method_37063(new class_357(x, y + 68 + i * 20, 295, 18, class_2561.method_43473(),
                    ((rgb >> shift) & 255) / 255.0) {
                { method_25346(); }
                @Override protected void method_25346() {
                    method_25355(class_2561.method_43470((shift == 16 ? "R" : shift == 8 ? "G" : "B") + ": " + Math.round(field_22753 * 255)));
                }
                @Override protected void method_25344() {
                    // Replaces only this channel; with rgb 0x63DBCE, green at 1.0 clears 0x00FF00
                    // and ORs in 0xFF00, giving 0x63FFCE.
                    rgb = (rgb & ~(255 << shift)) | ((int) Math.round(field_22753 * 255) << shift);
                }
            });
        }
        for (int i = 0; i < SYMBOLS.length; i++) {
            String s = SYMBOLS[i];
            method_37063(class_4185.method_46430(class_2561.method_43470(s), button -> { symbol = s; method_41843(); })
                    .method_46434(x + i % 8 * 37, y + 132 + i / 8 * 20, 34, 18).method_46431());
        }
        var custom = new class_342(field_22793, x + 145, y + 176, 150, 18, Localizer.text("style.custom"));
        // Custom icons are limited to 8 characters.
        custom.method_1880(8);
        custom.method_1852(symbol);
        custom.method_1863(text -> symbol = text);
        custom.method_47400(class_7919.method_47407(Localizer.text("style.unicode")));
        method_37063(custom);
        method_37063(class_4185.method_46430(Localizer.text("style.apply"), button -> {
            // Stores the colour as # plus six upper-case hex digits, the form that saveLocal in
            // RadarScreen checks.
            target.color = String.format("#%06X", rgb);
            target.icon = symbol;
            method_25419();
        }).method_46434(x, y + 204, 143, 20).method_46431());
        method_37063(class_4185.method_46430(Localizer.text("ui.cancel"), button -> method_25419())
                .method_46434(x + 152, y + 204, 143, 20).method_46431());
    }

    @Override public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x - 8, y - 4, x + 303, y + 232, 0xB0121D30);
        context.method_51439(field_22793, field_22785, x, y + 7, 0x63DBCE, true);
        // Draws the chosen icon and hex code in the chosen colour beside the title.
        context.method_51439(field_22793, class_2561.method_43470(symbol + "  " + String.format("#%06X", rgb)), x + 160, y + 7, rgb, true);
        context.method_51439(field_22793, Localizer.text("style.custom"), x, y + 181, 0xFFFFFF, true);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Keeps the game running while the picker is open.
     */
    @Override public boolean method_25421() { return false; }
    @Override public void method_25419() { field_22787.method_1507(parent); }
}
