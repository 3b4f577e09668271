// Stand-in for Minecraft 1.21.1's LivingEntity: not the real class. Damage goes through
// LivingIncomingDamageEvent; at zero health the entity dies.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private float health = 20f;
    private ItemStack mainHand = ItemStack.EMPTY;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    /** Ticks in which a further hit is ignored. */
    public int invulnerableTime;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public boolean swinging;

    protected LivingEntity(Level level, float width, float height) { super(level, width, height); }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return pose == Pose.DYING || pose == Pose.SLEEPING ? new EntityDimensions(0.2f, 0.2f) : super.getDimensions(pose);
    }

    public boolean hurt(DamageSource source, float amount) {
        // Ignores every hit while invulnerableTime is above 10; the real one still applies the
        // part of a stronger hit above the last damage, and it also counts invulnerableTime down
        // each tick, which nothing here does.
        if (!isAlive() || invulnerableTime > 10) return false;
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source)).isCanceled()) return false;
        invulnerableTime = 20;
        health = Math.max(0f, health - amount);
        if (health == 0f) setPose(Pose.DYING);
        return true;
    }

    /**
     * Replaces any existing instance and then returns false; the real one merges with it, keeping
     * the stronger or longer effect.
     */
    public boolean addEffect(MobEffectInstance effect) { return effects.put(effect.effect(), effect) == null; }
    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect) != null; }
    public void setYBodyRot(float rot) { yBodyRot = rot; }
    public void setYHeadRot(float rot) { yHeadRot = rot; }
    public ItemStack getMainHandItem() { return mainHand; }
    public void swing(InteractionHand hand, boolean updateSelf) { swinging = true; }

    // host: read and set health, effects and the held item
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = health; }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) mainHand = stack; }
}
