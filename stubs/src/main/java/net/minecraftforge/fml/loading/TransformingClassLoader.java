// Stand-in for Forge's transforming class loader: defines the game's and mods' classes itself, with the mixins applied.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Child-first for classes in the given class-path roots (except this package); all else goes to the parent. */
final class TransformingClassLoader extends ClassLoader {

    private final List<String> roots;
    private final IMixinTransformer transformer;

    TransformingClassLoader(List<String> roots, IMixinTransformer transformer, ClassLoader parent) {
        super("game", parent);
        this.roots = List.copyOf(roots);
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                URL url = name.startsWith(Launcher.class.getPackageName() + ".")
                        ? null
                        : getParent().getResource(name.replace('.', '/') + ".class");
                if (url == null || roots.stream().noneMatch(url.toString()::startsWith)) {
                    return super.loadClass(name, resolve);
                }
                byte[] bytes;
                try (InputStream in = url.openStream()) {
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                type = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(type);
            }
            return type;
        }
    }
}
