// Stand-in for Minecraft's client: its level and player, sounds and music, chat, and the packets that arrive from the server.
package net.minecraft.client;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {

    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    /** Packets received from the server, handled on the client's next tick. */
    public final Queue<Runnable> packets = new ArrayDeque<>();
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(this);
    private final PrintStream chat;

    public Minecraft(PrintStream chat) {
        this.chat = chat;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** The stand-in host has no pause screen. */
    public boolean m_91104_() {
        return false;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public void showChat(Component message) {
        chat.println("[chat] " + message.getString());
    }

    /** One client tick: arrived packets, then the client tick event, then the music. */
    public void tick() {
        while (!packets.isEmpty()) {
            packets.poll().run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent.Post());
        musicManager.tick();
    }
}
