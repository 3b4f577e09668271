// Stand-in for PlayerAnimator's PlayerAnimationFactory: not the real class.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public class PlayerAnimationFactory {
    public static final PlayerAnimationFactory ANIMATION_DATA_FACTORY = new PlayerAnimationFactory();

    private record Entry(ResourceLocation id, int priority, Function<AbstractClientPlayer, IAnimation> factory) {}

    private final List<Entry> entries = new ArrayList<>();

    public void registerFactory(ResourceLocation id, int priority, Function<AbstractClientPlayer, IAnimation> factory) {
        entries.add(new Entry(id, priority, factory));
        // Here priority only sets the creation order; the library also stacks each player's layers
        // by it.
        entries.sort(Comparator.comparingInt(Entry::priority));
    }

    /** One layer from each factory for the player, lowest priority first. */
    Map<ResourceLocation, IAnimation> create(AbstractClientPlayer player) {
        Map<ResourceLocation, IAnimation> layers = new LinkedHashMap<>();
        for (Entry e : entries) layers.put(e.id(), e.factory().apply(player));
        return layers;
    }
}
