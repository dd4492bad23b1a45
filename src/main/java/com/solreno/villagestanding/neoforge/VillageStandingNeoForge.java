/*
 * Registers the bounty board block, its item and the fruit item through NeoForge deferred
 * registers, then hands the core suppliers for them. The constructor installs the NeoForge
 * platform before core init, attaches the registers and the payload and creative-tab listeners to
 * the mod bus, and forwards game-bus events to StandingEvents, mostly filtered to the server side.
 * Network payloads are registered under one version string; the three client-to-server handlers
 * run on the main thread and pass the sending server player to the service that handles the
 * action.
 */
package com.solreno.villagestanding.neoforge;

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

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Wires the shared {@link VillageStanding} core into NeoForge's mod and event
 * buses. Everything here is registration or forwarding — the mod's real
 * behaviour lives elsewhere.
 */
@Mod(VillageStanding.MOD_ID)
public class VillageStandingNeoForge {

    /**
     * Deferred registers only create entries once attached to the mod bus in the constructor; the
     * holders below are usable only after that.
     */
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(VillageStanding.MOD_ID);
    private static final DeferredItem<FruitOfAbsolutionItem> FRUIT =
            ITEMS.registerItem("fruit_of_absolution", FruitOfAbsolutionItem::new);

    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(VillageStanding.MOD_ID);
    /**
     * Block properties come from the core's VillageStanding.bountyBoardProperties.
     */
    private static final DeferredBlock<BountyBoardBlock> BOUNTY_BOARD =
            BLOCKS.registerBlock("bounty_board", BountyBoardBlock::new, VillageStanding::bountyBoardProperties);
    /**
     * The block item shares the block's name and is registered through ITEMS, not BLOCKS.
     */
    private static final DeferredItem<BlockItem> BOUNTY_BOARD_ITEM =
            ITEMS.registerSimpleBlockItem("bounty_board", BOUNTY_BOARD);

    public VillageStandingNeoForge(IEventBus modBus) {
        // The platform is set before VillageStanding.init so the core has it from the start.
        Platform.set(new NeoForgePlatform());
        VillageStanding.init();

        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        // The core gets method references rather than items, since get() on a deferred holder only
        // works once registration has run.
        VillageStanding.bountyBoardItem = BOUNTY_BOARD_ITEM::get;

        modBus.addListener(this::onRegisterPayloads);
        modBus.addListener(this::onBuildCreativeTabs);
        VillageStanding.fruitOfAbsolution = FRUIT::get;

        // From here on, listeners go to NeoForge's game event bus rather than the mod bus.
        IEventBus bus = NeoForge.EVENT_BUS;

        // --- Commands ---
        bus.addListener(RegisterCommandsEvent.class, e -> ReputationCommand.register(e.getDispatcher()));

        // --- Server lifecycle ---
        bus.addListener(ServerStartedEvent.class, e -> StandingEvents.onServerStarted(e.getServer()));
        bus.addListener(ServerStoppedEvent.class, e -> StandingEvents.onServerStopped(e.getServer()));
        bus.addListener(LevelEvent.Save.class, e -> {
            // LevelEvent.Save fires once per saved level, so limiting it to the overworld forwards
            // one call per world save rather than one per dimension.
            if (e.getLevel() instanceof ServerLevel level && level.dimension() == Level.OVERWORLD) {
                StandingEvents.onWorldSave(level.getServer());
            }
        });

        // --- Players ---
        bus.addListener(PlayerEvent.PlayerLoggedInEvent.class, e -> {
            // Only server-side players are forwarded.
            if (e.getEntity() instanceof ServerPlayer sp) StandingEvents.onPlayerJoin(sp);
        });
        // Post fires at the end of each server tick.
        bus.addListener(ServerTickEvent.Post.class, e -> StandingEvents.onServerTick(e.getServer()));

        // Only damage that was actually inflicted counts.
        bus.addListener(LivingDamageEvent.Post.class, e -> {
            // Client-side damage events are skipped as well.
            if (e.getInflictedDamage() > 0 && !e.getEntity().level().isClientSide()) {
                StandingEvents.onLivingDamaged(e.getEntity(), e.getSource(), e.getInflictedDamage());
            }
        });
        // LOWEST, so other listeners see the death first.
        bus.addListener(EventPriority.LOWEST, false, LivingDeathEvent.class, e -> {
            // Client-side deaths are not forwarded.
            if (!e.getEntity().level().isClientSide()) {
                StandingEvents.onLivingDeath(e.getEntity(), e.getSource());
            }
        });
    }

    private void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Every registrar here uses version "2", which client and server compare when connecting.
        PayloadRegistrar r = event.registrar("2");
        // Server-to-client payloads are registered here with codecs only, with no handler.
        r.playToClient(ReputationSyncPayload.TYPE, ReputationSyncPayload.CODEC);
        r.playToClient(RulesPayload.TYPE, RulesPayload.CODEC);
        r.playToClient(NotifyPayload.TYPE, NotifyPayload.CODEC);
        r.playToClient(BountyBoardPayload.TYPE, BountyBoardPayload.CODEC);
        r.playToClient(LeaderboardPayload.TYPE, LeaderboardPayload.CODEC);
        r.playToClient(ClientActionPayload.TYPE, ClientActionPayload.CODEC);
        r.playToServer(BountyActionPayload.TYPE, BountyActionPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer sp) {
                        BountyService.handleAction(sp, payload);
                    }
                }));
        r.playToServer(LeaderboardRequestPayload.TYPE, LeaderboardRequestPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer sp) {
                        StandingEvents.onLeaderboardRequest(sp);
                    }
                }));

        // Optional, so a connection without these payloads is still allowed.
        r = event.registrar("2").optional();
        r.playToClient(BountyTrackerPayload.TYPE, BountyTrackerPayload.CODEC);
        r = event.registrar("2").optional();
        // playToClient returns the same registrar, so VillageActionPayload is optional too, and
        // its handler follows the same main-thread pattern as above.
        r.playToClient(VillagePayload.TYPE, VillagePayload.CODEC).playToServer(
                VillageActionPayload.TYPE, VillageActionPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer sp) {
                        VillageManager.handleAction(sp, payload);
                    }
                }));
    }

    // ------------------------------------------------------------------
    // Creative tabs
    // ------------------------------------------------------------------

    private void onBuildCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per tab, so each item lands in exactly one tab: the fruit under
        // food and drinks, the board under functional blocks.
        if (event.getTabKey() == CreativeModeTabs.FOOD_AND_DRINKS) {
            event.accept(FRUIT.get());
        }
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(BOUNTY_BOARD_ITEM.get());
        }
    }
}
