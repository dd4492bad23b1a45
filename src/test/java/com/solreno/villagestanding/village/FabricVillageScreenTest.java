package com.solreno.villagestanding.village;

import host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FabricVillageScreenTest {
    @TempDir
    Path dir;

    @Test
    void aVoteAndAGuardHireTravelFromTheScreenAndBack() {
        VillageScreenFlow.voteAndHire(Host.start(Host.Loader.FABRIC, dir));
    }
}
