// Stand-in for Minecraft's GoalSelector: runs goals by priority; a goal holding a flag blocks goals of
// equal or lower priority that want it.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    public static final class Wrapped {
        public final int priority;
        public final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        public boolean isRunning() { return running; }
    }

    private final List<Wrapped> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Wrapped(priority, goal));
        goals.sort(Comparator.comparingInt(w -> w.priority));
    }

    public List<Wrapped> getAvailableGoals() { return goals; }

    /**
     * Unlike the game's selector, this stub keeps no disabled control flags, so no goal is stopped
     * or held back for holding one.
     */
    public void tick() {
        for (Wrapped w : goals) {
            if (w.running && !w.goal.canContinueToUse()) stop(w);
        }
        for (Wrapped w : goals) {
            if (w.running || blocked(w) || !w.goal.canUse()) continue;
            for (Wrapped other : goals) {
                if (other.running && shares(other, w)) stop(other);
            }
            w.running = true;
            w.goal.start();
        }
        for (Wrapped w : goals) {
            if (w.running) w.goal.tick();
        }
    }

    private boolean blocked(Wrapped w) {
        for (Wrapped other : goals) {
            if (other != w && other.running && shares(other, w)
                    && (other.priority <= w.priority || !other.goal.isInterruptable())) return true;
        }
        return false;
    }

    private static boolean shares(Wrapped a, Wrapped b) {
        return a.goal.getFlags().stream().anyMatch(b.goal.getFlags()::contains);
    }

    private static void stop(Wrapped w) {
        w.running = false;
        w.goal.stop();
    }
}
