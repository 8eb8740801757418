// Stand-in for Minecraft's MinecraftClient (class_310): player, world, screen, chat, sounds, tasks and the client tick.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class class_310 implements Executor {
    private static class_310 instance;
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_329 field_1705 = new class_329();
    private final class_1144 sounds = new class_1144();
    private final class_634 network = new class_634();
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static synchronized class_310 method_1551() { return instance == null ? instance = new class_310() : instance; }

    /** setScreen: a new screen is initialised with the window's size, 854 x 480. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        // The game passes the GUI-scaled window size and calls removed on the old screen; this
        // does neither.
        if (screen != null) screen.method_25423(this, 854, 480);
    }

    public class_1144 method_1483() { return sounds; }
    public class_634 method_1562() { return network; }

    @Override public void execute(Runnable task) { if (Thread.currentThread() == thread) task.run(); else tasks.add(task); }

    /** A packet from the server waits for the next tick, as it arrives from the network. */
    public void receive(Runnable packet) { tasks.add(packet); }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Joins a player's connection: the client's world is the player's dimension. */
    public void join(class_3222 player) {
        field_1724 = new class_746();
        field_1687 = new class_638(player.method_37908().method_27983());
        ClientPlayNetworking.connect(this, player.field_13987);
    }

    public void leave() { ClientPlayNetworking.disconnect(this); field_1724 = null; field_1687 = null; }
}
