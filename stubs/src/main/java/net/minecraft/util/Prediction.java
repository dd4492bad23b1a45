// Stand-in for Minecraft's Prediction (who predicts an item drop).
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
