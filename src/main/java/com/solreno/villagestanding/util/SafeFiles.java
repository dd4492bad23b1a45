package com.solreno.villagestanding.util;

import com.solreno.villagestanding.VillageStanding;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * File helpers shared by the config, reputation and village stores: UTF-8 reads, atomic writes and
 * backups kept beside the original file.
 */
public final class SafeFiles {

    private SafeFiles() {
    }

    public static String read(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8);
    }

    /**
     * Writes a temporary sibling and moves it over the file, so a crash mid-write never leaves a
     * half-written file. Missing parent directories are created, which is how the world's
     * village_standing folder first appears.
     */
    public static void writeAtomic(Path file, String content) throws IOException {
        Path dir = file.toAbsolutePath().getParent();
        Files.createDirectories(dir);
        Path tmp = Files.createTempFile(dir, file.getFileName().toString(), ".tmp");
        try {
            Files.writeString(tmp, content, StandardCharsets.UTF_8);
            try {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            Files.deleteIfExists(tmp);
        }
    }

    /** Copies the file to {@code <file>.bak}, replacing an older backup. */
    public static void backup(Path file) {
        copy(file, sibling(file, ".bak"));
    }

    /** Copies the file to {@code <file><suffix>} only if that backup does not exist yet. */
    public static void backupOnce(Path file, String suffix) {
        Path target = sibling(file, suffix);
        if (!Files.exists(target)) {
            copy(file, target);
        }
    }

    /**
     * Keeps a copy of a file that could not be read as {@code <file>.corrupt}, before the caller's
     * next save replaces it. Called from catch blocks, so it only logs its own failures.
     */
    public static void backupCorrupt(Path file) {
        copy(file, sibling(file, ".corrupt"));
    }

    private static Path sibling(Path file, String suffix) {
        return file.resolveSibling(file.getFileName() + suffix);
    }

    /** A failed backup is logged and never stops the load that asked for it. */
    private static void copy(Path from, Path to) {
        try {
            Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            VillageStanding.LOGGER.warn("Could not back up {} to {}", from, to, e);
        }
    }
}
