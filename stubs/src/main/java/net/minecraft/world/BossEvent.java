// Stand-in for Minecraft's BossEvent: a boss bar's name, progress and colour.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public class BossEvent {

    public enum BossBarColor { PINK, GREEN, RED, WHITE }

    public enum BossBarOverlay { PROGRESS }

    private Component name;
    private BossBarColor color;
    private final BossBarOverlay overlay;
    private float progress = 1.0f;

    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    public void m_6451_(BossBarColor color) {
        this.color = color;
    }

    /**
     * Only stores the value, while Minecraft's ServerBossEvent also sends each change to its
     * players.
     */
    public void m_142711_(float progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return String.format("%s (progress %.2f, %s, %s)", name.getString(), progress, color, overlay);
    }
}
