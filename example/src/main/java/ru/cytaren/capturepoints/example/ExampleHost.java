package ru.cytaren.capturepoints.example;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import ru.cytaren.capturepoints.CaptureCommands;
import ru.cytaren.capturepoints.CapturePointsMod;
import ru.cytaren.capturepoints.ZoneHudOverlay;
import ru.cytaren.capturepoints.ZoneWorldRenderer;

/**
 * Plays the host's part on the stand-in in stubs/; it is not Forge. It constructs the mod as Forge
 * does, registers the mod's annotated classes on the Forge bus, runs a server with one overworld
 * and one client, and takes typed lines: join NAME TEAM X Y Z, team NAME COLOUR [DISPLAY NAME],
 * move NAME X Y Z, tick [N], restart, /COMMAND (console), NAME /COMMAND.
 */
public final class ExampleHost {
    /** The scaled width of the client's screen. */
    private static final int GUI_WIDTH = 427;
    private static final String USAGE = "lines: join <name> <team> <x> <y> <z> | team <name> <colour> [<display name>] | move <name> <x> <y> <z> | tick [n] | restart | /command | <name> /command";

    /** The world folder: the overworld's saved data by name, kept across restarts. */
    private final Map<String, CompoundTag> worldData = new HashMap<>();
    /**
     * Kept across restarts like worldData, since every server startServer makes shares it, so
     * teams and their members survive a restart.
     */
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private MinecraftServer server;
    /**
     * Starts as an empty record, so gui() returns an object before any frame is drawn.
     */
    private GuiGraphics gui = new GuiGraphics(GUI_WIDTH);

    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost();
        host.start();
        System.out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input. Each line is trimmed, so a blank line reaches handle as "".
        for (String line; (line = in.readLine()) != null; ) {
            host.handle(line.trim());
        }
    }

    public void start() {
        // Set from the @Mod value before the mod is constructed, the order Forge uses.
        ModLoadingContext.get().setActiveModId(CapturePointsMod.class.getAnnotation(Mod.class).value());
        new CapturePointsMod();
        MinecraftForge.EVENT_BUS.register(CaptureCommands.class);
        MinecraftForge.EVENT_BUS.register(ZoneWorldRenderer.class);
        MinecraftForge.EVENT_BUS.register(ZoneHudOverlay.class);
        // Both start as null so that the first player to connect becomes the client's player.
        Minecraft.m_91087_().f_91074_ = null;
        Minecraft.m_91087_().f_91073_ = null;
        startServer();
    }

    private void startServer() {
        server = new MinecraftServer(worldData, scoreboard);
        // Each new server has its own dispatcher, so commands are registered again on every start,
        // restarts included.
        ServerLifecycleHooks.handleServerAboutToStart(server);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    public MinecraftServer server() {
        return server;
    }

    /**
     * The team is made when missing. The first player to join is an operator and the one the
     * client plays as.
     */
    public ServerPlayer join(String name, String team, double x, double y, double z) {
        scoreboard.addPlayerToTeam(name, team(team));
        System.out.println("[host] " + name + " joined " + team);
        // Operator level 4 goes only to the first player in the overworld. The check runs before
        // this player is added.
        return connect(name, server.overworld().players().isEmpty() ? 4 : 0, x, y, z);
    }

    private PlayerTeam team(String name) {
        // A missing team comes back as null and is then created.
        PlayerTeam t = scoreboard.m_83489_(name);
        return t != null ? t : scoreboard.addPlayerTeam(name);
    }

    /**
     * Gives the scoreboard team a colour and a display name, making the team when missing, as
     * /team add and /team modify do in the game. An unknown colour changes nothing.
     */
    public void team(String name, String colour, String displayName) {
        ChatFormatting color = ChatFormatting.m_126657_(colour);
        // Throws before the team is looked up, so an unknown colour neither creates nor changes a
        // team; handle prints the message.
        if (color == null) throw new IllegalArgumentException("unknown colour " + colour);
        PlayerTeam t = team(name);
        t.setColor(color);
        t.setDisplayName(Component.literal(displayName));
        System.out.println("[host] team " + name + " is " + color.m_126666_() + " " + displayName);
    }

    private ServerPlayer connect(String name, int permissionLevel, double x, double y, double z) {
        ServerPlayer p = new ServerPlayer(server.overworld(), name, permissionLevel);
        p.moveTo(x, y, z);
        server.overworld().addNewPlayer(p);
        Minecraft mc = Minecraft.m_91087_();
        // Only the first connected player sets the client's view. Later joins leave it as it is.
        if (mc.f_91074_ == null) {
            mc.f_91074_ = p;
            mc.f_91073_ = new ClientLevel(server.overworld());
        }
        return p;
    }

    public ServerPlayer player(String name) {
        // Matches by scoreboard name. Its IllegalArgumentException is what handle reports for an
        // unknown player.
        return server.overworld().players().stream().filter(p -> p.getScoreboardName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no player " + name));
    }

    public void move(String name, double x, double y, double z) {
        player(name).moveTo(x, y, z);
    }

    /**
     * A command typed at the server console (name null) or by that player.
     */
    public void command(String name, String line) {
        CommandSourceStack source = name == null ? server.createCommandSourceStack() : player(name).createCommandSourceStack();
        server.getCommands().performPrefixedCommand(source, line);
    }

    /**
     * n server ticks, then one client frame, printed.
     */
    public void tick(int n) {
        // With n of 0 or less, no server tick runs but a frame is still drawn.
        for (int i = 0; i < n; i++) {
            server.tickServer();
        }
        frame();
    }

    /**
     * The server saves its levels' data and a new one starts from it; the players join again where
     * they stood.
     */
    public void restart() {
        server.saveEverything();
        // Copied before the old server is dropped. Each player is rebuilt from its name, position
        // and spectator mode, with the operator level reduced to 4 or 0.
        List<ServerPlayer> online = List.copyOf(server.overworld().players());
        // Cleared so the first player to reconnect is again the client's player, with a level over
        // the new overworld.
        Minecraft.m_91087_().f_91074_ = null;
        Minecraft.m_91087_().f_91073_ = null;
        startServer();
        for (ServerPlayer p : online) {
            connect(p.getScoreboardName(), p.hasPermissions(4) ? 4 : 0, p.position().x, p.position().y, p.position().z)
                    .setSpectator(p.isSpectator());
        }
        System.out.println("[host] server restarted");
    }

    /**
     * What the HUD drew in the last frame.
     */
    public GuiGraphics gui() {
        return gui;
    }

    /**
     * The client draws one frame, the world then the HUD; what it drew stays recorded until the
     * next frame.
     */
    private void frame() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a client player nothing is drawn, and gui() keeps the previous frame's record.
        if (mc.f_91074_ == null) return;
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // Both records are cleared before posting, so only this frame's drawing is printed.
        mc.f_91062_.drawn.clear();
        buffers.drawn.clear();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack()));
        for (Font.Drawn t : mc.f_91062_.drawn) {
            System.out.printf("[client] text \"%s\" #%08X%n", t.text(), t.color());
        }
        // The camera position is added to each recorded box before it is printed.
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        for (MultiBufferSource.Recorder r : buffers.drawn) {
            for (AABB b : r.boxes) {
                System.out.printf("[client] box %.1f,%.1f,%.1f -> %.1f,%.1f,%.1f%n", b.minX + cam.x, b.minY + cam.y, b.minZ + cam.z,
                        b.maxX + cam.x, b.maxY + cam.y, b.maxZ + cam.z);
            }
        }
        // A fresh record each frame, so gui() holds only the last frame's HUD.
        gui = new GuiGraphics(GUI_WIDTH);
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
        for (GuiGraphics.Fill f : gui.fills) {
            System.out.printf("[hud] fill %d,%d -> %d,%d #%08X%n", f.x1(), f.y1(), f.x2(), f.y2(), f.color());
        }
        for (Font.Drawn t : gui.texts) {
            System.out.printf("[hud] text %.0f,%.0f \"%s\" #%08X%n", t.x(), t.y(), t.text(), t.color());
        }
    }

    public void handle(String line) {
        // "NAME /COMMAND" passes the rest of the line after the name. A team display name is split
        // off with limit 4 so it keeps its spaces, and defaults to the team name. tick defaults to
        // 1. Any other shape prints USAGE.
        String[] w = line.split("\\s+");
        // A bad number throws NumberFormatException, which is an IllegalArgumentException, so it
        // is printed like the host's own errors.
        try {
            if (line.isEmpty()) return;
            if (line.startsWith("/")) command(null, line);
            else if (w.length > 1 && w[1].startsWith("/")) command(w[0], line.substring(w[0].length()).trim());
            else if (w[0].equals("join") && w.length == 6) join(w[1], w[2], Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]));
            else if (w[0].equals("team") && w.length >= 3) team(w[1], w[2], w.length > 3 ? line.split("\\s+", 4)[3] : w[1]);
            else if (w[0].equals("move") && w.length == 5) move(w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            else if (w[0].equals("tick") && w.length <= 2) tick(w.length == 2 ? Integer.parseInt(w[1]) : 1);
            else if (w[0].equals("restart")) restart();
            else System.out.println(USAGE);
        } catch (IllegalArgumentException e) {
            System.out.println("[host] " + e.getMessage());
        }
    }
}
