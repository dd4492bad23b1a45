// Stand-in for the game launcher: `Start fabric|neoforge [world folder]` boots Mixin, then runs the
// host's console game inside the host's class loader.
package host.boot;

public final class Start {
    private Start() {
    }

    public static void main(String[] args) throws Exception {
        String loaderName = args.length > 0 ? args[0] : "fabric";
        ClassLoader loader = MixinBoot.boot(loaderName);
        Thread.currentThread().setContextClassLoader(loader);
        Class.forName("host.Console", true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
