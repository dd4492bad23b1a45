// Stand-in for Minecraft's Mob: goal and target selectors ticked on the server, target, navigation
// and look control that record where they were sent, home and persistence.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation();
    private final LookControl lookControl = new LookControl();
    private LivingEntity target;
    private boolean persistenceRequired;
    private BlockPos homePos;
    private int homeRadius = -1;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    protected void registerGoals() {
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            // Goals run straight from tick here, even for mobs Minecraft would leave without AI.
            targetSelector.tick();
            goalSelector.tick();
        }
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Leash, name tag and spawn egg handling are skipped; Minecraft's Mob tries those before
        // mobInteract.
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public GoalSelector goals() { return goalSelector; }
    public GoalSelector targets() { return targetSelector; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public int getMaxHeadXRot() { return 40; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }

    public void setHomeTo(BlockPos pos, int radius) {
        homePos = pos;
        homeRadius = radius;
    }

    public boolean isWithinHome(BlockPos pos) {
        return homeRadius < 0 || homePos.distSqr(pos) < (double) homeRadius * homeRadius;
    }
}
