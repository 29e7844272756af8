// Stand-in for Forge's mod loader entry: boots Mixin with the mods' configs and starts the game in a transforming class loader.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {

    public static final String MODS_TOML = "META-INF/mods.toml";

    private static ClassLoader gameLoader;

    private Launcher() {}

    public static void main(String[] args) throws Throwable {
        ClassLoader loader = gameLoader();
        Thread.currentThread().setContextClassLoader(loader);
        Class<?> main = Class.forName("net.minecraft.client.main.Main", true, loader);
        MethodHandles.publicLookup()
                .findStatic(main, "main", MethodType.methodType(void.class, String[].class))
                .invokeExact(args);
    }

    /** The loader of the game's and mods' classes, with the mods' mixins applied; made on the first call. */
    public static synchronized ClassLoader gameLoader() {
        if (gameLoader == null) {
            ClassLoader parent = Launcher.class.getClassLoader();
            MixinBootstrap.init();
            // Makes a missing target class fail like a missing target method instead of only warning.
            MixinEnvironment.getDefaultEnvironment().setOption(MixinEnvironment.Option.DEBUG_TARGETS, true);
            List<String> roots = new ArrayList<>();
            roots.add(root(Launcher.class.getResource("Launcher.class"), Launcher.class.getName().replace('.', '/') + ".class"));
            try {
                for (URL toml : Collections.list(parent.getResources(MODS_TOML))) {
                    roots.add(root(toml, MODS_TOML));
                    for (String config : tomlValues(toml, "[[mixins]]", "config")) {
                        Mixins.addConfiguration(config);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + MODS_TOML, e);
            }
            gotoDefaultPhase();
            LoaderMixinService service = (LoaderMixinService) MixinService.getService();
            gameLoader = new TransformingClassLoader(roots, service.transformerFactory.createTransformer(), parent);
        }
        return gameLoader;
    }

    /** Configs without a target apply in DEFAULT; Mixin's own gotoPhase is not public, so it is called reflectively. */
    private static void gotoDefaultPhase() {
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot enter Mixin's DEFAULT phase", e);
        }
    }

    /** The values of {@code key} in each {@code table} (e.g. "[[mods]]") of a mods.toml. */
    public static List<String> tomlValues(URL toml, String table, String key) throws IOException {
        List<String> values = new ArrayList<>();
        String current = "";
        try (InputStream in = toml.openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                line = line.strip();
                if (line.startsWith("[")) {
                    current = line;
                } else if (current.equals(table) && line.matches(key + "\\s*=.*")) {
                    values.add(line.substring(line.indexOf('=') + 1).strip().replace("\"", ""));
                }
            }
        }
        return values;
    }

    private static String root(URL resource, String path) {
        String url = resource.toString();
        return url.substring(0, url.length() - path.length());
    }
}
