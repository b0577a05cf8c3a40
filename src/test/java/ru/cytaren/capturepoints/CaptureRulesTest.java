/*
 * Runs the capture rules end to end through the host. Each test sets config values, places zones
 * with zone() and players with join or standIn, and starts the round with /cp start. It then runs
 * server ticks and checks a zone's progress, owner and capturing team, the ticket counts, or the
 * printed chat and command output. Expected progress is traced from player counts and capture
 * times, so any change to the rate rules shifts these numbers.
 */
package ru.cytaren.capturepoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/**
 * The rules the capture, game-mode, tickets and round jobs rest on.
 */
class CaptureRulesTest extends HostFixture {

    /**
     * Joins at a fixed point and then moves the player with standIn, so the zone argument alone
     * decides where the player stands.
     */
    private void join(String name, String team, Zone zone) {
        host.join(name, team, 500, 64, 500);
        standIn(name, zone);
    }

    // --- capture rate ---

    @Test
    void rate_followsTheZoneSecondsAndTheGrowthExponent() {
        CaptureConfig.CAPTURE_TIME_SECONDS.set(10);
        CaptureConfig.CAPTURE_GROWTH_EXPONENT.set(0.5);
        Zone a = zone("A1", 0, 0);
        Zone b = zone("A2", 10, 0);
        // The per-zone time overrides the global 10 seconds for A2 only, so one attacker needs 200
        // ticks on A1 and 100 on A2.
        host.command(null, "/cp zone settime A2 5");
        join("p1", "team1", a);
        for (int i = 2; i <= 5; i++) {
            join("p" + i, "team1", b);
        }
        host.command(null, "/cp start");
        ticks(25);
        // One attacker over 10 s: 25/200. Four attackers, 4^0.5 = 2, over 5 s: 2 * 25/100
        assertEquals(0.125f, a.progress, 1e-4f);
        assertEquals(0.5f, b.progress, 1e-4f);
    }

    @Test
    void defenders_slowTheCaptureButNeverReverseIt() {
        Zone a = zone("A1", 0, 0);
        a.capturingTeam = "team1";
        a.progress = 0.3f;
        join("p1", "team1", a);
        join("p2", "team1", a);
        join("p3", "team2", a);
        host.command(null, "/cp start");
        ticks(20);
        // Two attackers against one defender move 1.5/500 a tick at the capture time these figures
        // use, so 20 ticks add 0.06 and reach 0.36.
        assertEquals(0.3f + 20 * 1.5f / 500, a.progress, 1e-4f);
        CaptureConfig.DEFENDER_SLOW_COEFF.set(5.0);
        ticks(20);
        // With a slow coefficient of 5, progress stays at 0.36 rather than falling, and team1
        // keeps the capture.
        assertEquals(0.36f, a.progress, 1e-4f);
        assertEquals("team1", a.capturingTeam);
    }

    @Test
    void players_minimumCountEqualNumbersSpectatorsAndTeamless() {
        // With a minimum of two, the lone player in A1 captures nothing and A2, two against two,
        // holds at 0.3. In A3 neither the spectator nor the teamless player is counted.
        CaptureConfig.MIN_PLAYERS_TO_CAPTURE.set(2);
        Zone alone = zone("A1", 0, 0);
        Zone equal = zone("A2", 10, 0);
        Zone counted = zone("A3", 20, 0);
        equal.capturingTeam = "team1";
        equal.progress = 0.3f;
        join("p1", "team1", alone);
        join("p2", "team1", equal);
        join("p3", "team1", equal);
        join("p4", "team2", equal);
        join("p5", "team2", equal);
        join("p6", "team1", counted);
        join("p7", "team1", counted);
        join("spec", "team2", counted);
        host.player("spec").setSpectator(true);
        // Added to the level directly rather than through host.join, so this player is on no
        // scoreboard team.
        ServerPlayer nobody = new ServerPlayer(level(), "nobody", 0);
        level().addNewPlayer(nobody);
        standIn("nobody", counted);
        host.command(null, "/cp start");
        ticks(20);
        assertEquals(0f, alone.progress);
        assertEquals(0.3f, equal.progress);
        // Two attackers and no defender counted: 2 * 20/500
        assertEquals(0.08f, counted.progress, 1e-4f);
    }

    @Test
    void capture_completesOnTheTickTheBarIsExactlyFull() {
        Zone a = zone("A1", 0, 0);
        host.command(null, "/cp zone settime A1 1");
        for (int i = 0; i < 10; i++) {
            join("p" + i, "team1", a);
        }
        host.command(null, "/cp start");
        // Ten attackers over 1 s add exactly 0.5 a tick
        ticks(2);
        // The two ticks sum to exactly 1.0 in float, so ownership has to pass when progress
        // reaches full, not only when it exceeds it.
        assertEquals("team1", a.ownerTeam);
    }

    // --- progress ---

    @Test
    void owner_drainsAnEnemysProgress() {
        Zone a = zone("A1", 0, 0);
        a.ownerTeam = "team1";
        a.capturingTeam = "team2";
        a.progress = 0.1f;
        join("p1", "team1", a);
        host.command(null, "/cp start");
        ticks(25);
        // One owner drains 1/500 a tick, so 25 ticks halve 0.1 to 0.05. The next 30 ticks would
        // overshoot to -0.01, and the test expects progress clamped at zero with the capturing
        // team cleared.
        assertEquals(0.05f, a.progress, 1e-4f);
        ticks(30);
        assertEquals(0f, a.progress);
        assertNull(a.capturingTeam);
        assertEquals("team1", a.ownerTeam);
    }

    @Test
    void newLeader_drainsTheOtherCaptureBeforeTakingOver() {
        CaptureConfig.CMD_ON_START.set("say start {id} {team} {owner}");
        Zone a = zone("A1", 0, 0);
        a.capturingTeam = "team2";
        a.progress = 0.1f;
        join("p1", "team1", a);
        host.command(null, "/cp start");
        // team1 must first drain team2's 0.1 at 1/500 a tick, which takes 50 ticks, so after 25
        // ticks team2 still holds the capture.
        ticks(25);
        assertEquals("team2", a.capturingTeam);
        assertEquals(0.05f, a.progress, 1e-4f);
        ticks(30);
        assertEquals("team1", a.capturingTeam);
        String out = printed();
        // {team} is filled with the new capturer and {owner} with neutral, since A1 had no owner.
        assertTrue(out.contains("[Server] ran /say start A1 team1 neutral"));
        assertFalse(out.contains("is being captured"));
    }

    @Test
    void enemyZone_isNeutralisedThenCaptured_runningTheConfiguredCommands() {
        CaptureConfig.CMD_ON_NEUTRALIZE.set("say lost {id} {team} {owner}");
        CaptureConfig.CMD_ON_CAPTURED.set("say got {id} {team} {owner}");
        Zone a = zone("A1", 0, 0);
        a.ownerTeam = "team2";
        host.command(null, "/cp zone settime A1 1");
        join("p1", "team1", a);
        host.command(null, "/cp start");
        // With settime 1, one attacker fills the bar in 20 ticks: 22 ticks neutralise team2's zone
        // and 22 more capture it for team1.
        ticks(22);
        assertEquals("neutral", a.ownerTeam);
        String out = printed();
        assertTrue(out.contains("[p1] Point A1 has been neutralised."));
        assertTrue(out.contains("[Server] ran /say lost A1 team1 team2"));
        ticks(22);
        assertEquals("team1", a.ownerTeam);
        // {owner} carries the owner before each change (team2 when neutralised, neutral when
        // captured), and the commands run as the server.
        assertTrue(printed().contains("[Server] ran /say got A1 team1 neutral"));
    }

    @Test
    void chatAnnouncementsOff_keepTheChatQuiet() {
        CaptureConfig.CHAT_ANNOUNCE_ENABLED.set(false);
        Zone a = zone("A1", 0, 0);
        host.command(null, "/cp zone settime A1 1");
        join("p1", "team1", a);
        host.command(null, "/cp start");
        ticks(22);
        assertEquals("team1", a.ownerTeam);
        assertFalse(printed().contains("Point A1"));
    }

    // --- game modes ---

    @Test
    void linear_activeZoneByNumericSuffixOrByLinearOrder() {
        CaptureConfig.GAME_MODE.set("LINEAR");
        zone("A1", 0, 0).ownerTeam = "team1";
        Zone a2 = zone("A2", 10, 0);
        Zone a10 = zone("A10", 20, 0);
        join("p1", "team1", a2);
        join("p2", "team1", a10);
        host.command(null, "/cp start");
        // A2 is active rather than A10 because suffixes compare as numbers, 2 before 10, not as
        // text.
        ticks(5);
        assertTrue(a2.progress > 0f);
        assertEquals(0f, a10.progress);
        // An explicit order takes effect mid-round: A10 becomes active and A2's progress freezes.
        CaptureConfig.LINEAR_ORDER.set("A10, a2");
        float a2Progress = a2.progress;
        ticks(5);
        assertTrue(a10.progress > 0f);
        assertEquals(a2Progress, a2.progress);
    }

    @Test
    void alternating_turnsFollowAlternatingFirstAxis() {
        CaptureConfig.GAME_MODE.set("ALTERNATING");
        Zone a1 = zone("A1", 0, 0);
        Zone a2 = zone("A2", 10, 0);
        join("p1", "team2", a1);
        join("p2", "team1", a2);
        host.command(null, "/cp start");
        ticks(5);
        // A1 is active and index 0 is team1's turn; A2 is not active
        assertEquals(List.of(0f, 0f), List.of(a1.progress, a2.progress));
        // Flipping the start turn hands index 0 to team2, so its player in A1 now captures.
        CaptureConfig.ALT_START_AXIS.set(false);
        ticks(5);
        assertTrue(a1.progress > 0f);
    }

    @Test
    void chainAb_eachTeamFollowsItsPrefix_chainEnabledWithFreeActsAsChainAb() {
        // Chain rules switched on under the default mode already block team1 at A2 and team2 at
        // B2, the same as explicit CHAIN_AB below. Only FREE with chain off lets A2 move.
        CaptureConfig.CHAIN_ENABLED.set(true);
        zone("A1", 0, 0);
        Zone a2 = zone("A2", 10, 0);
        Zone b1 = zone("B1", 20, 0);
        Zone b2 = zone("B2", 30, 0);
        join("p1", "team1", a2);
        join("p2", "team1", b1);
        join("p3", "team2", b2);
        host.command(null, "/cp start");
        ticks(5);
        // team1 must take A1 before A2 and team2 B1 before B2; B1 is no team1 chain zone
        assertEquals(List.of(0f, 0f), List.of(a2.progress, b2.progress));
        assertTrue(b1.progress > 0f);
        CaptureConfig.CHAIN_ENABLED.set(false);
        CaptureConfig.GAME_MODE.set("CHAIN_AB");
        ticks(5);
        assertEquals(0f, a2.progress);
        CaptureConfig.GAME_MODE.set("FREE");
        ticks(5);
        assertTrue(a2.progress > 0f);
    }

    // --- tickets and round ---

    @Test
    void tickets_drainByZoneDifferenceCarryingTheFraction() {
        CaptureConfig.TICKET_DRAIN_PER_POINT_PER_SEC.set(0.25);
        zone("A1", 0, 0).ownerTeam = "team1";
        zone("A2", 10, 0).ownerTeam = "team1";
        zone("A3", 20, 0).ownerTeam = "team2";
        host.command(null, "/cp start");
        // One zone ahead at 0.25 a second: a ticket every 80 ticks
        ticks(70);
        assertEquals(List.of(300, 300), List.of(data().axisTickets, data().alliesTickets));
        ticks(20);
        // By 90 ticks 1.125 tickets are due. team2, one zone behind, loses one whole ticket and
        // the fraction stays owed; at 70 ticks, 0.875 had cost nothing yet.
        assertEquals(List.of(300, 299), List.of(data().axisTickets, data().alliesTickets));
    }

    @Test
    void tickets_bothAtZeroOnOneTickIsADraw() {
        CaptureConfig.TICKET_DRAIN_BASE_PER_SEC.set(20.0);
        twoTeams();
        // A base drain of 20 a second takes one ticket a tick from both teams, so from 2 each,
        // both reach zero on the second tick.
        host.command(null, "/cp tickets set 2");
        host.command(null, "/cp start");
        ticks(2);
        assertFalse(data().isEnabled());
        assertTrue(printed().contains("[Alice] Раунд окончен. Ничья"));
    }

    @Test
    void round_withEqualZoneCountsIsADraw() {
        CaptureConfig.ROUND_SECONDS.set(1);
        twoTeams();
        zone("A1", 0, 0).ownerTeam = "team1";
        zone("A2", 10, 0).ownerTeam = "team2";
        host.command(null, "/cp tickets off");
        host.command(null, "/cp start");
        // A one-second round ends after 20 ticks with tickets off. With one zone each, the result
        // is a draw, announced by a title command and in chat.
        ticks(20);
        assertFalse(data().isEnabled());
        String out = printed();
        assertTrue(out.contains("[Server] ran /title @a title {\"text\":\"Ничья\",\"color\":\"gold\"}"));
        assertTrue(out.contains("[Bob] Раунд окончен. Ничья"));
    }
}
