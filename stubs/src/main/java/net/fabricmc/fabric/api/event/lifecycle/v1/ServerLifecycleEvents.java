// Stand-in for Fabric API's ServerLifecycleEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarted> SERVER_STARTED = Event.create(ls -> s -> ls.forEach(l -> l.onServerStarted(s)));
    public static final Event<ServerStopped> SERVER_STOPPED = Event.create(ls -> s -> ls.forEach(l -> l.onServerStopped(s)));
    public static final Event<BeforeSave> BEFORE_SAVE = Event.create(ls -> (s, flush, force) -> ls.forEach(l -> l.onBeforeSave(s, flush, force)));

    private ServerLifecycleEvents() {
    }

    public interface ServerStarted { void onServerStarted(MinecraftServer server); }
    public interface ServerStopped { void onServerStopped(MinecraftServer server); }
    public interface BeforeSave { void onBeforeSave(MinecraftServer server, boolean flush, boolean force); }
}
