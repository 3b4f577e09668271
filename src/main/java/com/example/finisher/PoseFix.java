/*
 * Keeps players whose entity ids are in HELD in the STANDING pose after each player tick. It runs
 * at lowest priority so it applies after other handlers. FinisherMod adds and removes the ids.
 */
package com.example.finisher;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Pose;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = FinisherMod.MODID)
public class PoseFix {
    /**
     * Holds entity ids, not entities, and the set is safe for concurrent access.
     */
    public static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(PlayerTickEvent.Post e) {
        if (HELD.contains(e.getEntity().getId())) {
            e.getEntity().setPose(Pose.STANDING);
        }
    }
}
