/*
 * Implements an item that keeps a sapling spot, chosen tree, seed and turn in its stack data, and
 * drives the client viewer through TreePackets. Using it on a block reads the sapling's styles
 * from SaplingTrees, stores them with remember and sends a preview. Using it in the air re-checks
 * the stored spot with current and reopens the viewer. The static choose and grow methods are
 * entered from packet handlers: both find the blueprint in a hand with held, re-validate with
 * current, then either store and preview a new choice or plant the tree and drop the stored base.
 * The stack data is the only state carried between calls.
 */
package com.torlevik.natureworkshop.tree;

import com.torlevik.natureworkshop.zoo.Zoo;
import com.torlevik.terrariums.Notices;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The Tree Blueprint. Used on a sapling, it remembers the spot and previews the trees that sapling can grow into;
 * used in the air, it opens the viewer for the remembered sapling. The chosen tree can then be grown there for one
 * bone meal.
 */
public class TreeBlueprintItem extends Item {
    public TreeBlueprintItem(Properties properties) {
        super(properties);
    }

    /**
     * Block use: the client side returns SUCCESS at once, so every check and notice runs on the
     * server. A non-sapling, or a sapling whose styles report needsSquare, is refused with a
     * notice. The stored tree, seed and turn survive only when the clicked base and the sapling id
     * both match what was stored and the tree is still growable; otherwise the choice resets to
     * the first tree, seed 0 and turn 0.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer server)) return InteractionResult.SUCCESS;

        ItemStack stack = context.m_43722_();
        BlockPos clicked = context.m_8083_();
        SaplingTrees.Styles styles = SaplingTrees.of(server.m_284548_(), clicked);
        if (styles == null) {
            Notices.tell(player, Component.m_237115_("message.natureworkshop.tree_blueprint.not_sapling"), true);
            return InteractionResult.CONSUME;
        }
        if (styles.needsSquare()) {
            Notices.tell(player, Component.m_237110_("message.natureworkshop.tree_blueprint.square", styles.sapling().m_49954_()), true);
            return InteractionResult.CONSUME;
        }

        CompoundTag data = Zoo.data(stack);
        // tree is null when the stored text does not parse, and the check below then treats it
        // like a mismatch.
        ResourceLocation tree = ResourceLocation.m_135820_(data.m_128461_("Tree"));
        long seed = data.m_128454_("Seed");
        int turn = data.m_128451_("Turn");
        // Both position and sapling id must match, so the same kind of sapling clicked elsewhere,
        // or a different sapling at the stored spot, resets the choice; equals against a null
        // stored base is false.
        boolean same = styles.base().equals(base(data))
                && BuiltInRegistries.f_256975_.m_7981_(styles.sapling()).toString().equals(data.m_128461_("Sapling"));
        if (!same || tree == null || !styles.trees().contains(tree)) {
            tree = styles.trees().get(0);
            seed = 0;
            turn = 0;
        }

        // The stack is rewritten even when nothing changed, so the stored base follows the last
        // clicked sapling; open is true so the viewer comes up.
        remember(stack, styles, tree, seed, turn);
        preview(server, styles, tree, seed, turn, true);
        return InteractionResult.CONSUME;
    }

    /**
     * Air use: only the server acts, reopening the viewer from the stored data; the returned
     * holder is built from the level's client-side flag.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player instanceof ServerPlayer server) open(server, stack);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * Air click: opens the viewer for the remembered sapling, if it is still there and close enough; otherwise the
     * player is told to use the blueprint on a sapling first.
     */
    private static void open(ServerPlayer player, ItemStack stack)
    {
        CompoundTag data = Zoo.data(stack);
        SaplingTrees.Styles styles = current(player, data);
        if (styles == null)
        {
            Notices.tell(player, Component.m_237115_("message.natureworkshop.tree_blueprint.first"), true);
            return;
        }
        // Unlike preview, this sends only the Styles message, with open set and the turn masked to
        // 0..3, so a stored value outside that range still sends a valid rotation.
        ResourceLocation tree = chosen(styles, data);
        TreePackets.send(player, new TreePackets.Styles(
                BuiltInRegistries.f_256975_.m_7981_(styles.sapling()), styles.base(), styles.mega(),
                styles.trees(), tree, data.m_128454_("Seed"), data.m_128451_("Turn") & 3, true));
    }

    /** The styles of the same sapling still at the remembered spot within 64 blocks, or {@code null} to refuse to show anything. */
    @Nullable
    private static SaplingTrees.Styles current(ServerPlayer player, CompoundTag data)
    {
        BlockPos base = base(data);
        // The squared distance is taken to the base block's horizontal centre at its bottom y; a
        // player 65 blocks away gives 4225 > 4096 and is refused.
        if (base == null || player.m_20275_(base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() + 0.5) > 64 * 64)
        {
            return null;
        }
        SaplingTrees.Styles styles = SaplingTrees.of(player.m_284548_(), base);
        // Empty tree lists are refused here so that chosen can call get(0) without failing.
        if (styles == null || styles.needsSquare() || styles.trees().isEmpty()) return null;
        // A different sapling put at the same spot since it was remembered is refused, since the
        // stored tree and seed were chosen for the old one.
        if (!BuiltInRegistries.f_256975_.m_7981_(styles.sapling()).toString().equals(data.m_128461_("Sapling")))
        {
            return null;
        }
        return styles;
    }

    /** The remembered tree if the sapling can still grow it, otherwise the first one it can. */
    private static ResourceLocation chosen(SaplingTrees.Styles styles, CompoundTag data)
    {
        ResourceLocation tree = ResourceLocation.m_135820_(data.m_128461_("Tree"));
        return tree != null && styles.trees().contains(tree) ? tree : styles.trees().get(0);
    }

    @Nullable
    static BlockPos base(CompoundTag data) {
        // The base is kept as a packed long written by remember; a missing key gives null, which
        // current treats as nothing remembered.
        return data.m_128441_("Base") ? BlockPos.m_122022_(data.m_128454_("Base")) : null;
    }

    /**
     * Overwrites all five keys, masking the turn to 0..3, and writes the tag back through
     * Zoo.setData; block use and choose both store through here.
     */
    private static void remember(ItemStack stack, SaplingTrees.Styles styles, ResourceLocation tree, long seed, int turn) {
        CompoundTag data = Zoo.data(stack);
        data.m_128359_("Sapling", BuiltInRegistries.f_256975_.m_7981_(styles.sapling()).toString());
        data.m_128356_("Base", styles.base().m_121878_());
        data.m_128359_("Tree", tree.toString());
        data.m_128356_("Seed", seed);
        data.m_128405_("Turn", turn & 3);
        Zoo.setData(stack, data);
    }

    /** Sends the styles and the turned tree shape with its collisions, and tells the player whether the tree fits. */
    static void preview(ServerPlayer player, SaplingTrees.Styles styles, ResourceLocation tree, long seed, int turn, boolean open) {
        ServerLevel level = player.m_284548_();
        // Styles is sent before the shape check, so the viewer gets the current choice even when
        // no shape results.
        TreeShapes.Shape shape = TreeShapes.grow(level, tree, seed);
        TreePackets.send(player, new TreePackets.Styles(
                BuiltInRegistries.f_256975_.m_7981_(styles.sapling()), styles.base(), styles.mega(),
                styles.trees(), tree, seed, turn & 3, open));
        // A null or empty shape ends with a notice and no TreeShape message.
        if (shape == null || shape.isEmpty()) {
            Notices.tell(player, Component.m_237110_("message.natureworkshop.tree_blueprint.none", TreeShapes.name(tree)), true);
            return;
        }

        // Turning comes before collisions, so the blocked flags line up index by index with the
        // turned offsets that TreeShape.of packs.
        shape = TreeShapes.turned(shape, turn, styles.mega());
        boolean[] blocked = TreeShapes.collisions(level, shape, styles.base(), styles.saplings());
        // hits counts blocked positions: blocked = {false, true, true} gives 2 and the gold
        // blocked notice. Seeds are shown one-based, so seed 0 appears as 1.
        int hits = 0;
        for (boolean b : blocked) if (b) hits++;
        TreePackets.send(player, TreePackets.TreeShape.of(tree, seed, styles.base(), shape, blocked));
        Component name = Component.m_237113_(TreeShapes.name(tree));
        Notices.tell(player, hits == 0
                ? Component.m_237110_("message.natureworkshop.tree_blueprint.fits", name, seed + 1)
                : Component.m_237110_("message.natureworkshop.tree_blueprint.blocked", name, seed + 1, hits)
                .m_130940_(ChatFormatting.GOLD), true);
    }

    /**
     * Checks the hands in InteractionHand order and returns the first blueprint, or the empty
     * stack, which callers test before use.
     */
    private static ItemStack held(Player player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            if (stack.m_41720_() instanceof TreeBlueprintItem) return stack;
        }
        return ItemStack.f_41583_;
    }

    /** The viewer chose another tree, seed or turn: remember it and preview it, if the sapling can grow that tree. */
    static void choose(ServerPlayer player, ResourceLocation tree, long seed, int turn) {
        ItemStack stack = held(player);
        if (stack.m_41619_()) return;
        SaplingTrees.Styles styles = current(player, Zoo.data(stack));
        // A tree the sapling cannot grow is dropped without any reply.
        if (styles == null || !styles.trees().contains(tree)) return;
        // A negative seed from the client becomes 0; the turn is masked later by remember and
        // preview.
        seed = Math.max(0, seed);
        remember(stack, styles, tree, seed, turn);
        preview(player, styles, tree, seed, turn, false);
    }

    /** Grows the chosen tree at the remembered spot, for one bone meal unless the player builds instantly. */
    static void grow(ServerPlayer player)
    {
        ItemStack stack = held(player);
        if (stack.m_41619_()) return;

        CompoundTag data = Zoo.data(stack);
        SaplingTrees.Styles styles = current(player, data);
        if (styles == null) return;
        ResourceLocation tree = chosen(styles, data);
        // The player's instant-build ability flag skips payment; otherwise one bone meal is taken
        // before planting.
        if (!player.m_150110_().f_35937_ && !pay(player))
        {
            Notices.tell(player, Component.m_237115_("message.natureworkshop.tree_blueprint.bone_meal"), true);
            return;
        }

        ServerLevel level = player.m_284548_();
        // plant gets the stored turn unmasked; a result above zero counts as planted.
        if (TreeShapes.plant(level, tree, data.m_128454_("Seed"), data.m_128451_("Turn"), styles) > 0)
        {
            level.m_5594_(null, styles.base(), SoundEvents.f_144074_, SoundSource.BLOCKS, 1, 1);
            Notices.tell(player, Component.m_237110_("message.natureworkshop.tree_blueprint.planted",
                    TreeShapes.name(tree)), true);
            // Forget the spot once the tree is planted, and clear the preview on the client.
            data.m_128473_("Base");
            // With Base removed, current returns null from now on, so air use, choose and grow are
            // refused until the blueprint is used on a sapling again.
            Zoo.setData(stack, data);
            TreePackets.send(player, new TreePackets.TreeShape(tree, data.m_128454_("Seed"), styles.base(),
                    new int[0], new int[0], new boolean[0]));
        }
        else
        {
            Notices.tell(player, Component.m_237110_("message.natureworkshop.tree_blueprint.failed",
                    TreeShapes.name(tree)), true);
        }
    }

    /** One bone meal, consumed. */
    private static boolean pay(Player player)
    {
        // Takes one from the first bone meal stack found, scanning slots by index; false when
        // there is none.
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++)
        {
            ItemStack s = inv.m_8020_(i);
            if (s.m_150930_(Items.f_42499_)) { s.m_41774_(1); return true; }
        }
        return false;
    }

    /**
     * The showing line needs a stored base and a non-empty, parseable tree, so a blueprint that
     * has planted shows only the hint; the seed is shown one-based.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines,
                                TooltipFlag flag) {
        super.m_7373_(stack, level, lines, flag);
        CompoundTag data = Zoo.data(stack);
        ResourceLocation tree = ResourceLocation.m_135820_(data.m_128461_("Tree"));
        if (data.m_128441_("Base") && tree != null && !data.m_128461_("Tree").isEmpty()) {
            lines.add(Component.m_237110_("item.natureworkshop.tree_blueprint.showing",
                    TreeShapes.name(tree), data.m_128454_("Seed") + 1).m_130940_(ChatFormatting.DARK_GREEN));
        }
        lines.add(Component.m_237115_("item.natureworkshop.tree_blueprint.hint").m_130940_(ChatFormatting.GRAY));
    }
}
