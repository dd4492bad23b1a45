/*
 * Sets up the client side: it starts VillageStandingClient and then connects the server's eight
 * clientbound payloads to its handlers. It also gives VillageStandingClient a sender for
 * serverbound payloads and registers a key mapping, a per-tick hook, disconnect cleanup and a HUD
 * overlay. Every handler runs through client.execute, so client state is only touched on the
 * client thread.
 */
package com.solreno.villagestanding.fabric;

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

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;

public class VillageStandingFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // init runs before any receiver or sender is attached, so nothing from the network reaches
        // VillageStandingClient before it is set up.
        VillageStandingClient.init();

        ClientPlayNetworking.registerGlobalReceiver(ReputationSyncPayload.TYPE, (payload, context) ->
                context.client().execute(() -> VillageStandingClient.handleSync(payload)));
        ClientPlayNetworking.registerGlobalReceiver(RulesPayload.TYPE, (payload, context) ->
                context.client().execute(() -> VillageStandingClient.handleRules(payload)));
        ClientPlayNetworking.registerGlobalReceiver(NotifyPayload.TYPE, (payload, context) ->
                context.client().execute(() -> VillageStandingClient.handleNotify(payload)));
        ClientPlayNetworking.registerGlobalReceiver(BountyBoardPayload.TYPE, (payload, context) ->
                context.client().execute(() -> VillageStandingClient.handleBountyBoard(payload)));
        ClientPlayNetworking.registerGlobalReceiver(BountyTrackerPayload.TYPE, (payload, context) ->
                context.client().execute(() -> VillageStandingClient.handleTracker(payload)));
        ClientPlayNetworking.registerGlobalReceiver(LeaderboardPayload.TYPE, (payload, context) ->
                context.client().execute(() -> VillageStandingClient.handleLeaderboard(payload)));
        ClientPlayNetworking.registerGlobalReceiver(ClientActionPayload.TYPE, (payload, context) ->
                context.client().execute(() -> VillageStandingClient.handleClientAction(payload)));
        ClientPlayNetworking.registerGlobalReceiver(VillagePayload.TYPE, (payload, context) ->
                context.client().execute(() -> VillageStandingClient.handleVillage(payload)));

        // The sender is passed in as a callback, which keeps shared client code free of Fabric
        // networking calls.
        VillageStandingClient.setSender(payload -> {
            // canSend is false when the connected server has no receiver for that payload type,
            // for example a server without this mod, and the payload is then dropped silently
            // instead of being sent.
            if (ClientPlayNetworking.canSend(payload.type())) {
                ClientPlayNetworking.send(payload);
            }
        });

        // The key mapping's category is registered under this mod's "main" id, so its keys are
        // grouped together in the controls screen.
        KeyMappingHelper.registerKeyMapping(VillageStandingClient.createKeyMapping(KeyMapping.Category.register(VillageStanding.id("main"))));
        ClientTickEvents.END_CLIENT_TICK.register(VillageStandingClient::onClientTick);
        // The disconnect callback is moved onto the client thread with execute, like the payload
        // handlers, so cleanup never runs alongside them.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                client.execute(VillageStandingClient::onDisconnect));

        // addLast draws the reputation overlay after the other HUD elements; the tick counter is
        // not passed on.
        HudElementRegistry.addLast(VillageStanding.id("reputation_hud"), (graphics, tickCounter) ->
                ReputationHudOverlay.render(graphics));
    }
}
