package com.almelia.succession.tracking;

import com.almelia.succession.region.RegionHealthManager;
import com.almelia.succession.region.RegionPos;
import com.almelia.succession.util.BlockClassifier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

/**
 * Tracks what players do to the land where no mixin covers it: breaking blocks.
 */
public final class ActionTrackerInit {

    private ActionTrackerInit() {}

    /**
     * Registers this class's static handlers on the Forge bus.
     */
    public static void register() {
        MinecraftForge.EVENT_BUS.register(ActionTrackerInit.class);
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getPlayer() instanceof ServerPlayer)) {
            return;
        }

        RegionHealthManager manager = RegionHealthManager.get(level);
        BlockPos pos = event.getPos();

        // Logs of a tree a player grew are harvest, not damage: they are untracked and cost nothing.
        if (manager.isPlayerGrownTreeLog(pos)) {
            manager.removePlayerGrownTreeLog(pos);
            return;
        }

        // Breaking any other natural block is a destructive action, which holds back recovery.
        if (BlockClassifier.isNatural(event.getState())) {
            manager.adjustHealth(RegionPos.fromBlockPos(pos), -0.2f, level.m_441267_());
        }
    }
}
