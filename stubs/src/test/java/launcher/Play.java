package launcher;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

/** Acting in the started game as its one player would. */
public final class Play {
    public static final Launcher GAME = Launcher.get();

    private Play() {}

    public static ServerLevel level() { return GAME.overworld; }
    public static ServerPlayer player() { return GAME.player; }
    public static LocalPlayer local() { return Minecraft.getInstance().player; }
    public static Minecraft client() { return Minecraft.getInstance(); }

    public static ResourceLocation id(String id) { return new ResourceLocation(id); }

    /** A survival player standing two blocks south of the spot, with empty hands, no screen open. */
    public static void stand(BlockPos spot) {
        client().setScreen(null);
        player().setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
        for (var p : new net.minecraft.world.entity.player.Player[] {player(), local()}) {
            p.getAbilities().set(false, true);
            p.setShiftKeyDown(false);
            p.getInventory().setSelected(0);
            for (int i = 0; i < p.getInventory().getContainerSize(); i++) p.getInventory().setItem(i, ItemStack.EMPTY);
            p.setPos(spot.getX() + 0.5, spot.getY() + 1, spot.getZ() + 2.5);
        }
        if (player().containerMenu != player().inventoryMenu) player().doCloseContainer();
        GAME.tick(6);
    }

    /** Puts a stack in the player's hand; the server sends it to the client. */
    public static ItemStack hold(ItemStack stack) {
        player().getInventory().setItem(0, stack);
        player().inventoryMenu.broadcastChanges();
        return stack;
    }

    public static void set(BlockPos pos, BlockState state) { level().setBlock(pos, state, 3); }

    /** A mob of the type standing on the block, in the level. */
    public static <T extends net.minecraft.world.entity.Entity> T spawn(net.minecraft.world.entity.EntityType<T> type, BlockPos ground) {
        T mob = type.create(level());
        mob.setPos(ground.getX() + 0.5, ground.getY() + 1, ground.getZ() + 0.5);
        level().addFreshEntity(mob);
        return mob;
    }

    /** A left click at a point of a panel of the given size, centred in the window. */
    public static boolean click(net.minecraft.client.gui.screens.Screen screen, int width, int height, double x, double y) {
        return screen.m_6375_(Math.round((Minecraft.WIDTH - width) / 2f) + x, Math.round((Minecraft.HEIGHT - height) / 2f) + y, 0);
    }

    /** What the player's eyes hit when looking at the block. */
    public static BlockHitResult aim(BlockPos pos) {
        player().lookAt(pos);
        local().lookAt(pos);
        Vec3 eye = player().getEyePosition();
        return level().clip(new ClipContext(eye, eye.add(player().getViewVector().scale(5)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player()));
    }

    /** A right-click on the block, on the server. */
    public static InteractionResult useOn(BlockPos pos) {
        BlockHitResult hit = aim(pos);
        return player().gameMode.useItemOn(player().getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }

    /** A right-click on the block as the client makes it: Forge's event on the client, then the server's handling. */
    public static InteractionResult clientUseOn(BlockPos pos) {
        return client().gameMode.useItemOn(local(), InteractionHand.MAIN_HAND, aim(pos));
    }

    /** A right-click on an entity, from the client. */
    public static InteractionResult interact(net.minecraft.world.entity.Entity target) {
        return client().gameMode.interact(local(), target, InteractionHand.MAIN_HAND);
    }

    /** A right-click in the air with the held item, from the client; {@link #release} lets go of it. */
    public static InteractionResult use() { return client().gameMode.useItem(local(), InteractionHand.MAIN_HAND); }

    public static void release() { client().gameMode.releaseUsingItem(local()); }

    /** The player respawns as a new player object (after death, or alive on coming back from the end); the client joins with it. */
    public static ServerPlayer respawn(boolean alive) {
        ServerPlayer fresh = GAME.server.respawn(player(), alive);
        client().leave();
        client().join(fresh);
        GAME.player = fresh;
        return fresh;
    }

    /** The level's saved data of the type as a restarted server reads it: the world is saved, then the type's file read afresh. */
    public static <T extends SavedData> T reloaded(ServerLevel level, SavedDataType<T> type) {
        return storage(level).get(type);
    }

    /** The same, for the older game's saved data, read by its load function under its name. */
    public static <T extends SavedData> T reloaded(ServerLevel level, java.util.function.Function<net.minecraft.nbt.CompoundTag, T> load, String name) {
        return storage(level).computeIfAbsent(load, () -> null, name);
    }

    private static DimensionDataStorage storage(ServerLevel level) {
        GAME.save();
        return new DimensionDataStorage(GAME.server.getWorldPath(LevelResource.ROOT).resolve(level.dimension().location().getPath()).resolve("data"));
    }

    public static BlockHitResult hitTop(BlockPos pos) {
        return new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false);
    }

    /** Calls a private handler of a mixin (or any private method; given a class, a static one) reflectively. */
    public static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> type = target instanceof Class<?> c ? c : target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * A subclass of the mixin's target holding a copy of the mixin's own methods, as the Mixin
     * runtime would merge them (there is none here), built with the target's given constructor.
     */
    public static Object merged(Class<?> mixin, Class<?> target, Class<?>[] ctorTypes, Object... ctorArgs) throws Exception {
        String name = Type.getInternalName(target) + "$With" + mixin.getSimpleName();
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, name, null, Type.getInternalName(target), null);
        String desc = Type.getConstructorDescriptor(target.getConstructor(ctorTypes));
        MethodVisitor init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", desc, null, null);
        init.visitVarInsn(Opcodes.ALOAD, 0);
        int slot = 1;
        for (Type arg : Type.getArgumentTypes(desc)) {
            init.visitVarInsn(arg.getOpcode(Opcodes.ILOAD), slot);
            slot += arg.getSize();
        }
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, Type.getInternalName(target), "<init>", desc, false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(0, 0);
        init.visitEnd();
        ClassVisitor methodsOnly = new ClassVisitor(Opcodes.ASM9, writer) {
            @Override public void visit(int v, int a, String n, String s, String sup, String[] i) {}
            @Override public void visitEnd() {}
            @Override public org.objectweb.asm.AnnotationVisitor visitAnnotation(String d, boolean v) { return null; }
            @Override public MethodVisitor visitMethod(int a, String n, String d, String s, String[] e) {
                return n.equals("<init>") || (a & Opcodes.ACC_ABSTRACT) != 0 ? null : super.visitMethod(a, n, d, s, e);
            }
        };
        try (var in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
            new ClassReader(in).accept(new ClassRemapper(methodsOnly, new SimpleRemapper(Type.getInternalName(mixin), name)), 0);
        }
        writer.visitEnd();
        Class<?> merged = MethodHandles.privateLookupIn(target, MethodHandles.lookup()).defineClass(writer.toByteArray());
        return merged.getConstructor(ctorTypes).newInstance(ctorArgs);
    }
}
