// Stand-in for the game launcher's class loader: defines the game, the loaders' stand-ins and the mod
// itself, passing every class through Mixin first; libraries and this bootstrap come from the parent.
package host.boot;

import java.io.IOException;
import java.io.InputStream;

public final class HostClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    /** Loaded once by the parent, so that Mixin's callback types and JUnit are the same classes everywhere. */
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.", "org.junit.", "org.opentest4j.", "org.apiguardian.",
            "org.slf4j.", "com.google.", "net.neoforged.bus.", "net.jodah.", "org.apache.", "org.joml.",
            "org.jspecify.", "host.boot."};

    HostClassLoader(ClassLoader parent) {
        super("host", parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = bytes(getParent(), name);
                if (bytes == null) throw new ClassNotFoundException(name);
                bytes = MixinBoot.transform(name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    static byte[] bytes(ClassLoader from, String name) {
        try (InputStream in = from.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
