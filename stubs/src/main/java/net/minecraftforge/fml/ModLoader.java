// Stand-in for Forge's ModLoader: constructs each mod of a mods.toml and registers its event bus subscribers.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.Launcher;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {

    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";

    private ModLoader() {}

    /** Called once, from inside the game loader, so the mods' classes load with their mixins applied. */
    public static void loadMods(Dist dist) {
        ClassLoader loader = ModLoader.class.getClassLoader();
        try {
            for (URL toml : Collections.list(loader.getResources(Launcher.MODS_TOML))) {
                List<ClassNode> classes = scan(Path.of(toml.toURI()).getParent().getParent());
                for (String modId : Launcher.tomlValues(toml, "[[mods]]", "modId")) {
                    for (ClassNode node : classes) {
                        AnnotationNode mod = annotation(node.visibleAnnotations, MOD);
                        if (mod != null && modId.equals(value(mod, "value"))) {
                            Class.forName(className(node), true, loader).getDeclaredConstructor().newInstance();
                        }
                    }
                    for (ClassNode node : classes) {
                        AnnotationNode subscriber = annotation(node.visibleAnnotations, SUBSCRIBER);
                        // A subscriber with no explicit modid gives null here and is skipped,
                        // whereas Forge assigns it to the mod whose file contains it.
                        if (subscriber != null && modId.equals(value(subscriber, "modid")) && onSide(subscriber, dist)) {
                            MinecraftForge.EVENT_BUS.register(Class.forName(className(node), true, loader));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the mods", e);
        }
    }

    /** Reads the annotations of every class under a class-path root, leaving out mixin classes. */
    private static List<ClassNode> scan(Path root) throws IOException {
        List<ClassNode> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                if (annotation(node.invisibleAnnotations, MIXIN) == null) {
                    classes.add(node);
                }
            }
        }
        return classes;
    }

    private static AnnotationNode annotation(List<AnnotationNode> annotations, String descriptor) {
        for (AnnotationNode annotation : annotations == null ? List.<AnnotationNode>of() : annotations) {
            if (annotation.desc.equals(descriptor)) {
                return annotation;
            }
        }
        return null;
    }

    /** An annotation element as ASM stores it (enum arrays as lists of {descriptor, name}); null when left at its default. */
    private static Object value(AnnotationNode annotation, String name) {
        List<Object> values = annotation.values == null ? List.of() : annotation.values;
        for (int i = 0; i < values.size(); i += 2) {
            if (values.get(i).equals(name)) {
                return values.get(i + 1);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static boolean onSide(AnnotationNode subscriber, Dist dist) {
        List<String[]> sides = (List<String[]>) value(subscriber, "value");
        return sides == null || sides.stream().anyMatch(side -> side[1].equals(dist.name()));
    }

    private static String className(ClassNode node) {
        return node.name.replace('/', '.');
    }
}
