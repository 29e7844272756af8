/*
 * Runs the given lines, one per console line, through the game's Main.run loaded from
 * Launcher.gameLoader, and returns everything that run printed as one string for tests to search.
 */
package com.almelia.succession;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.Launcher;

/** Plays console lines in the stand-in host, loaded through the Forge stand-in's loader, and returns what it printed. */
public final class Console {

    private Console() {}

    public static String play(Path world, String... lines) throws Exception {
        ClassLoader loader = Launcher.gameLoader();
        // Code inside the run that resolves classes through the thread's context loader then sees
        // the same classes as Main.
        Thread.currentThread().setContextClassLoader(loader);
        // Main is looked up by name in the game loader; a direct reference would load it through
        // the test's own loader instead.
        Method run = Class.forName("net.minecraft.client.main.Main", true, loader)
            .getMethod("run", Path.class, BufferedReader.class, PrintStream.class);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        run.invoke(null, world, new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(out, true));
        return out.toString();
    }
}
