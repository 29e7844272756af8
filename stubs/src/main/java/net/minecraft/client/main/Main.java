// Stand-in for the game itself: a singleplayer host (integrated server and client in one process) that reads console lines.
package net.minecraft.client.main;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;

/**
 * Plays console lines in place of launching the game: the integrated server and the client share
 * one thread, and time moves only on a "tick N" line, where each step ticks every server level and
 * then the client, whereas the game's server thread ticks twenty times a second on its own.
 */
public final class Main {

    /** Chunks loaded on each side of the player's chunk. */
    private static final int VIEW_DISTANCE = 2;
    private static final String HELP = "Lines: /COMMAND, console COMMAND, tick N, tp X Y Z, place BLOCK X Y Z, break X Y Z,"
        + " feed X Y Z, breed X Y Z, fish X Y Z, cure X Y Z, randomtick X Y Z, spawn TYPE X Y Z, look, census,"
        + " logout, login, restart, quit";

    /** The game loads its mods once per process, as Forge does; worlds may open and close after that. */
    private static boolean modsLoaded;

    private final Path worldFolder;
    private final PrintStream out;
    private final Minecraft client;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private BlockPos playerPos = new BlockPos(8, 64, 8);

    private Main(Path worldFolder, PrintStream out) {
        this.worldFolder = worldFolder;
        this.out = out;
        this.client = new Minecraft(out);
    }

    public static void main(String[] args) throws IOException {
        run(Path.of(args.length > 0 ? args[0] : "world"), new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    /** Opens the world, plays the lines until "quit" or their end, then saves and closes the world. */
    public static void run(Path worldFolder, BufferedReader in, PrintStream out) throws IOException {
        if (!modsLoaded) {
            ModLoader.loadMods(Dist.CLIENT);
            modsLoaded = true;
        }
        Main host = new Main(worldFolder, out);
        host.startServer();
        out.println(HELP);
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            try {
                host.handle(line.trim());
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                out.println("Missing or bad number in: " + line);
            }
        }
        host.stopServer();
    }

    private void handle(String line) throws IOException {
        String[] words = line.split(" +");
        if (line.startsWith("/")) {
            if (player == null) {
                out.println("Not logged in.");
            } else {
                runCommand(line.substring(1), new CommandSourceStack(server, player.m_9236_(), player,
                    player.m_441099_(), player::m_215096_));
            }
            return;
        }
        switch (words[0]) {
            case "" -> { }
            case "console" -> runCommand(line.substring("console".length()).trim(), new CommandSourceStack(server, level,
                null, new PermissionSet(PermissionLevel.OWNERS), message -> out.println("[console] " + message.getString())));
            case "tick" -> tick(Integer.parseInt(words[1]));
            case "tp" -> teleport(pos(words, 1));
            case "look" -> look();
            case "census" -> census();
            case "login" -> {
                if (player == null) login();
            }
            case "logout" -> {
                if (player != null) logout();
            }
            case "restart" -> {
                stopServer();
                startServer();
            }
            case "spawn" -> spawn(words[1], pos(words, 2));
            case "randomtick" -> {
                BlockPos pos = pos(words, 1);
                level.m_8055_(pos).m_222972_(level, pos, level.m_213780_());
                out.println("Random tick at " + pos + ": " + describe(level.m_8055_(pos)));
            }
            case "cure" -> {
                BlockPos pos = pos(words, 1);
                List<ZombieVillager> zombies = entitiesAt(pos, ZombieVillager.class);
                if (zombies.isEmpty()) {
                    out.println("No zombie villager at " + pos);
                } else {
                    zombies.get(0).finishConversion(level);
                    out.println("The zombie villager at " + pos + " is cured.");
                }
            }
            default -> {
                if (!words[0].matches("place|break|feed|breed|fish")) {
                    out.println("Unknown line. " + HELP);
                } else if (player == null) {
                    out.println("Not logged in.");
                } else {
                    playerAction(words);
                }
            }
        }
    }

    /** What the logged-in player does with their hands. */
    private void playerAction(String[] words) {
        BlockPos pos = pos(words, words[0].equals("place") ? 2 : 1);
        switch (words[0]) {
            case "place" -> {
                if (!(constant(Blocks.class, words[1]) instanceof Block block)) {
                    out.println("Unknown block " + words[1]);
                    return;
                }
                BlockState state = block.m_49966_();
                // No BlockEvent.EntityPlaceEvent is posted here, whereas Forge posts one when a
                // player places a block and undoes the placement if it is cancelled.
                level.m_7731_(pos, state, 3);
                block.setPlacedBy(level, pos, state, player, new ItemStack());
                out.println("Placed " + words[1] + " at " + pos);
            }
            case "break" -> {
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) {
                    out.println("Nothing to break at " + pos);
                    return;
                }
                MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player));
                // The block is removed even when a listener cancels the BreakEvent; Forge leaves
                // the block in place when that event is cancelled.
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                out.println("Broke " + describe(state) + " at " + pos);
            }
            case "feed" -> {
                List<Animal> animals = entitiesAt(pos, Animal.class);
                if (animals.isEmpty()) {
                    out.println("No animal at " + pos);
                    return;
                }
                animals.get(0).setInLove(player);
                out.println("Fed " + constantName(EntityType.class, animals.get(0).getType()) + " at " + pos
                    + (animals.get(0).isInLove() ? "; it is in love." : "."));
            }
            case "breed" -> {
                List<Animal> animals = entitiesAt(pos, Animal.class);
                if (animals.size() < 2) {
                    out.println("Breeding needs two animals at " + pos);
                    return;
                }
                animals.get(0).spawnChildFromBreeding(level, animals.get(1));
                out.println("Two animals bred at " + pos + "; a child was born.");
            }
            case "fish" -> {
                int caught = new FishingHook(player, level, pos).retrieve(new ItemStack());
                out.println("Reeled in at " + pos + ": " + (caught == 1 ? "caught a fish." : caught == 5 ? "pulled in an entity." : "nothing."));
            }
        }
    }

    private void runCommand(String command, CommandSourceStack source) {
        try {
            server.dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        }
    }

    private void startServer() throws IOException {
        server = new MinecraftServer();
        level = new ServerLevel(server, Level.f_46428_, worldFolder.resolve("data"));
        server.levels.put(Level.f_46428_, level);
        readWorld();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        out.println("Server started: world " + worldFolder + ", game time " + level.m_441267_());
        login();
    }

    private void stopServer() throws IOException {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        if (player != null) logout();
        saveWorld();
        level.m_8895_().save();
        out.println("Server stopped; world saved.");
    }

    private void login() {
        player = new ServerPlayer(level, client, new PermissionSet(PermissionLevel.OWNERS));
        client.f_91073_ = new ClientLevel(Level.f_46428_);
        client.f_91074_ = new LocalPlayer(client.f_91073_);
        syncClientLevel();
        server.m_6846_().m_11314_().add(player);
        teleport(playerPos);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        out.println("Player logged in.");
    }

    private void logout() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        server.m_6846_().m_11314_().remove(player);
        player = null;
        updateChunks();
        client.f_91073_ = null;
        client.f_91074_ = null;
        client.packets.clear();
        out.println("Player logged out.");
    }

    private void teleport(BlockPos pos) {
        playerPos = pos;
        if (player != null) {
            player.setPos(pos);
            client.f_91074_.setPos(pos);
            updateChunks();
        }
        out.println("Player at " + pos + ", region " + regionKey(pos));
    }

    /** Loads the chunks around the player and unloads the rest (all of them while nobody is logged in). */
    private void updateChunks() {
        Set<ChunkPos> wanted = new HashSet<>();
        if (player != null) {
            int chunkX = playerPos.m_123341_() >> 4;
            int chunkZ = playerPos.m_123343_() >> 4;
            // A fixed square of five by five chunks around the player's chunk, whereas the game
            // sizes the loaded area from its view distance setting.
            for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) {
                for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) {
                    wanted.add(new ChunkPos(chunkX + dx, chunkZ + dz));
                }
            }
        }
        for (ChunkPos pos : new ArrayList<>(level.loadedChunks)) {
            if (!wanted.contains(pos)) {
                level.loadedChunks.remove(pos);
                MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(level, new LevelChunk(pos)));
            }
        }
        for (ChunkPos pos : wanted) {
            if (level.loadedChunks.add(pos)) {
                MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level, new LevelChunk(pos)));
            }
        }
    }

    private void syncClientLevel() {
        if (client.f_91073_ != null) {
            // Copies both times straight from the server level; the game's client gets them from a
            // packet the server sends every twenty ticks.
            client.f_91073_.gameTime = level.gameTime;
            client.f_91073_.dayTime = level.dayTime;
        }
    }

    /** Each game tick: every server level ticks and posts its tick event, then the client ticks. */
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (ServerLevel serverLevel : server.levels.values()) {
                serverLevel.gameTime++;
                serverLevel.dayTime++;
                // Only the Post phase is posted; Forge also posts a Pre event before each level
                // ticks.
                MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent.Post(serverLevel));
            }
            syncClientLevel();
            client.tick();
        }
        out.println("Ticked " + ticks + "; game time " + level.m_441267_());
    }

    private void spawn(String typeName, BlockPos pos) {
        if (!(constant(EntityType.class, typeName) instanceof EntityType<?> type)) {
            out.println("Unknown entity type " + typeName);
            return;
        }
        Entity entity = type.create(level);
        entity.setPos(pos);
        if (entity instanceof Mob mob && !mob.checkSpawnRules(level, EntitySpawnReason.NATURAL)) {
            out.println("Spawn of " + typeName + " at " + pos + " refused.");
            return;
        }
        level.entities.add(entity);
        out.println("Spawned " + typeName + " at " + pos);
    }

    /** What the player sees: where they are, their boss bars, the effects since the last look, and the music. */
    private void look() {
        if (player == null) {
            out.println("Not logged in.");
            return;
        }
        out.println("Player at " + playerPos + ", region " + regionKey(playerPos));
        player.bossBars.forEach(bar -> out.println("Boss bar: " + bar));
        Map<String, Integer> particles = new TreeMap<>();
        Map<String, Integer> sounds = new TreeMap<>();
        client.f_91073_.effects.forEach((effect, count) -> {
            String particle = constantName(ParticleTypes.class, effect);
            if (particle != null) {
                particles.put(particle, count);
            } else {
                sounds.put(constantName(SoundEvents.class, effect), count);
            }
        });
        client.f_91073_.effects.clear();
        out.println("Particles: " + (particles.isEmpty() ? "none" : particles));
        out.println("Sounds: " + (sounds.isEmpty() ? "none" : sounds));
        out.println("Music: " + (client.m_91106_().isPlaying(SoundSource.MUSIC) ? "playing" : "stopped"));
    }

    /** The top block of each column of the player's region, and the entities in it, counted by name. */
    private void census() {
        String region = regionKey(playerPos);
        int baseX = region(playerPos.m_123341_()) * 80;
        int baseZ = region(playerPos.m_123343_()) * 80;
        Map<String, Integer> blocks = new TreeMap<>();
        for (int x = baseX; x < baseX + 80; x++) {
            for (int z = baseZ; z < baseZ + 80; z++) {
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                BlockState top = level.m_8055_(new BlockPos(x, y, z));
                if (top.m_60795_()) top = level.m_8055_(new BlockPos(x, y - 1, z));
                blocks.merge(constantName(Blocks.class, top.m_60734_()), 1, Integer::sum);
            }
        }
        Map<String, Integer> entities = new TreeMap<>();
        for (Entity entity : level.entities) {
            if (regionKey(entity.m_20183_()).equals(region)) {
                entities.merge(constantName(EntityType.class, entity.getType()), 1, Integer::sum);
            }
        }
        out.println("Region " + region + " surface: " + blocks);
        out.println("Region " + region + " entities: " + (entities.isEmpty() ? "none" : entities));
    }

    private void readWorld() throws IOException {
        Path file = worldFolder.resolve("level.txt");
        if (!Files.exists(file)) return;
        for (String line : Files.readAllLines(file)) {
            String[] words = line.split(" ");
            switch (words[0]) {
                case "time" -> {
                    level.gameTime = Long.parseLong(words[1]);
                    level.dayTime = Long.parseLong(words[2]);
                }
                case "player" -> playerPos = pos(words, 1);
                case "block" -> level.m_7731_(pos(words, 1),
                    new BlockState((Block) constant(Blocks.class, words[4]), Integer.parseInt(words[5])), 2);
                case "entity" -> {
                    Entity entity = ((EntityType<?>) constant(EntityType.class, words[1])).create(level);
                    entity.setPos(pos(words, 2));
                    level.entities.add(entity);
                }
                default -> { }
            }
        }
    }

    /**
     * One text file of time, player position, changed blocks and entities, whereas the game keeps
     * a world in level.dat and region files.
     */
    private void saveWorld() throws IOException {
        List<String> lines = new ArrayList<>();
        lines.add("time " + level.gameTime + " " + level.dayTime);
        lines.add("player " + playerPos);
        level.changedBlocks.forEach((pos, state) ->
            lines.add("block " + pos + " " + constantName(Blocks.class, state.m_60734_()) + " " + state.age()));
        level.entities.forEach(entity ->
            lines.add("entity " + constantName(EntityType.class, entity.getType()) + " " + entity.m_20183_()));
        Files.createDirectories(worldFolder);
        Files.write(worldFolder.resolve("level.txt"), lines);
    }

    private <T> List<T> entitiesAt(BlockPos pos, Class<T> type) {
        return level.entities.stream().filter(e -> e.m_20183_().equals(pos)).filter(type::isInstance).map(type::cast).toList();
    }

    private static String describe(BlockState state) {
        return constantName(Blocks.class, state.m_60734_()) + (state.age() > 0 ? " (age " + state.age() + ")" : "");
    }

    /** The region (5x5 chunks) of a block coordinate. */
    private static int region(int block) {
        return Math.floorDiv(block >> 4, 5);
    }

    private static String regionKey(BlockPos pos) {
        return region(pos.m_123341_()) + "_" + region(pos.m_123343_());
    }

    private static BlockPos pos(String[] words, int first) {
        return new BlockPos(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }

    /** The public constant of that name in the holder class, or null. */
    private static Object constant(Class<?> holder, String name) {
        try {
            return holder.getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The name of the holder's constant that is the value (or holds it), or null. */
    private static String constantName(Class<?> holder, Object value) {
        for (Field field : holder.getFields()) {
            Object constant = constant(holder, field.getName());
            if (constant == value || constant instanceof Holder<?> held && held.m_203334_() == value) {
                return field.getName();
            }
        }
        return null;
    }
}
