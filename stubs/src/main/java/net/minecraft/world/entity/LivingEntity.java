// Stand-in for Minecraft's LivingEntity: health, hands, who hurt whom, and the loaders' damage and
// death events fired where the game fires them.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private float health = 20;
    private boolean dead;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private boolean baby;
    private boolean sleeping;
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Only follow range is set, so getAttribute gives null for every other attribute, max
        // health included, which every living entity has in Minecraft.
        attributes.put(Attributes.FOLLOW_RANGE, new AttributeInstance(16.0));
    }

    @Override public boolean isAlive() { return !isRemoved() && health > 0; }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = health; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive() || amount <= 0) return false;
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            attacker.setLastHurtMob(this);
        }
        // No armour, invulnerability ticks or pre-damage events apply, and the full amount comes
        // off health; Minecraft fires its allow and incoming damage events first and reduces the
        // amount.
        health = Math.max(0, health - amount);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount, false);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount));
        if (health <= 0) die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        // The entity is removed at once and drops nothing, with no allow-death event first; in
        // Minecraft a dying mob drops its loot and lingers through its death animation.
        discard();
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtMob(Entity mob) {
        lastHurtMob = mob instanceof LivingEntity le ? le : null;
        lastHurtMobTimestamp = tickCount;
    }

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public boolean isBaby() { return baby; }
    public void setBaby(boolean baby) { this.baby = baby; }
    public boolean isSleeping() { return sleeping; }
    public void setSleeping(boolean sleeping) { this.sleeping = sleeping; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public boolean canAttack(LivingEntity target) {
        return target.canBeSeenAsEnemy();
    }

    public boolean canBeSeenAsEnemy() {
        return isAlive();
    }
}
