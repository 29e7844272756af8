/*
 * Implements a "succession" command, limited to the gamemaster permission level, that reports or
 * sets the health of the region the executing player stands in, toggles a shared boss bar showing
 * that health, and toggles a global debug flag. Region health is read and written through the
 * RegionHealthManager of the player's current level, while the boss bar and debug on/off flags are
 * stored on the overworld's manager. One static boss bar is shared by every viewer, and the server
 * tick hook refreshes it from the position of its first viewer. The cached region key and health
 * let refreshes skip unchanged state, so any path that creates the bar must reset that cache
 * before its first refresh.
 */
package com.almelia.succession.command;

import com.almelia.succession.Succession;
import com.almelia.succession.region.HealthTier;
import com.almelia.succession.region.RegionHealthManager;
import com.almelia.succession.region.RegionPos;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.Level;

public final class SuccessionCommand {

    private SuccessionCommand() {}

    // The single active boss bar shown to the executing operator.
    private static ServerBossEvent activeBossBar = null;
    // Last observed state; skip updates when nothing has changed.
    private static String lastBossBarRegionKey = "";
    /**
     * NaN is the "nothing shown yet" value because NaN never compares equal to anything, itself
     * included, so the equality check in refreshBossBar fails and the bar is redrawn.
     */
    private static float lastBossBarHealth = Float.NaN;

    /**
     * The permission check sits on the root node, so it covers every subcommand. Brigadier rejects
     * a "set" value outside MIN_HEALTH..MAX_HEALTH before executeSet runs.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("succession")
                .requires(source -> source.m_440593_().m_440265_(new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS)))
                .executes(ctx -> executeHealth(ctx.getSource()))
                .then(Commands.m_82127_("bossbar")
                    .executes(ctx -> executeBossBar(ctx.getSource())))
                .then(Commands.m_82127_("set")
                    .then(Commands.m_82129_("value", FloatArgumentType.floatArg(RegionHealthManager.MIN_HEALTH, RegionHealthManager.MAX_HEALTH))
                        .executes(ctx -> executeSet(
                            ctx.getSource(),
                            FloatArgumentType.getFloat(ctx, "value")))))
                .then(Commands.m_82127_("debug")
                    .executes(ctx -> executeDebug(ctx.getSource())))
        );
    }

    private static int executeHealth(CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        // The region comes from the player's block position, so a source with no player gets an
        // error and result 0.
        if (player == null) {
            source.m_81352_(Component.m_237113_("Must be run by a player."));
            return 0;
        }
        ServerLevel level = source.m_81372_();
        RegionPos region = RegionPos.fromBlockPos(player.m_20183_());
        RegionHealthManager manager = RegionHealthManager.get(level);
        float health = manager.getHealth(region);
        HealthTier tier = manager.getTier(region);
        source.m_288197_(() -> Component.m_237113_(
            String.format("[Succession] Region %s | health: %.2f | tier: ",
                region.toKey(), health)
        ).m_7220_(Component.m_237113_(tier.name()).m_130940_(tierFormatting(tier))), false);
        return 1;
    }

    private static int executeBossBar(CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237113_("Must be run by a player."));
            return 0;
        }
        // This is a toggle. When a bar exists it is torn down for everyone viewing it, not only
        // for the caller.
        if (activeBossBar != null) {
            destroyBossBar();
            saveBossbarFlag(source, false);
            source.m_288197_(() -> Component.m_237113_("[Succession] Boss bar removed.")
                .m_130940_(ChatFormatting.GRAY), false);
        } else {
            activeBossBar = new ServerBossEvent(
                Component.m_237113_("Succession"),
                BossEvent.BossBarColor.WHITE,
                BossEvent.BossBarOverlay.PROGRESS
            );
            activeBossBar.m_6543_(player);
            // The cache is reset so the refresh below cannot be skipped as a repeat of an earlier
            // bar's state.
            lastBossBarRegionKey = "";
            lastBossBarHealth = Float.NaN;
            refreshBossBar(player);
            saveBossbarFlag(source, true);
            source.m_288197_(() -> Component.m_237113_("[Succession] Boss bar active. Run again to remove.")
                .m_130940_(ChatFormatting.GREEN), false);
        }
        return 1;
    }

    private static void saveBossbarFlag(CommandSourceStack source, boolean enabled) {
        // The flag always goes to the overworld's manager, whatever dimension the command runs in.
        // If no overworld is loaded, the bar is still toggled but the flag is not saved.
        ServerLevel overworld = source.m_81377_().m_129880_(Level.f_46428_);
        if (overworld != null) {
            RegionHealthManager.get(overworld).setBossbarEnabled(enabled);
        }
    }

    private static int executeSet(CommandSourceStack source, float value) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237113_("Must be run by a player."));
            return 0;
        }
        ServerLevel level = source.m_81372_();
        RegionPos region = RegionPos.fromBlockPos(player.m_20183_());
        RegionHealthManager manager = RegionHealthManager.get(level);
        manager.setHealth(region, value);
        // Only a negative value also records the current tick as the region's last destructive
        // action. Zero or a positive value leaves that tick unchanged.
        if (value < 0.0f) {
            manager.setLastDestructiveActionTick(region, level.m_441267_());
        }
        HealthTier tier = manager.getTier(region);
        source.m_288197_(() -> Component.m_237113_(
            String.format("[Succession] Region %s set to %.2f | tier: ",
                region.toKey(), value)
        ).m_7220_(Component.m_237113_(tier.name()).m_130940_(tierFormatting(tier))), false);
        // Clearing the cache forces a redraw from the caller's region, even when the new value
        // equals the cached one or the bar is currently tracking another viewer.
        if (activeBossBar != null) {
            lastBossBarRegionKey = "";
            lastBossBarHealth = Float.NaN;
            refreshBossBar(player);
        }
        return 1;
    }

    private static int executeDebug(CommandSourceStack source) {
        // This is a single global flag, not per player. It is mirrored onto the overworld's
        // manager so its state is stored alongside the boss bar flag.
        Succession.DEBUG_MODE = !Succession.DEBUG_MODE;
        String state = Succession.DEBUG_MODE ? "ON" : "OFF";
        ChatFormatting color = Succession.DEBUG_MODE ? ChatFormatting.GREEN : ChatFormatting.RED;
        ServerLevel overworld = source.m_81377_().m_129880_(Level.f_46428_);
        if (overworld != null) {
            RegionHealthManager.get(overworld).setDebugEnabled(Succession.DEBUG_MODE);
        }
        source.m_288197_(() -> Component.m_237113_("[Succession] Debug logging: ")
            .m_7220_(Component.m_237113_(state).m_130940_(color)), false);
        return 1;
    }

    // Runs for the overworld only; refreshes the boss bar every 10 ticks,
    // and only when the region or health value has changed.
    public static void onServerTick(ServerLevel level) {
        if (activeBossBar == null) return;
        if (!level.m_46472_().equals(Level.f_46428_)) return;
        // The cheap checks come first, so an idle server does nothing. With a bar active, only
        // ticks whose count is a multiple of 10 do any work.
        if (level.m_441267_() % 10 != 0) return;

        // Tear down the boss bar once nobody is watching it.
        if (activeBossBar.m_8324_().isEmpty()) {
            destroyBossBar();
            return;
        }
        // Track the first player who sees the bar as the reference for region display.
        ServerPlayer player = activeBossBar.m_8324_().iterator().next();
        refreshBossBar(player);
    }

    private static void refreshBossBar(ServerPlayer player) {
        if (activeBossBar == null) return;
        // The manager is taken from the player's own level, so a viewer in another dimension sees
        // that dimension's region health, even though the tick hook only runs for the overworld.
        ServerLevel level = player.m_9236_();
        RegionPos region = RegionPos.fromBlockPos(player.m_20183_());
        RegionHealthManager manager = RegionHealthManager.get(level);
        float health = manager.getHealth(region);
        String regionKey = region.toKey();
        // Skip the update if identical to the last broadcast.
        if (regionKey.equals(lastBossBarRegionKey) && health == lastBossBarHealth) return;
        lastBossBarRegionKey = regionKey;
        lastBossBarHealth = health;
        HealthTier tier = manager.getTier(region);
        // This maps health from -100..100 onto 0..1 and clamps anything outside that range. For
        // example, -100 gives 0, 0 gives 0.5, 25 gives 125/200 = 0.625, and 150 clamps to 1.
        float progress = Math.max(0.0f, Math.min(1.0f, (health + 100.0f) / 200.0f));
        activeBossBar.m_142711_(progress);
        activeBossBar.m_6451_(tierBossBarColor(tier));
        activeBossBar.m_6456_(Component.m_237113_(
            String.format("Region %s | %.2f | %s", regionKey, health, tier.name())
        ));
    }

    /**
     * It is safe to call with no bar active. The cache is reset either way, so a later bar starts
     * from a forced refresh.
     */
    public static void destroyBossBar() {
        if (activeBossBar != null) {
            activeBossBar.m_7706_();
            activeBossBar = null;
        }
        lastBossBarRegionKey = "";
        lastBossBarHealth = Float.NaN;
    }

    // Adds the player to the existing boss bar, or creates a new one for them
    // if none exists yet.
    public static void restoreForPlayer(ServerPlayer player) {
        // Checking membership first avoids adding the same player twice. Unlike the bossbar
        // command, this path does not write the saved flag.
        if (activeBossBar != null) {
            if (!activeBossBar.m_8324_().contains(player)) {
                activeBossBar.m_6543_(player);
            }
        } else {
            activeBossBar = new ServerBossEvent(
                Component.m_237113_("Succession"),
                BossEvent.BossBarColor.WHITE,
                BossEvent.BossBarOverlay.PROGRESS
            );
            activeBossBar.m_6543_(player);
            lastBossBarRegionKey = "";
            lastBossBarHealth = Float.NaN;
            refreshBossBar(player);
        }
    }

    /**
     * The switch covers all five tiers with no default, so adding a HealthTier constant will not
     * compile until it is mapped here. NEUTRAL maps to white, the same colour a new bar starts
     * with.
     */
    private static BossEvent.BossBarColor tierBossBarColor(HealthTier tier) {
        return switch (tier) {
            case THRIVING, HEALTHY -> BossEvent.BossBarColor.GREEN;
            case NEUTRAL           -> BossEvent.BossBarColor.WHITE;
            case DEGRADED          -> BossEvent.BossBarColor.RED;
            case RUINED            -> BossEvent.BossBarColor.PINK;
        };
    }

    /**
     * Chat colours separate THRIVING from HEALTHY, which share green on the bar. DEGRADED shows
     * gold here but red on the bar.
     */
    private static ChatFormatting tierFormatting(HealthTier tier) {
        return switch (tier) {
            case THRIVING  -> ChatFormatting.GREEN;
            case HEALTHY   -> ChatFormatting.DARK_GREEN;
            case NEUTRAL   -> ChatFormatting.WHITE;
            case DEGRADED  -> ChatFormatting.GOLD;
            case RUINED    -> ChatFormatting.DARK_RED;
        };
    }
}
