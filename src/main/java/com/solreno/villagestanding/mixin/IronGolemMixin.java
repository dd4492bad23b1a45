/*
 * Adds this mod's goals to iron golems after vanilla has registered its own, and overrides
 * canAttack for guards facing raid targets, with both decisions going through VillageGuards.
 */
package com.solreno.villagestanding.mixin;

import com.solreno.villagestanding.golem.BodyguardTargetGoal;
import com.solreno.villagestanding.golem.EscortPlayerGoal;
import com.solreno.villagestanding.golem.GuardDutyGoal;
import com.solreno.villagestanding.golem.GuardHuntGoal;
import com.solreno.villagestanding.golem.HatedPlayerTargetGoal;
import com.solreno.villagestanding.village.VillageGuards;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(IronGolem.class)
public abstract class IronGolemMixin extends AbstractGolem {

    /**
     * Needed only so the mixin compiles against AbstractGolem's constructor; mixin classes are
     * never instantiated, so it never runs.
     */
    protected IronGolemMixin(EntityType<? extends AbstractGolem> type, Level level) {
        super(type, level);
    }

    @Inject(method = "registerGoals", at = @At("TAIL"))
    private void villageStanding$addGoals(CallbackInfo ci) {
        IronGolem self = (IronGolem) (Object) this;
        this.goalSelector.addGoal(1, new EscortPlayerGoal(self));
        this.targetSelector.addGoal(2, new BodyguardTargetGoal(self));
        this.targetSelector.addGoal(3, new HatedPlayerTargetGoal(self));
        // GuardDutyGoal's canUse always returns false, so the goal never runs; it is added only so
        // the selector keeps polling that check.
        this.goalSelector.addGoal(0, new GuardDutyGoal(self));
        // Shares priority 3 with HatedPlayerTargetGoal, and a goal of equal priority cannot take
        // over from the one already running.
        this.targetSelector.addGoal(3, new GuardHuntGoal(self));
    }

    /**
     * A guard may always attack a raid target, whatever vanilla's
     * {@code canAttack} would decide.
     */
    @Inject(method = "canAttack", at = @At("HEAD"), cancellable = true)
    private void villageStanding$guardsAttackOutlaws(LivingEntity target,
                                                     CallbackInfoReturnable<Boolean> cir) {
        IronGolem self = (IronGolem) (Object) this;
        // Setting a return value cancels vanilla canAttack; for a golem that is not a guard, or a
        // target that is not a raid target, vanilla decides as usual.
        if (VillageGuards.isGuard(self) && VillageGuards.isRaidTarget(target)) {
            cir.setReturnValue(true);
        }
    }
}
