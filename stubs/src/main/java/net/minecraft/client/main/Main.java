// The example host: stands in for the game's start. It runs the integrated server and the client with the mods
// found on the class path, and plays the game's part only (spawns, Cobblemon's events, a death, a despawn check,
// key presses, clicks, typing, Mod Menu's button), printing what the players see and hear.
package net.minecraft.client.main;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import discord.WebhookServer;

import java.io.File;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_342;
import net.minecraft.server.MinecraftServer;

public final class Main {
    static MinecraftServer server;
    static final class_310 client = class_310.method_1551();

    /**
     * The arguments are ignored, unlike the game's Main, which parses launch options such as the
     * username and game directory, and every file in config is deleted before anything starts.
     */
    public static void main(String[] args) throws Exception {
        File[] old = new File("config").listFiles();
        if (old != null) for (File file : old) file.delete();
        try (WebhookServer discord = new WebhookServer(443)) {
            String webhook = discord.create("112233445566778899", "example_webhook_token_0123");
            FabricLoader.getInstance().initialize(EnvType.CLIENT);
            GameProfile host = new GameProfile(UUID.randomUUID(), "Host");
            // The server is built on the main thread, so its thread check also holds when the
            // client calls it and execute runs client-side tasks at once, unlike the game, where
            // the integrated server has its own thread.
            server = new MinecraftServer(host);
            server.start();
            class_3222 hostPlayer = server.join(host, 4), brock = server.join(new GameProfile(UUID.randomUUID(), "Brock"), 0);
            client.join(hostPlayer);
            System.out.println("== Host (with the mod) and Brock (without it) joined the overworld");

            PokemonEntity zapdos = spawn("minecraft:overworld", 12, "Zapdos", false, "legendary");
            System.out.println("== Host clicks the coordinates in the chat line");
            clickChat();
            class_1297 ball = new class_1297();
            ball.method_5814(13, 70, 12);
            zapdos.getPokemon().capture(hostPlayer, ball);
            tick();
            spawn("minecraft:overworld", 4000, "Onix", true).method_5982();
            tick();
            spawn("minecraft:overworld", 20, "Mew", false, "mythical").method_6078(new class_1282(brock));
            tick();

            System.out.println("== Host presses K");
            class_304.method_1420(75);
            tick();
            show();
            click("✓ Shiny");
            click("Save");
            show();
            System.out.println("== Host opens the Discord tab, types a webhook URL and presses Activate & test");
            click("Discord");
            tick();
            ((class_342) client.field_1755.children().stream().filter(w -> w instanceof class_342).findFirst().orElseThrow()).method_1867(webhook);
            Thread.sleep(1000);
            click("Activate & test");
            await(() -> !discord.messages().isEmpty() && !shown().contains("Sending a test message..."));
            show();
            spawn("minecraft:overworld", 30, "Moltres", false, "legendary");
            await(() -> discord.messages().size() == 2);

            System.out.println("== Host presses Mod Menu's config button, then Cancel");
            for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class))
                client.method_1507(api.getModConfigScreenFactory().create(null));
            click("Cancel");
            System.out.println("screen after Cancel: " + client.field_1755);

            System.out.println("== Guest, no operator, joins with the mod and opens the Discord tab");
            client.leave();
            client.join(server.join(new GameProfile(UUID.randomUUID(), "Guest"), 0));
            class_304.method_1420(75);
            tick();
            click("Discord");
            tick();
            System.out.println("status: " + shown().substring(shown().lastIndexOf('\n') + 1));
            client.leave();
            server.stop();
        }
    }

    static PokemonEntity spawn(String world, int x, String species, boolean alpha, String... labels) {
        PokemonEntity entity = new PokemonEntity(new Pokemon(new Species(species), false, alpha, labels));
        entity.method_5814(x, 70, x);
        System.out.println("== A wild " + species + " spawns at " + x + ", 70, " + x + " in " + world);
        server.world(world).method_8649(entity);
        tick();
        return entity;
    }

    /**
     * One tick drains the server's queued tasks and then ticks the client, both on this thread,
     * instead of each running its own timed loop as in the game.
     */
    static void tick() { server.tick(); client.tick(); }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) { Thread.sleep(50); tick(); }
    }

    static void click(String label) {
        System.out.println("(click) " + label);
        client.field_1755.click(label);
    }

    static void clickChat() { client.field_1705.method_1743().clickLink(); }

    static String shown() { return client.field_1755.shown(); }

    static void show() { System.out.println("[screen] " + shown().replace("\n", "\n[screen] ")); }
}
