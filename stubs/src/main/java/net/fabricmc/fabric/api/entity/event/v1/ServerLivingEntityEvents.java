// Stand-in for Fabric API's ServerLivingEntityEvents (stubs/): fired by LivingEntity damage and death.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

/**
 * Fabric's class also has AFTER_DEATH and MOB_CONVERSION; only these three events exist here.
 */
public final class ServerLivingEntityEvents {
    /** False from any listener cancels the damage. */
    public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>(ls -> (e, s, a) -> {
        for (AllowDamage l : ls) if (!l.allowDamage(e, s, a)) return false;
        return true;
    });
    public static final Event<AfterDamage> AFTER_DAMAGE =
            new Event<>(ls -> (e, s, base, taken, blocked) -> ls.forEach(l -> l.afterDamage(e, s, base, taken, blocked)));
    /** False from any listener cancels the death. */
    public static final Event<AllowDeath> ALLOW_DEATH = new Event<>(ls -> (e, s, a) -> {
        for (AllowDeath l : ls) if (!l.allowDeath(e, s, a)) return false;
        return true;
    });

    private ServerLivingEntityEvents() {
    }

    @FunctionalInterface
    public interface AllowDamage {
        boolean allowDamage(class_1309 entity, class_1282 source, float amount);
    }

    @FunctionalInterface
    public interface AfterDamage {
        void afterDamage(class_1309 entity, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked);
    }

    @FunctionalInterface
    public interface AllowDeath {
        boolean allowDeath(class_1309 entity, class_1282 damageSource, float damageAmount);
    }
}
