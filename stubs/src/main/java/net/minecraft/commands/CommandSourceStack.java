// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console), where, and where replies go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {

    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final PermissionSet permissions;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player,
                              PermissionSet permissions, Consumer<Component> output) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.permissions = permissions;
        this.output = output;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public ServerPlayer m_230896_() {
        return player;
    }

    public PermissionSet m_440593_() {
        return permissions;
    }

    public void m_81352_(Component message) {
        output.accept(message);
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // The flag is ignored and the message always reaches output; in Minecraft a true flag also
        // sends it to operators.
        output.accept(message.get());
    }
}
