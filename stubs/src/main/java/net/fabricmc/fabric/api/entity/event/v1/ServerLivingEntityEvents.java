// Stand-in for Fabric API's ServerLivingEntityEvents.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    public static final Event<AfterDamage> AFTER_DAMAGE = Event.create(ls -> (e, s, base, taken, blocked) ->
            ls.forEach(l -> l.afterDamage(e, s, base, taken, blocked)));
    public static final Event<AfterDeath> AFTER_DEATH = Event.create(ls -> (e, s) -> ls.forEach(l -> l.afterDeath(e, s)));

    private ServerLivingEntityEvents() {
    }

    public interface AfterDamage {
        void afterDamage(LivingEntity entity, DamageSource source, float baseDamageTaken, float damageTaken, boolean blocked);
    }

    public interface AfterDeath { void afterDeath(LivingEntity entity, DamageSource source); }
}
