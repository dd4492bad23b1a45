// Stand-in for Fabric Loader's FabricLoader: the game folder's config directory and the loaded mods.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");
    private final Set<String> mods = new HashSet<>();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() { return INSTANCE; }
    public Path getConfigDir() { return gameDir.resolve("config"); }
    public Path getGameDir() { return gameDir; }
    public void setGameDir(Path dir) { gameDir = dir; }
    /**
     * Only ids passed to addMod count, unlike Fabric, which reports every mod it loaded.
     */
    public boolean isModLoaded(String id) { return mods.contains(id); }
    public void addMod(String id) { mods.add(id); }
}
