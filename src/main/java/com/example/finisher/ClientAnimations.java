/*
 * Plays and stops finisher animations on players on the client side. At client setup it gives
 * every player an empty animation layer with priority 42, stored under LAYER_ID. `play` finds that
 * player's layer and fades the new animation in, or fades the current one out. Calls that arrive
 * before the layer exists, or for an entity that is not a client player, do nothing.
 */
package com.example.finisher;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

// Клиентская сторона файнишера: играет анимации на игроках.
// Анимации проигрываются через отдельный слой `ModifierLayer`.
@EventBusSubscriber(modid = "finisher", value = Dist.CLIENT)
public class ClientAnimations {

    /**
     * Registration and lookup share this key, so if they differ the layer is never found.
     */
    private static final ResourceLocation LAYER_ID = ResourceLocation.fromNamespaceAndPath("finisher", "finisher");

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Регистрируем слой анимаций файнишера с приоритетом 42
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LAYER_ID, 42, player -> new ModifierLayer<>());
    }

    // Запустить анимацию `animId` на игроке с id=entityId; пустая строка останавливает текущую.
    public static void play(int entityId, String animId) {
        // There is no level outside a world, and the request is dropped.
        if (Minecraft.getInstance().level == null) return;
        Entity e = Minecraft.getInstance().level.getEntity(entityId);
        // Entities that are missing or are not players are ignored.
        if (!(e instanceof AbstractClientPlayer player)) return;

        var dataMap = PlayerAnimationAccess.getPlayerAssociatedData(player);
        @SuppressWarnings("unchecked")
        ModifierLayer<IAnimation> layer = (ModifierLayer<IAnimation>) dataMap.get(LAYER_ID);
        // The layer is null if the player's data was created without it.
        if (layer == null) return;

        if (animId.isEmpty()) {
            // Останавливаем
            if (layer.getAnimation() != null) {
                // Replacing the animation with null fades the current one out over a length of 5.
                // An empty layer is left alone.
                layer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(5, Ease.INOUTSINE), null);
            }
            return;
        }

        // For example, animId "swing" resolves to finisher:swing.
        IPlayable anim = PlayerAnimationRegistry.getAnimation(
                ResourceLocation.fromNamespaceAndPath("finisher", animId));
        // An unknown id leaves any current animation playing.
        if (anim != null) {
            layer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(3, Ease.OUTQUAD), anim.playAnimation());
        }
    }
}
