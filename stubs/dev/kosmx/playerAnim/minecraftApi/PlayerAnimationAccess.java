// Stand-in for PlayerAnimator's PlayerAnimationAccess: not the real class. A player's layers are
// made once, the first time they are asked for.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.Map;
import java.util.WeakHashMap;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, Map<ResourceLocation, IAnimation>> DATA = new WeakHashMap<>();

    public static Map<ResourceLocation, IAnimation> getPlayerAssociatedData(AbstractClientPlayer player) {
        // The library returns its own data object here, not a plain map.
        return DATA.computeIfAbsent(player, PlayerAnimationFactory.ANIMATION_DATA_FACTORY::create);
    }
}
