// Stand-in for Mojang's InputConstants.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_E = 69;
    public static final int KEY_R = 82;
    public static final int KEY_ESCAPE = 256;

    private InputConstants() {
    }

    public enum Type { KEYBOARD, MOUSE }
}
