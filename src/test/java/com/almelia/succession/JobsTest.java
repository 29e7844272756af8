/*
 * Drives the mod end to end through Console.play and checks the printed output line by line, one
 * test per behavior, each in its own temporary world folder. Most assertions match exact chat
 * lines built by health() for region 0_0, so a change to the chat format breaks many tests at
 * once. The numbers expected here follow from the rules pinned in RecoveryTest and
 * RegionRulesTest: 0.60 per nearby evaluation every 200 ticks, health clamped to -100..100, and
 * the tier bounds at 50, 20, -20 and -50.
 */
package com.almelia.succession;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraftforge.fml.loading.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job of the mod, played in the stand-in host as a user would. */
class JobsTest {

    /**
     * JUnit fills this per test method, so saved region data never carries from one test to the
     * next.
     */
    @TempDir
    Path world;

    private String play(String... lines) throws Exception {
        return Console.play(world, lines);
    }

    /**
     * Every test that uses this stays within blocks 0 to 79 on x and z, which all fall in region
     * 0_0.
     */
    private static String health(String value, String tier) {
        return "[chat] [Succession] Region 0_0 | health: " + value + " | tier: " + tier;
    }

    /** What the last "look" of the output printed. */
    private static String lastLook(String out) {
        // If no look was printed, lastIndexOf gives -1 and substring throws, failing the test.
        return out.substring(out.lastIndexOf("Particles:"));
    }

    @Test
    void modLoadsAndItsMixinsAreApplied() throws Exception {
        assertTrue(play("/succession").contains(health("0.00", "NEUTRAL")));
        // A declared method whose name contains "succession$" is how each class is recognised as
        // carrying an applied mixin; loading with initialize false inspects it without running its
        // static setup.
        for (String target : List.of("world.entity.animal.Animal", "world.level.block.Block",
                "world.level.block.CropBlock", "world.level.block.SaplingBlock", "world.entity.projectile.FishingHook",
                "world.entity.Mob", "client.sounds.MusicManager", "world.entity.monster.zombie.ZombieVillager")) {
            Class<?> type = Class.forName("net.minecraft." + target, false, Launcher.gameLoader());
            assertTrue(Arrays.stream(type.getDeclaredMethods()).anyMatch(m -> m.getName().contains("succession$")), target);
        }
    }

    @Test
    void successionShowsTheRegionHealthToPlayersOnly() throws Exception {
        String out = play("/succession", "console succession");
        assertTrue(out.contains(health("0.00", "NEUTRAL")));
        assertTrue(out.contains("[console] Must be run by a player."));
    }

    @Test
    void setChangesTheHealthWithinItsRange() throws Exception {
        // The 150 and "abc" sets are rejected by the float argument, and the final query still
        // shows -30, so a rejected set leaves health as it was.
        String out = play("/succession set -30", "/succession set 150", "/succession set abc", "/succession");
        assertTrue(out.contains("[chat] [Succession] Region 0_0 set to -30.00 | tier: DEGRADED"));
        assertTrue(out.contains("[chat] Float must not be more than 100.0, found 150.0"));
        assertTrue(out.contains("[chat] Invalid float 'abc'"));
        assertTrue(out.contains(health("-30.00", "DEGRADED")));
    }

    @Test
    void bossBarFollowsThePlayerAndIsRestoredAtLoginAndStart() throws Exception {
        // Looks run with the bar on after each of the first four looks: at spawn, after tp 100
        // into region 1_0, after the re-login and after the restart; the second bossbar turns it
        // off before the fifth look.
        String out = play("/succession set -30", "/succession bossbar", "look", "tp 100 64 8", "tick 10", "look",
            "logout", "login", "look", "restart", "look", "/succession bossbar", "look");
        // Progress is (health + 100) / 200: -30 gives 0.35 and 0 gives 0.50.
        assertTrue(out.contains("Boss bar: Region 0_0 | -30.00 | DEGRADED (progress 0.35, RED, PROGRESS)"));
        assertTrue(out.contains("Boss bar: Region 1_0 | 0.00 | NEUTRAL (progress 0.50, WHITE, PROGRESS)"));
        assertEquals(4, out.split("Boss bar: Region").length - 1);
        assertFalse(out.substring(out.indexOf("Boss bar removed.")).contains("Boss bar: "));
    }

    @Test
    void debugModeIsSavedAndReportsHealthChanges() throws Exception {
        // Debug stays on through the restart, so the first placement is logged; after it is turned
        // off, the second placement prints no 0.20 -> 0.40 line.
        String out = play("/succession debug", "restart", "place f_50440_ 3 64 3", "/succession debug",
            "place f_50440_ 4 64 4");
        assertTrue(out.contains("[chat] [Succession] Debug logging: ON"));
        assertTrue(out.contains("[chat] [Succession] Region 0_0 | 0.00 -> 0.20 (+0.20)"));
        assertTrue(out.contains("[chat] [Succession] Debug logging: OFF"));
        assertFalse(out.contains("0.20 -> 0.40"));
    }

    @Test
    void healthAndTimeSurviveARestart() throws Exception {
        String out = play("/succession set 42", "tick 30", "restart", "/succession");
        assertTrue(out.contains("game time 30"));
        // 42 is at or above 20, so the tier is HEALTHY.
        assertTrue(out.contains(health("42.00", "HEALTHY")));
    }

    @Test
    void aReloadedRegionCatchesUpOnRecovery() throws Exception {
        // With the player nearby, one evaluation lifts -30 to -29.40; the region then sits
        // unattended for 80000 ticks, and on return its catch-up stops at 0.00 rather than rising
        // above zero.
        String out = play("/succession set -30", "tick 200", "/succession", "tp 2000 64 2000", "tick 80000",
            "tp 8 64 8", "/succession");
        assertTrue(out.contains(health("-29.40", "DEGRADED")));
        assertTrue(out.contains(health("0.00", "NEUTRAL")));
    }

    @Test
    void evaluationsEvery200TicksRecoverAndRewardBeehives() throws Exception {
        // Tick 199 leaves -10 untouched; the 200th tick runs the evaluation, giving -9.40. After
        // the reset to 0, the next evaluation must reach 0.20 with the f_50718_ block placed.
        String out = play("/succession set -10", "tick 199", "/succession", "tick 1", "/succession",
            "/succession set 0", "place f_50718_ 20 64 20", "tick 200", "/succession");
        assertTrue(out.contains(health("-10.00", "NEUTRAL")));
        assertTrue(out.contains(health("-9.40", "NEUTRAL")));
        assertTrue(out.contains(health("0.20", "NEUTRAL")));
    }

    @Test
    void tiersChangeTheLand() throws Exception {
        String out = play("tp 40 64 40", "/succession set 100", "tick 4000", "census",
            "/succession set -100", "tick 4000", "census");
        // The output is split at the second set, so each census is checked only against its own
        // tier.
        String thriving = out.substring(0, out.indexOf("set to -100"));
        String ruined = out.substring(out.indexOf("set to -100"));
        assertTrue(thriving.matches("(?s).*surface: \\{f_303709_=\\d+, f_50035_=\\d+, f_50(07|11|12)\\d_=.*"), thriving);
        assertTrue(thriving.contains("entities: {f_2"), thriving);
        assertTrue(ruined.matches("(?s).*f_50083_=.*f_50493_=.*f_50546_=.*"), ruined);
        assertTrue(ruined.matches("(?s).*entities: \\{f_20479_=.*f_20501_=.*"), ruined);
    }

    @Test
    void theClientLearnsTheTierOfItsRegion() throws Exception {
        // -60 is RUINED; each play here is checked only through its own last look.
        String ruined = play("/succession set -60", "tick 200", "look");
        assertTrue(lastLook(ruined).contains("f_123790_"));
        String after = play("/succession set 60", "tick 200", "look", "tick 20", "look");
        assertTrue(lastLook(after).contains("f_123748_"));
        assertFalse(lastLook(after).contains("f_123790_"));
    }

    @Test
    void effectsFollowTheTierAndStopAtLogout() throws Exception {
        String out = play("tick 20", "look", "/succession set -30", "tick 200", "look");
        assertTrue(out.contains("Particles: none\nSounds: none"));
        assertTrue(lastLook(out).matches("(?s)Particles: \\{f_123762_=\\d+, f_276452_=\\d+}.*"));
        // After the relog and 20 more ticks, the last look must show no particles or sounds at
        // all.
        String relogged = play("/succession set 60", "tick 400", "look", "logout", "login", "tick 20", "look");
        assertTrue(relogged.contains("Sounds: {f_12188_=1, f_144243_=2, f_215671_=2}"));
        assertTrue(lastLook(relogged).startsWith("Particles: none\nSounds: none"));
    }

    @Test
    void musicStopsInDamagedRegions() throws Exception {
        String out = play("/succession set -30", "tick 200", "look", "/succession set 0", "tick 200", "look");
        assertTrue(out.contains("Music: stopped"));
        assertTrue(lastLook(out).contains("Music: playing"));
    }

    @Test
    void placementsScoreByKind() throws Exception {
        // Before the 51st f_50069_ placement a query is added, so health is printed after the
        // first two placements, after 50 stone-row placements and after all 51.
        List<String> lines = new ArrayList<>(List.of("place WHEAT 3 64 3", "place f_50440_ 4 64 4", "/succession"));
        for (int i = 0; i < 51; i++) {
            if (i == 50) lines.add("/succession");
            lines.add("place f_50069_ " + i + " 70 0");
        }
        lines.add("/succession");
        String out = play(lines.toArray(String[]::new));
        // 0.50 printed twice means the first 50 f_50069_ placements changed nothing; the 51st
        // brings it to 0.40.
        assertEquals(2, out.split("health: 0.50").length - 1);
        assertTrue(out.contains(health("0.40", "NEUTRAL")));
    }

    @Test
    void breakingNaturalBlocksCosts() throws Exception {
        // Only one of the two breaks costs the 0.20 that a natural block costs, giving -0.20.
        String out = play("break 3 63 3", "break 3 59 3", "/succession");
        assertTrue(out.contains(health("-0.20", "NEUTRAL")));
    }

    @Test
    void feedingAndBreedingAnimalsHeal() throws Exception {
        String out = play("spawn f_20557_ 5 64 5", "spawn f_20557_ 5 64 5", "feed 5 64 5", "/succession",
            "breed 5 64 5", "/succession");
        // Feeding gives 0.50 and breeding adds 3.00, giving 3.50.
        assertTrue(out.contains(health("0.50", "NEUTRAL")));
        assertTrue(out.contains(health("3.50", "NEUTRAL")));
    }

    @Test
    void cropsStopGrowingInRuinedRegions() throws Exception {
        // At -60 (RUINED) the two later random ticks must leave the wheat short of age 2.
        String out = play("place WHEAT 3 64 3", "randomtick 3 64 3", "/succession set -60", "randomtick 3 64 3",
            "randomtick 3 64 3");
        assertTrue(out.contains("Random tick at 3 64 3: WHEAT (age 1)"));
        assertFalse(out.contains("age 2"));
    }

    @Test
    void aCatchInWaterHeals() throws Exception {
        String out = play("place WATER 6 64 6", "fish 6 64 6", "/succession", "fish 7 64 7",
            "spawn f_20557_ 5 64 5", "fish 5 64 5", "/succession");
        assertTrue(out.contains("Reeled in at 7 64 7: nothing."));
        assertTrue(out.contains("Reeled in at 5 64 5: pulled in an entity."));
        // 0.50 printed twice means neither the cast at 7 64 7 nor the one that hooked an entity
        // healed.
        assertEquals(2, out.split("health: 0.50").length - 1);
    }

    @Test
    void passiveSpawnsAreRefusedInDamagedRegions() throws Exception {
        // The refusal applies only to passive mobs, so f_20501_, which MobClassifier does not
        // count as passive, still spawns at -30.
        String out = play("spawn f_20557_ 3 64 3", "/succession set -30", "spawn f_20557_ 4 64 4",
            "spawn f_20501_ 4 64 4");
        assertTrue(out.contains("Spawned f_20557_ at 3 64 3"));
        assertTrue(out.contains("Spawn of f_20557_ at 4 64 4 refused."));
        assertTrue(out.contains("Spawned f_20501_ at 4 64 4"));
    }

    @Test
    void aPlayerPlantedSaplingGrownIntoATreeHealsOnce() throws Exception {
        String out = play("place OAK_SAPLING 12 64 12", "randomtick 12 64 12", "/succession",
            "break 12 64 12", "break 12 65 12", "/succession");
        assertTrue(out.contains("Random tick at 12 64 12: OAK_LOG"));
        // 3.20 printed twice means breaking both logs of the grown tree cost nothing.
        assertEquals(2, out.split("health: 3.20").length - 1);
    }

    @Test
    void curingAZombieVillagerHeals() throws Exception {
        String out = play("spawn ZOMBIE_VILLAGER 9 64 9", "cure 9 64 9", "/succession", "census");
        assertTrue(out.contains(health("10.00", "NEUTRAL")));
        assertTrue(out.contains("entities: {VILLAGER=1}"));
    }
}
