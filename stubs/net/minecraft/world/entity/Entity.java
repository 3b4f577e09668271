// Stand-in for Minecraft 1.21.1's Entity: not the real class. It keeps position, rotation, pose
// and motion; nothing moves it but its callers.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId = 1;
    private int id = nextId++;
    private final Level level;
    private final EntityDimensions dimensions;
    private Vec3 position = Vec3.ZERO, positionO = Vec3.ZERO, deltaMovement = Vec3.ZERO;
    private Pose pose = Pose.STANDING;
    private boolean removed, noGravity, shiftKeyDown;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public float fallDistance;
    public boolean hurtMarked;

    protected Entity(Level level, float width, float height) {
        this.level = level;
        this.dimensions = new EntityDimensions(width, height);
    }

    public int getId() { return id; }
    public Level level() { return level; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public Vec3 getPosition(float partialTick) { return positionO.add(position.subtract(positionO).scale(partialTick)); }
    public BlockPos blockPosition() { return BlockPos.containing(getX(), getY(), getZ()); }
    /**
     * Eye height is always 0.85 of the box height here, so a standing player's eyes are at 1.8 *
     * 0.85 = 1.53; the real Player uses 1.62.
     */
    public Vec3 getEyePosition(float partialTick) { return getPosition(partialTick).add(0, getBbHeight() * 0.85, 0); }
    public float getViewYRot(float partialTick) { return Mth.lerp(partialTick, yRotO, yRot); }
    public float getViewXRot(float partialTick) { return Mth.lerp(partialTick, xRotO, xRot); }
    public float distanceTo(Entity other) { return (float) position.distanceTo(other.position); }
    public EntityDimensions getDimensions(Pose pose) { return dimensions; }
    public float getBbHeight() { return getDimensions(pose).height(); }

    public AABB getBoundingBox() {
        double r = getDimensions(pose).width() / 2.0;
        return new AABB(getX() - r, getY(), getZ() - r, getX() + r, getY() + getBbHeight(), getZ() + r);
    }

    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    /**
     * Leaves the old position and rotation as they were, unlike the real moveTo, which also resets
     * them; call setOldPosAndRot to stop getPosition from interpolating from the previous spot.
     */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public DamageSources damageSources() { return new DamageSources(); }

    /**
     * Spawns even an empty stack, on any level; the real one returns null for an empty stack or on
     * the client.
     */
    public ItemEntity spawnAtLocation(ItemStack stack) {
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    // host: place, copy and read an entity
    public void setId(int id) { this.id = id; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setOldPosAndRot() { positionO = position; yRotO = yRot; xRotO = xRot; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public boolean isNoGravity() { return noGravity; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public float getYRot() { return yRot; }
}
