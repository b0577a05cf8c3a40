/*
 * Runs a per-dimension capture-point round on every server tick: it counts non-spectator team
 * members inside each zone, moves each zone's capture progress up or down, runs configured
 * commands and chat messages when a capture starts, completes or neutralizes an owner, and ends
 * the round when the timer expires or a team runs out of tickets. All game state lives in each
 * ServerLevel's ZonesData, which is changed in place here and marked dirty after each change. The
 * singleton itself holds only a tick counter that limits how often packets are sent. Game-mode
 * helpers decide which zone a team may attack, ordering zones by their ids or by a configured
 * list.
 */
package ru.cytaren.capturepoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class ZoneCaptureManager {
    /**
     * Single shared instance; onServerTick is an instance handler, so this object must be
     * registered on an event bus before any of the logic here runs.
     */
    public static final ZoneCaptureManager INSTANCE = new ZoneCaptureManager();

    /**
     * Counts END-phase server ticks across all levels and is never reset; only its remainder
     * modulo the packet interval is used.
     */
    private int tickCounter = 0;

    private ZoneCaptureManager() {
    }

    /**
     * Processes every loaded level in turn, in this order: round countdown, lockout countdown,
     * zone capture, full-ownership lockout, ticket drain, and then the client packets.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        // A server tick fires both START and END phases, so filtering on END runs the game logic
        // once per tick.
        if (e.phase != TickEvent.Phase.END)
            return;
        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        if (srv == null)
            return;

        tickCounter++;
        // Read once per tick and used as a modulus below, so it must be positive.
        final int packetInterval = CaptureConfig.PACKET_INTERVAL_TICKS.get();
        for (ServerLevel level : srv.getAllLevels()) {
            ZonesData data = ZonesData.get(level);
            String dimId = level.dimension().location().toString();

            // Round countdown regardless of enabled state
            if (data.roundRunning && data.roundTotalTicks > 0) {
                if (data.roundRemainingTicks > 0) {
                    data.roundRemainingTicks--;
                    data.setDirty();
                }
                // endGame clears roundRunning, so this fires once. Zones owned by neither
                // configured team are not counted, so with 2 Axis, 2 Allies and 3 neutral zones
                // the result is "draw".
                if (data.roundRemainingTicks <= 0) {
                    // Determine winner by zones if time ended
                    int axisOwned = 0, alliesOwned = 0;
                    for (Zone z : data.zonesForDimension(dimId)) {
                        if (z.ownerTeam.equalsIgnoreCase(CaptureConfig.TEAM_AXIS_NAME.get()))
                            axisOwned++;
                        else if (z.ownerTeam.equalsIgnoreCase(CaptureConfig.TEAM_ALLIES_NAME.get()))
                            alliesOwned++;
                    }
                    String winner = axisOwned > alliesOwned ? CaptureConfig.TEAM_AXIS_NAME.get()
                            : (alliesOwned > axisOwned ? CaptureConfig.TEAM_ALLIES_NAME.get() : "draw");
                    endGame(level, data, winner);
                }
            }

            if (data.isEnabled()) {
                // Lockout timer update per level
                if (data.lockoutRemainingTicks > 0) {
                    data.lockoutRemainingTicks--;
                    if (data.lockoutRemainingTicks <= 0)
                        data.lockoutOwner = "";
                    data.setDirty();
                }

                List<Zone> zones = data.zonesForDimension(dimId);

                String teamAxis = CaptureConfig.TEAM_AXIS_NAME.get();
                String teamAllies = CaptureConfig.TEAM_ALLIES_NAME.get();

                for (Zone z : zones) {
                    AABB box = z.aabb();
                    // Spectators are excluded, so they never count toward capturing or contesting
                    // a zone.
                    List<ServerPlayer> inside = level.getEntitiesOfClass(ServerPlayer.class, box,
                            p -> !p.isSpectator());

                    int axis = 0, allies = 0;
                    // Team names are compared case-insensitively with the configured names, and
                    // players with no scoreboard team are ignored.
                    for (ServerPlayer p : inside) {
                        String t = teamOf(p);
                        if (t == null)
                            continue;
                        if (t.equalsIgnoreCase(CaptureConfig.TEAM_AXIS_NAME.get()))
                            axis++;
                        if (t.equalsIgnoreCase(CaptureConfig.TEAM_ALLIES_NAME.get()))
                            allies++;
                    }

                    // With a minimum of 2, 2 Axis against 1 Allies makes Axis the leader, while 1
                    // Axis alone leads nobody because the minimum is not met.
                    int minReq = CaptureConfig.MIN_PLAYERS_TO_CAPTURE.get();
                    String leading = null;
                    boolean noPlayers = (axis == 0 && allies == 0);
                    // Equal, non-zero counts on both sides mark the zone as contested, and the
                    // zone is then frozen further down.
                    boolean contestedEqual = (axis > 0 && allies > 0 && axis == allies);
                    int advantage = 0;
                    if (axis >= minReq || allies >= minReq) {
                        if (axis > allies && axis >= minReq) {
                            leading = teamAxis;
                            advantage = axis - allies;
                        } else if (allies > axis && allies >= minReq) {
                            leading = teamAllies;
                            advantage = allies - axis;
                        }
                        // else: contested/equal — leading remains null
                    }

                    // In every game mode but FREE, a zone that is not active for the leading team
                    // cannot be progressed by it.
                    if (leading != null) {
                        // The game mode can take the lead away, so in the chained and linear modes
                        // a team standing on a zone that is not its current target has no effect.
                        if (!isZoneActiveForTeam(zones, z, leading, teamAxis, teamAllies)) {
                            leading = null;
                        }
                    }

                    // Apply post-capture lockout: if a team owns whole level, other team cannot act
                    if (leading != null && data.lockoutRemainingTicks > 0) {
                        // During a lockout only the team that owned every zone may act; a lead by
                        // the other team is ignored.
                        if (!leading.equalsIgnoreCase(data.lockoutOwner)) {
                            leading = null;
                        }
                    }

                    // Progress is frozen, with no gain and no decay, while the zone is empty or
                    // evenly contested.
                    if (noPlayers || contestedEqual) {
                        // freeze any progression (no time ticking, no decay)
                        continue;
                    }

                    // A lone player below the minimum, or a lead removed by the mode or lockout
                    // rules, also leaves progress unchanged.
                    if (leading == null) {
                        continue;
                    }

                    // Uses the zone's own capture time when it is positive and the configured time
                    // otherwise, with a floor of 1 second so the division below never uses zero.
                    int seconds = Math.max(1,
                            z.captureSeconds > 0 ? z.captureSeconds : CaptureConfig.CAPTURE_TIME_SECONDS.get());
                    // Progress runs from 0 to 1 at 20 ticks per second, so a 30-second capture
                    // gives 1/600 per tick for a single uncontested attacker.
                    float basePerTick = 1.0f / (seconds * 20.0f);
                    int attackers = leading.equalsIgnoreCase(teamAxis) ? axis : allies;
                    int defenders = leading.equalsIgnoreCase(teamAxis) ? allies : axis;
                    // Нелинейная скорость с замедлением от защитников (не меньше 0)
                    double exp = CaptureConfig.CAPTURE_GROWTH_EXPONENT.get(); // 1.0 = линейно
                    double slow = CaptureConfig.DEFENDER_SLOW_COEFF.get();
                    // Attackers are raised to the exponent and each defender subtracts the slow
                    // coefficient, clamped at zero. With exponent 1.0, coefficient 0.5, 3
                    // attackers and 2 defenders the factor is 3 - 1 = 2, so the 30-second zone
                    // takes 15 seconds.
                    float delta = (float) (basePerTick * Math.max(0.0, Math.pow(Math.max(1, attackers), exp) - slow * defenders));

                    // A leading owner never gains progress on its own zone; it only drains
                    // progress another team has built up.
                    if (leading.equalsIgnoreCase(z.ownerTeam)) {
                        // owner is present; if another team was capturing, decay their progress
                        if (z.capturingTeam != null && !leading.equalsIgnoreCase(z.capturingTeam)) {
                            z.progress -= delta;
                            if (z.progress <= 0f) {
                                z.progress = 0f;
                                z.capturingTeam = null;
                            }
                            data.setDirty();
                        }
                        continue;
                    }

                    // The first tick of a new capture records the capturer and fires the start
                    // command once, with the current owner as the {owner} placeholder.
                    if (z.capturingTeam == null) {
                        z.capturingTeam = leading;
                        execConfigured(level, z, leading, /*ownerForPlaceholder*/z.ownerTeam, CaptureConfig.CMD_ON_START.get());
                        if (CaptureConfig.CHAT_ANNOUNCE_ENABLED.get()) {
                            broadcastAll(level, Component.translatable("wrbcapturepoint.chat.flag_capturing", z.id, teamDisplayName(level, leading)));
                        }
                    }

                    // A different team's partial progress must be drained to zero before the
                    // leader can start building its own. The start command then fires again for
                    // the new capturer.
                    if (!leading.equalsIgnoreCase(z.capturingTeam)) {
                        z.progress -= delta;
                        if (z.progress <= 0f) {
                            z.progress = 0f;
                            z.capturingTeam = leading; // start capturing for leader
                            execConfigured(level, z, leading, /*ownerForPlaceholder*/z.ownerTeam, CaptureConfig.CMD_ON_START.get());
                        }
                    } else {
                        z.progress += delta;
                        if (z.progress >= 1f) {
                            // Completed. If currently owned by someone else, first neutralize; else assign to leader.
                            if ("neutral".equalsIgnoreCase(z.ownerTeam) || leading.equalsIgnoreCase(z.ownerTeam)) {
                                String prevOwner = z.ownerTeam;
                                z.ownerTeam = leading;
                                z.capturingTeam = null;
                                z.progress = 0f;
                                execConfigured(level, z, leading, /*ownerForPlaceholder*/prevOwner, CaptureConfig.CMD_ON_CAPTURED.get());
                                if (CaptureConfig.CHAT_ANNOUNCE_ENABLED.get()) {
                                    broadcastAll(level, Component.translatable("wrbcapturepoint.chat.flag_captured", z.id, teamDisplayName(level, leading)));
                                }
                            } else {
                                // Neutralizing fires its own command, with the previous owner in
                                // the {owner} placeholder, and the flag_lost chat message instead
                                // of flag_captured.
                                String prevOwner = z.ownerTeam;
                                z.ownerTeam = "neutral";
                                z.progress = 0f;
                                execConfigured(level, z, leading, /*ownerForPlaceholder*/prevOwner, CaptureConfig.CMD_ON_NEUTRALIZE.get());
                                if (CaptureConfig.CHAT_ANNOUNCE_ENABLED.get()) {
                                    broadcastAll(level, Component.translatable("wrbcapturepoint.chat.flag_lost", z.id));
                                }
                            }
                        }
                    }
                    // Reached after any progress change on a non-owned zone, so a save is
                    // requested on every tick that a capture is running.
                    data.setDirty();
                }

                // Post-capture lockout step: if one team owns all zones in this level
                int total = zones.size();
                // This check runs again every tick, so while one team owns every zone its lockout
                // timer is reset to the full value. The countdown above only runs it down after
                // that team has lost a zone.
                if (total > 0 && CaptureConfig.LOCKOUT_SECONDS.get() > 0) {
                    int axisOwned = 0, alliesOwned = 0;
                    for (Zone z : zones) {
                        if (z.ownerTeam.equalsIgnoreCase(teamAxis)) axisOwned++;
                        else if (z.ownerTeam.equalsIgnoreCase(teamAllies)) alliesOwned++;
                    }
                    if (axisOwned == total) {
                        data.lockoutOwner = teamAxis;
                        data.lockoutRemainingTicks = CaptureConfig.LOCKOUT_SECONDS.get() * 20;
                        data.setDirty();
                    } else if (alliesOwned == total) {
                        data.lockoutOwner = teamAllies;
                        data.lockoutRemainingTicks = CaptureConfig.LOCKOUT_SECONDS.get() * 20;
                        data.setDirty();
                    }
                }

                // Tickets mode logic
                if (CaptureConfig.TICKETS_ENABLED.get()) {
                    // Entering tickets mode restores any counter that is zero or below to the
                    // initial value, so a new round never starts out already lost.
                    if (!data.ticketsMode) {
                        // Enter tickets mode ensuring counters non-zero
                        data.ticketsMode = true;
                        if (data.axisTickets <= 0) data.axisTickets = CaptureConfig.TICKETS_INITIAL.get();
                        if (data.alliesTickets <= 0) data.alliesTickets = CaptureConfig.TICKETS_INITIAL.get();
                        data.setDirty();
                    }
                    // Round runs without a time limit; countdown not used for win
                    data.roundRunning = true;
                    data.roundTotalTicks = 0; // unlimited
                    // Compute per-second drain
                    int axisOwned = 0, alliesOwned = 0;
                    for (Zone z : zones) {
                        if (z.ownerTeam.equalsIgnoreCase(teamAxis)) axisOwned++;
                        else if (z.ownerTeam.equalsIgnoreCase(teamAllies)) alliesOwned++;
                    }
                    // The side that owns fewer zones loses the base rate plus a per-zone penalty,
                    // and the other side loses only the base. With base 0.5, per-point 1, and Axis
                    // 3 zones against Allies 1, Allies lose 2.5 tickets per second and Axis 0.5.
                    int diff = axisOwned - alliesOwned;
                    double base = CaptureConfig.TICKET_DRAIN_BASE_PER_SEC.get();
                    double perPoint = CaptureConfig.TICKET_DRAIN_PER_POINT_PER_SEC.get();
                    double axisDrainPerSec = 0.0, alliesDrainPerSec = 0.0;
                    if (diff > 0) {
                        // Axis owns more zones -> Allies lose tickets
                        alliesDrainPerSec = base + perPoint * diff;
                        axisDrainPerSec = base;
                    } else if (diff < 0) {
                        axisDrainPerSec = base + perPoint * (-diff);
                        alliesDrainPerSec = base;
                    } else {
                        axisDrainPerSec = base; // equal zones -> both drain base
                        alliesDrainPerSec = base;
                    }
                    // Apply fractional drain each tick; commit whole tickets once the remainder reaches one
                    // Convert per-second to per-tick
                    double axisPerTick = axisDrainPerSec / 20.0;
                    double alliesPerTick = alliesDrainPerSec / 20.0;
                    // Fractions build up across ticks, and only whole tickets are taken off; at
                    // 0.125 per tick one ticket goes every 8 ticks and the fractional part carries
                    // over.
                    data.axisTicketRemainder += axisPerTick;
                    data.alliesTicketRemainder += alliesPerTick;
                    int axisDec = (int) Math.floor(data.axisTicketRemainder);
                    int alliesDec = (int) Math.floor(data.alliesTicketRemainder);
                    if (axisDec > 0) {
                        data.axisTicketRemainder -= axisDec;
                        // Ticket counts are clamped at zero, and the dirty flag is only set when
                        // the count actually changed.
                        int nv = Math.max(0, data.axisTickets - axisDec);
                        if (nv != data.axisTickets) { data.axisTickets = nv; data.setDirty(); }
                    }
                    if (alliesDec > 0) {
                        data.alliesTicketRemainder -= alliesDec;
                        int nv = Math.max(0, data.alliesTickets - alliesDec);
                        if (nv != data.alliesTickets) { data.alliesTickets = nv; data.setDirty(); }
                    }
                    // Both sides reaching zero on the same tick gives a draw; otherwise the side
                    // that still has tickets wins.
                    if (data.axisTickets <= 0 || data.alliesTickets <= 0) {
                        String winner;
                        if (data.axisTickets <= 0 && data.alliesTickets <= 0) winner = "draw";
                        else if (data.axisTickets <= 0) winner = teamAllies;
                        else winner = teamAxis;
                        endGame(level, data, winner);
                    }
                }
            }

            // Broadcast status to players, once per configured interval
            if (tickCounter % packetInterval == 0) {
                for (ServerPlayer p : level.players()) {
                    // Find zone the player is inside (if any)
                    Zone current = null;
                    // If zones overlap, the first zone in the list that contains the player's
                    // block position is reported.
                    for (Zone z : data.zonesForDimension(dimId)) {
                        if (z.contains(p.blockPosition())) { current = z; break; }
                    }
                    // A player outside every zone gets empty strings and zero progress; a null
                    // capturing team is also sent as an empty string.
                    Network.sendToPlayer(p, new S2CZoneStatusPacket(
                        data.isEnabled(),
                        current == null ? "" : current.id,
                        current == null ? "" : current.ownerTeam,
                        (current != null && current.capturingTeam != null) ? current.capturingTeam : "",
                        current == null ? 0f : current.progress,
                        data.axisTickets,
                        data.alliesTickets,
                        data.roundRunning,
                        data.roundRemainingTicks,
                        data.roundTotalTicks
                    ));
                }
                // Also broadcast world hologram labels around players
                if (tickCounter % packetInterval == 0) {
                    // With holograms turned off, each player still gets an empty label list at
                    // every interval.
                    if (!CaptureConfig.HUD_HOLOGRAMS_ENABLED.get()) {
                        for (ServerPlayer p : level.players()) {
                            Network.sendToPlayer(p, new S2CZoneLabelsPacket(Collections.emptyList()));
                        }
                    } else {
                        double maxDist = 256.0; // blocks
                        double maxDistSq = maxDist * maxDist;
                        for (ServerPlayer p : level.players()) {
                            ArrayList<S2CZoneLabelsPacket.Label> list = new ArrayList<>();
                            Vec3 pos = p.position();
                            for (Zone z : data.zonesForDimension(dimId)) {
                                // The anchor sits over the middle of the zone's block range,
                                // offset 0.5 to a block centre: min x 0 and max x 10 give x 5.5,
                                // and it floats 2.5 blocks above the top block.
                                double cxm = (z.min.getX() + z.max.getX()) / 2.0 + 0.5;
                                double topY = z.max.getY() + 2.5;
                                double czm = (z.min.getZ() + z.max.getZ()) / 2.0 + 0.5;
                                double dx = cxm - pos.x;
                                double dy = topY - pos.y;
                                double dz = czm - pos.z;
                                double dsq = dx*dx + dy*dy + dz*dz;
                                if (dsq > maxDistSq) continue;
                                // Count players inside this zone by team
                                int axisCount = 0, alliesCount = 0;
                                // Players are counted again here for each viewing player and each
                                // zone in range; a player whose team matches both names counts
                                // only as Axis here.
                                List<ServerPlayer> inside = level.getEntitiesOfClass(ServerPlayer.class, z.aabb(), pl -> !pl.isSpectator());
                                for (ServerPlayer pl : inside) {
                                    String t = teamOf(pl);
                                    if (t == null) continue;
                                    if (t.equalsIgnoreCase(CaptureConfig.TEAM_AXIS_NAME.get())) axisCount++;
                                    else if (t.equalsIgnoreCase(CaptureConfig.TEAM_ALLIES_NAME.get())) alliesCount++;
                                }
                                String status;
                                // The status uses the first case that matches: contested, then
                                // capturing or neutralizing if a capturer is set, then owned or
                                // neutral.
                                boolean contested = (axisCount > 0 && alliesCount > 0 && axisCount == alliesCount);
                                if (contested) {
                                    status = "Спорная"; // contested when counts equal and both present
                                } else if (z.capturingTeam != null && !z.capturingTeam.isBlank()) {
                                    // A capturer working on a neutral or its own zone is shown as
                                    // capturing; otherwise the zone is shown as being neutralized
                                    // by that capturer.
                                    if ("neutral".equalsIgnoreCase(z.ownerTeam) || z.capturingTeam.equalsIgnoreCase(z.ownerTeam)) {
                                        status = "Захватывается: " + z.capturingTeam;
                                    } else {
                                        status = "Нейтрализуется: " + z.capturingTeam;
                                    }
                                } else {
                                    status = "neutral".equalsIgnoreCase(z.ownerTeam) ? "Нейтральная" : ("Захвачена: " + z.ownerTeam);
                                }
                                // The label carries the zone's block bounds together with its
                                // anchor, status text and progress.
                                list.add(new S2CZoneLabelsPacket.Label(z.id, cxm, topY, czm, status, z.progress,
                                    z.min.getX(), z.min.getY(), z.min.getZ(), z.max.getX(), z.max.getY(), z.max.getZ()));
                            }
                            Network.sendToPlayer(p, new S2CZoneLabelsPacket(list));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the player's scoreboard team name, or null when the player has no team.
     */
    private static String teamOf(Player p) {
        Team t = p.getTeam();
        return t != null ? t.getName() : null;
    }

    // --- Game mode helpers ---
    private static boolean isZoneActiveForTeam(List<Zone> zones, Zone current, String team, String teamAxis, String teamAllies) {
        String mode = CaptureConfig.GAME_MODE.get();
        if (mode == null) mode = "FREE";
        mode = mode.trim().toUpperCase(Locale.ROOT);
        // The legacy chainEnabled flag keeps the old A*/B* chains: with the mode FREE it acts as
        // CHAIN_AB.
        if (mode.equals("FREE") && CaptureConfig.CHAIN_ENABLED.get()) mode = "CHAIN_AB";
        switch (mode) {
            case "FREE":
                return true;
            case "CHAIN_AB": {
                // Axis chains use ids starting with 'A' and Allies chains ids starting with 'B';
                // any other team name is not restricted.
                char teamPrefix = team.equalsIgnoreCase(teamAxis) ? 'A' : (team.equalsIgnoreCase(teamAllies) ? 'B' : 0);
                if (teamPrefix == 0) return true;
                // Build sequence for this faction
                String pid = current.id;
                // A zone outside this team's own chain is open to it, so Axis may attack B2
                // freely; ids shorter than two characters never belong to a chain.
                if (pid == null || pid.length() < 2 || Character.toUpperCase(pid.charAt(0)) != teamPrefix) return true; // not faction point
                List<Zone> seq = new ArrayList<>();
                for (Zone z : zones) {
                    if (z.id == null || z.id.length() < 2) continue;
                    if (Character.toUpperCase(z.id.charAt(0)) == teamPrefix) seq.add(z);
                }
                if (seq.isEmpty()) return true;
                // Only the first zone in the chain that this team does not own is active. With A1
                // owned by Axis and A2, A3 neutral, Axis may only work on A2. Once the whole chain
                // is owned, this returns false.
                sortByNumericSuffix(seq);
                // Find first zone not owned by this team
                Zone active = null;
                for (Zone z : seq) {
                    if (!team.equalsIgnoreCase(z.ownerTeam)) { active = z; break; }
                }
                if (active == null) return false; // all captured
                return current.id.equalsIgnoreCase(active.id);
            }
            // Both teams share one order. The active zone is the first neutral one, so a zone held
            // by the enemy is skipped; if no zone is neutral, the last zone in the order is
            // active.
            case "LINEAR": {
                List<Zone> ordered = buildLinearList(zones);
                Zone active = linearActive(ordered);
                return active != null && current.id.equalsIgnoreCase(active.id);
            }
            case "ALTERNATING": {
                List<Zone> ordered = buildLinearList(zones);
                Zone active = linearActive(ordered);
                // The active zone is chosen as in LINEAR, and its position in the order then
                // decides which team's turn it is.
                if (active == null || !current.id.equalsIgnoreCase(active.id)) return false;
                int idx = indexOf(ordered, current);
                if (idx < 0) return false;
                boolean start = CaptureConfig.ALT_START_AXIS.get();
                // When Axis starts, even positions are Axis turns and odd positions Allies turns;
                // when the flag is false the parity is swapped.
                boolean axisTurn = ((idx % 2) == 0) == start;
                String allowed = axisTurn ? teamAxis : teamAllies;
                return team.equalsIgnoreCase(allowed);
            }
            default:
                return true;
        }
    }

    /**
     * Returns a sorted copy, so the caller's zone list keeps its order.
     */
    private static List<Zone> buildLinearList(List<Zone> zones) {
        String order = CaptureConfig.LINEAR_ORDER.get();
        if (order != null && !order.isBlank()) {
            String[] parts = order.split(",");
            Map<String, Integer> prio = new HashMap<>();
            int i = 0;
            // Entries are trimmed and lowercased, so the order "b2, a1" matches ids B2 and A1
            // whatever their case.
            for (String s : parts) {
                prio.put(s.trim().toLowerCase(), i++);
            }
            List<Zone> list = new ArrayList<>(zones);
            list.sort((a, b) -> {
                // Ids missing from the list share the largest priority and go last, then fall back
                // to numeric-suffix order among themselves.
                Integer pa = prio.getOrDefault(a.id == null ? "" : a.id.toLowerCase(), Integer.MAX_VALUE);
                Integer pb = prio.getOrDefault(b.id == null ? "" : b.id.toLowerCase(), Integer.MAX_VALUE);
                if (!pa.equals(pb)) return Integer.compare(pa, pb);
                // fallback to numeric suffix order
                return compareByNumericSuffix(a, b);
            });
            return list;
        }
        // Default linear order: numeric suffix ascending (A1..)
        List<Zone> z = new ArrayList<>(zones);
        sortByNumericSuffix(z);
        return z;
    }

    /**
     * Returns null only for an empty list; otherwise the first neutral zone, or one with no owner,
     * or the last zone if every zone is owned.
     */
    private static Zone linearActive(List<Zone> ordered) {
        if (ordered.isEmpty()) return null;
        for (Zone z : ordered) {
            if (z.ownerTeam == null || z.ownerTeam.equalsIgnoreCase("neutral")) return z;
        }
        return ordered.get(ordered.size() - 1); // all captured
    }

    /**
     * Matches by id ignoring case rather than by reference, and returns the first match if ids
     * repeat.
     */
    private static int indexOf(List<Zone> list, Zone z) {
        for (int i = 0; i < list.size(); i++) if (list.get(i).id != null && list.get(i).id.equalsIgnoreCase(z.id)) return i;
        return -1;
    }

    private static void sortByNumericSuffix(List<Zone> z) {
        z.sort(ZoneCaptureManager::compareByNumericSuffix);
    }

    /**
     * Ignores the first character of the id, so A1 and B1 compare equal and the stable sort keeps
     * their original order. A2 sorts before A10 numerically, and ids with no numeric suffix come
     * after all numbered ids and are sorted by name ignoring case.
     */
    private static int compareByNumericSuffix(Zone a, Zone b) {
        int na = parseSuffixNumber(a.id);
        int nb = parseSuffixNumber(b.id);
        if (na == -1 || nb == -1) {
            // fallback lexicographic with numbers first
            if (na != -1) return -1;
            if (nb != -1) return 1;
            return a.id.compareToIgnoreCase(b.id);
        }
        return Integer.compare(na, nb);
    }

    /**
     * Parses everything after the first character, so "A12" gives 12, while null, one-character
     * ids and non-numeric suffixes such as "AX" give -1.
     */
    private static int parseSuffixNumber(String id) {
        if (id == null || id.length() < 2) return -1;
        try {
            return Integer.parseInt(id.substring(1));
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Fills in the template's placeholders and runs it as a server command at permission level 4;
     * a null or blank template does nothing.
     */
    private static void execConfigured(ServerLevel level, Zone z, String team, String ownerForPlaceholder, String template) {
        if (template == null || template.isBlank()) return;
        MinecraftServer srv = level.getServer();
        if (srv == null) return;
        // The zone centre is rounded to whole blocks, so a centre at 5.5 becomes 6.
        int x = (int) Math.round(z.centerX());
        int y = (int) Math.round(z.centerY());
        int zc = (int) Math.round(z.centerZ());
        String dim = level.dimension().location().toString();
        String cmd = template
                .replace("{id}", z.id == null ? "" : z.id)
                .replace("{team}", team == null ? "" : team)
                .replace("{owner}", ownerForPlaceholder == null ? "" : ownerForPlaceholder)
                .replace("{dim}", dim)
                .replace("{x}", String.valueOf(x))
                .replace("{y}", String.valueOf(y))
                .replace("{z}", String.valueOf(zc));
        CommandSourceStack cs = srv.createCommandSourceStack().withPermission(4);
        srv.getCommands().performPrefixedCommand(cs, cmd);
    }

    /**
     * Stops the round and disables capture for the level. It clears capture progress but keeps
     * zone ownership. Any exception during the reset or the announcements is swallowed, so the
     * tick loop carries on.
     */
    private static void endGame(ServerLevel level, ZonesData data, String winnerTeamId) {
        try {
            // Stop game
            data.ticketsMode = false;
            data.roundRunning = false;
            data.roundRemainingTicks = 0;
            data.roundTotalTicks = 0;
            data.lockoutOwner = "";
            data.lockoutRemainingTicks = 0;
            data.setEnabled(false);
            // reset progress/capturing
            String dim = level.dimension().location().toString();
            for (Zone z : data.zonesForDimension(dim)) {
                z.capturingTeam = null;
                z.progress = 0f;
            }
            data.setDirty();
            // Announce result to players (title + subtitle)
            final String winnerDisplay = (winnerTeamId == null || "draw".equalsIgnoreCase(winnerTeamId))
                    ? "Ничья" : teamDisplayName(level, winnerTeamId);
            final String winnerColor = (winnerTeamId == null || "draw".equalsIgnoreCase(winnerTeamId))
                    ? "gold" : teamColorName(level, winnerTeamId);
            // Title timing, subtitle, then title via MC commands
            perform(level, "title @a times 10 80 20");
            perform(level, "title @a subtitle " + jsonText("Раунд окончен", "gray"));
            String titleText = "draw".equalsIgnoreCase(winnerTeamId) ? "Ничья" : ("Победа: " + winnerDisplay);
            perform(level, "title @a title " + jsonText(titleText, winnerColor));

            String msg = "Раунд окончен. " + (winnerTeamId == null || "draw".equalsIgnoreCase(winnerTeamId)
                ? "Ничья" : ("Победила команда " + teamDisplayName(level, winnerTeamId)));
            for (ServerPlayer sp : level.players()) {
                sp.displayClientMessage(Component.literal(msg), false);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Falls back to the raw team id if looking up the scoreboard name fails.
     */
    private static String teamDisplayName(ServerLevel lvl, String teamId) {
        if (teamId == null || teamId.isBlank()) return "";
        try {
            ServerScoreboard sb = lvl.getScoreboard();
            return TeamUtils.getDisplayName(sb, teamId);
        } catch (Throwable t) {
            return teamId;
        }
    }

    /**
     * The scoreboard colour is used when available. Otherwise the configured Axis team gets red,
     * Allies blue, and any other team white.
     */
    private static String teamColorName(ServerLevel lvl, String teamId) {
        if (teamId == null || teamId.isBlank()) return "white";
        try {
            ServerScoreboard sb = lvl.getScoreboard();
            String c = TeamUtils.getColorName(sb, teamId);
            if (c != null && !c.isBlank()) return c.toLowerCase();
        } catch (Throwable ignored) {}
        // fallbacks by config names
        String axis = CaptureConfig.TEAM_AXIS_NAME.get();
        String allies = CaptureConfig.TEAM_ALLIES_NAME.get();
        if (teamId.equalsIgnoreCase(axis)) return "red";
        if (teamId.equalsIgnoreCase(allies)) return "blue";
        return "white";
    }

    /**
     * Only backslashes and double quotes are escaped, so a"b gives {"text":"a\"b","color":"white"}
     * when no colour is given.
     */
    private static String jsonText(String text, String color) {
        if (text == null) text = "";
        String safe = text.replace("\\", "\\\\").replace("\"", "\\\"");
        String col = color == null || color.isBlank() ? "white" : color.toLowerCase();
        return "{\"text\":\"" + safe + "\",\"color\":\"" + col + "\"}";
    }

    /**
     * Runs the command at permission level 4 from the server's command source and ignores any
     * failure.
     */
    private static void perform(ServerLevel level, String cmd) {
        try {
            MinecraftServer srv = level.getServer();
            if (srv != null) {
                CommandSourceStack cs = srv.createCommandSourceStack().withPermission(4);
                srv.getCommands().performPrefixedCommand(cs, cmd);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Sends the message only to players in the given level, not to the whole server.
     */
    private static void broadcastAll(ServerLevel level, Component msg) {
        try {
            for (ServerPlayer sp : level.players()) {
                sp.displayClientMessage(msg, false);
            }
        } catch (Throwable ignored) {}
    }
}
