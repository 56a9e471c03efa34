/*
 * Holds a tank lamp's rim style, colour and housing block id, and builds its client model data
 * from the terrarium directly below. On the server, configure normalises and stores the settings,
 * mirrors the style into the block state and pushes a block update. writeTag and readTag define a
 * single three-key tag used both for saving through LegacyTags and for the client update tag and
 * packet. On the client, onDataPacket and tankOutlineChanged request a model data refresh, and
 * getModelData rereads the tank below on each call.
 */
package com.torlevik.terrariums.block.entity;

import com.torlevik.terrariums.TankRims;
import com.torlevik.terrariums.block.TankLightBlock;
import com.torlevik.terrariums.habitat.FormShape;
import com.torlevik.terrariums.habitat.RoundShape;
import com.torlevik.terrariums.platform.ModelData;
import com.torlevik.terrariums.platform.ModelDataBlockEntity;
import com.torlevik.terrariums.platform.ModelProperty;
import com.torlevik.terrariums.platform.SyncedBlockEntity;
import com.torlevik.terrariums.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Decorative tank lamp. Its model follows the outline of the terrarium directly below it.
 */
public class TankLightBlockEntity extends BlockEntity implements ModelDataBlockEntity, SyncedBlockEntity {

    /** Default lamp colour. */
    public static final int DEFAULT_COLOUR = 0xFFF3D0;

    private int rimStyle = 0;
    private int colour = DEFAULT_COLOUR;
    /** The housing block id ("" = unset), passed on to the block model. */
    private String housingBlockId = "";

    public TankLightBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TANK_LIGHT.get(), pos, state);
    }

    /**
     * readTag stores the saved value as is, so the getter applies materialStyle again on every
     * read.
     */
    public int rimStyle() {
        return TankRims.materialStyle(rimStyle);
    }

    public int colour() {
        return colour;
    }

    public String housingBlockId() {
        return housingBlockId;
    }

    // --- client model data ----------------------------------------------------------

    /** The housing block id, handed to the model. */
    public static final ModelProperty<String> MODEL_HOUSING = new ModelProperty<>();


    /** True when the block below is a terrarium with a form or a round shape. */
    public boolean shaped() {
        // A missing level or a non-terrarium below yields false.
        return level != null && level.getBlockEntity(worldPosition.below()) instanceof TerrariumBlockEntity tank
            && (tank.form() != null || tank.isRound());
    }

    /** Outline, inside flag, drop and housing taken from the tank below; empty otherwise. */
    @Override
    public ModelData getModelData() {
        if (level == null) return ModelData.EMPTY;
        if (level.getBlockEntity(worldPosition.below()) instanceof TerrariumBlockEntity tank) {
            RoundShape.Key key;
            boolean inside = false;
            float drop = 0;
            // A form takes precedence over a round shape. A crafted form uses its span for both
            // outline and drop, while an uncrafted form uses the spanless outline, sets inside and
            // keeps drop at 0.
            if (tank.form() != null && tank.form().crafted()) {
                key = FormShape.lampOutline(tank.form(), tank.formFacing(), tank.formSpan());
                drop = FormShape.lampDrop(tank.form(), tank.formFacing(), tank.formSpan());
            } else if (tank.form() != null) {
                key = FormShape.lampOutline(tank.form(), tank.formFacing());
                inside = true;
            } else if (tank.isRound()) {
                key = tank.clientRoundShape();
            } else {
                return ModelData.EMPTY;
            }
            return ModelData.builder()
                .with(RoundShape.MODEL_KEY, key)
                .with(FormShape.MODEL_INSIDE, inside)
                .with(FormShape.MODEL_DROP, drop)
                .with(MODEL_HOUSING, housingBlockId)
                .build();
        }
        return ModelData.EMPTY;
    }

    /**
     * The last outline passed to tankOutlineChanged, used only to skip repeated refreshes. It is
     * never written by writeTag.
     */
    private transient RoundShape.Key tankShape;

    /** Refresh ModelData driven by a tank transition below. */
    public void tankOutlineChanged(RoundShape.Key shape) {
        // Runs only on the client. Shape must be non-null, since equals is called on it.
        if (level == null || !level.isClientSide() || shape.equals(tankShape)) return;
        tankShape = shape;
        // The model data request is followed by a block update so the renderer picks up the new
        // data.
        requestModelDataUpdate();
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_IMMEDIATE);
    }

    // --- setup (server) -----------------------------------------------------------

    /**
     * Apply the decorative config. Mirrors the rim style to the blockstate's {@code style}
     * property when the state has one.
     */
    public void configure(int style, int rgb, String blockId) {
        this.rimStyle = TankRims.materialStyle(style);
        // Keeps only the low 24 bits: 0xFF112233 becomes 0x112233.
        this.colour = rgb & 0xFFFFFF;
        this.housingBlockId = blockId == null ? "" : blockId;
        setChanged();
        if (level != null && !level.isClientSide()) {
            BlockState st = getBlockState();
            // A state without the STYLE property keeps its state, and only the block update below
            // is sent.
            if (st.hasProperty(TankLightBlock.STYLE)) {
                level.setBlock(worldPosition, st.setValue(TankLightBlock.STYLE, this.rimStyle), Block.UPDATE_ALL);
            }
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    // --- persistence + sync -------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        // The fields are nested in their own compound handed to LegacyTags, and loadAdditional
        // must read them back through LegacyTags.read to match.
        CompoundTag tag = new CompoundTag();
        writeTag(tag);
        LegacyTags.write(out, tag);
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        readTag(LegacyTags.read(in));
    }

    private void writeTag(CompoundTag tag) {
        tag.putInt("Rim", rimStyle);
        tag.putInt("Colour", colour);
        tag.putString("HousingBlock", housingBlockId);
    }

    private void readTag(CompoundTag tag) {
        // Each key is read only if present, so a tag without Colour leaves the current value, such
        // as DEFAULT_COLOUR, unchanged.
        if (tag.contains("Rim")) rimStyle = tag.getIntOr("Rim", 0);
        if (tag.contains("Colour")) colour = tag.getIntOr("Colour", 0);
        if (tag.contains("HousingBlock")) housingBlockId = tag.getStringOr("HousingBlock", "");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Carries the same three keys as the saved data, without anything from the superclass
        // save.
        CompoundTag tag = new CompoundTag();
        writeTag(tag);
        return tag;
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // Built from this entity's update tag, which onDataPacket below reads.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection net,
                             ValueInput in) {
        readTag(LegacyTags.read(in));
        // The new housing id reaches the model only through MODEL_HOUSING, so model data is
        // refreshed and a block update is sent after reading.
        requestModelDataUpdate();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }
}
