// Stand-in for the game's resource and data pack loading: lists and reads files under assets/ and
// data/ on the class path, where the mod's jar (or build output) puts them.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

/**
 * Paths come back relative to each class path root with forward slashes, so list("data") gives
 * entries that begin with data/; read gives null when a file is missing or cannot be read, instead
 * of throwing.
 */
public final class Resources {
    private Resources() {
    }

    private static ClassLoader loader() {
        return Resources.class.getClassLoader();
    }

    public static String read(String path) {
        try (InputStream in = loader().getResourceAsStream(path)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Every resource path below dir (e.g. "data"), from all class path roots, sorted. */
    public static TreeSet<String> list(String dir) {
        TreeSet<String> out = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader().getResources(dir);
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if (uri.getScheme().equals("jar")) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    collect(fs.getPath("/" + dir), fs.getPath("/"), out);
                } else {
                    Path base = Path.of(uri);
                    collect(base, base.getParent(), out);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list " + dir, e);
        }
        return out;
    }

    private static void collect(Path dir, Path root, TreeSet<String> out) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            files.filter(Files::isRegularFile)
                    .forEach(p -> out.add(root.relativize(p).toString().replace('\\', '/').replaceFirst("^/", "")));
        }
    }
}
