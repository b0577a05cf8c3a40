/*
 * Checks Zone geometry, ZonesData bookkeeping and loading, and TeamUtils lookups directly, then
 * sends bad /cp lines through the example host and reads its printed errors. Each test starts from
 * the fresh host and default configs that HostFixture sets up.
 */
package ru.cytaren.capturepoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.junit.jupiter.api.Test;

/**
 * Zones, their saved data, team lookup and the command errors.
 */
class DataTest extends HostFixture {

    @Test
    void zone_normalisesCornersAndCoversWholeBlocks() {
        // The corners are passed in any order, and each axis takes its own minimum and maximum: x
        // (5, 1) gives 1..5, y (70, 64) gives 64..70, z (-1, 3) gives -1..3.
        Zone z = new Zone("A1", DIM, new BlockPos(5, 70, -1), new BlockPos(1, 64, 3));
        assertEquals(List.of(1, 64, -1, 5, 70, 3), List.of(z.min.getX(), z.min.getY(), z.min.getZ(), z.max.getX(), z.max.getY(), z.max.getZ()));
        // contains includes both corner blocks; (6, 70, 3) is one block past max x and (1, 63, 0)
        // is one block below min y.
        assertTrue(z.contains(new BlockPos(5, 70, 3)));
        assertTrue(z.contains(new BlockPos(1, 64, -1)));
        assertFalse(z.contains(new BlockPos(6, 70, 3)));
        assertFalse(z.contains(new BlockPos(1, 63, 0)));
        AABB box = z.aabb();
        // The box adds one to each max so the last block is fully covered: 5+1=6, 70+1=71, 3+1=4.
        assertEquals(List.of(1.0, 64.0, -1.0, 6.0, 71.0, 4.0), List.of(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ));
        // The centre is the middle of that box: (1+6)/2=3.5, (64+71)/2=67.5, (-1+4)/2=1.5.
        assertEquals(List.of(3.5, 67.5, 1.5), List.of(z.centerX(), z.centerY(), z.centerZ()));
    }

    @Test
    void zonesData_idsAreUniquePerDimensionIgnoringCase() {
        ZonesData d = new ZonesData();
        BlockPos p = new BlockPos(0, 0, 0);
        assertTrue(d.addZone(new Zone("A1", DIM, p, p)));
        // In the same dimension "a1" clashes with "A1", but the nether keeps its own ids, so the
        // same name is accepted there.
        assertFalse(d.addZone(new Zone("a1", DIM, p, p)));
        assertTrue(d.addZone(new Zone("a1", "minecraft:the_nether", p, p)));
        // The lookup ignores case and returns the id as it was first stored.
        assertEquals("A1", d.find(DIM, "a1").orElseThrow().id);
        // Removing the nether zone leaves the overworld zone of the same name in place.
        assertTrue(d.removeZone("minecraft:the_nether", "A1"));
        assertTrue(d.find(DIM, "A1").isPresent());
        assertTrue(d.find("minecraft:the_nether", "a1").isEmpty());
    }

    @Test
    void zonesData_loadsAnOlderSaveWithDefaults() {
        // The saved zone holds only id, dim and maxX, so every other field must come from load's
        // defaults.
        CompoundTag zone = new CompoundTag();
        zone.m_128359_("id", "A1");
        zone.m_128359_("dim", DIM);
        zone.m_128405_("maxX", 2);
        ListTag zones = new ListTag();
        zones.add(zone);
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("zones", zones);
        ZonesData d = ZonesData.load(tag);
        assertFalse(d.isEnabled());
        assertEquals(List.of("", 0, false), List.of(d.lockoutOwner, d.axisTickets, d.ticketsMode));
        Zone z = d.find(DIM, "A1").orElseThrow();
        assertEquals("", z.ownerTeam);
        assertNull(z.capturingTeam);
        // This matches the default CAPTURE_TIME_SECONDS of 25 that JobsTest checks after a
        // restart.
        assertEquals(25, z.captureSeconds);
    }

    @Test
    void teamLookup_prefersTheIdOverADisplayNameAndIgnoresCase() {
        Scoreboard sb = new Scoreboard();
        PlayerTeam alpha = sb.addPlayerTeam("alpha");
        // Team alpha shows "beta" as its display name while a team with the id beta also exists,
        // so resolving "beta" shows that the id match wins; "ALPHA" shows that case is ignored.
        alpha.setDisplayName(Component.literal("beta"));
        PlayerTeam beta = sb.addPlayerTeam("beta");
        assertSame(beta, TeamUtils.resolveTeam(sb, "beta"));
        assertSame(alpha, TeamUtils.resolveTeam(sb, "ALPHA"));
        assertNull(TeamUtils.resolveTeam(sb, "gamma"));
    }

    @Test
    void teamColour_fromTheTeamThenAColourNameElseWhite() {
        Scoreboard sb = new Scoreboard();
        sb.addPlayerTeam("team1").setColor(ChatFormatting.BLUE);
        sb.addPlayerTeam("team2");
        // The team's colour gives BLUE's 0x5555FF, and a team with no colour gives white. Failing
        // a team, " Gold " is trimmed and read as a colour name. Anything else gives null from
        // getTeamRgb and "white" from getColorName.
        assertEquals(0x5555FF, TeamUtils.getTeamRgb(sb, "team1"));
        assertEquals(0xFFFFFF, TeamUtils.getTeamRgb(sb, "team2"));
        assertEquals(0xFFAA00, TeamUtils.getTeamRgb(sb, " Gold "));
        assertNull(TeamUtils.getTeamRgb(sb, "nothing"));
        assertEquals("gold", TeamUtils.getColorName(sb, "GOLD"));
        assertEquals("white", TeamUtils.getColorName(sb, "nothing"));
    }

    @Test
    void commands_refuseOutOfRangeNumbersAndIncompleteLines() {
        Zone a1 = zone("A1", 0, 0);
        // The bounds come from the command tree: settime allows at most 600, tickets at least 1
        // and the HUD offset at most 10000, while "/cp zone" stops on a node with no command.
        host.command(null, "/cp zone settime A1 601");
        host.command(null, "/cp tickets set 0");
        host.command(null, "/cp hud offset set 10001 0");
        host.command(null, "/cp zone");
        String out = printed();
        assertTrue(out.contains("[Server] ERROR: Integer must not be more than 600, found 601"));
        assertTrue(out.contains("[Server] ERROR: Integer must not be less than 1, found 0"));
        assertTrue(out.contains("[Server] ERROR: Integer must not be more than 10000, found 10001"));
        assertTrue(out.contains("[Server] ERROR: Unknown or incomplete command: cp zone"));
        // A refused line changes nothing: the zone keeps its 25 seconds and tickets mode stays
        // off.
        assertEquals(25, a1.captureSeconds);
        assertFalse(data().ticketsMode);
    }
}
