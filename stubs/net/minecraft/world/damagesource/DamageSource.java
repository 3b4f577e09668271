// Stand-in for Minecraft 1.21.1's DamageSource: not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

/**
 * One attacker; Minecraft's separates causing and direct entity.
 */
public class DamageSource {
    private final ResourceKey type;
    private final Entity attacker;

    public DamageSource(ResourceKey type, Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public boolean is(ResourceKey key) { return type.equals(key); }

    public Entity getEntity() { return attacker; }
}
