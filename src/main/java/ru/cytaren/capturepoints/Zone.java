/*
 * A named, axis-aligned box of blocks in one dimension, together with its capture state (owner,
 * capturing team, progress) and its own capture time. The constructor sorts any two corners into
 * min and max, so containment and bounds need no order checks. toTag and fromTag round-trip all of
 * it through NBT.
 */
package ru.cytaren.capturepoints;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.AABB;

public final class Zone {
    public String id;
    public String dimension; // dimension registry id
    public BlockPos min;
    public BlockPos max;

    /**
     * Starts as "neutral"; fromTag replaces it with whatever string was saved.
     */
    public String ownerTeam = "neutral"; // team name

    /**
     * null means no team is capturing. toTag then leaves the key out, and fromTag restores null.
     */
    public String capturingTeam = null;
    public float progress = 0f;

    public int captureSeconds;

    public Zone(String id, String dimension, BlockPos p1, BlockPos p2) {
        this.id = id;
        this.dimension = dimension;
        // For example, corners (5,70,-2) and (1,64,3) give min (1,64,-2) and max (5,70,3).
        min = new BlockPos(Math.min(p1.m_123341_(), p2.m_123341_()), Math.min(p1.m_123342_(), p2.m_123342_()), Math.min(p1.m_123343_(), p2.m_123343_()));
        max = new BlockPos(Math.max(p1.m_123341_(), p2.m_123341_()), Math.max(p1.m_123342_(), p2.m_123342_()), Math.max(p1.m_123343_(), p2.m_123343_()));
        // Clamped to at least 1, so a config value of 0 or below never gives a zero capture time.
        this.captureSeconds = Math.max(1, CaptureConfig.CAPTURE_TIME_SECONDS.get());
    }

    /**
     * Inclusive on both ends, so a zone whose min equals its max contains exactly that one block.
     */
    public boolean contains(BlockPos p) {
        return p.m_123341_() >= min.m_123341_() && p.m_123341_() <= max.m_123341_()
                && p.m_123342_() >= min.m_123342_() && p.m_123342_() <= max.m_123342_()
                && p.m_123343_() >= min.m_123343_() && p.m_123343_() <= max.m_123343_();
    }

    public AABB aabb() {
        // Max gets +1 because the box covers whole blocks: x from 1 to 5 spans 1.0 to 6.0, which
        // is five blocks wide.
        return new AABB(min.m_123341_(), min.m_123342_(), min.m_123343_(), max.m_123341_() + 1, max.m_123342_() + 1, max.m_123343_() + 1);
    }

    public double centerX() {
        // The midpoint of that block span: min 1 and max 5 give (1+5+1)/2 = 3.5.
        return (min.m_123341_() + max.m_123341_() + 1) / 2.0;
    }

    public double centerY() {
        return (min.m_123342_() + max.m_123342_() + 1) / 2.0;
    }

    public double centerZ() {
        return (min.m_123343_() + max.m_123343_() + 1) / 2.0;
    }

    public CompoundTag toTag() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("id", id);
        t.m_128359_("dim", dimension);
        t.m_128405_("minX", min.m_123341_());
        t.m_128405_("minY", min.m_123342_());
        t.m_128405_("minZ", min.m_123343_());
        t.m_128405_("maxX", max.m_123341_());
        t.m_128405_("maxY", max.m_123342_());
        t.m_128405_("maxZ", max.m_123343_());
        t.m_128359_("owner", ownerTeam);
        if (capturingTeam != null) t.m_128359_("capturing", capturingTeam);
        t.m_128350_("progress", progress);
        // always store a sane seconds value
        t.m_128405_("capSecs", Math.max(1, captureSeconds));
        return t;
    }

    public static Zone fromTag(CompoundTag t) {
        String id = t.m_128461_("id");
        String dim = t.m_128461_("dim");
        // Saved corners pass back through the constructor, which sorts them again. The
        // captureSeconds the constructor sets from config is replaced below.
        Zone z = new Zone(id, dim,
                new BlockPos(t.m_128451_("minX"), t.m_128451_("minY"), t.m_128451_("minZ")),
                new BlockPos(t.m_128451_("maxX"), t.m_128451_("maxY"), t.m_128451_("maxZ")));
        z.ownerTeam = t.m_128461_("owner");
        z.capturingTeam = t.m_128441_("capturing") ? t.m_128461_("capturing") : null;
        z.progress = t.m_128457_("progress");
        // read saved capture time, or fallback to global default; never allow 0/negative
        z.captureSeconds = t.m_128441_("capSecs") ? Math.max(1, t.m_128451_("capSecs")) : Math.max(1, CaptureConfig.CAPTURE_TIME_SECONDS.get());
        return z;
    }
}
