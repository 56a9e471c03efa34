package com.torlevik.natureworkshop.perch;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * Registers the bird perch and bat crevice blocks, their items and their
 * shared block entity.
 */
public final class Perches {
    private Perches() { }

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.f_256747_, "natureworkshop");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.f_256913_, "natureworkshop");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.f_256922_, "natureworkshop");

    public static final RegistryObject<BranchBlock> BIRD_PERCH = BLOCKS.register("bird_perch", () -> new BranchBlock(
            BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60978_(1.0F).m_60918_(SoundType.f_56736_).m_60955_()));

    /** Crevice block for bats; has no collision. */
    public static final RegistryObject<CreviceBlock> BAT_CREVICE = BLOCKS.register("bat_crevice", () -> new CreviceBlock(
            BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60978_(1.0F).m_60918_(SoundType.f_56742_).m_60955_().m_60910_()));

    public static final RegistryObject<BlockItem> BIRD_PERCH_ITEM =
            ITEMS.register("bird_perch", () -> new BlockItem(BIRD_PERCH.get(), new Item.Properties()));

    public static final RegistryObject<BlockItem> BAT_CREVICE_ITEM =
            ITEMS.register("bat_crevice", () -> new BlockItem(BAT_CREVICE.get(), new Item.Properties()));

    /** Both blocks share one block entity type. */
    public static final RegistryObject<BlockEntityType<PerchBlockEntity>> PERCH_ENTITY =
            BLOCK_ENTITIES.register("perch", () -> BlockEntityType.Builder.m_155273_(PerchBlockEntity::new,
                    BIRD_PERCH.get(), BAT_CREVICE.get()).m_58966_(null));

    /**
     * Whether a block state can serve as bark: not air, no block entity,
     * rendered as a plain model and a full cube.
     */
    public static boolean goodBark(BlockState bark) {
        return !bark.m_60795_() && !(bark.m_60734_() instanceof EntityBlock)
                && bark.m_60799_() == RenderShape.MODEL
                && Block.m_49916_(bark.m_60808_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_));
    }

    /**
     * Leaves matching a log-like block by naming convention ({@code <name>_log},
     * {@code _wood}, {@code _stem} or {@code _hyphae}, stripped or not, to
     * {@code <name>_leaves} in the same namespace), made persistent where the
     * leaves support it; null if there is no such block.
     */
    @Nullable
    public static BlockState leavesFor(BlockState bark) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(bark.m_60734_());
        String path = id.m_135815_().replace("stripped_", "");
        for (String end : new String[]{"_log", "_wood", "_stem", "_hyphae"}) {
            if (path.endsWith(end)) {
                ResourceLocation leaf = new ResourceLocation(id.m_135827_(),
                        path.substring(0, path.length() - end.length()) + "_leaves");
                Optional<Block> block = BuiltInRegistries.f_256975_.m_6612_(leaf);
                if (block.isPresent()) {
                    BlockState leaves = block.get().m_49966_();
                    return leaves.m_61138_(LeavesBlock.f_54419_)
                            ? leaves.m_61124_(LeavesBlock.f_54419_, true) : leaves;
                }
            }
        }
        return null;
    }

    public static void init(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }
}
