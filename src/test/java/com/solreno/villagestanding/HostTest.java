package com.solreno.villagestanding;

import com.solreno.villagestanding.reputation.ReputationManager;

import host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Each test plays in a fresh world on Fabric, with the player Dev joined; it is saved and stopped after. */
public abstract class HostTest {
    @TempDir
    protected Path dir;
    protected Host host;

    @BeforeEach
    void startHost() {
        host = Host.start(Host.Loader.FABRIC, dir);
    }

    @AfterEach
    void stopHost() {
        host.stop();
    }

    protected int score() {
        return ReputationManager.getReputation(host.player.getUUID());
    }
}
