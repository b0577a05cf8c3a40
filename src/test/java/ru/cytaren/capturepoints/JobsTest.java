/*
 * Runs each /cp job end to end on the example host. Players join teams, move into zones and run
 * commands as themselves, or the console runs them with a null sender. ticks() advances only the
 * server, while host.tick() also runs the client, so packets reach ClientData, ClientZones and the
 * drawn HUD. Results are read back from ZonesData, the configs and the host's printed lines. The
 * tick counts assume 20 ticks per second, so a 25-second capture takes 500 ticks.
 */
package ru.cytaren.capturepoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/**
 * One test for each job in JOBS.md, run as a player or server owner runs it.
 */
class JobsTest extends HostFixture {

    @Test
    void load_registersConfigsChannelManagerAndOperatorOnlyCommand() {
        // Both configs are changed before a second start, which puts them back to 25 and true.
        CaptureConfig.CAPTURE_TIME_SECONDS.set(99);
        ClientConfig.HUD_ENABLED.set(false);
        host.start();
        assertEquals(25, CaptureConfig.CAPTURE_TIME_SECONDS.get());
        assertTrue(ClientConfig.HUD_ENABLED.get());
        twoTeams();
        // Bob is not an operator, so the whole cp tree is hidden from him and his line reads as
        // unknown, while Alice's goes through.
        host.command("Bob", "/cp tickets set 4321");
        host.command("Alice", "/cp tickets set 1234");
        assertTrue(printed().contains("[Bob] ERROR: Unknown or incomplete command: cp tickets set 4321"));
        // The manager ticks and the channel carries its status packet to the client
        host.tick(10);
        assertEquals(1234, ClientData.axisTickets());
    }

    @Test
    void startAndStop_switchTheLevelsCaptureSystem() {
        twoTeams();
        Zone a1 = zone("A1", 0, 0);
        standIn("Alice", a1);
        // Before /cp start, standing in a zone gives no progress.
        ticks(5);
        assertEquals(0f, a1.progress);
        host.command(null, "/cp start");
        assertTrue(data().isEnabled());
        ticks(5);
        float progress = a1.progress;
        assertTrue(progress > 0f);
        host.command(null, "/cp stop");
        assertFalse(data().isEnabled());
        ticks(5);
        // Stopping freezes progress at its value rather than resetting it.
        assertEquals(progress, a1.progress);
        assertTrue(printed().contains("[Server] Capture system stopped."));
    }

    @Test
    void pos1AndPos2_storeTheBlockThePlayerStandsIn_theConsoleHasNone() {
        // The stored block floors each coordinate, so 1.5, 64.2 and -2.7 become 1, 64 and -3.
        host.join("Alice", "team1", 1.5, 64.2, -2.7);
        host.command("Alice", "/cp pos1");
        host.move("Alice", 7, 60, 7);
        host.command("Alice", "/cp pos2");
        ServerPlayer alice = host.player("Alice");
        BlockPos p1 = SelectionStore.getPos1(alice).orElseThrow();
        assertEquals(List.of(1, 64, -3), List.of(p1.getX(), p1.getY(), p1.getZ()));
        assertEquals(60, SelectionStore.getPos2(alice).orElseThrow().getY());
        // The console has no position, so pos1 fails for it.
        host.command(null, "/cp pos1");
        assertTrue(printed().contains("[Server] ERROR: A player is required to run this command here"));
    }

    @Test
    void zoneAdd_makesAZoneFromTheSelection() {
        host.join("Dora", "team1", 5, 70, 5);
        host.command("Dora", "/cp zone add A1");
        assertTrue(printed().contains("[Dora] ERROR: Select both corners first"));
        host.command("Dora", "/cp pos1");
        host.move("Dora", 1, 64, 9);
        host.command("Dora", "/cp pos2");
        // pos1 at (5, 70, 5) and pos2 at (1, 64, 9) normalise to min (1, 64, 5) and max (5, 70,
        // 9).
        host.command("Dora", "/cp zone add A1");
        Zone z = data().find(DIM, "A1").orElseThrow();
        assertEquals(List.of(1, 64, 5, 5, 70, 9), List.of(z.min.getX(), z.min.getY(), z.min.getZ(), z.max.getX(), z.max.getY(), z.max.getZ()));
        host.command("Dora", "/cp pos1");
        host.command("Dora", "/cp pos2");
        // The id check ignores case, so "a1" is refused and only one zone remains.
        host.command("Dora", "/cp zone add a1");
        String out = printed();
        assertTrue(out.contains("[Dora] Zone A1 added."));
        assertTrue(out.contains("[Dora] ERROR: A zone with this id already exists in this dimension."));
        assertEquals(1, data().zonesForDimension(DIM).size());
    }

    @Test
    void zoneRemove_removesTheZoneOrSaysNotFound() {
        zone("A1", 0, 0);
        host.command(null, "/cp zone remove a1");
        assertTrue(data().zonesForDimension(DIM).isEmpty());
        host.command(null, "/cp zone remove A1");
        String out = printed();
        assertTrue(out.contains("[Server] Zone a1 removed."));
        assertTrue(out.contains("[Server] ERROR: Zone not found."));
    }

    @Test
    void zoneSetownerAndSettime_changeTheZone() {
        Zone z = zone("A1", 0, 0);
        // The capture state is set directly so the test can show that setowner clears both the
        // capturing team and the progress.
        z.capturingTeam = "team1";
        z.progress = 0.4f;
        host.command(null, "/cp zone setowner A1 team2");
        host.command(null, "/cp zone settime A1 40");
        // An unknown id is reported without touching A1's new 40 seconds.
        host.command(null, "/cp zone settime B7 40");
        assertEquals("team2", z.ownerTeam);
        assertNull(z.capturingTeam);
        assertEquals(0f, z.progress);
        assertEquals(40, z.captureSeconds);
        String out = printed();
        assertTrue(out.contains("[Server] Zone A1 is now owned by team2."));
        assertTrue(out.contains("[Server] Zone A1 now takes 40 seconds to capture."));
        assertTrue(out.contains("[Server] ERROR: Zone not found."));
    }

    @Test
    void zoneList_showsTheZonesOfThisDimension() {
        host.command(null, "/cp zone list");
        assertTrue(printed().contains("[Server] No zones in this dimension."));
        zone("A1", 0, 0);
        data().addZone(new Zone("N1", "minecraft:the_nether", new BlockPos(0, 0, 0), new BlockPos(1, 1, 1)));
        host.command(null, "/cp zone list");
        String out = printed();
        // A zone without an owner is listed as neutral. The nether zone N1 is left out because the
        // list covers only the sender's dimension.
        assertTrue(out.contains("[Server] - A1 owner=neutral [0,64,0 -> 2,66,2]"));
        assertFalse(out.contains("N1"));
    }

    @Test
    void mode_isShownSetAndDecidesWhichZoneATeamMayTake() {
        // The mode name is stored in upper case, so "linear" becomes LINEAR. "CIRCLE" is refused
        // and LINEAR is kept.
        host.command(null, "/cp mode linear");
        host.command(null, "/cp mode");
        host.command(null, "/cp mode CIRCLE");
        String out = printed();
        assertTrue(out.contains("[Server] Game mode: LINEAR"));
        assertTrue(out.contains("[Server] ERROR: Unknown mode."));
        assertEquals("LINEAR", CaptureConfig.GAME_MODE.get());
        twoTeams();
        Zone a1 = zone("A1", 0, 0);
        Zone a2 = zone("A2", 10, 0);
        // In LINEAR mode, Alice standing in A2 gets no progress in 20 ticks, while A1 does gain
        // progress once she moves there.
        standIn("Alice", a2);
        host.command(null, "/cp start");
        ticks(20);
        assertEquals(0f, a2.progress);
        standIn("Alice", a1);
        ticks(20);
        assertTrue(a1.progress > 0f);
    }

    @Test
    void tickets_statusOnOffSet() {
        // Setting a count also turns tickets mode on, and "off" clears both the config and tickets
        // mode. "on" sets only the config, which is why status still reports tickets mode false.
        host.command(null, "/cp tickets set 50");
        assertTrue(data().ticketsMode);
        host.command(null, "/cp tickets off");
        assertFalse(CaptureConfig.TICKETS_ENABLED.get());
        assertFalse(data().ticketsMode);
        host.command(null, "/cp tickets on");
        host.command(null, "/cp tickets status");
        assertTrue(CaptureConfig.TICKETS_ENABLED.get());
        assertTrue(printed().contains("[Server] Tickets ON: team1 has 50, team2 has 50 (tickets mode: false)."));
    }

    @Test
    void hud_statusHologramsAndOffset_moveThePanel() {
        twoTeams();
        host.command(null, "/cp start");
        host.command(null, "/cp hud holograms off");
        // set gives X=5 and Y=6, then add 1 -1 gives X=6 and Y=5.
        host.command(null, "/cp hud offset set 5 6");
        host.command(null, "/cp hud offset add 1 -1");
        host.command(null, "/cp hud status");
        assertTrue(printed().contains("[Server] HUD: ON, offsetX=6, offsetY=5, holograms=OFF"));
        // The panel is 200 wide, centred on 427 / 2 and 4 from the top, then offset
        host.tick(10);
        // The panel's x is 427/2 - 200/2 = 213 - 100 = 113 in integer division, plus offsetX 6;
        // its y is 4 plus offsetY 5.
        assertEquals(List.of(113 + 6, 4 + 5), List.of(host.gui().fills.get(0).x1(), host.gui().fills.get(0).y1()));
        host.command(null, "/cp hud offset reset");
        host.tick(1);
        assertEquals(List.of(113, 4), List.of(host.gui().fills.get(0).x1(), host.gui().fills.get(0).y1()));
    }

    @Test
    void capture_onTheServerTick_announcesAndRunsTheCommand() {
        // The placeholders are filled in when the zone is taken.
        CaptureConfig.CMD_ON_CAPTURED.set("say {id} {team} {owner} {dim} {x} {y} {z}");
        twoTeams();
        Zone a1 = zone("A1", 0, 0);
        standIn("Alice", a1);
        host.command(null, "/cp start");
        // 250 of the 500 ticks a 25-second capture needs gives 0.5.
        ticks(250);
        assertEquals("team1", a1.capturingTeam);
        assertEquals(0.5f, a1.progress, 0.01f);
        // 510 ticks in all passes 500, so team1 owns the zone. In the command, {owner} is still
        // neutral, the owner before the capture, and x y z print as the zone's max corner (2, 66,
        // 2).
        ticks(260);
        assertEquals("team1", a1.ownerTeam);
        String out = printed();
        assertTrue(out.contains("[Bob] Point A1 is being captured by team1."));
        assertTrue(out.contains("[Bob] Point A1 has been captured by team1."));
        assertTrue(out.contains("[Server] ran /say A1 team1 neutral minecraft:overworld 2 66 2"));
    }

    @Test
    void lockout_blocksTheOtherTeamUntilItRunsOut() {
        // 10 seconds is 200 ticks.
        CaptureConfig.LOCKOUT_SECONDS.set(10);
        twoTeams();
        Zone a1 = zone("A1", 0, 0);
        zone("A2", 10, 0);
        host.command(null, "/cp zone setowner A1 team1");
        host.command(null, "/cp zone setowner A2 team1");
        host.command(null, "/cp start");
        ticks(1);
        standIn("Bob", a1);
        // team1 holds every zone, so it owns the lockout and Bob gains nothing in A1.
        ticks(100);
        assertEquals("team1", data().lockoutOwner);
        assertEquals(0f, a1.progress);
        // Once team1 no longer holds every zone, the lockout runs down from 200 ticks
        host.command(null, "/cp zone setowner A2 neutral");
        // 195 ticks is still under 200, so A1 is still blocked. Ten more ticks, 205 in all, clear
        // the lockout and Bob's progress starts.
        ticks(195);
        assertEquals(0f, a1.progress);
        ticks(10);
        assertEquals("", data().lockoutOwner);
        assertTrue(a1.progress > 0f);
    }

    @Test
    void tickets_theTeamWithFewerZonesLosesUntilTheGameEnds() {
        twoTeams();
        zone("A1", 0, 0).ownerTeam = "team1";
        // Each team starts with 2 tickets.
        host.command(null, "/cp tickets set 2");
        host.command(null, "/cp start");
        ticks(30);
        // team1 holds the only zone, so only the second count, team2's, has dropped, to 1. By tick
        // 50 it runs out and the round ends for team1.
        assertEquals(List.of(2, 1), List.of(data().axisTickets, data().alliesTickets));
        ticks(20);
        assertFalse(data().isEnabled());
        String out = printed();
        assertTrue(out.contains("[Server] ran /title @a title {\"text\":\"Победа: team1\""));
        assertTrue(out.contains("[Bob] Раунд окончен. Победила команда team1"));
    }

    @Test
    void round_endsWithTheTeamHoldingMoreZones() {
        CaptureConfig.ROUND_SECONDS.set(2);
        twoTeams();
        zone("A1", 0, 0).ownerTeam = "team2";
        host.command(null, "/cp tickets off");
        host.command(null, "/cp start");
        // 2 seconds gives 40 ticks, and start fills both the total and the remaining count.
        assertEquals(List.of(true, 40, 40), List.of(data().roundRunning, data().roundTotalTicks, data().roundRemainingTicks));
        ticks(39);
        assertTrue(data().isEnabled());
        // The 40th tick ends the round, and team2 wins because it holds more zones.
        ticks(1);
        assertFalse(data().isEnabled());
        assertTrue(printed().contains("[Alice] Раунд окончен. Победила команда team2"));
    }

    @Test
    void statusPacket_reachesClientDataAndTheHudPanel() {
        twoTeams();
        Zone a1 = zone("A1", 0, 0);
        standIn("Alice", a1);
        host.command(null, "/cp start");
        // The client gets the zone Alice stands in, with its owner, capturing team and progress.
        // The default ticket count of 300 is drawn as the HUD's third line.
        host.tick(20);
        assertTrue(ClientData.isEnabled());
        assertEquals(List.of("A1", "neutral", "team1"), List.of(ClientData.zoneId(), ClientData.owner(), ClientData.capturing()));
        assertTrue(ClientData.progress() > 0f);
        assertEquals(300, ClientData.alliesTickets());
        assertEquals(List.of("Зона A1 — нейтральная", "Захват: team1 " + Math.round(ClientData.progress() * 100) + "%", "team1: 300   team2: 300"),
                host.gui().texts.stream().map(Font.Drawn::text).toList());
    }

    @Test
    void labelsPacket_drawsTheOutlineAndHologramOfNearZones() {
        twoTeams();
        // Only A1 is near Alice at (500, 64, 500); Z9 at the origin gets no label.
        zone("A1", 490, 490);
        zone("Z9", 0, 0);
        host.tick(10);
        List<ClientZones.Label> labels = ClientZones.get();
        assertEquals(1, labels.size());
        ClientZones.Label l = labels.get(0);
        // The label's x and z are the centre of the box, (490+493)/2 = 491.5. Its height of 68.5
        // is above the box top of 67, and its bounds are the block corners 490..492.
        assertEquals(List.of("A1", 491.5, 68.5, 491.5, "Нейтральная"), List.of(l.id, l.x, l.y, l.z, l.status));
        assertEquals(List.of(490, 64, 490, 492, 66, 492), List.of(l.minX, l.minY, l.minZ, l.maxX, l.maxY, l.maxZ));
        Minecraft mc = Minecraft.m_91087_();
        List<String> texts = mc.f_91062_.drawn.stream().map(Font.Drawn::text).toList();
        assertTrue(texts.containsAll(List.of("[ ЗОНА A1 ]", ">> НЕЙТРАЛЬНАЯ ЗОНА <<")));
        // The box is drawn relative to the camera at Alice's eyes (500, 65.62, 500)
        List<AABB> boxes = mc.m_91269_().m_110104_().drawn.stream().flatMap(r -> r.boxes.stream()).toList();
        assertEquals(1, boxes.size());
        // The camera at (500, 65.62, 500) gives minX 490-500 = -10, maxX 493-500 = -7 and maxZ -7.
        assertEquals(List.of(-10.0, -7.0, -7.0), List.of(boxes.get(0).minX, boxes.get(0).maxX, boxes.get(0).maxZ));
        assertEquals(67 - 65.62, boxes.get(0).maxY, 1e-9);
        // The lines render type widens each line across its normal, so the normal runs along the line
        List<float[]> lines = mc.m_91269_().m_110104_().drawn.stream().filter(r -> r.type == RenderType.m_110504_())
                .flatMap(r -> r.vertices.stream()).toList();
        // One box outline is 12 edges of 2 vertices, 24 in all, and more than that are recorded.
        assertTrue(lines.size() > 24);
        // Consecutive vertices pair into segments. Elements 7 to 9 of each recorded vertex are
        // read as its normal, which must point along the segment with a dot product of 1.
        for (int i = 0; i < lines.size(); i += 2) {
            float[] p = lines.get(i), q = lines.get(i + 1);
            assertEquals(1f, new Vector3f(q[0] - p[0], q[1] - p[1], q[2] - p[2]).normalize().dot(p[7], p[8], p[9]), 1e-4f);
        }
        // Turning holograms off empties the label list and stops all text and line vertices.
        host.command(null, "/cp hud holograms off");
        host.tick(10);
        assertTrue(ClientZones.get().isEmpty());
        assertTrue(mc.f_91062_.drawn.isEmpty());
        assertTrue(mc.m_91269_().m_110104_().drawn.stream().allMatch((MultiBufferSource.Recorder r) -> r.vertices.isEmpty()));
    }

    @Test
    void persistence_zonesTicketsRoundAndLockoutSurviveARestart() {
        twoTeams();
        Zone a1 = zone("A1", 0, 0);
        zone("A2", 10, 0);
        standIn("Alice", a1);
        host.command(null, "/cp zone setowner A2 team2");
        host.command(null, "/cp zone settime A2 40");
        host.command(null, "/cp start");
        ticks(100);
        ZonesData before = data();
        // The lockout is set by hand so that it is part of the saved state too.
        before.lockoutOwner = "team2";
        before.lockoutRemainingTicks = 55;
        String state = state(before);
        // A1 has had 100 of its 500 ticks, 0.2, and A2 keeps its owner and its 40 seconds.
        assertTrue(state.contains("A1 neutral team1 0.2"), state);
        assertTrue(state.contains("A2 team2 null 0.0 40"), state);
        host.restart();
        assertNotSame(before, data());
        // After the restart the data is a new object, yet every saved field and zone reads the
        // same.
        assertEquals(state, state(data()));
    }

    /**
     * The level's fields and each overworld zone go into one string, so a single equality compares
     * the whole state and a failure prints it.
     */
    private static String state(ZonesData d) {
        StringBuilder s = new StringBuilder(d.isEnabled() + " " + d.axisTickets + " " + d.alliesTickets + " " + d.ticketsMode
                + " " + d.roundRunning + " " + d.roundTotalTicks + " " + d.roundRemainingTicks
                + " " + d.lockoutOwner + " " + d.lockoutRemainingTicks);
        for (Zone z : d.zonesForDimension(DIM)) {
            s.append(" | ").append(z.id).append(' ').append(z.ownerTeam).append(' ').append(z.capturingTeam)
                    .append(' ').append(z.progress).append(' ').append(z.captureSeconds);
        }
        return s.toString();
    }

    @Test
    void teamUtils_findsATeamWithItsColourAndDisplayName() {
        twoTeams();
        ServerScoreboard sb = level().getScoreboard();
        PlayerTeam team1 = sb.m_83489_("team1");
        team1.setDisplayName(Component.literal("Красные"));
        team1.setColor(ChatFormatting.RED);
        // The Cyrillic display name resolves regardless of case.
        assertSame(team1, TeamUtils.resolveTeam(sb, "красные"));
        assertEquals(0xFF5555, TeamUtils.getTeamRgb(sb, "team1"));
        assertEquals("Красные", TeamUtils.getDisplayName(sb, "team1"));
        // getColorName also accepts a display name, which gives the team's colour "red".
        assertEquals("red", TeamUtils.getColorName(sb, "Красные"));
        assertTrue(TeamUtils.debugDump(sb).contains(" - id=team1, display=\"Красные\", color=red, rgb=#FF5555"));
    }
}
