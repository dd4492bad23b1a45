// Stand-in for Minecraft's Raider: a raid member; its die is the game's method the mod hooks.
package net.minecraft.world.entity.raid;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Raider extends Monster {
    private Raid raid;

    protected Raider(EntityType<? extends Raider> type, Level level) {
        super(type, level);
    }

    public Raid getCurrentRaid() { return raid; }
    public void setCurrentRaid(Raid raid) { this.raid = raid; }

    @Override
    public void die(DamageSource source) {
        if (raid != null && source.getEntity() instanceof Player player) raid.addHeroOfTheVillage(player);
        super.die(source);
    }
}
