/*
 * Per-level saved store of all zones and the match state: enabled flag, scores, tickets, round
 * timer and lockout. get fetches or creates the instance from the level's data storage, and load
 * and m_7176_ map every persisted field to and from one compound tag. setEnabled, addZone and a
 * successful removeZone call m_77762_ themselves. Direct writes to the public fields do not.
 */
package ru.cytaren.capturepoints;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class ZonesData extends SavedData {
    public static final String DATA_NAME = "wrbcapturepoint_zones";

    private final List<Zone> zones = new ArrayList<>();
    /**
     * A new store starts enabled unless START_DISABLED is set; load then overwrites this with the
     * saved flag.
     */
    private boolean enabled = !CaptureConfig.START_DISABLED.get();

    public int axisScore = 0;
    public int alliesScore = 0;

    // Team tickets mode state
    public int axisTickets = 0;
    public int alliesTickets = 0;
    public boolean ticketsMode = false;

    // Round support
    public boolean roundRunning = false;
    public int roundTotalTicks = 0;
    public int roundRemainingTicks = 0;

    // Lockout state (persisted)
    // Owner of the lockout
    public String lockoutOwner = "";
    // Remaining ticks of lockout
    public int lockoutRemainingTicks = 0;

    // Transient carry-over fractions for ticket drain (not serialized)
    public transient double axisTicketRemainder = 0.0;
    /**
     * The transient modifier only affects Java serialization. These values stay out of saves
     * because m_7176_ does not write them and load leaves them at 0.0.
     */
    public transient double alliesTicketRemainder = 0.0;

    public static ZonesData get(ServerLevel level) {
        // Uses load when saved data exists under DATA_NAME and the no-arg constructor otherwise,
        // so each ServerLevel passed in gets its own instance.
        return level.m_8895_().m_164861_(ZonesData::load, ZonesData::new, DATA_NAME);
    }

    public static ZonesData load(CompoundTag tag) {
        ZonesData d = new ZonesData();
        // enabled has no presence check, so a tag without it loads as false even when
        // START_DISABLED is off.
        d.enabled = tag.m_128471_("enabled");
        d.axisScore = tag.m_128451_("axisScore");
        d.alliesScore = tag.m_128451_("alliesScore");
        // tickets fields, default 0 if missing
        d.axisTickets = tag.m_128441_("axisTickets") ? tag.m_128451_("axisTickets") : 0;
        d.alliesTickets = tag.m_128441_("alliesTickets") ? tag.m_128451_("alliesTickets") : 0;
        d.ticketsMode = tag.m_128471_("ticketsMode"); // default false if missing
        // Round fields with defaults
        d.roundRunning = tag.m_128471_("roundRunning");
        d.roundTotalTicks = tag.m_128451_("roundTotalTicks");
        d.roundRemainingTicks = tag.m_128451_("roundRemainingTicks");
        // Lockout fields
        // owner defaults to empty if missing
        d.lockoutOwner = tag.m_128441_("lockoutOwner") ? tag.m_128461_("lockoutOwner") : "";
        d.lockoutRemainingTicks = tag.m_128451_("lockoutRemainingTicks");
        // 10 = compound tag type
        ListTag list = tag.m_128437_("zones", 10);
        for (int i = 0; i < list.size(); i++) {
            d.zones.add(Zone.fromTag(list.m_128728_(i)));
        }
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("enabled", enabled);
        tag.m_128405_("axisScore", axisScore);
        tag.m_128405_("alliesScore", alliesScore);
        // write tickets fields
        tag.m_128405_("axisTickets", axisTickets);
        tag.m_128405_("alliesTickets", alliesTickets);
        tag.m_128379_("ticketsMode", ticketsMode);
        // Round fields
        tag.m_128379_("roundRunning", roundRunning);
        tag.m_128405_("roundTotalTicks", roundTotalTicks);
        tag.m_128405_("roundRemainingTicks", roundRemainingTicks);
        // Lockout fields
        tag.m_128359_("lockoutOwner", lockoutOwner == null ? "" : lockoutOwner);
        tag.m_128405_("lockoutRemainingTicks", lockoutRemainingTicks);
        ListTag list = new ListTag();
        for (Zone z : zones) {
            list.add(z.toTag());
        }
        tag.m_128365_("zones", list);
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean e) {
        this.enabled = e;
        this.m_77762_();
    }

    public List<Zone> zonesForDimension(String dimensionId) {
        // Returns a new list, so adding to or removing from it does not change the store. The Zone
        // objects are shared, though, and edits to them are saved only after m_77762_ is called.
        return zones.stream().filter(z -> z.dimension.equals(dimensionId)).collect(Collectors.toList());
    }

    public boolean addZone(Zone z) {
        // Ids are unique per dimension, ignoring case. Adding "A" when "a" exists in the same
        // dimension returns false, but the same id in another dimension is accepted.
        if (zones.stream().anyMatch(existing -> existing.dimension.equals(z.dimension) && existing.id.equalsIgnoreCase(z.id))) {
            return false;
        }
        zones.add(z);
        this.m_77762_();
        return true;
    }

    public boolean removeZone(String dimensionId, String id) {
        // Matches case-insensitively, like addZone, and calls m_77762_ only when a zone was
        // actually removed.
        boolean removed = zones.removeIf(z -> z.dimension.equals(dimensionId) && z.id.equalsIgnoreCase(id));
        if (removed) this.m_77762_();
        return removed;
    }

    public Optional<Zone> find(String dimensionId, String id) {
        return zones.stream().filter(z -> z.dimension.equals(dimensionId) && z.id.equalsIgnoreCase(id)).findFirst();
    }
}
