package ru.cytaren.capturepoints;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import ru.cytaren.capturepoints.example.ExampleHost;

/**
 * Each test loads the mod on a new example host, with the configs at their defaults, and reads
 * what the host printed (chat, feedback, commands the server ran, what the client drew).
 */
abstract class HostFixture {
    static final String DIM = "minecraft:overworld";

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;
    ExampleHost host;

    @BeforeEach
    void startHost() {
        stdout = System.out;
        // Autoflush, so every print reaches the buffer before printed() reads it.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        host = new ExampleHost();
        host.start();
    }

    @AfterEach
    void restoreOut() {
        // Later tests and the runner print to the real console again.
        System.setOut(stdout);
    }

    /** What was printed since the last call. */
    String printed() {
        String s = printed.toString(StandardCharsets.UTF_8);
        // The next call returns only newer output.
        printed.reset();
        return s;
    }

    ServerLevel level() {
        return host.server().overworld();
    }

    ZonesData data() {
        return ZonesData.get(level());
    }

    /** Alice (operator, the client's player) on team1 and Bob on team2, away from every zone. */
    void twoTeams() {
        host.join("Alice", "team1", 500, 64, 500);
        host.join("Bob", "team2", 600, 64, 600);
    }

    /** A 3x3x3 zone from (x, 64, z); a player at (x + 1, 64, z + 1) stands in it. */
    Zone zone(String id, int x, int z) {
        Zone zone = new Zone(id, DIM, new BlockPos(x, 64, z), new BlockPos(x + 2, 66, z + 2));
        data().addZone(zone);
        return zone;
    }

    void standIn(String player, Zone zone) {
        // The centre of the zone's middle column: a zone from (0, 64, 0) puts the player at (1.5,
        // 64, 1.5).
        host.move(player, zone.min.getX() + 1.5, 64, zone.min.getZ() + 1.5);
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) {
            host.server().tickServer();
        }
    }
}
