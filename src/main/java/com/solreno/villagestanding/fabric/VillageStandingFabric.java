/*
 * Wires the shared village-standing logic into Fabric on both client and server. It installs the
 * Fabric platform first, then registers the two items and the bounty board block and publishes
 * them to shared code through suppliers. It then declares the network payload codecs, routes
 * incoming client payloads onto the server thread, and forwards commands, lifecycle, join, tick,
 * damage and death events to StandingEvents. Payload types must be registered before any receiver
 * is added for them.
 */
package com.solreno.villagestanding.fabric;

import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.bounty.BountyBoardBlock;
import com.solreno.villagestanding.bounty.BountyService;
import com.solreno.villagestanding.commands.ReputationCommand;
import com.solreno.villagestanding.events.StandingEvents;
import com.solreno.villagestanding.items.FruitOfAbsolutionItem;
import com.solreno.villagestanding.network.BountyActionPayload;
import com.solreno.villagestanding.network.BountyBoardPayload;
import com.solreno.villagestanding.network.BountyTrackerPayload;
import com.solreno.villagestanding.network.ClientActionPayload;
import com.solreno.villagestanding.network.LeaderboardPayload;
import com.solreno.villagestanding.network.LeaderboardRequestPayload;
import com.solreno.villagestanding.network.NotifyPayload;
import com.solreno.villagestanding.network.ReputationSyncPayload;
import com.solreno.villagestanding.network.RulesPayload;
import com.solreno.villagestanding.network.VillageActionPayload;
import com.solreno.villagestanding.network.VillagePayload;
import com.solreno.villagestanding.platform.Platform;
import com.solreno.villagestanding.village.VillageManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class VillageStandingFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // Platform is set before VillageStanding.init runs, so anything init reads from Platform
        // already sees the Fabric implementation.
        Platform.set(new FabricPlatform());
        VillageStanding.init();

        // Current item properties need their registry id set before the item is built, so the same
        // id goes into both setId and the registry.
        Item fruitOfAbsolution = Registry.register(
                BuiltInRegistries.ITEM,
                VillageStanding.FRUIT_OF_ABSOLUTION_ID,
                new FruitOfAbsolutionItem(new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, VillageStanding.FRUIT_OF_ABSOLUTION_ID))));
        // The supplier is assigned only after registration, so shared code always gets the
        // registered instance rather than an unregistered copy.
        VillageStanding.fruitOfAbsolution = () -> fruitOfAbsolution;
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FOOD_AND_DRINKS)
                .register(entries -> entries.accept(fruitOfAbsolution));

        // The block and its item share one id but live under separate block and item registry
        // keys.
        ResourceKey<Block> boardBlockKey = ResourceKey.create(Registries.BLOCK, VillageStanding.BOUNTY_BOARD_ID);
        // The block is registered first because the BlockItem below needs the block instance.
        Block bountyBoard = Registry.register(
                BuiltInRegistries.BLOCK,
                boardBlockKey,
                new BountyBoardBlock(VillageStanding.bountyBoardProperties().setId(boardBlockKey)));
        ResourceKey<Item> boardItemKey = ResourceKey.create(Registries.ITEM, VillageStanding.BOUNTY_BOARD_ID);
        Item bountyBoardItem = Registry.register(
                BuiltInRegistries.ITEM,
                boardItemKey,
                new BlockItem(bountyBoard, new Item.Properties().setId(boardItemKey).useBlockDescriptionPrefix()));
        VillageStanding.bountyBoardItem = () -> bountyBoardItem;
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS)
                .register(entries -> entries.accept(bountyBoardItem));

        // These payloads are declared here rather than in the client entrypoint because this
        // initializer runs on both sides, so the client's receivers find them too. There are eight
        // clientbound types and three serverbound ones.
        PayloadTypeRegistry.clientboundPlay().register(ReputationSyncPayload.TYPE, ReputationSyncPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RulesPayload.TYPE, RulesPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(NotifyPayload.TYPE, NotifyPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(BountyBoardPayload.TYPE, BountyBoardPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(LeaderboardPayload.TYPE, LeaderboardPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(BountyTrackerPayload.TYPE, BountyTrackerPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ClientActionPayload.TYPE, ClientActionPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(VillagePayload.TYPE, VillagePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(BountyActionPayload.TYPE, BountyActionPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(LeaderboardRequestPayload.TYPE, LeaderboardRequestPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(VillageActionPayload.TYPE, VillageActionPayload.CODEC);

        // execute hands each action to the server thread, so the services change world and player
        // state from the same thread as the tick loop.
        ServerPlayNetworking.registerGlobalReceiver(BountyActionPayload.TYPE, (payload, context) ->
                context.server().execute(() -> BountyService.handleAction(context.player(), payload)));
        ServerPlayNetworking.registerGlobalReceiver(LeaderboardRequestPayload.TYPE, (payload, context) ->
                context.server().execute(() ->
                        StandingEvents.onLeaderboardRequest(context.player())));
        ServerPlayNetworking.registerGlobalReceiver(VillageActionPayload.TYPE, (payload, context) ->
                context.server().execute(() -> VillageManager.handleAction(context.player(), payload)));

        // The registry access and environment are ignored, so the command is registered the same
        // way on dedicated and integrated servers.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                ReputationCommand.register(dispatcher));

        ServerLifecycleEvents.SERVER_STARTED.register(StandingEvents::onServerStarted);
        ServerLifecycleEvents.SERVER_STOPPED.register(StandingEvents::onServerStopped);
        // The flush and force flags are dropped; every save, forced or not, triggers the same
        // onWorldSave.
        ServerLifecycleEvents.BEFORE_SAVE.register((server, flush, force) -> StandingEvents.onWorldSave(server));
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                StandingEvents.onPlayerJoin(handler.player));
        ServerTickEvents.END_SERVER_TICK.register(StandingEvents::onServerTick);
        // Only real hits reach StandingEvents: a shield-blocked hit (blocked true) or a hit that
        // dealt 0 after armour is skipped, while a 3.5-damage unblocked hit is forwarded with 3.5.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damageTaken, blocked) -> {
            if (!blocked && damageTaken > 0) {
                StandingEvents.onLivingDamaged(entity, source, damageTaken);
            }
        });
        ServerLivingEntityEvents.AFTER_DEATH.register(StandingEvents::onLivingDeath);
    }
}
