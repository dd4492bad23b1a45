// Stand-in for the loader in tests: boots Mixin before JUnit loads any test class and makes the
// host's class loader the one that loads them, so tests run against the transformed game.
package host.boot;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public final class TestSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(MixinBoot.boot("fabric", "neoforge"));
    }
}
