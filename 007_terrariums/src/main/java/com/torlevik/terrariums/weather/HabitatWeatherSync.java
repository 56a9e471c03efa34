/*
 * Stores a snapshot of the habitat weather last sent to a player inside the player's
 * "PlayerPersisted" tag, and sends it again when the player joins, respawns or changes level.
 * remember builds the snapshot, and register hooks all three Fabric events to restore. restore
 * acts only in the habitat dimension, and only if the snapshot's HabitatId equals the player's
 * separate "TerrariumsHabitatId" entry. It prefers fresh data from the saved tank position and
 * rebuilds the packet from the snapshot only when that tank cannot be used.
 */
package com.torlevik.terrariums.weather;

import com.torlevik.terrariums.TerrariumsMod;
import com.torlevik.terrariums.platform.PersistentData;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;

/** Resends a player's habitat weather on join, respawn and dimension change. */
public final class HabitatWeatherSync {
  private static final String SNAPSHOT_KEY = "TerrariumsWeather";

  private HabitatWeatherSync() {}

  /** Stores the weather last sent to the player in their persistent data. */
  public static void remember(ServerPlayer player, com.torlevik.terrariums.block.entity.TerrariumBlockEntity be,
                              com.torlevik.terrariums.net.TerrariumsNetwork.HabitatWeatherData data) {
    CompoundTag saved = new CompoundTag();
    saved.putLong("HabitatId", data.habitatId());
    saved.putString("Weather", data.weather());
    saved.putInt("LightningSeconds", data.lightningSeconds());
    saved.putBoolean("StormRain", data.stormRain());
    saved.putBoolean("LightningSound", data.lightningSound());
    saved.putInt("Size", data.size());
    saved.putLongArray("Members", data.members().stream().mapToLong(BlockPos::asLong).toArray());
    // The tank location is saved only when the block entity has a level; without it, restore goes
    // straight to the snapshot fallback.
    if (be.getLevel() != null) {
      saved.putString("TankDimension", be.getLevel().dimension().identifier().toString());
      saved.putLong("TankPos", be.getBlockPos().asLong());
    }
    // The whole "PlayerPersisted" compound is read, updated and written back so that its other
    // entries, such as "TerrariumsHabitatId", are stored along with the snapshot.
    CompoundTag persisted = PersistentData.of(player).getCompoundOrEmpty("PlayerPersisted");
    persisted.put(SNAPSHOT_KEY, saved);
    PersistentData.of(player).put("PlayerPersisted", persisted);
  }

  /**
   * Each call adds another listener for every event, so repeated calls would send the weather more
   * than once.
   */
  public static void register() {
    ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> restore(handler.player));
    ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> restore(newPlayer));
    ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) -> restore(player));
  }

  private static void restore(ServerPlayer player) {
    if (!player.level().dimension().equals(TerrariumsMod.HABITAT_DIM)) return;
    CompoundTag persisted = PersistentData.of(player).getCompoundOrEmpty("PlayerPersisted");
    // A snapshot left over from an earlier habitat is ignored because its HabitatId no longer
    // matches the current id.
    if (!persisted.contains("TerrariumsHabitatId")) return;
    long habitatId = persisted.getLongOr("TerrariumsHabitatId", 0L);
    CompoundTag saved = persisted.getCompoundOrEmpty(SNAPSHOT_KEY);
    if (saved.isEmpty() || saved.getLongOr("HabitatId", 0L) != habitatId) {
      // No snapshot for this habitat: nothing to resend
      return;
    }
    {
      // Prefer the live tank; fall back to the stored snapshot
      var dimension = Identifier.tryParse(saved.getStringOr("TankDimension", ""));
      if (dimension != null && saved.contains("TankPos")) {
        var tankLevel = player.level().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, dimension));
        // The habitat id check stops a different terrarium placed at the same position from
        // supplying the weather.
        if (tankLevel != null && tankLevel.getBlockEntity(BlockPos.of(saved.getLongOr("TankPos", 0L)))
            instanceof com.torlevik.terrariums.block.entity.TerrariumBlockEntity be
            && be.habitatId() == habitatId) {
          com.torlevik.terrariums.net.TerrariumsNetwork.sendHabitatWeather(player, be);
          return;
        }
      }
      List<BlockPos> members = new ArrayList<>();
      // A missing "Members" array gives an empty member list.
      for (long packed : saved.getLongArray("Members").orElse(new long[0])) members.add(BlockPos.of(packed));
      // Stored values are normalised before sending: the weather goes through byId and the
      // lightning seconds are clamped. The size is limited to 4 to 16, so a saved 0 becomes 4 and
      // a saved 20 becomes 16.
      com.torlevik.terrariums.net.TerrariumsNetwork.sendHabitatWeather(player,
          new com.torlevik.terrariums.net.TerrariumsNetwork.HabitatWeatherData(
              HabitatWeather.byId(saved.getStringOr("Weather", "")).id(),
              HabitatWeather.clampLightningSeconds(saved.getIntOr("LightningSeconds", 0)), saved.getBooleanOr("StormRain", false),
              saved.getBooleanOr("LightningSound", false), habitatId,
              Math.max(4, Math.min(16, saved.getIntOr("Size", 0))), members));
    }
  }
}
