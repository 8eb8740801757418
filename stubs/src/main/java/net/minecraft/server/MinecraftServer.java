// Stand-in for Minecraft's MinecraftServer: its thread and task queue, three dimensions, players, start and stop.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer implements Executor {
    /**
     * The thread that builds the server, so the server and client share one thread; the game gives
     * its integrated server a thread of its own.
     */
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Map<String, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 players = new class_3324(this);
    private final GameProfile host;

    /** An integrated server: the thread that makes it is its thread, and the host player owns it. */
    public MinecraftServer(GameProfile host) {
        this.host = host;
        for (String id : new String[]{"overworld", "the_nether", "the_end"})
            worlds.put("minecraft:" + id, new class_3218(this, new class_5321<>(class_2960.method_60655("minecraft", id))));
    }

    public void start() { ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this); }

    public void stop() {
        players.method_14571().forEach(players::leave);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /** Runs at once on the server thread; from another thread the task waits for the next tick. */
    @Override public void execute(Runnable task) { if (method_18854()) task.run(); else tasks.add(task); }

    public void tick() { for (Runnable task; (task = tasks.poll()) != null; ) task.run(); }

    public boolean method_18854() { return Thread.currentThread() == thread; }
    public class_3324 method_3760() { return players; }
    public Iterable<class_3218> method_3738() { return worlds.values(); }
    public class_3218 world(String id) { return worlds.get(id); }
    public boolean method_19466(GameProfile profile) { return host != null && host.getId().equals(profile.getId()); }

    /** A player joins in the overworld. */
    public class_3222 join(GameProfile profile, int permissionLevel) {
        class_3222 player = new class_3222(world("minecraft:overworld"), profile);
        player.permissionLevel = permissionLevel;
        players.join(player);
        return player;
    }
}
