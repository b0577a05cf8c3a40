/*
 * Adds an operator command tree under "cp" that runs capture zones, timed rounds, the game mode,
 * team tickets and HUD settings. The tree is registered when Forge fires its command registration
 * event. To define a zone, a player first records two corners with pos1 and pos2, which
 * SelectionStore keeps per player. Then zone add builds a Zone from those corners, tags it with
 * the current level's dimension id and stores it in that level's ZonesData. The other zone
 * subcommands find zones by the same dimension string and id. Every executor reads or writes
 * either fields of the per-level ZonesData, calling m_77762_ after direct field writes, or values
 * in CaptureConfig.
 */
package ru.cytaren.capturepoints;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Because the class subscribes to the Forge bus, onRegister is found as a static handler, so no
 * instance of this class is ever needed.
 */
@Mod.EventBusSubscriber(modid = "wrbcapturepoint", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CaptureCommands {

    /**
     * Builds the whole command tree in one chained expression, then registers it with the event's
     * dispatcher. Each executor returns 1 on success and 0 on a handled failure, so the 0 results
     * are the ones that also report an error message through m_81352_.
     */
    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent e) {
        // The requires predicate sits on the root node, so Brigadier applies it to every
        // subcommand below it. No child node repeats the check.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("cp")
                .requires(src -> src.m_6761_(3))
                .then(Commands.m_82127_("start")
                        .executes(ctx -> {
                            ServerLevel lvl = ctx.getSource().m_81372_();
                            // The capture system is switched on before any round setup, so it is
                            // enabled even when no round is started.
                            ZonesData.get(lvl).setEnabled(true);
                            // A timed round starts with the capture system; roundSeconds 0 leaves
                            // the round system off.
                            int roundTicks = CaptureConfig.ROUND_SECONDS.get() * 20;
                            // ROUND_SECONDS is converted at 20 ticks per second, so 300 seconds
                            // gives 6000 ticks. Negative config values also fail this check and
                            // leave the round fields as they are.
                            if (roundTicks > 0) {
                                ZonesData d = ZonesData.get(lvl);
                                d.roundRunning = true;
                                // Total and remaining are set to the same value, so each start
                                // begins a full round even if an earlier one was still running.
                                d.roundTotalTicks = roundTicks;
                                d.roundRemainingTicks = roundTicks;
                                // The round fields are written directly, so m_77762_ is called
                                // here on the same per-level data object.
                                d.m_77762_();
                            }
                            ctx.getSource().m_288197_(() -> Component.m_237115_("commands.wrbcapturepoint.started"), true);
                            return 1;
                        })
                )
                .then(Commands.m_82127_("stop")
                        .executes(ctx -> {
                            ServerLevel lvl = ctx.getSource().m_81372_();
                            // Stop only flips the enabled flag. roundRunning and the round tick
                            // counters are not changed here.
                            ZonesData.get(lvl).setEnabled(false);
                            ctx.getSource().m_288197_(() -> Component.m_237115_("commands.wrbcapturepoint.stopped"), true);
                            return 1;
                        })
                )
                .then(Commands.m_82127_("pos1")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            // The source's position is converted to a BlockPos, so the stored
                            // corner is a whole block and the message below shows integer
                            // coordinates.
                            BlockPos here = BlockPos.m_274446_(ctx.getSource().m_81371_());
                            // Corners are stored per player, so two operators can build selections
                            // at the same time without overwriting each other.
                            SelectionStore.setPos1(p, here);
                            ctx.getSource().m_288197_(() -> Component.m_237113_("pos1 = " + here.m_123341_() + "," + here.m_123342_() + "," + here.m_123343_()), false);
                            return 1;
                        })
                )
                .then(Commands.m_82127_("pos2")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            BlockPos here = BlockPos.m_274446_(ctx.getSource().m_81371_());
                            SelectionStore.setPos2(p, here);
                            ctx.getSource().m_288197_(() -> Component.m_237113_("pos2 = " + here.m_123341_() + "," + here.m_123342_() + "," + here.m_123343_()), false);
                            return 1;
                        })
                )
                .then(Commands.m_82127_("zone")
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            ServerPlayer p = ctx.getSource().m_81375_();
                                            Optional<BlockPos> o1 = SelectionStore.getPos1(p);
                                            Optional<BlockPos> o2 = SelectionStore.getPos2(p);
                                            // Both corners must exist. If either is missing, the
                                            // command fails before any zone is created and nothing
                                            // stored changes.
                                            if (o1.isEmpty() || o2.isEmpty()) {
                                                ctx.getSource().m_81352_(Component.m_237115_("commands.wrbcapturepoint.error.select_pos"));
                                                return 0;
                                            }
                                            ServerLevel lvl = ctx.getSource().m_81372_();
                                            // The zone records the level's dimension id as a
                                            // string. Remove, setowner, settime and list build the
                                            // same string from the command source's level to look
                                            // zones up.
                                            String dimId = lvl.m_46472_().m_135782_().toString();
                                            String id = StringArgumentType.getString(ctx, "id");
                                            Zone z = new Zone(id, dimId, o1.get(), o2.get());
                                            boolean ok = ZonesData.get(lvl).addZone(z);
                                            // When addZone refuses the zone, the selection is
                                            // kept, so the operator can retry with a different id
                                            // without marking the corners again.
                                            if (!ok) {
                                                ctx.getSource().m_81352_(Component.m_237115_("commands.wrbcapturepoint.error.zone_exists"));
                                                return 0;
                                            }
                                            ctx.getSource().m_288197_(() -> Component.m_237110_("commands.wrbcapturepoint.zone.added", id), true);
                                            // The selection is cleared only after a successful
                                            // add, so each new zone needs fresh pos1 and pos2
                                            // calls.
                                            SelectionStore.clear(p);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            ServerLevel lvl = ctx.getSource().m_81372_();
                                            String dimId = lvl.m_46472_().m_135782_().toString();
                                            String id = StringArgumentType.getString(ctx, "id");
                                            // removeZone reports through its boolean whether a
                                            // zone with this dimension and id was removed. That
                                            // boolean picks both the message and the command
                                            // result.
                                            boolean ok = ZonesData.get(lvl).removeZone(dimId, id);
                                            if (ok) {
                                                ctx.getSource().m_288197_(() -> Component.m_237110_("commands.wrbcapturepoint.zone.removed", id), true);
                                            } else {
                                                ctx.getSource().m_81352_(Component.m_237115_("commands.wrbcapturepoint.error.zone_not_found"));
                                            }
                                            // A missing zone yields 0, the same failure result the
                                            // other executors use.
                                            return ok ? 1 : 0;
                                        })))
                        .then(Commands.m_82127_("setowner")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("team", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    ServerLevel lvl = ctx.getSource().m_81372_();
                                                    String dimId = lvl.m_46472_().m_135782_().toString();
                                                    String id = StringArgumentType.getString(ctx, "id");
                                                    // The team is taken as a single word and written as
                                                    // given. Nothing here checks it against the
                                                    // scoreboard.
                                                    String team = StringArgumentType.getString(ctx, "team");
                                                    Optional<Zone> opt = ZonesData.get(lvl).find(dimId, id);
                                                    if (opt.isEmpty()) {
                                                        ctx.getSource().m_81352_(Component.m_237115_("commands.wrbcapturepoint.error.zone_not_found"));
                                                        return 0;
                                                    }
                                                    Zone z = opt.get();
                                                    // Setting an owner also clears any capture underway:
                                                    // the capturing team becomes null and progress goes
                                                    // back to 0, so a half-finished capture cannot carry
                                                    // over onto the new owner.
                                                    z.ownerTeam = team;
                                                    z.capturingTeam = null;
                                                    z.progress = 0.0F;
                                                    ZonesData.get(lvl).m_77762_();
                                                    ctx.getSource().m_288197_(() -> Component.m_237110_("commands.wrbcapturepoint.zone.owner.set", id, team), true);
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("settime")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 600))
                                                .executes(ctx -> {
                                                    ServerLevel lvl = ctx.getSource().m_81372_();
                                                    String dimId = lvl.m_46472_().m_135782_().toString();
                                                    String id = StringArgumentType.getString(ctx, "id");
                                                    // The argument type already limits seconds to 1
                                                    // through 600, so values outside that range are
                                                    // rejected by the parser before this executor runs.
                                                    int secs = IntegerArgumentType.getInteger(ctx, "seconds");
                                                    Optional<Zone> opt = ZonesData.get(lvl).find(dimId, id);
                                                    if (opt.isEmpty()) {
                                                        ctx.getSource().m_81352_(Component.m_237115_("commands.wrbcapturepoint.error.zone_not_found"));
                                                        return 0;
                                                    }
                                                    Zone z = opt.get();
                                                    // Only the required capture time changes here.
                                                    // Owner, capturing team and progress keep their
                                                    // current values.
                                                    z.captureSeconds = Math.max(1, secs);
                                                    ZonesData.get(lvl).m_77762_();
                                                    ctx.getSource().m_288197_(() -> Component.m_237110_("commands.wrbcapturepoint.zone.time.set", id, secs), true);
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> {
                                    ServerLevel lvl = ctx.getSource().m_81372_();
                                    String dimId = lvl.m_46472_().m_135782_().toString();
                                    // Only zones of the executing source's dimension are listed.
                                    // Zones added in other dimensions are not shown here.
                                    List<Zone> list = ZonesData.get(lvl).zonesForDimension(dimId);
                                    if (list.isEmpty()) {
                                        ctx.getSource().m_288197_(() -> Component.m_237115_("commands.wrbcapturepoint.zones.none_here"), false);
                                    } else {
                                        for (Zone z : list) {
                                            // Each zone becomes its own chat line. A zone with no
                                            // owner prints as owner=null, through Java string
                                            // concatenation, for example "- a owner=null [0,64,0
                                            // -> 10,70,10]".
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("- " + z.id + " owner=" + z.ownerTeam + " [" + z.min.m_123341_() + "," + z.min.m_123342_() + "," + z.min.m_123343_() + " -> " + z.max.m_123341_() + "," + z.max.m_123342_() + "," + z.max.m_123343_() + "]"), false);
                                        }
                                    }
                                    return 1;
                                })))
                .then(Commands.m_82127_("mode")
                        .executes(ctx -> {
                            // With no argument, mode only reports the configured value and changes
                            // nothing.
                            String mode = CaptureConfig.GAME_MODE.get();
                            ctx.getSource().m_288197_(() -> Component.m_237110_("commands.wrbcapturepoint.mode.current", mode), false);
                            return 1;
                        })
                        .then(Commands.m_82129_("mode", StringArgumentType.word())
                                .executes(ctx -> {
                                    // Upper-casing with Locale.ROOT lets "linear" or "Chain_Ab"
                                    // match. It also avoids locale-specific case rules, such as
                                    // the Turkish dotted i, that could make a valid name fail to
                                    // match.
                                    String upper = StringArgumentType.getString(ctx, "mode").toUpperCase(Locale.ROOT);
                                    // Exactly these four names are accepted. Anything else fails
                                    // with result 0 and leaves the config untouched.
                                    if (!upper.equals("FREE") && !upper.equals("CHAIN_AB") && !upper.equals("LINEAR") && !upper.equals("ALTERNATING")) {
                                        ctx.getSource().m_81352_(Component.m_237115_("commands.wrbcapturepoint.mode.unknown"));
                                        return 0;
                                    }
                                    // The value written is the upper-cased form, so the config
                                    // always holds one of the four spellings checked above.
                                    CaptureConfig.GAME_MODE.set(upper);
                                    ctx.getSource().m_288197_(() -> Component.m_237110_("commands.wrbcapturepoint.mode.set", upper), true);
                                    return 1;
                                })))
                .then(Commands.m_82127_("tickets")
                        .then(Commands.m_82127_("status")
                                .executes(ctx -> {
                                    ServerLevel lvl = ctx.getSource().m_81372_();
                                    ZonesData d = ZonesData.get(lvl);
                                    // The ON/OFF shown comes from the config flag, while the
                                    // ticket counts and ticketsMode come from the per-level data.
                                    // The two can differ, for example after tickets on without a
                                    // tickets set.
                                    boolean en = CaptureConfig.TICKETS_ENABLED.get();
                                    String t1id = CaptureConfig.TEAM_AXIS_NAME.get();
                                    String t2id = CaptureConfig.TEAM_ALLIES_NAME.get();
                                    // Team ids from the config are turned into display names here.
                                    // A blank id shows as an empty string.
                                    String t1 = getTeamDisplayName(lvl, t1id);
                                    String t2 = getTeamDisplayName(lvl, t2id);
                                    String st = en ? "ON" : "OFF";
                                    ctx.getSource().m_288197_(() -> Component.m_237110_("commands.wrbcapturepoint.tickets.status", st, t1, d.axisTickets, t2, d.alliesTickets, d.ticketsMode), false);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("on")
                                .executes(ctx -> {
                            // This only sets the config flag. It neither starts ticketsMode nor
                            // changes any ticket counts.
                            CaptureConfig.TICKETS_ENABLED.set(true);
                            ctx.getSource().m_288197_(() -> Component.m_237115_("commands.wrbcapturepoint.tickets.on"), true);
                            return 1;
                        }))
                        .then(Commands.m_82127_("off")
                                .executes(ctx -> {
                            ServerLevel lvl = ctx.getSource().m_81372_();
                            ZonesData d = ZonesData.get(lvl);
                            // Off clears the config flag and also the per-level ticketsMode and
                            // roundRunning, so both the ticket system and any running round stop
                            // together.
                            CaptureConfig.TICKETS_ENABLED.set(false);
                            d.ticketsMode = false;
                            d.roundRunning = false;
                            d.m_77762_();
                            ctx.getSource().m_288197_(() -> Component.m_237115_("commands.wrbcapturepoint.tickets.off"), true);
                            return 1;
                        }))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(1, 100000))
                                        .executes(ctx -> {
                                            ServerLevel lvl = ctx.getSource().m_81372_();
                                            // The argument type bounds the value to 1 through
                                            // 100000.
                                            int val = IntegerArgumentType.getInteger(ctx, "value");
                                            ZonesData d = ZonesData.get(lvl);
                                            // Both teams get the same count, so /cp tickets set
                                            // 500 leaves axis and allies at 500 each. ticketsMode
                                            // is switched on here, but the TICKETS_ENABLED config
                                            // flag is not touched.
                                            d.axisTickets = val;
                                            d.alliesTickets = val;
                                            d.ticketsMode = true;
                                            d.m_77762_();
                                            ctx.getSource().m_288197_(() -> Component.m_237110_("commands.wrbcapturepoint.tickets.set", val), true);
                                            return 1;
                                        }))))
                .then(Commands.m_82127_("hud")
                        .then(Commands.m_82127_("status")
                                .executes(ctx -> {
                                    // The status line only reads the four HUD config values and
                                    // changes none of them.
                                    boolean hudEn = CaptureConfig.HUD_ENABLED.get();
                                    int ox = CaptureConfig.HUD_OFFSET_X.get();
                                    int oy = CaptureConfig.HUD_OFFSET_Y.get();
                                    boolean holo = CaptureConfig.HUD_HOLOGRAMS_ENABLED.get();
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("HUD: " + (hudEn ? "ON" : "OFF") + ", offsetX=" + ox + ", offsetY=" + oy + ", holograms=" + (holo ? "ON" : "OFF")), false);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("holograms")
                                .then(Commands.m_82127_("on")
                                        .executes(ctx -> {
                            // The holograms on and off branches only set the config flag and send
                            // a broadcast confirmation.
                            CaptureConfig.HUD_HOLOGRAMS_ENABLED.set(true);
                            ctx.getSource().m_288197_(() -> Component.m_237115_("commands.wrbcapturepoint.hud.holograms.on"), true);
                            return 1;
                        }))
                                .then(Commands.m_82127_("off")
                                        .executes(ctx -> {
                            CaptureConfig.HUD_HOLOGRAMS_ENABLED.set(false);
                            ctx.getSource().m_288197_(() -> Component.m_237115_("commands.wrbcapturepoint.hud.holograms.off"), true);
                            return 1;
                        })))
                        .then(Commands.m_82127_("offset")
                                .then(Commands.m_82127_("set")
                                        .then(Commands.m_82129_("x", IntegerArgumentType.integer(-10000, 10000))
                                                .then(Commands.m_82129_("y", IntegerArgumentType.integer(-10000, 10000))
                                                        .executes(ctx -> {
                                                            // Set replaces both offsets at once. Each value is
                                                            // bounded by the argument type to -10000 through
                                                            // 10000.
                                                            int x = IntegerArgumentType.getInteger(ctx, "x");
                                                            int y = IntegerArgumentType.getInteger(ctx, "y");
                                                            CaptureConfig.HUD_OFFSET_X.set(x);
                                                            CaptureConfig.HUD_OFFSET_Y.set(y);
                                                            ctx.getSource().m_288197_(() -> Component.m_237113_("HUD offset set: x=" + x + ", y=" + y), true);
                                                            return 1;
                                                        }))))
                                .then(Commands.m_82127_("add")
                                        .then(Commands.m_82129_("dx", IntegerArgumentType.integer(-10000, 10000))
                                                .then(Commands.m_82129_("dy", IntegerArgumentType.integer(-10000, 10000))
                                                        .executes(ctx -> {
                                                            int dx = IntegerArgumentType.getInteger(ctx, "dx");
                                                            int dy = IntegerArgumentType.getInteger(ctx, "dy");
                                                            // Add is relative to the stored offsets. Only the
                                                            // deltas are bounded, so the stored total can exceed
                                                            // the argument range: 9000 plus 5000 gives 14000.
                                                            int nx = CaptureConfig.HUD_OFFSET_X.get() + dx;
                                                            int ny = CaptureConfig.HUD_OFFSET_Y.get() + dy;
                                                            CaptureConfig.HUD_OFFSET_X.set(nx);
                                                            CaptureConfig.HUD_OFFSET_Y.set(ny);
                                                            ctx.getSource().m_288197_(() -> Component.m_237113_("HUD offset add: x=" + nx + ", y=" + ny), true);
                                                            return 1;
                                                        }))))
                                .then(Commands.m_82127_("reset")
                                        .executes(ctx -> {
                                            // Reset puts both offsets back to 0 without reading
                                            // the current values.
                                            CaptureConfig.HUD_OFFSET_X.set(0);
                                            CaptureConfig.HUD_OFFSET_Y.set(0);
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("HUD offset reset."), true);
                                            return 1;
                                        }))));
        // The fully built tree is registered once under its root, so every subcommand above
        // becomes available through this single call.
        e.getDispatcher().register(root);
    }

    /**
     * Looks up a readable team name for the tickets status line. It returns an empty string for a
     * null or blank id. If any Throwable comes from reading the scoreboard or from TeamUtils, it
     * falls back to the raw id, so the status command still prints a line instead of failing.
     */
    private static String getTeamDisplayName(ServerLevel lvl, String teamId) {
        if (teamId == null || teamId.isBlank()) return "";
        try {
            ServerScoreboard sb = lvl.m_6188_();
            return TeamUtils.getDisplayName(sb, teamId);
        } catch (Throwable ignored) {
            return teamId;
        }
    }
}
