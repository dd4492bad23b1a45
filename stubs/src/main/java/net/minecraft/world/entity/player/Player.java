// Stand-in for Minecraft's Player: profile, inventory and hands, open menu, game mode, and the actions
// the host performs for a player (using an entity, attacking).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private boolean creative;
    private boolean spectator;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public boolean isCreative() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }
    @Override public boolean isSpectator() { return spectator; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getOffhand();
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack);
        else inventory.setOffhand(stack);
    }

    @Override public Component getName() { return Component.literal(gameProfile.name()); }

    @Override
    public Component getDisplayName() {
        return PlayerTeam.formatNameForTeam(getTeam(), getName());
    }

    @Override
    public boolean canBeSeenAsEnemy() {
        return !spectator && !creative && isAlive();
    }

    public void openMenu(AbstractContainerMenu menu) {
        containerMenu = menu;
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        // Only the entity's own interact runs; the game also checks spectators and falls back to
        // the held item's interaction with the entity.
        return entity.interact(this, hand);
    }

    /** An unarmed hit; a held iron sword hits harder. */
    public boolean attack(Entity target) {
        // Fixed damage with no attack cooldown, critical hits or enchantments; of all weapons only
        // the iron sword counts.
        float damage = getMainHandItem().is(net.minecraft.world.item.Items.IRON_SWORD) ? 6 : 1;
        return level() instanceof ServerLevel level && target.hurtServer(level, new DamageSource(this), damage);
    }
}
