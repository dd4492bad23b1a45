/*
 * Connects the shared client logic in VillageStandingClient to NeoForge, on the client side only.
 * The constructor first initialises that logic and installs the function used to send packets to
 * the server. It then registers key bindings, the HUD layer and incoming-payload handlers on the
 * mod event bus, and per-tick and logout hooks on the game event bus. Incoming payloads are handed
 * to the game thread and then to the matching VillageStandingClient handler. Outgoing payloads go
 * through the sender installed here.
 */
package com.solreno.villagestanding.neoforge;

import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.client.VillageStandingClient;
import com.solreno.villagestanding.client.hud.ReputationHudOverlay;
import com.solreno.villagestanding.network.BountyBoardPayload;
import com.solreno.villagestanding.network.BountyTrackerPayload;
import com.solreno.villagestanding.network.ClientActionPayload;
import com.solreno.villagestanding.network.LeaderboardPayload;
import com.solreno.villagestanding.network.NotifyPayload;
import com.solreno.villagestanding.network.ReputationSyncPayload;
import com.solreno.villagestanding.network.RulesPayload;
import com.solreno.villagestanding.network.VillagePayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;

/** NeoForge client-only entry point: key bindings, HUD overlay, packet handlers. */
@Mod(value = VillageStanding.MOD_ID, dist = Dist.CLIENT)
public class VillageStandingNeoForgeClient {
    /** Key mapping category for this mod's bindings. */
    private static final KeyMapping.Category CATEGORY =
            new KeyMapping.Category(VillageStanding.id("main"));

    /**
     * NeoForge passes in the mod event bus. The listeners added to it run later, during NeoForge's
     * registration events, but the sender is installed as soon as the constructor runs.
     */
    public VillageStandingNeoForgeClient(IEventBus modBus) {
        VillageStandingClient.init();
        VillageStandingClient.setSender(payload -> {
            // Skip channels the server did not register on this connection.
            ClientPacketListener connection = Minecraft.getInstance().getConnection();
            // With no connection, such as before joining a world, or without the channel, the
            // payload is dropped silently, so callers get no error or feedback.
            if (connection != null && connection.hasChannel(payload.type())) {
                ClientPacketDistributor.sendToServer(payload);
            }
        });

        // The category is registered before the key mapping built against it in this same event.
        modBus.addListener(RegisterKeyMappingsEvent.class, event -> {
            event.registerCategory(CATEGORY);
            event.register(VillageStandingClient.createKeyMapping(CATEGORY));
        });
        // The overlay is drawn as a layer directly above the vanilla crosshair. Only the graphics
        // context is passed on to it, not the delta tracker.
        modBus.addListener(RegisterGuiLayersEvent.class, event -> event.registerAbove(
                VanillaGuiLayers.CROSSHAIR,
                VillageStanding.id("reputation_hud"),
                (graphics, deltaTracker) -> ReputationHudOverlay.render(graphics)));

        // Packet handlers can be invoked off the game thread, so each handler uses enqueueWork to
        // defer its VillageStandingClient call onto the client main thread. Eight payload types
        // are registered here, each mapped to exactly one handler.
        modBus.addListener(RegisterClientPayloadHandlersEvent.class, event -> {
            event.register(ReputationSyncPayload.TYPE, (payload, context) ->
                    context.enqueueWork(() -> VillageStandingClient.handleSync(payload)));
            event.register(RulesPayload.TYPE, (payload, context) ->
                    context.enqueueWork(() -> VillageStandingClient.handleRules(payload)));
            event.register(NotifyPayload.TYPE, (payload, context) ->
                    context.enqueueWork(() -> VillageStandingClient.handleNotify(payload)));
            event.register(BountyBoardPayload.TYPE, (payload, context) ->
                    context.enqueueWork(() -> VillageStandingClient.handleBountyBoard(payload)));
            event.register(ClientActionPayload.TYPE, (payload, context) ->
                    context.enqueueWork(() -> VillageStandingClient.handleClientAction(payload)));
            event.register(BountyTrackerPayload.TYPE, (payload, context) ->
                    context.enqueueWork(() -> VillageStandingClient.handleTracker(payload)));
            event.register(LeaderboardPayload.TYPE, (payload, context) ->
                    context.enqueueWork(() -> VillageStandingClient.handleLeaderboard(payload)));
            event.register(VillagePayload.TYPE, (payload, context) ->
                    context.enqueueWork(() -> VillageStandingClient.handleVillage(payload)));
        });

        // Tick and logout are game events rather than mod lifecycle events, so they are registered
        // on NeoForge's global bus instead of modBus.
        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener(ClientTickEvent.Post.class,
                event -> VillageStandingClient.onClientTick(Minecraft.getInstance()));
        // Fires when the local player logs out of a connection and hands off to onDisconnect.
        bus.addListener(ClientPlayerNetworkEvent.LoggingOut.class,
                event -> VillageStandingClient.onDisconnect());
    }
}
