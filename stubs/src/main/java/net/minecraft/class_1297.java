// Stand-in for Minecraft's Entity (stubs/): UUID, world, position, velocity, flags, age and attachments.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

public class class_1297 implements AttachmentTarget, class_11566 {
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final class_1299<?> type;
    protected UUID uuid = UUID.randomUUID();
    protected class_1937 world;
    protected final class_5819 random = class_5819.method_43047();
    private double x, y, z;
    private class_243 velocity = class_243.field_1353;
    /**
     * Nothing here sets pitch, so it stays 0 and method_5720 always gives a level vector, whereas
     * Minecraft entities can look up and down.
     */
    private float yaw, pitch;
    /** age */
    public int field_6012;
    /** velocityModified */
    public boolean field_6037;
    protected boolean onGround = true;
    private boolean sneaking, sprinting, swimming, touchingWater, submerged, inLava, vehicle, spectator;
    private int fireTicks;
    private boolean removed;
    private class_268 team;
    public double fallDistance;
    private double groundY;
    private boolean voidBelow;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    @Override
    public Map<AttachmentType<?>, Object> attachmentStore() {
        return attachments;
    }

    /** getType */
    public class_1299<?> method_5864() {
        return type;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** getEntityWorld */
    @Override
    public class_1937 method_73183() {
        return world;
    }

    public void setWorld(class_1937 world) {
        this.world = world;
    }

    /** getEntityPos */
    @Override
    public class_243 method_73189() {
        return new class_243(x, y, z);
    }

    /** getX */
    public double method_23317() {
        return x;
    }

    /** getY */
    public double method_23318() {
        return y;
    }

    /** getZ */
    public double method_23321() {
        return z;
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getBlockPos */
    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** refreshPositionAfterTeleport */
    public void method_29495(class_243 pos) {
        setPosition(pos.field_1352, pos.field_1351, pos.field_1350);
        fallDistance = 0;
    }

    /** getVelocity */
    public class_243 method_18798() {
        return velocity;
    }

    /** setVelocity */
    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    /** setVelocity */
    public void method_18800(double vx, double vy, double vz) {
        this.velocity = new class_243(vx, vy, vz);
    }

    /** getYaw */
    public float method_36454() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    /** getRotationVector: the unit vector the entity looks along (yaw 0 faces +z). */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** isOnGround */
    public boolean method_24828() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        if (this.onGround && !onGround) leaveGround();
        this.onGround = onGround;
    }

    private void leaveGround() {
        groundY = y;
        voidBelow = world != null && columnEmpty();
    }

    /** isInSneakingPose */
    public boolean method_18276() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** isSprinting */
    public boolean method_5624() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** isSwimming */
    public boolean method_5681() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    /** isTouchingWater */
    public boolean method_5799() {
        return touchingWater || submerged;
    }

    public void setTouchingWater(boolean touching, boolean submerged) {
        this.touchingWater = touching;
        this.submerged = submerged;
    }

    /** isSubmergedInWater */
    public boolean method_5869() {
        return submerged;
    }

    /** isInLava */
    public boolean method_5771() {
        return inLava;
    }

    /** hasVehicle */
    public boolean method_5765() {
        return vehicle;
    }

    public void setHasVehicle(boolean vehicle) {
        this.vehicle = vehicle;
    }

    /** isSpectator */
    public boolean method_7325() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    /** isOnFire */
    public boolean method_5809() {
        return fireTicks > 0;
    }

    /** setOnFireFor: burns for the given seconds, unless already burning longer. */
    public void method_5639(float seconds) {
        fireTicks = Math.max(fireTicks, Math.round(seconds * 20));
    }

    /** getScoreboardTeam */
    public class_268 method_5781() {
        return team;
    }

    public void setTeam(class_268 team) {
        this.team = team;
    }

    /** isTeammate: both on the same team. */
    public boolean method_5722(class_1297 other) {
        return team != null && other != null && team == other.method_5781();
    }

    /** distanceTo */
    public float method_5739(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** getRandom */
    public class_5819 method_59922() {
        return random;
    }

    /** getDamageSources */
    public class_8109 method_48923() {
        // Every entity shares this one instance, while Minecraft returns the damage sources of the
        // entity's own world.
        return class_8109.INSTANCE;
    }

    /** onLanding: the fall is over. */
    public void method_38785() {
        fallDistance = 0;
    }

    /** damage: plain entities take no damage. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }

    /** getName */
    public class_2561 method_5477() {
        return type.method_5897();
    }

    /** getDisplayName */
    public class_2561 method_5476() {
        // Returns the bare type name, and there is no custom name either; Minecraft also decorates
        // the display name with the team's prefix and colour and adds a hover tooltip.
        return method_5477();
    }

    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * One game tick: age, burning, and simple motion: velocity moves the entity; in the air gravity
     * pulls it down until it lands on a non-air block. Over a column with no block at all (the empty
     * stand-in world) it lands back at the height it left the ground from.
     */
    public void tick() {
        field_6012++;
        if (fireTicks > 0) fireTicks--;
        double vx = velocity.field_1352, vy = velocity.field_1351, vz = velocity.field_1350;
        if (vx == 0 && vy == 0 && vz == 0 && onGround) return;
        if (onGround && vy > 0) leaveGround();
        x += vx;
        z += vz;
        if (onGround && vy <= 0) {
            vy = 0;
            vx *= 0.6;
            vz *= 0.6;
        } else {
            double newY = y + vy;
            if (vy < 0) fallDistance -= vy;
            // Any non-air block counts as ground, water and plants included, and the entity is set
            // on the top face of a full block; Minecraft collides with block collision shapes
            // instead.
            boolean solid = world != null && !world.method_8320(class_2338.ofFloored(x, newY, z)).method_26215();
            // Y -64 also acts as a floor, so a falling entity lands there, whereas in Minecraft it
            // keeps falling below the world's bottom.
            if (vy < 0 && (solid || (voidBelow && newY <= groundY) || newY < -64)) {
                y = solid ? Math.floor(newY) + 1 : Math.max(newY, voidBelow ? groundY : -64);
                vy = 0;
                onGround = true;
                method_38785();
            } else {
                y = newY;
                onGround = false;
                vy = (vy - gravity()) * 0.98;
            }
            vx *= 0.91;
            vz *= 0.91;
        }
        if (Math.abs(vx) < 0.003) vx = 0;
        if (Math.abs(vz) < 0.003) vz = 0;
        velocity = new class_243(vx, vy, vz);
    }

    private boolean columnEmpty() {
        for (int by = (int) Math.floor(y) - 1; by >= -64; by--) {
            if (!world.method_8320(class_2338.ofFloored(x, by, z)).method_26215()) return false;
        }
        return true;
    }

    protected double gravity() {
        return 0.08;
    }
}
