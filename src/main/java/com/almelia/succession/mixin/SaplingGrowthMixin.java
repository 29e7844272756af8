/*
 * Rewards a player-planted sapling once a tick turns it into a tree, then records the tree's
 * blocks so the same tree is not rewarded twice. The HEAD injection on randomTick remembers the
 * position when the manager lists it as player-planted. The TAIL injection reads and clears that
 * shared field and inspects the block after the tick, so the two injections depend on running in
 * that order.
 */
package com.almelia.succession.mixin;

import com.almelia.succession.region.RegionHealthManager;
import com.almelia.succession.region.RegionPos;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SaplingBlock.class)
public abstract class SaplingGrowthMixin {

    /**
     * This field is static, so every sapling block shares one value; it only carries a position
     * from HEAD to TAIL within a single randomTick call.
     */
    @Unique
    private static BlockPos succession$pendingSaplingPos = null;

    @Inject(
            method = "randomTick",
            at = @At("HEAD")
    )
    private void succession$beforeRandomTick(BlockState state, ServerLevel level, BlockPos pos,
                                              RandomSource random, CallbackInfo ci) {
        RegionHealthManager manager = RegionHealthManager.get(level);
        if (manager.isPlayerPlantedSapling(pos)) {
            succession$pendingSaplingPos = pos.m_7949_();
        } else {
            // The field is cleared for unlisted saplings so that a value left from an earlier tick
            // cannot be credited at TAIL.
            succession$pendingSaplingPos = null;
        }
    }

    @Inject(
            method = "randomTick",
            at = @At("TAIL")
    )
    private void succession$afterRandomTick(BlockState state, ServerLevel level, BlockPos pos,
                                             RandomSource random, CallbackInfo ci) {
        BlockPos tracked = succession$pendingSaplingPos;
        if (tracked == null) {
            return;
        }
        succession$pendingSaplingPos = null;

        BlockState currentState = level.m_8055_(tracked);
        // If the block still has the sapling tag, the tick did not grow it, so its tracking is
        // kept for a later tick.
        if (currentState.m_204336_(BlockTags.f_13104_)) {
            return;
        }

        RegionHealthManager manager = RegionHealthManager.get(level);
        manager.removePlayerPlantedSapling(tracked);

        boolean hasLog = currentState.m_204336_(BlockTags.f_13106_) || level.m_8055_(tracked.m_7494_()).m_204336_(BlockTags.f_13106_);
        // Without a BlockTags.f_13106_ block at tracked or at tracked.m_7494_(), the sapling loses
        // its tracking but earns nothing.
        if (!hasLog) {
            return;
        }

        // If either position is already a recorded tree block, this tree was credited before, so
        // no second +3.0 is given.
        if (manager.isPlayerGrownTreeLog(tracked) || manager.isPlayerGrownTreeLog(tracked.m_7494_())) {
            return;
        }

        RegionPos region = RegionPos.fromBlockPos(tracked);
        manager.adjustHealth(region, 3.0f);

        Set<BlockPos> treeLogs = findConnectedLogs(level, tracked);
        if (!treeLogs.isEmpty()) {
            manager.addPlayerGrownTreeLogs(treeLogs);
        }
    }

    @Unique
    private static Set<BlockPos> findConnectedLogs(ServerLevel level, BlockPos origin) {
        Set<BlockPos> found = new HashSet<>();
        Queue<BlockPos> queue = new LinkedList<>();
        queue.add(origin);
        queue.add(origin.m_7494_());

        // A breadth-first search from the origin and from origin.m_7494_(). It keeps and expands
        // only BlockTags.f_13106_ blocks, so it spreads through connected matches alone. Positions
        // more than 12 away on m_123341_ or m_123343_, or outside -2..+40 on m_123342_, are
        // skipped, and the search stops at 256 finds.
        while (!queue.isEmpty() && found.size() < 256) {
            BlockPos current = queue.poll();
            if (found.contains(current)) continue;

            if (Math.abs(current.m_123341_() - origin.m_123341_()) > 12 || Math.abs(current.m_123343_() - origin.m_123343_()) > 12) {
                continue;
            }
            if (current.m_123342_() - origin.m_123342_() > 40 || current.m_123342_() - origin.m_123342_() < -2) {
                continue;
            }

            BlockState blockState = level.m_8055_(current);
            if (blockState.m_204336_(BlockTags.f_13106_)) {
                found.add(current.m_7949_());
                for (Direction dir : Direction.values()) {
                    BlockPos neighbor = current.m_121945_(dir);
                    if (!found.contains(neighbor)) {
                        queue.add(neighbor);
                    }
                }
            }
        }
        return found;
    }
}
