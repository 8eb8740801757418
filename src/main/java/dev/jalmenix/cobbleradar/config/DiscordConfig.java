/*
 * Holds the Discord delivery settings. validate() rejects bad values by throwing an
 * IllegalArgumentException whose message is a status key, and normalizes the rest: it migrates the
 * category set once and trims the webhook URL. copy() gives a separate instance that can be
 * validated without touching this one.
 */
package dev.jalmenix.cobbleradar.config;

import dev.jalmenix.cobbleradar.Category;
import dev.jalmenix.cobbleradar.Localizer;

import java.net.URI;
import java.util.EnumSet;
import java.util.Set;

/** Persisted Discord delivery preferences. */
public final class DiscordConfig {
    public boolean enabled = false;
    public boolean spawns = true;
    public boolean captures = true;
    public boolean defeats = true;
    public boolean despawns = true;
    public String language = "en_us";
    public String webhookUrl = "";
    public Set<Category> categories = EnumSet.allOf(Category.class);
    /**
     * A value of 0 means the SHINY category migration has not run yet.
     */
    public int categoryVersion = 0;

    public void validate() {
        if (!Localizer.LANGUAGES.contains(language == null ? "" : language)) {
            throw new IllegalArgumentException("status.invalid_language");
        }
        if (webhookUrl == null || categories == null || categories.contains(null)) {
            throw new IllegalArgumentException("status.invalid_config");
        }
        // A version-0 config with an empty set stays empty, while a non-empty set gains SHINY;
        // either way the version becomes 1, so the migration runs only once.
        if (categoryVersion < 1) {
            // Preserve any configuration saved before Shiny alerts had a category.
            if (!categories.isEmpty()) categories.add(Category.SHINY);
            categoryVersion = 1;
        }
        webhookUrl = webhookUrl.trim();
        // An empty URL is accepted only while delivery is disabled.
        if (webhookUrl.isEmpty()) {
            if (enabled) throw new IllegalArgumentException("status.url_required");
            return;
        }
        URI uri;
        try {
            uri = URI.create(webhookUrl);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("status.invalid_url");
        }
        // The host must match one of the four names exactly, with no explicit port, user info,
        // query or fragment; the path must be /api, an optional version segment, /webhooks/, a
        // 17–20 digit id, and a 20–200 character token of letters, digits, underscores or hyphens.
        boolean knownHosts = Set.of("discord.com", "discordapp.com", "ptb.discord.com", "canary.discord.com")
                .contains(uri.getHost() == null ? "" : uri.getHost());
        if (!"https".equals(uri.getScheme()) || !knownHosts || uri.getPort() != -1
                || uri.getUserInfo() != null || uri.getQuery() != null || uri.getFragment() != null
                || !uri.getPath().matches("/api(?:/v[0-9]+)?/webhooks/[0-9]{17,20}/[A-Za-z0-9_-]{20,200}")) {
            throw new IllegalArgumentException("status.invalid_url");
        }
    }

    public DiscordConfig copy() {
        // Builds a new instance from this object's JSON form, so changes made by validate() on the
        // copy do not reach this instance.
        return ConfigStore.GSON.fromJson(ConfigStore.GSON.toJson(this), DiscordConfig.class);
    }
}
