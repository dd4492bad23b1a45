// Stand-in for the game itself: loads the mod as Fabric or NeoForge would, runs an integrated server
// with one operator player and its client in one process, ticks them, carries payloads between them,
// and tells what the player sees.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.client.registry.screen.ExclusionZones;
import me.shedaniel.rei.api.client.registry.screen.ExclusionZonesProvider;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class Host {
    public enum Loader { FABRIC, NEOFORGE }

    public static final String MOD_ID = "village_standing";
    private static Loader loaded;
    /** The mod bus (NeoForge) and what the loaders' registration events produced. */
    public static IEventBus modBus;
    public static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> CREATIVE_TABS = new LinkedHashMap<>();
    public static final List<Object> MOD_INSTANCES = new ArrayList<>();
    public static final List<ItemStack[]> JEI_INFO_ITEMS = new ArrayList<>();
    public static final List<Component[]> JEI_INFO_LINES = new ArrayList<>();
    public static final List<IGlobalGuiHandler> JEI_GUI_HANDLERS = new ArrayList<>();
    public static final Map<Class<?>, ExclusionZonesProvider<?>> REI_ZONES = new LinkedHashMap<>();

    public final Loader loader;
    public final Path gameDir;
    public final IntegratedServer server;
    public final Minecraft client;
    public final ServerPlayer player;
    private int ticks;
    private int chatShown;
    private int overlayShown;

    private Host(Loader loader, Path gameDir) {
        this.loader = loader;
        this.gameDir = gameDir;
        load(loader, gameDir);
        client = Minecraft.getInstance() != null ? Minecraft.getInstance() : new Minecraft();
        server = new IntegratedServer(gameDir.resolve("saves").resolve("world"), 20261217L);
        server.start();
        player = new ServerPlayer(server, server.overworld(), new GameProfile(
                UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes()), "Dev"));
        player.setPermissionLevel(4);
        player.setPos(0.5, 64, 0.5);
        Network.clientPlayer = player;
        client.join(server, new ClientLevel(Level.OVERWORLD), new LocalPlayer(new ClientLevel(Level.OVERWORLD), player));
        server.getPlayerList().placeNewPlayer(player);
        Network.flush();
    }

    /**
     * Loads the mod under a loader (once per process, as the game does) and starts a fresh world in
     * gameDir with the player "Dev" (operator) joined.
     */
    public static Host start(Loader loader, Path gameDir) {
        return new Host(loader, gameDir);
    }

    // ---------------------------------------------------------------- loading

    private static synchronized void load(Loader loader, Path gameDir) {
        if (loaded != null) {
            if (loaded != loader) throw new IllegalStateException("This process already runs " + loaded);
            return;
        }
        loaded = loader;
        FabricLoader.getInstance().setGameDir(gameDir);
        FMLPaths.setGameDir(gameDir);
        // The game fills its built-in registries before any mod loads.
        java.util.Objects.requireNonNull(VillagerProfession.NONE);
        new Minecraft();
        if (loader == Loader.FABRIC) loadFabric();
        else loadNeoForge();
    }

    /** Fabric: fabric.mod.json's entrypoints, main first, then client, then the recipe viewers' plugins. */
    private static void loadFabric() {
        // Only the one fabric.mod.json found on the class path is read and no mods folder is
        // searched, unlike Fabric Loader, which gathers every mod it finds.
        JsonObject meta = JsonParser.parseString(Resources.read("fabric.mod.json")).getAsJsonObject();
        FabricLoader.getInstance().addMod(meta.get("id").getAsString());
        JsonObject entrypoints = meta.getAsJsonObject("entrypoints");
        for (Object main : entrypoints(entrypoints, "main")) ((ModInitializer) main).onInitialize();
        for (Object client : entrypoints(entrypoints, "client")) ((ClientModInitializer) client).onInitializeClient();
        for (ResourceKey<CreativeModeTab> key : CreativeModeTabs.ALL) {
            CreativeModeTab tab = CREATIVE_TABS.computeIfAbsent(key, k -> new CreativeModeTab());
            CreativeModeTabEvents.modifyOutputEvent(key).invoker().modifyOutput(item -> tab.items.add(new ItemStack(item)));
        }
        for (Object plugin : entrypoints(entrypoints, "jei_mod_plugin")) runJei((IModPlugin) plugin);
        for (Object plugin : entrypoints(entrypoints, "rei_client")) runRei((REIClientPlugin) plugin);
    }

    private static List<Object> entrypoints(JsonObject entrypoints, String key) {
        List<Object> out = new ArrayList<>();
        if (!entrypoints.has(key)) return out;
        for (JsonElement e : entrypoints.getAsJsonArray(key)) {
            // Each entry is taken as a bare class name with a public no-argument constructor;
            // Fabric Loader also accepts entries written as objects with an adapter, and such an
            // entry makes getAsString throw here.
            Object instance = instantiate(e.getAsString());
            MOD_INSTANCES.add(instance);
            out.add(instance);
        }
        return out;
    }

    /**
     * NeoForge: the mod id from neoforge.mods.toml, its @Mod classes built with the mod bus (common
     * first, then client), the mod-bus registration events, then the recipe viewers' annotated plugins.
     */
    private static void loadNeoForge() {
        String toml = Resources.read("META-INF/neoforge.mods.toml");
        // Only the first modId line of the TOML is taken, whatever table it sits in; with none,
        // MOD_ID is used.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        String modId = m.find() ? m.group(1) : MOD_ID;
        ModList.get().add(modId);
        modBus = BusBuilder.builder().build();
        List<ClassNode> classes = modClasses();
        for (boolean clientSide : new boolean[] {false, true}) {
            for (ClassNode node : classes) {
                AnnotationNode mod = annotation(node, "Lnet/neoforged/fml/common/Mod;");
                if (mod == null || !modId.equals(value(mod, "value"))) continue;
                Object dist = value(mod, "dist");
                // A dist naming only CLIENT marks a client-only class, built in the second pass
                // after every common one; a dist left out is not stored by ASM, gives null and
                // counts as common, matching NeoForge's default of both sides.
                boolean clientOnly = dist != null && dist.toString().contains("CLIENT") && !dist.toString().contains("DEDICATED_SERVER");
                if (clientOnly != clientSide) continue;
                try {
                    MOD_INSTANCES.add(Class.forName(node.name.replace('/', '.'), true, Host.class.getClassLoader())
                            .getConstructor(IEventBus.class).newInstance(modBus));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot construct @Mod class " + node.name, e);
                }
            }
        }
        modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterClientPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterGuiLayersEvent());
        for (ResourceKey<CreativeModeTab> key : CreativeModeTabs.ALL) {
            modBus.post(new BuildCreativeModeTabContentsEvent(key, CREATIVE_TABS.computeIfAbsent(key, k -> new CreativeModeTab())));
        }
        for (ClassNode node : classes) {
            if (annotation(node, "Lmezz/jei/api/JeiPlugin;") != null) runJei((IModPlugin) instantiate(node.name));
            if (annotation(node, "Lme/shedaniel/rei/forge/REIPluginClient;") != null) runRei((REIClientPlugin) instantiate(node.name));
        }
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className.replace('/', '.'), true, Host.class.getClassLoader()).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }

    /** The classes of the jar (or folder) that holds neoforge.mods.toml, read without loading them. */
    private static List<ClassNode> modClasses() {
        List<ClassNode> out = new ArrayList<>();
        try {
            URI uri = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI();
            Path root = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()).getPath("/")
                    : Path.of(uri).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                    try (InputStream in = Files.newInputStream(file)) {
                        ClassNode node = new ClassNode();
                        new ClassReader(in).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                        out.add(node);
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the mod", e);
        }
        return out;
    }

    private static AnnotationNode annotation(ClassNode node, String descriptor) {
        if (node.visibleAnnotations == null) return null;
        return node.visibleAnnotations.stream().filter(a -> a.desc.equals(descriptor)).findFirst().orElse(null);
    }

    private static Object value(AnnotationNode annotation, String name) {
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(name)) {
                Object v = annotation.values.get(i + 1);
                return v instanceof List<?> list ? list.stream().map(x -> x instanceof String[] a ? a[1] : x).toList() : v;
            }
        }
        return null;
    }

    private static void runJei(IModPlugin plugin) {
        plugin.registerRecipes((IRecipeRegistration) (stacks, lines) -> {
            JEI_INFO_ITEMS.add(stacks.toArray(ItemStack[]::new));
            JEI_INFO_LINES.add(lines);
        });
        plugin.registerGuiHandlers((IGuiHandlerRegistration) JEI_GUI_HANDLERS::add);
    }

    private static void runRei(REIClientPlugin plugin) {
        plugin.registerDisplays(new DisplayRegistry() { });
        plugin.registerExclusionZones(new ExclusionZones() {
            @Override
            public <T> void register(Class<? extends T> screenClass, ExclusionZonesProvider<? extends T> provider) {
                REI_ZONES.put(screenClass, provider);
            }
        });
    }

    // ---------------------------------------------------------------- playing

    public ServerLevel level() {
        return server.overworld();
    }

    /** One game tick: the server, what it sent, the client, what the client sent. */
    public void tick() {
        // Server and client run one after the other on the calling thread, where the game gives
        // the integrated server its own thread, so payloads sent during a tick arrive only at the
        // two flushes.
        server.tickServer();
        Network.flush();
        ticks++;
        client.player.tick();
        Screen screen = client.gui.screen();
        if (screen != null) screen.tick();
        if (client.player.containerMenu != player.containerMenu) syncMenu();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        // The toast clock comes from the tick count at 50 ms per tick, so after 20 ticks it reads
        // 1000 ms, rather than following the wall clock as the game's does.
        client.gui.toastManager().update(ticks * 50L);
        Network.flush();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** The client follows the menu the server opened for the player, as the open-screen packet does. */
    private void syncMenu() {
        // The client takes the server's own menu object rather than one rebuilt from packets, so
        // both sides share one menu and its slots never need syncing.
        client.player.containerMenu = player.containerMenu;
        if (player.containerMenu instanceof MerchantMenu menu) {
            client.gui.setScreen(new MerchantScreen(menu, player.getInventory(), menu.trader().getDisplayName()));
        } else if (client.gui.screen() instanceof MerchantScreen) {
            client.gui.setScreen(null);
        }
    }

    /** Runs a line typed in chat as the player's command, then lets a few ticks pass. */
    public void command(String line) {
        server.getCommands().performPrefixedCommand(CommandSourceStack.of(player), line);
        Network.flush();
        tick(3);
    }

    /** Another player joins the server; it has no client here, so payloads to it are dropped. */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer other = new ServerPlayer(server, level(), new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name));
        other.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(other);
        Network.flush();
        return other;
    }

    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level(), EntitySpawnReason.MOB_SUMMONED);
        entity.setPos(x, y, z);
        level().addFreshEntity(entity);
        return entity;
    }

    public void place(BlockPos pos, net.minecraft.world.level.block.Block block) {
        level().setBlock(pos, block.defaultBlockState(), 3);
    }

    /** Presses a button of the open screen whose label contains the text. */
    public void press(String label) {
        Button button = buttons().stream().filter(b -> b.getMessage().getString().contains(label)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No button '" + label + "' on " + client.gui.screen()));
        button.onPress();
        Network.flush();
    }

    public List<Button> buttons() {
        List<Button> out = new ArrayList<>();
        Screen screen = client.gui.screen();
        if (screen != null) {
            for (GuiEventListener child : screen.children()) if (child instanceof Button b) out.add(b);
        }
        return out;
    }

    /** Leaves the world: the client disconnects, the server saves and stops. */
    public void stop() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.getConnection(), client);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        client.gui.setScreen(null);
        client.join(null, null, null);
        Network.clientPlayer = null;
        server.stop();
    }

    // ---------------------------------------------------------------- what the player sees

    public GuiGraphicsExtractor drawScreen() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT);
        Screen screen = client.gui.screen();
        if (screen != null) {
            screen.extractBackground(g, -1, -1, 1f);
            screen.extractRenderState(g, -1, -1, 1f);
        }
        return g;
    }

    public GuiGraphicsExtractor drawHud() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT);
        HudElementRegistry.ELEMENTS.values().forEach(e -> e.render(g, DeltaTracker.ONE));
        RegisterGuiLayersEvent.LAYERS.values().forEach(l -> l.render(g, DeltaTracker.ONE));
        return g;
    }

    public GuiGraphicsExtractor drawToasts() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT);
        client.gui.toastManager().render(g, client.font);
        return g;
    }

    /** What the player saw since the last call: chat and action bar, toasts, the open screen and the HUD. */
    public List<String> describe() {
        List<String> out = new ArrayList<>();
        for (; chatShown < player.chat.size(); chatShown++) out.add("[chat] " + player.chat.get(chatShown).getString());
        for (; overlayShown < player.overlay.size(); overlayShown++) {
            out.add("[action bar] " + player.overlay.get(overlayShown).getString());
        }
        drawToasts().lines().forEach(l -> out.add("[toast] " + l));
        Screen screen = client.gui.screen();
        if (screen != null) {
            out.add("[screen] " + screen.getTitle().getString());
            drawScreen().lines().forEach(l -> out.add("  " + l));
            for (Button b : buttons()) {
                String label = b.getMessage().getString();
                if (!label.isEmpty()) out.add("  [button] " + label + (((AbstractWidget) b).isActive() ? "" : " (inactive)"));
            }
        }
        drawHud().lines().forEach(l -> out.add("[hud] " + l));
        return out;
    }
}
