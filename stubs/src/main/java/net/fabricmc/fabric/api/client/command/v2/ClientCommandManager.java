// Stand-in for Fabric API's ClientCommandManager: builders, and the dispatcher the registration callback fills.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.minecraft.class_7157;

public final class ClientCommandManager {
    private static CommandDispatcher<FabricClientCommandSource> active;

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    /** Made on first use, when the client joins a world, and filled by the registration callbacks. */
    public static synchronized CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() {
        // Built on first call here; Fabric returns null before a world is joined.
        if (active == null) {
            active = new CommandDispatcher<>();
            ClientCommandRegistrationCallback.EVENT.invoker().register(active, new class_7157());
        }
        return active;
    }

    private ClientCommandManager() { }
}
