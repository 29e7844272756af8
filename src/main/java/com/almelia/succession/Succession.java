package com.almelia.succession;

import com.almelia.succession.command.SuccessionCommand;
import com.almelia.succession.consequence.ConsequenceEvaluator;
import com.almelia.succession.network.NetworkHandler;
import com.almelia.succession.region.RegionHealthManager;
import com.almelia.succession.region.RegionPos;
import com.almelia.succession.tracking.ActionTrackerInit;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forge constructs this class once at mod load. Its non-static handlers below receive events only
 * because the constructor registers this instance on the Forge bus.
 */
@Mod(Succession.MOD_ID)
public class Succession {

    public static final String MOD_ID = "succession";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Global debug mode — restored from the world save on server start and player login
    public static boolean DEBUG_MODE = false;

    // Reference to the server — set on ServerStartedEvent, cleared on ServerStoppingEvent
    public static MinecraftServer SERVER = null;

    /**
     * Dispatches a debug message to latest.log (always) and, while the server
     * is running, to every player with gamemaster permission level.
     */
    public static void debugLog(String primary, Object... params) {
        LOGGER.info(primary, params);
        // Before server start and after stop, only the log line is written and no player is
        // messaged.
        if (SERVER != null) {
            // The chat copy fills "{}" placeholders left to right, one per param. Params beyond
            // the placeholders are dropped and unused placeholders stay literal. Each search
            // starts from the beginning, so a "{}" inside an inserted value is filled by the next
            // param.
            StringBuilder sb = new StringBuilder(primary);
            for (Object param : params) {
                int idx = sb.indexOf("{}");
                if (idx >= 0) sb.replace(idx, idx + 2, param != null ? param.toString() : "null");
            }
            Component msg = Component.m_237113_(sb.toString()).m_130940_(ChatFormatting.AQUA);
            for (ServerPlayer player : SERVER.m_6846_().m_11314_()) {
                if (player.m_441099_().m_440265_(new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS))) {
                    player.m_215096_(msg);
                }
            }
        }
    }

    public Succession() {
        LOGGER.info("[Succession] Initializing ecological memory systems...");

        // Register network packets FIRST — clients need this before they can receive anything
        NetworkHandler.register();

        // Register event-bus listeners for server / chunk / command lifecycle
        MinecraftForge.EVENT_BUS.register(this);

        // Register player-action tracking
        ActionTrackerInit.register();

        LOGGER.info("[Succession] All systems online. The world is watching.");
    }

    // -------------------------------------------------------------------------
    // Server lifecycle
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        SERVER = event.getServer();
        // Restore persisted debug mode from world save
        ServerLevel overworld = SERVER.m_129880_(Level.f_46428_);
        // The flag is kept in the overworld's manager. Without an overworld, debug mode keeps its
        // current value.
        if (overworld != null) {
            RegionHealthManager manager = RegionHealthManager.get(overworld);
            DEBUG_MODE = manager.isDebugEnabled();
            if (DEBUG_MODE) {
                LOGGER.info("[Succession] Debug mode restored from world save.");
            }
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Clean up boss bar before shutdown
        SuccessionCommand.destroyBossBar();
        // Debug mode is reset along with the server reference, so a later world in the same
        // process starts with it off until its own save restores it.
        SERVER = null;
        DEBUG_MODE = false;
    }

    // -------------------------------------------------------------------------
    // Player join/leave — restore bossbar visibility if persisted
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        var server = player.m_9236_().m_7654_();
        if (server == null) return;
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;
        RegionHealthManager manager = RegionHealthManager.get(overworld);
        // Every login re-reads the saved flag, overwriting the in-memory value.
        DEBUG_MODE = manager.isDebugEnabled();
        if (manager.isBossbarEnabled()) {
            SuccessionCommand.restoreForPlayer(player);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Remove bossbar when any player leaves
        SuccessionCommand.destroyBossBar();
    }

    // -------------------------------------------------------------------------
    // Chunk lifecycle
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        RegionHealthManager manager = RegionHealthManager.get(level);

        RegionPos region = RegionPos.fromChunkPos(event.getChunk().m_7697_());

        // This runs once per loaded chunk, so a region with several chunks reaches catch-up
        // repeatedly. After the first pass stamps lastEval, the rest return at the 200-tick check.
        manager.onChunkLoad(region);

        // Catch-up recovery: apply missed recovery ticks if region was offline
        performCatchUpRecovery(level, manager, region);
    }

    @SubscribeEvent
    public void onChunkUnload(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        RegionHealthManager manager = RegionHealthManager.get(level);

        RegionPos region = RegionPos.fromChunkPos(event.getChunk().m_7697_());

        manager.onChunkUnload(region);
    }

    @SubscribeEvent
    public void onLevelTick(TickEvent.LevelTickEvent.Post event) {
        if (!(event.level() instanceof ServerLevel level)) {
            return;
        }
        // Called once per server level per tick, so both receivers see each dimension separately.
        ConsequenceEvaluator.onServerTick(level);
        SuccessionCommand.onServerTick(level);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        SuccessionCommand.register(event.getDispatcher());
    }

    /**
     * Catch-up recovery: when a region is loaded, apply any missed recovery ticks
     * since its last evaluation, counting only the time after the grace period
     * that follows the last player visit.
     */
    private static void performCatchUpRecovery(ServerLevel level,
                                               RegionHealthManager manager,
                                               RegionPos region) {
        // Health is signed; recovery always moves it toward 0 and never past it.
        float health = manager.getHealth(region);

        // Only recover damage (negative or positive towards neutral)
        if (health == 0.0f) {
            return;
        }

        long currentTick = level.m_441267_();
        long lastEval = manager.getLastEvaluationTick(region);
        long lastVisit = manager.getLastPlayerVisitTick(region);

        // Never evaluated: skip
        if (lastEval == 0) {
            return;
        }

        // Calculate ticks since last evaluation
        long ticksSinceEval = currentTick - lastEval;

        // Recover only if more than 200 ticks have passed
        if (ticksSinceEval <= ConsequenceEvaluator.EVALUATION_INTERVAL) {
            return;
        }

        // Check grace period: skip catch-up if player visited during active grace window
        long gracePeriodTicks = 72000; // 1 hour
        long ticksSinceVisit = currentTick - lastVisit;

        // Regions never visited (lastVisit 0) or still inside the 72000-tick grace get no
        // recovery. They still reach the lastEval stamp at the end, so that span is never credited
        // later.
        if (lastVisit > 0 && ticksSinceVisit > gracePeriodTicks) {
            // Player once visited; now active grace has expired
            // BUT: check if recent destructive action occurred (within the last 3600 ticks)
            long lastDestructiveTick = manager.getLastDestructiveActionTick(region);
            long ticksSinceDestructive = lastDestructiveTick > 0 ? currentTick - lastDestructiveTick : Long.MAX_VALUE;

            // If recent destructive action found, do NOT apply catch-up recovery
            if (lastDestructiveTick > 0 && ticksSinceDestructive < 3600) {
                return;
            }

            // Apply catch-up recovery for ticks beyond grace period
            long gracePeriodEnd = lastVisit + gracePeriodTicks;
            // Starting from the later of grace end and last evaluation credits each tick only
            // once. Example: lastVisit 10000, lastEval 50000 and now 100000 give a start of 82000
            // and 18000 catch-up ticks.
            long startCatchUp = Math.max(gracePeriodEnd, lastEval);
            long catchUpTicks = currentTick - startCatchUp;

            if (catchUpTicks > 0) {
                // Recovery rate: 0.05 per tick
                float recovery = 0.05f * catchUpTicks;

                // Recover towards neutral (0.0)
                if (health > 0.0f) {
                    // Example: health 5.0 with 40 catch-up ticks recovers 2.0, giving 3.0. 18000
                    // ticks recovers 900, which clamps any smaller magnitude to 0.
                    health = Math.max(0.0f, health - recovery);
                } else {
                    health = Math.min(0.0f, health + recovery);
                }

                manager.setHealth(region, health);
            }
        }

        manager.setLastEvaluationTick(region, currentTick);
    }
}
