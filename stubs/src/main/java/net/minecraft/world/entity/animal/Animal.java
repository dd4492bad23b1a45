// Stand-in for Minecraft's Animal: love mode and breeding, which fires the bred-animals trigger
// for the player who fed it, as the game does.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    private UUID loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    /**
     * Only records who fed it, while the game's version also starts a love timer.
     */
    public void setInLove(Player player) {
        loveCause = player == null ? null : player.getUUID();
    }

    public ServerPlayer getLoveCause() {
        return loveCause != null && level() instanceof ServerLevel sl && sl.getPlayerByUUID(loveCause) instanceof ServerPlayer sp ? sp : null;
    }

    protected abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner);

    /**
     * Here the parents get no breeding cooldown and drop no experience, unlike the game.
     */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        AgeableMob baby = getBreedOffspring(level, partner);
        if (baby == null) return;
        baby.setBaby(true);
        baby.setPos(getX(), getY(), getZ());
        level.addFreshEntity(baby);
        ServerPlayer player = getLoveCause() != null ? getLoveCause() : partner.getLoveCause();
        if (player != null) CriteriaTriggers.BRED_ANIMALS.trigger(player, this, partner, baby);
        loveCause = null;
        partner.loveCause = null;
    }
}
