// Stand-in for Minecraft's Entity (not available here).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private Level level;
    private double x;
    private double y;
    private double z;
    private float xRot;
    private float yRot;
    private boolean shiftKeyDown;
    protected UUID uuid = UUID.randomUUID();
    public int tickCount;
    public int f_19797_;

    @org.jetbrains.annotations.Nullable private final EntityType<?> type;
    private boolean removed;
    /** Fabric attachments, by type. */
    private final java.util.Map<net.fabricmc.fabric.api.attachment.v1.AttachmentType<?>, Object> attachments = new java.util.LinkedHashMap<>();

    protected Entity(Level level) { this(null, level); }

    protected Entity(@org.jetbrains.annotations.Nullable EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    @org.jetbrains.annotations.Nullable public EntityType<?> getType() { return type; }

    /** Moves the entity into another level (the server's teleport does the rest). */
    public void setLevel(Level level) { this.level = level; }

    public void discard() {
        removed = true;
        level.getEntities().remove(this);
    }

    public boolean isRemoved() { return removed; }

    public net.minecraft.world.phys.AABB getBoundingBox() { return new net.minecraft.world.phys.AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    @SuppressWarnings("unchecked")
    public <A> A getAttachedOrCreate(net.fabricmc.fabric.api.attachment.v1.AttachmentType<A> type) {
        return (A) attachments.computeIfAbsent(type, t -> t.initializer().get());
    }

    /** Carries the attachments that survive death (or, when the entity lives on, all) to its new self. */
    public void copyAttachmentsTo(Entity to, boolean alive) {
        attachments.forEach((type, value) -> { if (alive || type.copyOnDeath()) to.attachments.put(type, value); });
    }

    /** Saves the entity: its type, position and persistent attachments, then its own data. */
    @SuppressWarnings("unchecked")
    public void saveWithoutId(net.minecraft.world.level.storage.ValueOutput out) {
        net.minecraft.nbt.CompoundTag pos = new net.minecraft.nbt.CompoundTag();
        pos.putLong("X", Double.doubleToLongBits(x));
        pos.putLong("Y", Double.doubleToLongBits(y));
        pos.putLong("Z", Double.doubleToLongBits(z));
        out.store("Pos", net.minecraft.nbt.CompoundTag.CODEC, pos);
        net.minecraft.nbt.CompoundTag saved = new net.minecraft.nbt.CompoundTag();
        attachments.forEach((type, value) -> {
            if (type.isPersistent()) saved.put(type.identifier().toString(), ((com.mojang.serialization.Codec<Object>) type.persistenceCodec()).toTag(value));
        });
        out.store("fabric:attachments", net.minecraft.nbt.CompoundTag.CODEC, saved);
        addAdditionalSaveData(out);
    }

    public void load(net.minecraft.world.level.storage.ValueInput in) {
        in.read("Pos", net.minecraft.nbt.CompoundTag.CODEC).ifPresent(pos -> setPos(Double.longBitsToDouble(pos.getLongOr("X", 0)),
                Double.longBitsToDouble(pos.getLongOr("Y", 0)), Double.longBitsToDouble(pos.getLongOr("Z", 0))));
        in.read("fabric:attachments", net.minecraft.nbt.CompoundTag.CODEC).ifPresent(saved -> {
            for (String id : saved.keySet()) {
                var type = net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry.TYPES.get(net.minecraft.resources.Identifier.tryParse(id));
                if (type != null && type.isPersistent()) attachments.put(type, type.persistenceCodec().fromTag(saved.get(id)));
            }
        });
        readAdditionalSaveData(in);
    }

    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput out) {}

    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput in) {}

    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getEyeHeight() { return 1.62F; }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    /** The unit vector the entity looks along, from its pitch (x) and yaw (y) in degrees. */
    public Vec3 getViewVector() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Turns the entity to look at the centre of a block from where its eyes are. */
    public void lookAt(BlockPos target) {
        Vec3 eye = getEyePosition();
        double dx = target.getX() + 0.5 - eye.x, dy = target.getY() + 0.5 - eye.y, dz = target.getZ() + 0.5 - eye.z;
        double flat = Math.sqrt(dx * dx + dz * dz);
        setXRot((float) -Math.toDegrees(Math.atan2(dy, flat)));
        setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
    }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean isSpectator() { return false; }
    public Component getName() { return Component.literal(getClass().getSimpleName()); }

    public void tick() {
        tickCount++;
        f_19797_ = tickCount;
    }

    public UUID m_20148_() { return getUUID(); }
    public BlockPos m_20183_() { return blockPosition(); }
    public boolean m_6144_() { return isShiftKeyDown(); }
    public boolean m_5833_() { return isSpectator(); }
}
