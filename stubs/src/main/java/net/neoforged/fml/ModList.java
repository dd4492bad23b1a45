// Stand-in for FML's ModList: the loaded mod ids.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> mods = new HashSet<>();

    private ModList() {
    }

    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String id) { return mods.contains(id); }
    /**
     * FML's ModList has no add; its ids come from mod loading.
     */
    public void add(String id) { mods.add(id); }
}
