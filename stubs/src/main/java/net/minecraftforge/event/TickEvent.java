// Stand-in for Forge's TickEvent: posted after each level tick and each client tick.
package net.minecraftforge.event;

import net.minecraft.world.level.Level;

public final class TickEvent {

    private TickEvent() {}

    public static final class LevelTickEvent {
        private LevelTickEvent() {}

        public record Post(Level level) {
        }
    }

    public static final class ClientTickEvent {
        private ClientTickEvent() {}

        public record Post() {
        }
    }
}
