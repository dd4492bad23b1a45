package com.solreno.villagestanding.bounty;

/** Saved state of a single bounty for a player. */
public class BountyState {
    /**
     * Statuses run in this order and are stored as plain ints, so the numbers must not change.
     */
    public static final int OFFERED = 0;
    public static final int ACCEPTED = 1;
    public static final int COMPLETE = 2;
    public static final int CLAIMED = 3;

    public String id = "";
    public int status = OFFERED;
    /** Progress toward the task's amount. */
    public int progress = 0;
    /** Position of the associated bounty board block. */
    public int boardX, boardY, boardZ;
    public String boardDim = "";
    /** Time of claim, or 0 if not set. */
    public long claimedAt = 0L;

    public BountyState() {
    }

    public BountyState(String id) {
        this.id = id;
    }

    /**
     * Null when id is empty or the catalogue does not know it.
     */
    public BountyCatalog.Task task() {
        return BountyCatalog.byId(id);
    }
}
