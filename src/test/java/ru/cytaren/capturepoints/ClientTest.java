/*
 * Checks the client side. Both packets survive an encode and decode on one buffer, field by field.
 * ClientData clamps progress and ages its last packet by level ticks. The HUD panel fades, hides
 * and lays out its lines as the host records them, one frame per host.tick call.
 */
package ru.cytaren.capturepoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import io.netty.buffer.Unpooled;
import net.minecraft.client.gui.Font;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

/**
 * The packets, what the client keeps of them, and the HUD panel's rules.
 */
class ClientTest extends HostFixture {

    /**
     * The texts the HUD drew in the last frame, since host.gui() is replaced on every frame.
     */
    private List<String> hudTexts() {
        return host.gui().texts.stream().map(Font.Drawn::text).toList();
    }

    @Test
    void statusPacket_decodesEveryFieldInItsOrder() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        S2CZoneStatusPacket.encode(new S2CZoneStatusPacket(true, "A1", "team1", "team2", 0.25f, 11, 22, false, 33, 44), buf);
        S2CZoneStatusPacket p = S2CZoneStatusPacket.decode(buf);
        assertEquals(List.of(true, "A1", "team1", "team2", 0.25f, 11, 22, false, 33, 44),
                List.of(p.enabled, p.zoneId, p.ownerTeam, p.capturingTeam, p.progress, p.axisTickets, p.alliesTickets,
                        p.roundRunning, p.roundRemainingTicks, p.roundTotalTicks));
    }

    @Test
    void labelsPacket_decodesEveryLabelInItsOrder() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Non-ASCII status strings check that text fields round-trip with all their characters.
        S2CZoneLabelsPacket.encode(new S2CZoneLabelsPacket(List.of(
                new S2CZoneLabelsPacket.Label("A1", 1.5, 2.5, 3.5, "Спорная", 0.75f, 1, 2, 3, 4, 5, 6),
                new S2CZoneLabelsPacket.Label("B2", 7.5, 8.5, 9.5, "Нейтральная", 0f, 7, 8, 9, 10, 11, 12))), buf);
        List<S2CZoneLabelsPacket.Label> labels = S2CZoneLabelsPacket.decode(buf).labels;
        assertEquals(2, labels.size());
        S2CZoneLabelsPacket.Label l = labels.get(0);
        assertEquals(List.of("A1", 1.5, 2.5, 3.5, "Спорная", 0.75f, 1, 2, 3, 4, 5, 6),
                List.of(l.id, l.x, l.y, l.z, l.status, l.progress, l.minX, l.minY, l.minZ, l.maxX, l.maxY, l.maxZ));
        assertEquals("B2", labels.get(1).id);
    }

    @Test
    void clientData_clampsProgressAndGoesStaleWithoutPackets() {
        host.join("Alice", "team1", 0, 64, 0);
        // Progress 1.7 is stored as 1 and -0.2 as 0. Reading right after each send shows the
        // packet is applied before sendToPlayer returns in this host.
        Network.sendToPlayer(host.player("Alice"), new S2CZoneStatusPacket(true, "A1", "neutral", "team1", 1.7f, 0, 0, false, 0, 0));
        assertEquals(1f, ClientData.progress());
        Network.sendToPlayer(host.player("Alice"), new S2CZoneStatusPacket(true, "A1", "neutral", "team1", -0.2f, 0, 0, false, 0, 0));
        assertEquals(0f, ClientData.progress());
        for (int i = 0; i < 16; i++) {
            level().tick();
        }
        // After 16 level ticks without a packet, a timeout of 15 counts as stale and 16 as fresh,
        // so the age may equal the timeout.
        assertFalse(ClientData.isFresh(15));
        assertTrue(ClientData.isFresh(16));
    }

    @Test
    void hud_fadesOutWhenOff_andHidesWhenStaleOrDisabled() {
        twoTeams();
        host.command(null, "/cp start");
        host.tick(30);
        assertEquals(1, hudTexts().size());
        assertEquals(0xFF, host.gui().texts.get(0).color() >>> 24);
        ClientConfig.HUD_ENABLED.set(false);
        host.tick(12);
        // Twelve ticks lower alpha by half, so a full fade takes 24 ticks, and Math.round(0.5 *
        // 255) = 128 gives the 0x80 top byte. Twelve more reach zero and nothing is drawn.
        assertEquals(0x80, host.gui().texts.get(0).color() >>> 24);
        host.tick(12);
        assertTrue(hudTexts().isEmpty());
        ClientConfig.HUD_ENABLED.set(true);
        host.tick(30);
        assertFalse(hudTexts().isEmpty());
        // No packet for 40 ticks: stale
        for (int i = 0; i < 40; i++) {
            level().tick();
        }
        // tick(0) draws a frame without a server tick, so no fresh packet arrives. The 40 ticks
        // since the last frame exceed the whole fade, so the panel fades out in that one frame.
        host.tick(0);
        assertTrue(hudTexts().isEmpty());
        host.tick(30);
        host.command(null, "/cp stop");
        host.tick(40);
        assertTrue(hudTexts().isEmpty());
    }

    @Test
    void hud_showsTheCaptureBanner_andOnlyTicketsOutsideZones_atTheOffset() {
        ClientConfig.HUD_OFFSET_X.set(10);
        twoTeams();
        Zone a1 = zone("A1", 0, 0);
        host.command(null, "/cp zone settime A1 1");
        host.command(null, "/cp tickets off");
        standIn("Alice", a1);
        host.command(null, "/cp start");
        // Two calls make two frames. The first records A1 before team1 owns it, the second sees
        // team1 as owner, and that owner change between frames raises the banner.
        host.tick(10);
        host.tick(30);
        assertEquals(List.of("Зона A1 — team1", "team1: 0   team2: 0", "Раунд: 2:58", "Точка A1 захвачена: team1"), hudTexts());
        // Panel centred on 427 / 2 + 10
        assertEquals(223 - 100, host.gui().fills.get(0).x1());
        host.move("Alice", 500, 64, 500);
        host.tick(10);
        // Leaving the zone drops the zone line and ends the banner, leaving only tickets and round
        // time.
        assertEquals(List.of("team1: 0   team2: 0", "Раунд: 2:57"), hudTexts());
    }
}
