/*
 * Exposes RadarScreen to Mod Menu: the constructor reference serves as the config screen factory,
 * so Mod Menu passes its parent screen straight to RadarScreen.
 */
package dev.jalmenix.cobbleradar.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ModMenuIntegration implements ModMenuApi {
    @Override public ConfigScreenFactory<?> getModConfigScreenFactory() { return RadarScreen::new; }
}
