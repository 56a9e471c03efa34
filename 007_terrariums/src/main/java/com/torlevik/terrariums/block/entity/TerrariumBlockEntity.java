/*
 * Holds one tank's habitat membership, its place and span in the assembly, its facing, the
 * habitat's weather and inside size, and keeps all of it on disk and on clients. On the server
 * each tick retries joining an assembly while the tank has no habitat id, unless a form override
 * is set. setHabitat stores the membership and pushes a block update so clients redraw. On removal
 * the tank marks its position as leaving, spills its slice's inhabitants and then leaves its
 * group. Saving and client sync share one tag layout: writeTag fills it and readTag reads it back.
 */
package com.torlevik.terrariums.block.entity;

import com.torlevik.terrariums.block.ShapedTankBlock;
import com.torlevik.terrariums.block.FormTankBlock;
import com.torlevik.terrariums.block.TerrariumBlock;
import com.torlevik.terrariums.TankShape;
import com.torlevik.terrariums.habitat.HabitatGroups;
import com.torlevik.terrariums.habitat.HabitatManager;
import com.torlevik.terrariums.habitat.RoundShape;
import com.torlevik.terrariums.habitat.TankForm;
import com.torlevik.terrariums.platform.SyncedBlockEntity;
import com.torlevik.terrariums.registry.ModBlockEntities;
import com.torlevik.terrariums.weather.HabitatWeather;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * A tank: which habitat it shows, where in its assembly it stands, and the habitat's
 * weather. Nano tanks hold one of these per housed tank.
 */
public class TerrariumBlockEntity extends BlockEntity implements SyncedBlockEntity {
    /**
     * Zero means no habitat; hasHabitat and the server tick both test for it.
     */
    private long habitatId;
    /** This tank's place in its assembly, from the assembly's lowest corner. */
    private BlockPos offset = BlockPos.ZERO;
    /** The assembly's extent in tanks along its longest side. */
    private int span = 1;
    private Direction facing = Direction.NORTH;
    private String weather = HabitatWeather.CLEAR.id();
    private int lightningSeconds;
    private boolean stormRain;
    private boolean lightningSound;
    /** The habitat's inside size, 4..16 blocks. */
    private int size = 16;
    /**
     * Below 0 means no window frame was chosen; within this class only readTag assigns it.
     */
    private int nanoFrame = -1;
    /**
     * Neither written by writeTag nor read by readTag, so it is neither saved nor synced.
     */
    @Nullable private TankForm formOverride;

    public TerrariumBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TERRARIUM.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TerrariumBlockEntity tank) {
        // Because the join is retried on every tick while the id is still 0, a tank whose join did
        // not take keeps trying until setHabitat gives it an id.
        if (level instanceof ServerLevel server && !tank.hasHabitat() && tank.formOverride == null) HabitatGroups.join(server, pos);
    }

    // --- habitat ------------------------------------------------------------------

    public boolean hasHabitat() {
        return habitatId != 0;
    }

    public long habitatId() {
        return habitatId;
    }

    public BlockPos offset() {
        return offset;
    }

    /** Makes this tank a member of a habitat, at its place in the assembly. */
    public void setHabitat(long id, BlockPos offset, int span) {
        this.habitatId = id;
        this.offset = offset;
        this.span = span;
        setChanged();
        // Only the server sends; clients then receive the new id, offset and span through
        // getUpdatePacket.
        if (level != null && !level.isClientSide()) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    /** Spills every inhabitant of this tank's slice of the habitat into the world at the position. */
    public void evacuateTo(ServerLevel level, BlockPos where) {
        HabitatManager.evacuate(level, this, where);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Marked before leaving its group, so TerrariumBlock.leaving reports true for this
        // position while the assembly regroups.
        TerrariumBlock.removing(pos, true);
        if (level instanceof ServerLevel server && hasHabitat()) {
            // Evacuation comes before leave, while the tank still holds its habitat id and offset.
            evacuateTo(server, pos);
            HabitatGroups.leave(server, pos, this);
        }
    }

    // --- weather ------------------------------------------------------------------

    public String weather() {
        return weather;
    }

    public int lightningSeconds() {
        return lightningSeconds;
    }

    public boolean stormRain() {
        return stormRain;
    }

    public boolean lightningSound() {
        return lightningSound;
    }

    public int size() {
        return size;
    }

    public void setWeather(HabitatWeather weather, int lightningSeconds, boolean stormRain, boolean lightningSound) {
        this.weather = weather.id();
        this.lightningSeconds = HabitatWeather.clampLightningSeconds(lightningSeconds);
        this.stormRain = stormRain;
        this.lightningSound = lightningSound;
        setChanged();
    }

    // --- looks --------------------------------------------------------------------

    public void setFormOverride(TankForm form) {
        this.formOverride = form;
    }

    /** The form the tank is drawn as: its override (nano casings), else its block's form. */
    @Nullable
    public TankForm form() {
        if (formOverride != null) return formOverride;
        // Null when there is no override and the block is not a FormTankBlock.
        return getBlockState().getBlock() instanceof FormTankBlock f ? f.form() : null;
    }

    public Direction formFacing() {
        return facing;
    }

    public void setFacing(Direction facing) {
        this.facing = facing;
        setChanged();
    }

    public int formSpan() {
        return span;
    }

    public boolean isRound() {
        // Only a ShapedTankBlock with the CYLINDER shape counts; every other block is square.
        return getBlockState().getBlock() instanceof ShapedTankBlock s && s.shape() == TankShape.CYLINDER;
    }

    /** The round outline as the client knows it. */
    public RoundShape.Key clientRoundShape() {
        return new RoundShape.Key("round", facing, span);
    }

    /** The window frame of a nano slot; below 0 when none was chosen. */
    public int nanoFrame() {
        return nanoFrame;
    }

    // --- persistence and sync -----------------------------------------------------

    private void writeTag(CompoundTag tag) {
        tag.putLong("HabitatId", habitatId);
        // Packed with asLong, and unpacked by BlockPos.of in readTag.
        tag.putLong("Offset", offset.asLong());
        tag.putInt("Span", span);
        // Stored by ordinal; readTag wraps out-of-range values with floorMod, so 7 becomes 1 (UP)
        // and -1 becomes 5 (WEST).
        tag.putInt("Facing", facing.ordinal());
        tag.putString("Weather", weather);
        tag.putInt("LightningSeconds", lightningSeconds);
        tag.putBoolean("StormRain", stormRain);
        tag.putBoolean("LightningSound", lightningSound);
        tag.putInt("Size", size);
        tag.putInt("NanoFrame", nanoFrame);
    }

    private void readTag(CompoundTag tag) {
        // Each read falls back to the field's current value when the key is missing, so a tag
        // lacking a key leaves that field unchanged.
        habitatId = tag.getLongOr("HabitatId", habitatId);
        offset = BlockPos.of(tag.getLongOr("Offset", offset.asLong()));
        span = tag.getIntOr("Span", span);
        facing = Direction.values()[Math.floorMod(tag.getIntOr("Facing", facing.ordinal()), Direction.values().length)];
        weather = HabitatWeather.byId(tag.getStringOr("Weather", weather)).id();
        lightningSeconds = HabitatWeather.clampLightningSeconds(tag.getIntOr("LightningSeconds", lightningSeconds));
        stormRain = tag.getBooleanOr("StormRain", stormRain);
        lightningSound = tag.getBooleanOr("LightningSound", lightningSound);
        // Kept within 4..16: a stored 20 loads as 16 and a stored 2 as 4.
        size = Math.max(4, Math.min(16, tag.getIntOr("Size", size)));
        nanoFrame = tag.getIntOr("NanoFrame", nanoFrame);
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        CompoundTag tag = new CompoundTag();
        writeTag(tag);
        // Written key by key at the top level, which is the layout LegacyTags.read expects back.
        LegacyTags.write(out, tag);
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        readTag(LegacyTags.read(in));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client sync tag holds the same fields as the save.
        CompoundTag tag = new CompoundTag();
        writeTag(tag);
        return tag;
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet carries the tag built by getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** Applies a client sync tag (an update tag or an update packet's). */
    public void acceptSync(CompoundTag tag, HolderLookup.Provider registries) {
        readTag(tag);
    }

    @Override
    public void onDataPacket(@Nullable Connection net, ValueInput in) {
        // Both client sync paths turn the input back into a CompoundTag and apply it through
        // readTag.
        acceptSync(LegacyTags.read(in), in.lookup());
    }

    @Override
    public void handleUpdateTag(ValueInput in) {
        acceptSync(LegacyTags.read(in), in.lookup());
    }
}
