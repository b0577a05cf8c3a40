/*
 * Keeps each player's two chosen corner positions in memory, keyed by the UUID that m_20148_
 * returns, so that later code can read both corners. Nothing here is saved; an entry lasts until
 * clear removes it or it is overwritten.
 */
package ru.cytaren.capturepoints;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public final class SelectionStore {
    private static final Map<UUID, BlockPos> firstPositions = new HashMap<>();
    private static final Map<UUID, BlockPos> secondPositions = new HashMap<>();

    public static void setPos1(ServerPlayer player, BlockPos pos) {
        firstPositions.put(player.m_20148_(), pos);
    }

    public static void setPos2(ServerPlayer player, BlockPos pos) {
        secondPositions.put(player.m_20148_(), pos);
    }

    /**
     * Empty when this corner was never set or was removed by clear. Setting it again replaces the
     * earlier position.
     */
    public static Optional<BlockPos> getPos1(ServerPlayer p) {
        return Optional.ofNullable(firstPositions.get(p.m_20148_()));
    }

    public static Optional<BlockPos> getPos2(ServerPlayer p) {
        return Optional.ofNullable(secondPositions.get(p.m_20148_()));
    }

    public static void clear(ServerPlayer p) {
        firstPositions.remove(p.m_20148_());
        secondPositions.remove(p.m_20148_());
    }
}
