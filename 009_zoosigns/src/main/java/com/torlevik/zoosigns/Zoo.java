package com.torlevik.zoosigns;

import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;
import org.slf4j.LoggerFactory;

/**
 * Registrations, old-id remapping, the creative tab, and small item and mob helpers.
 */

public final class Zoo {
    private Zoo() {
    }

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.f_256747_, "zoosigns");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.f_256913_, "zoosigns");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.f_256922_, "zoosigns");
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "zoosigns");

    public static final RegistryObject<ExhibitSignBlock> EXHIBIT_SIGN = BLOCKS.register("exhibit_sign", () ->
        new ExhibitSignBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283825_)
            .m_60978_(1f).m_60918_(SoundType.f_56736_).m_60955_()
            .m_278183_()));

    public static final RegistryObject<ExhibitSignItem> EXHIBIT_SIGN_ITEM = ITEMS.register("exhibit_sign", () ->
        new ExhibitSignItem(EXHIBIT_SIGN.get(), new Item.Properties().m_41487_(16)));

    public static final RegistryObject<BlockEntityType<ExhibitSignBlockEntity>> EXHIBIT_SIGN_ENTITY =
        BLOCK_ENTITIES.register("exhibit_sign", () ->
            BlockEntityType.Builder.m_155273_(ExhibitSignBlockEntity::new, EXHIBIT_SIGN.get())
                // No datafixer type.
                .m_58966_(null));

    /**
     * True while {@link #sample} runs a throwaway mob's spawn finalisation.
     */
    static boolean sampling;

    /**
     * Makes a throwaway mob of the type at the position, lets it finalise its spawn as from a spawn
     * egg, and captures its look. {@code null} if it cannot be made or is not a living entity.
     */
    @Nullable
    public static CompoundTag sample(ServerLevel level, EntityType<?> type, BlockPos at) {
        Entity made;
        try {
            made = type.m_20615_(level);
        } catch (RuntimeException broken) {
            return null;
        }
        if (made instanceof LivingEntity living) {
            made.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0.0f, 0.0f);
            if (made instanceof Mob mob) {
                sampling = true;
                try {
                    ForgeEventFactory.onFinalizeSpawn(
                        mob, level, level.m_6436_(at), MobSpawnType.SPAWN_EGG, null, null);
                } catch (RuntimeException ignored) {
                    // A spawn hook that throws must not cost the snapshot.
                } finally {
                    sampling = false;
                }
                // Discard any vehicle or passengers the spawn added.
                if (mob.m_20202_() != null) {
                    mob.m_20202_().m_146870_();
                }
                mob.m_20197_().forEach(Entity::m_146870_);
            }
            // Capture before discarding the mob.
            CompoundTag look = ExhibitSignItem.capture(living);
            made.m_146870_();
            return look;
        }
        return null;
    }

    /** Whether the sign and camera should join Nature Workshop's creative tab. */
    public static final boolean IN_WORKSHOP = inWorkshop();

    private static boolean inWorkshop() {
        Optional<? extends ModContainer> workshop = ModList.get().getModContainerById("natureworkshop");
        if (workshop.isEmpty()) return false;
        IModInfo info = workshop.get().getModInfo();
        boolean held = info.getDependencies().stream()
            .anyMatch(d -> d.getModId().equals("zoosigns"));
        LoggerFactory.getLogger("zoosigns").info("Nature Workshop {} found: {}",
            info.getVersion(), held
                ? "the sign and camera go in its creative tab"
                : "Zoo Signs keeps its own tab");
        return held;
    }

    private static final ResourceKey<CreativeModeTab> WORKSHOP_TAB = ResourceKey.m_135785_(
        Registries.f_279569_, new ResourceLocation("natureworkshop", "nature_workshop"));

    public static final RegistryObject<CameraItem> CAMERA = ITEMS.register("camera", () ->
        new CameraItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<PhotoItem> PHOTO = ITEMS.register("photo", () ->
        new PhotoItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("zoosigns", () ->
        CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("creativetab.zoosigns"))
            .m_257737_(() -> new ItemStack(EXHIBIT_SIGN_ITEM.get()))
            .m_257501_((params, output) -> {
                output.m_246326_(EXHIBIT_SIGN_ITEM.get());
                output.m_246326_(CAMERA.get());
            }).m_257652_());

    public static void init(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        // Ours registers a tab of its own unless the workshop is here to take this one over instead.
        if (!IN_WORKSHOP) {
            TABS.register(bus);
        }
        bus.addListener(Zoo::tabs);
        bus.addListener(Zoo::aliases);
        // Missing mappings are posted on the Forge bus, not the mod bus.
        MinecraftForge.EVENT_BUS.addListener(Zoo::remapOld);
    }

    /**
     * Loads block entities saved under the old "terrariums:exhibit_sign" id as ours.
     */
    private static void aliases(RegisterEvent event) {
        if (!event.getRegistryKey().equals(ForgeRegistries.Keys.BLOCK_ENTITY_TYPES)) {
            return;
        }
        ((ForgeRegistry) ForgeRegistries.BLOCK_ENTITY_TYPES).addAlias(
            new ResourceLocation("terrariums", "exhibit_sign"),
            ZooSigns.id("exhibit_sign"));
    }

    /**
     * Remaps blocks and items saved under the terrariums namespace to ours.
     */
    private static void remapOld(MissingMappingsEvent event) {
        remap(event, ForgeRegistries.Keys.BLOCKS,
            Map.of("exhibit_sign", (Supplier<Block>) EXHIBIT_SIGN::get));
        remap(event, ForgeRegistries.Keys.ITEMS,
            Map.of("exhibit_sign", (Supplier<Item>) EXHIBIT_SIGN_ITEM::get,
                "camera", (Supplier<Item>) CAMERA::get,
                "photo", (Supplier<Item>) PHOTO::get));
    }

    private static <T> void remap(MissingMappingsEvent event,
                                  ResourceKey<? extends Registry<T>> registry,
                                  Map<String, ? extends Supplier<? extends T>> ours) {
        for (MissingMappingsEvent.Mapping<T> mapping : event.getMappings(registry, "terrariums")) {
            Supplier<? extends T> now = ours.get(mapping.getKey().m_135815_());
            if (now != null) {
                mapping.remap(now.get());
            }
        }
    }

    /**
     * Nature Workshop's tab, filled next to the name plate.
     */
    private static void tabs(BuildCreativeModeTabContentsEvent event) {
        if (IN_WORKSHOP && event.getTabKey().equals(WORKSHOP_TAB)) {
            // Filed beside the plate when the tab has it; otherwise added at the end.
            ItemStack sign = new ItemStack(EXHIBIT_SIGN_ITEM.get());
            ItemStack camera = new ItemStack(CAMERA.get());
            Optional<Item> plate = BuiltInRegistries.f_257033_.m_6612_(
                new ResourceLocation("terrariums", "name_plate"));
            if (plate.isPresent() && event.getEntries().contains(new ItemStack(plate.get()))) {
                event.getEntries().putAfter(new ItemStack(plate.get()), sign, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
                event.getEntries().putAfter(sign, camera, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
            } else {
                event.m_246342_(sign);
                event.m_246342_(camera);
            }
        }
    }

    /** A copy of the stack's tag, or an empty tag if it has none. */
    public static CompoundTag data(ItemStack stack) {
        return stack.m_41783_() == null ? new CompoundTag() : stack.m_41783_().m_6426_();
    }

    /** Stores the tag on the stack, clearing it when the tag is empty. */
    public static void setData(ItemStack stack, CompoundTag tag) {
        stack.m_41751_(tag.m_128456_() ? null : tag);
    }
}
