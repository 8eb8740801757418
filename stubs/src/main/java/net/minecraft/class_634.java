// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): sends typed commands as the chat does.
package net.minecraft;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

public class class_634 {
    /** sendChatCommand: a client command runs here, as Fabric API does; errors go to the chat. */
    public void method_45730(String command) {
        FabricClientCommandSource source = new FabricClientCommandSource();
        // Every command runs on the client here; with Fabric API, a command that is not a client
        // command goes on to the server.
        try { ClientCommandManager.getActiveDispatcher().execute(command, source); }
        catch (Exception e) { source.sendError(class_2561.method_43470(e.getMessage())); }
    }
}
