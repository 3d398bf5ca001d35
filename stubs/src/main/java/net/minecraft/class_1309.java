// Stand-in for Minecraft's LivingEntity (stubs/): health, attributes, status effects, damage and death, equipment.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
    private final Map<class_1320, class_1324> attributes = new LinkedHashMap<>();
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float health;
    /**
     * No method here ever raises absorption, so it stays 0 and the ABSORPTION effect grants
     * nothing, unlike Minecraft, where that effect adds absorption health.
     */
    private float absorption;
    private boolean dead;
    private boolean climbing, sleeping, gliding;

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
        for (class_6880<class_1320> entry : class_5134.ALL) {
            attributes.put(entry.comp_349(), new class_1324(entry));
        }
        if (type != null && type.defaultMaxHealth() != 20) {
            method_5996(class_5134.field_23716).setBaseValue(type.defaultMaxHealth());
        }
        health = method_6063();
    }

    // --- attributes ---

    /** getAttributeInstance */
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.get(attribute.comp_349());
    }

    public double getAttributeValue(class_6880<class_1320> attribute) {
        class_1324 instance = method_5996(attribute);
        return instance == null ? attribute.comp_349().getDefaultValue() : instance.getValue();
    }

    // --- health ---

    /** getHealth */
    public float method_6032() {
        return health;
    }

    /** setHealth: clamped to 0..max health. */
    public void method_6033(float value) {
        health = Math.clamp(value, 0f, method_6063());
    }

    /** getMaxHealth */
    public float method_6063() {
        return (float) getAttributeValue(class_5134.field_23716);
    }

    /** getAbsorptionAmount */
    public float method_6067() {
        return absorption;
    }

    /** heal */
    public void method_6025(float amount) {
        if (health > 0) method_6033(health + amount);
    }

    /** isDead */
    public boolean method_29504() {
        return health <= 0f;
    }

    // --- status effects ---

    /** addStatusEffect */
    public boolean method_6092(class_1293 effect) {
        return method_37222(effect, null);
    }

    /** addStatusEffect with the entity that caused it: a stronger or longer effect replaces the current one. */
    public boolean method_37222(class_1293 effect, class_1297 source) {
        if (effect == null) return false;
        class_1291 type = effect.method_5579().comp_349();
        class_1293 current = effects.get(type);
        if (current == null) {
            effects.put(type, effect);
            return true;
        }
        return current.upgrade(effect);
    }

    /** getStatusEffect */
    public class_1293 method_6112(class_6880<class_1291> effect) {
        return effects.get(effect.comp_349());
    }

    /** removeStatusEffect */
    public boolean method_6016(class_6880<class_1291> effect) {
        return effects.remove(effect.comp_349()) != null;
    }

    /** getStatusEffects */
    public Collection<class_1293> method_6026() {
        return Collections.unmodifiableCollection(effects.values());
    }

    // --- equipment ---

    /** getEquippedStack */
    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void equipStack(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    /** getMainHandStack */
    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    /** getOffHandStack */
    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    // --- states ---

    /** isClimbing */
    public boolean method_6101() {
        return climbing;
    }

    public void setClimbing(boolean climbing) {
        this.climbing = climbing;
    }

    /** isSleeping */
    public boolean method_6113() {
        return sleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }

    /** isGliding */
    public boolean method_6128() {
        return gliding;
    }

    public void setGliding(boolean gliding) {
        this.gliding = gliding;
    }

    @Override
    protected double gravity() {
        return getAttributeValue(class_5134.field_49078);
    }

    // --- damage and death ---

    /** Whether this entity ignores the damage (players in creative ignore all but the void and /kill). */
    protected boolean isInvulnerableTo(class_1282 source) {
        return false;
    }

    /**
     * damage: fires ALLOW_DAMAGE (false cancels), takes the amount from absorption then health,
     * on lethal damage fires ALLOW_DEATH (false keeps it alive at 1 health) or dies, then fires
     * AFTER_DAMAGE. True when the damage was dealt.
     */
    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (dead || isRemoved() || method_29504() || isInvulnerableTo(source)) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        // The raw amount is taken with no armor, Resistance or enchantment reduction and no
        // invulnerability window after a hit, all of which Minecraft applies; a 6-point hit always
        // costs 6.
        float dealt = Math.max(0f, amount);
        float fromAbsorption = Math.min(absorption, dealt);
        absorption -= fromAbsorption;
        health = Math.max(0f, health - (dealt - fromAbsorption));
        if (health <= 0f) {
            if (!ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
                if (health <= 0f) health = 1f;
            } else {
                onDeath(world, source);
            }
        }
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, dealt, false);
        return true;
    }

    /** Death: the killer (when there is one) gets AFTER_KILLED_OTHER_ENTITY; mobs leave the world. */
    protected void onDeath(class_3218 world, class_1282 source) {
        if (dead) return;
        dead = true;
        health = 0f;
        effects.clear();
        class_1297 killer = source.method_5529();
        if (killer != null) {
            class_3218 killerWorld = killer.method_73183() instanceof class_3218 w ? w : world;
            if (killer instanceof class_1657 player) {
                player.method_7342(class_3468.field_15403.getOrCreateStat(method_5864()), 1);
                player.method_7342(class_3468.field_15419.getOrCreateStat(class_3468.MOB_KILLS), 1);
            }
            ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(killerWorld, killer, this, source);
        }
        // Mobs are discarded at once, with none of Minecraft's death animation or loot and
        // experience drops; players stay in the world.
        if (!(this instanceof class_1657)) discard();
    }

    /** One tick: entity motion, then every status effect ticks down and expired ones are removed. */
    @Override
    public void tick() {
        super.tick();
        if (method_29504()) return;
        List<class_1291> expired = new ArrayList<>();
        for (Map.Entry<class_1291, class_1293> e : effects.entrySet()) {
            class_1293 effect = e.getValue();
            // Regeneration is the only effect that acts here; poison and the rest just count down.
            // Healing keys on the entity's age, not on the effect's remaining duration as in
            // Minecraft: amplifier 1 gives a period of 50 >> 1 = 25, so one point is healed at
            // each age divisible by 25.
            if (e.getKey() == class_1294.field_5924.comp_349()) {
                int period = Math.max(1, 50 >> effect.method_5578());
                if (field_6012 % period == 0 && health < method_6063()) method_6025(1f);
            }
            if (!effect.tick()) expired.add(e.getKey());
        }
        expired.forEach(effects::remove);
    }
}
