// Stand-in for the loaders' Mixin bootstrap: reads the mixin configs the mod's metadata names and
// applies them with the real Mixin library before any game class loads.
package host.boot;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinBoot {
    private static HostClassLoader loader;
    private static IMixinTransformer transformer;

    private MixinBoot() {
    }

    /** Mixin keeps one instance per JVM, so the first call decides; later calls return the same loader. */
    public static synchronized ClassLoader boot(String... loaders) {
        if (loader != null) return loader;
        // joml's default memory access warns on JDK 25; the GUI stand-in only needs its plain maths.
        System.setProperty("joml.nounsafe", "true");
        loader = new HostClassLoader(MixinBoot.class.getClassLoader());
        MixinBootstrap.init();
        for (String config : configs(loaders)) Mixins.addConfiguration(config);
        // Server and client run in one process, so the client mixins apply too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        try {
            // Nothing is applied until the environment reaches the default phase.
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        transformer = HostMixinService.factory.createTransformer();
        return loader;
    }

    static ClassLoader loader() {
        return loader;
    }

    static byte[] transform(String name, byte[] bytes) {
        return transformer == null ? bytes : transformer.transformClassBytes(name, name, bytes);
    }

    /** The configs named by fabric.mod.json ("mixins") and META-INF/neoforge.mods.toml ([[mixins]] config). */
    static Set<String> configs(String... loaders) {
        Set<String> out = new LinkedHashSet<>();
        for (String name : loaders) {
            if (name.equals("fabric")) {
                String json = read("fabric.mod.json");
                if (json == null) continue;
                for (JsonElement e : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("mixins")) {
                    out.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                }
            } else {
                String toml = read("META-INF/neoforge.mods.toml");
                if (toml == null) continue;
                Matcher m = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"").matcher(toml);
                while (m.find()) out.add(m.group(1));
            }
        }
        return out;
    }

    static String read(String resource) {
        try (InputStream in = MixinBoot.class.getClassLoader().getResourceAsStream(resource)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
