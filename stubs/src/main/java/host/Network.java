// Stand-in for the game's connection between the integrated server and the client: payload types
// registered per direction, handlers per side; every payload is encoded to bytes through its codec
// and decoded on the other side before the handler runs. A type the other side cannot take is dropped.
package host;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sending checks the target and the registrations, round-trips the payload through its codec at
 * once, and queues the handler call; no handler runs until flush. Payloads go only to
 * clientPlayer; a payload for any other player, or of a type without both a codec and a handler on
 * the receiving side, is dropped without an error.
 */
public final class Network {
    private static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> TO_CLIENT = new HashMap<>();
    private static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> TO_SERVER = new HashMap<>();
    private static final Map<Identifier, Consumer<CustomPacketPayload>> CLIENT_HANDLERS = new HashMap<>();
    private static final Map<Identifier, BiConsumer<CustomPacketPayload, ServerPlayer>> SERVER_HANDLERS = new HashMap<>();
    private static final Deque<Runnable> IN_FLIGHT = new ArrayDeque<>();
    /** The one client's player, the sender of everything the client sends. */
    public static ServerPlayer clientPlayer;

    private Network() {
    }

    public static void registerClientbound(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec) {
        TO_CLIENT.put(type.id(), codec);
    }

    public static void registerServerbound(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec) {
        TO_SERVER.put(type.id(), codec);
    }

    public static boolean isClientbound(CustomPacketPayload.Type<?> type) { return TO_CLIENT.containsKey(type.id()); }
    public static boolean isServerbound(CustomPacketPayload.Type<?> type) { return TO_SERVER.containsKey(type.id()); }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void onClient(CustomPacketPayload.Type<T> type, Consumer<T> handler) {
        CLIENT_HANDLERS.put(type.id(), (Consumer<CustomPacketPayload>) handler);
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void onServer(CustomPacketPayload.Type<T> type, BiConsumer<T, ServerPlayer> handler) {
        SERVER_HANDLERS.put(type.id(), (BiConsumer<CustomPacketPayload, ServerPlayer>) handler);
    }

    public static boolean clientAccepts(CustomPacketPayload.Type<?> type) {
        return TO_CLIENT.containsKey(type.id()) && CLIENT_HANDLERS.containsKey(type.id());
    }

    public static boolean serverAccepts(CustomPacketPayload.Type<?> type) {
        return TO_SERVER.containsKey(type.id()) && SERVER_HANDLERS.containsKey(type.id());
    }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        if (player != clientPlayer || !clientAccepts(payload.type())) return;
        CustomPacketPayload decoded = roundTrip(TO_CLIENT, payload);
        IN_FLIGHT.add(() -> CLIENT_HANDLERS.get(payload.type().id()).accept(decoded));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        if (clientPlayer == null || !serverAccepts(payload.type())) return;
        CustomPacketPayload decoded = roundTrip(TO_SERVER, payload);
        ServerPlayer sender = clientPlayer;
        IN_FLIGHT.add(() -> SERVER_HANDLERS.get(payload.type().id()).accept(decoded, sender));
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload roundTrip(Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs,
                                                 CustomPacketPayload payload) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type().id());
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf();
        codec.encode(out, payload);
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(out.toByteArray());
        CustomPacketPayload decoded = codec.decode(in);
        if (in.readableBytes() != 0) throw new IllegalStateException(in.readableBytes() + " bytes left after " + payload.type().id());
        return decoded;
    }

    /** Delivers everything in flight, including what the handlers send in turn. */
    public static void flush() {
        // At most 10,000 deliveries run per flush, and anything still queued waits for the next
        // flush.
        for (int i = 0; i < 10_000 && !IN_FLIGHT.isEmpty(); i++) IN_FLIGHT.poll().run();
    }
}
