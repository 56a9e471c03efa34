// Stand-in for Minecraft's Entity (not available here).
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    @Nullable private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected final SynchedEntityData entityData = new SynchedEntityData(this);
    private Level level;
    private double x;
    private double y;
    private double z;
    private float xRot;
    private float yRot;
    private boolean shiftKeyDown;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean noGravity;
    private boolean silent;
    private boolean invisible;
    /** Where the entity was at the start of the tick (set each tick). */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    @Nullable private CompoundTag persistentData;
    protected UUID uuid = UUID.randomUUID();
    public int tickCount;
    public int f_19797_;
    public float f_19859_;
    public float f_19860_;
    private boolean removed;
    @Nullable private Component customName;
    private boolean customNameVisible;
    private int remainingFireTicks;
    private int ticksFrozen;
    /** Fabric attachments, by type. */
    private final java.util.Map<net.fabricmc.fabric.api.attachment.v1.AttachmentType<?>, Object> attachments = new java.util.LinkedHashMap<>();

    protected Entity(Level level) { this(null, level); }

    protected Entity(@Nullable EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        defineSynchedData();
    }

    /** Defines the entity's synched values (overridden by each class that has some). */
    protected void defineSynchedData() {}

    public EntityType<?> getType() { return type; }

    /** Moves the entity into another level (the server's teleport does the rest). */
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public SynchedEntityData getEntityData() { return entityData; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYHeadRot(float yaw) {}
    public float getBbWidth() { return type == null ? 0.6F : type.getWidth(); }
    public float getBbHeight() { return type == null ? 1.8F : type.getHeight(); }

    /** The box the entity takes up, standing at its position. */
    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public double distanceToSqr(Vec3 to) { return position().distanceToSqr(to); }
    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }

    /** Takes the entity out of its level for good. */
    public void discard() {
        removed = true;
        level.getEntities().remove(this);
    }

    /**
     * No riding is kept here: this gives null and getPassengers an empty list, while the game
     * tracks each entity's vehicle and passengers, so isPassenger and isVehicle stay false.
     */
    @Nullable public Entity getVehicle() { return null; }
    public List<Entity> getPassengers() { return List.of(); }
    public void clearFire() { remainingFireTicks = 0; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void setTicksFrozen(int ticks) { ticksFrozen = ticks; }
    @Nullable public Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { this.customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }

    @SuppressWarnings("unchecked")
    public <A> A getAttachedOrCreate(net.fabricmc.fabric.api.attachment.v1.AttachmentType<A> type) {
        return (A) attachments.computeIfAbsent(type, t -> t.initializer().get());
    }

    /** Carries the attachments that survive death (or, when the entity lives on, all) to its new self. */
    public void copyAttachmentsTo(Entity to, boolean alive) {
        attachments.forEach((type, value) -> { if (alive || type.copyOnDeath()) to.attachments.put(type, value); });
    }

    /** The entity's saved data, without its type's id. */
    @SuppressWarnings("unchecked")
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Only part of the game's keys are written: air, fall distance, invulnerability, portal
        // cooldown, tags, glowing and passengers are among those the game saves that are left out
        // here.
        tag.put("Pos", doubles(x, y, z));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putShort("Fire", (short) remainingFireTicks);
        // Always true here, while the game saves whether the entity stands on the ground; load
        // does not read it back.
        tag.putBoolean("OnGround", true);
        tag.putIntArray("UUID", new int[] {(int) (uuid.getMostSignificantBits() >> 32), (int) uuid.getMostSignificantBits(),
                (int) (uuid.getLeastSignificantBits() >> 32), (int) uuid.getLeastSignificantBits()});
        // Saved as the plain text of the name, while the game saves the component as JSON, so
        // styling is lost and a name saved by the game loads here as its JSON text.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (ticksFrozen > 0) tag.putInt("TicksFrozen", ticksFrozen);
        CompoundTag saved = new CompoundTag();
        attachments.forEach((type, value) -> {
            if (type.isPersistent()) saved.put(type.identifier().toString(), ((com.mojang.serialization.Codec<Object>) type.persistenceCodec()).toTag(value));
        });
        if (!saved.isEmpty()) tag.put("fabric:attachments", saved);
        if (silent) tag.putBoolean("Silent", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (persistentData != null) tag.put("ForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    /** The newest game's form of {@link #saveWithoutId(CompoundTag)}: the same keys, through a value output. */
    public void saveWithoutId(net.minecraft.world.level.storage.ValueOutput out) {
        CompoundTag tag = saveWithoutId(new CompoundTag());
        for (String key : tag.getAllKeys()) out.store(key, net.minecraft.world.level.storage.TagValueInput.ANY, tag.get(key));
    }

    public void load(net.minecraft.world.level.storage.ValueInput in) { load(net.minecraft.world.level.storage.TagValueInput.asTag(in)); }

    /** Reads what {@link #saveWithoutId} wrote; what is missing keeps its value. */
    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        if (pos.size() == 3) setPos(((DoubleTag) pos.get(0)).getAsDouble(), ((DoubleTag) pos.get(1)).getAsDouble(), ((DoubleTag) pos.get(2)).getAsDouble());
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        if (motion.size() == 3) deltaMovement = new Vec3(((DoubleTag) motion.get(0)).getAsDouble(), ((DoubleTag) motion.get(1)).getAsDouble(), ((DoubleTag) motion.get(2)).getAsDouble());
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        if (rotation.size() == 2) {
            setYRot(((FloatTag) rotation.get(0)).getAsFloat());
            setXRot(((FloatTag) rotation.get(1)).getAsFloat());
        }
        remainingFireTicks = tag.getShort("Fire");
        int[] id = tag.getIntArray("UUID");
        if (id.length == 4) uuid = new UUID((long) id[0] << 32 | id[1] & 0xFFFFFFFFL, (long) id[2] << 32 | id[3] & 0xFFFFFFFFL);
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        ticksFrozen = tag.getInt("TicksFrozen");
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        persistentData = tag.contains("ForgeData") ? tag.getCompound("ForgeData").copy() : null;
        CompoundTag saved = tag.getCompound("fabric:attachments");
        for (String key : saved.getAllKeys()) {
            var type = net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry.TYPES.get(net.minecraft.resources.Identifier.tryParse(key));
            if (type != null && type.isPersistent()) attachments.put(type, type.persistenceCodec().fromTag(saved.get(key)));
        }
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {}

    protected void readAdditionalSaveData(CompoundTag tag) {}

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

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
    /**
     * A fixed 1.62 for every entity, while the game takes the eye height from the entity's pose
     * and size; getEyePosition, lookAt and pick all build on it.
     */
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
    public Component getName() { return customName != null ? customName : type != null ? type.getDescription() : Component.literal(getClass().getSimpleName()); }

    public void tick() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        tickCount++;
        f_19797_ = tickCount;
    }

    /**
     * Always standing here; the game reads the pose from the entity's synched data.
     */
    public Pose getPose() { return Pose.STANDING; }
    public EntityDimensions getDimensions(Pose pose) { return new EntityDimensions(getBbWidth(), getBbHeight()); }
    public boolean isPickable() { return false; }

    /** A player's right-click on the entity, before the held item's use on it. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) { return net.minecraft.world.InteractionResult.PASS; }

    /** What the entity's eyes see along its view within the distance: a block, or a miss. */
    public net.minecraft.world.phys.HitResult pick(double distance, float partialTick, boolean fluids) {
        // The partial tick is ignored here, while the game interpolates the eye position and view
        // between the previous and current tick.
        Vec3 eye = getEyePosition();
        Vec3 to = eye.add(getViewVector().scale(distance));
        return level.clip(new net.minecraft.world.level.ClipContext(eye, to, net.minecraft.world.level.ClipContext.Block.OUTLINE,
                fluids ? net.minecraft.world.level.ClipContext.Fluid.ANY : net.minecraft.world.level.ClipContext.Fluid.NONE, this));
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isInvisible() { return invisible; }
    public boolean isPassenger() { return getVehicle() != null; }
    public boolean isVehicle() { return !getPassengers().isEmpty(); }
    /**
     * Checks the fluid at the block the position lies in on each call, while the game reports a
     * flag set during the tick from the fluids the bounding box touches.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition()).is(net.minecraft.tags.FluidTags.WATER); }
    /**
     * Shares the level's random source, while the game gives each entity its own.
     */
    public net.minecraft.util.RandomSource getRandom() { return level.random; }
    public int getBlockX() { return net.minecraft.util.Mth.floor(x); }
    public int getBlockY() { return net.minecraft.util.Mth.floor(y); }
    public int getBlockZ() { return net.minecraft.util.Mth.floor(z); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(double x, double y, double z) { return distanceToSqr(new Vec3(x, y, z)); }
    public Component getDisplayName() { return getName(); }
    @Nullable public net.minecraft.server.MinecraftServer getServer() { return level.getServer(); }

    /** Forge: data kept with the entity for mods, saved under "ForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public UUID m_20148_() { return getUUID(); }
    public void m_20084_(UUID uuid) { setUUID(uuid); }
    public EntityType<?> m_6095_() { return getType(); }
    public int m_19879_() { return getId(); }
    public void m_20234_(int id) { setId(id); }
    public SynchedEntityData m_20088_() { return getEntityData(); }
    public Level m_9236_() { return level(); }
    public float m_146908_() { return getYRot(); }
    public float m_146909_() { return getXRot(); }
    public void m_146922_(float yRot) { setYRot(yRot); }
    public void m_146926_(float xRot) { setXRot(xRot); }
    public void m_5616_(float yaw) { setYHeadRot(yaw); }
    public float m_20205_() { return getBbWidth(); }
    public float m_20206_() { return getBbHeight(); }
    public float m_20192_() { return getEyeHeight(); }
    public AABB m_20191_() { return getBoundingBox(); }
    public Vec3 m_146892_() { return getEyePosition(); }
    /**
     * The partial tick is dropped, so the view comes from the current rotation without the
     * interpolation the game does.
     */
    public Vec3 m_20252_(float partialTick) { return getViewVector(); }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { moveTo(x, y, z, yRot, xRot); }
    public void m_6034_(double x, double y, double z) { setPos(x, y, z); }
    public double m_20238_(Vec3 to) { return distanceToSqr(to); }
    public boolean m_6084_() { return isAlive(); }
    public void m_146870_() { discard(); }
    @Nullable public Entity m_20202_() { return getVehicle(); }
    public List<Entity> m_20197_() { return getPassengers(); }
    public void m_20095_() { clearFire(); }
    public void m_7311_(int ticks) { setRemainingFireTicks(ticks); }
    public void m_146917_(int ticks) { setTicksFrozen(ticks); }
    public boolean m_8077_() { return hasCustomName(); }
    public Component m_7755_() { return getName(); }
    public boolean m_20151_() { return isCustomNameVisible(); }
    public void m_20340_(boolean visible) { setCustomNameVisible(visible); }
    public CompoundTag m_20240_(CompoundTag tag) { return saveWithoutId(tag); }
    public void m_20258_(CompoundTag tag) { load(tag); }
    public BlockPos m_20183_() { return blockPosition(); }
    public boolean m_6144_() { return isShiftKeyDown(); }
    public boolean m_5833_() { return isSpectator(); }
    public double m_20185_() { return getX(); }
    public Pose m_20089_() { return getPose(); }
    public EntityDimensions m_6972_(Pose pose) { return getDimensions(pose); }
    public boolean m_6087_() { return isPickable(); }
    public net.minecraft.world.phys.HitResult m_19907_(double distance, float partialTick, boolean fluids) { return pick(distance, partialTick, fluids); }
    public double m_20186_() { return getY(); }
    public double m_20189_() { return getZ(); }
    public Vec3 m_20182_() { return position(); }
    public Vec3 m_20184_() { return getDeltaMovement(); }
    public void m_20256_(Vec3 motion) { setDeltaMovement(motion); }
    public void m_20334_(double x, double y, double z) { setDeltaMovement(x, y, z); }
    public void m_146884_(Vec3 pos) { setPos(pos); }
    public boolean m_20159_() { return isPassenger(); }
    public boolean m_20160_() { return isVehicle(); }
    public void m_20242_(boolean noGravity) { setNoGravity(noGravity); }
    public void m_6853_(boolean onGround) { setOnGround(onGround); }
    public boolean m_20096_() { return onGround(); }
    public boolean m_20069_() { return isInWater(); }
    public net.minecraft.util.RandomSource m_217043_() { return getRandom(); }
    public boolean m_20067_() { return isSilent(); }
    public void m_20225_(boolean silent) { setSilent(silent); }
    public boolean m_20145_() { return isInvisible(); }
    public boolean m_213877_() { return isRemoved(); }
    public Component m_5446_() { return getDisplayName(); }
    @Nullable public net.minecraft.server.MinecraftServer m_20194_() { return getServer(); }
    public double m_20280_(Entity other) { return distanceToSqr(other); }
    public double m_20275_(double x, double y, double z) { return distanceToSqr(x, y, z); }
    public int m_146903_() { return getBlockX(); }
    public int m_146904_() { return getBlockY(); }
    public int m_146907_() { return getBlockZ(); }
}
