// Stand-in for playing the game: starts the host in a fresh world folder under the chosen loader;
// each line read from standard input is run as the player's chat command, then what the player saw
// is printed.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Host.Loader loader = Host.Loader.valueOf((args.length > 0 ? args[0] : "fabric").toUpperCase());
        Path dir = args.length > 1 ? Path.of(args[1]) : Files.createTempDirectory("village-standing-");
        Host host = Host.start(loader, dir);
        host.tick(20);
        System.out.println("Village Standing on " + loader + " in " + dir.toAbsolutePath()
                + ". Type commands such as /reputation or /reputation charter; end of input quits.");
        host.describe().forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            host.command(line.startsWith("/") ? line : "/" + line);
            host.describe().forEach(System.out::println);
        }
        host.stop();
    }
}
