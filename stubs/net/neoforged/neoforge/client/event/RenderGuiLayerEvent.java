// Stand-in for NeoForge's RenderGuiLayerEvent: not the real class. A cancelled layer is not drawn.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiLayerEvent extends Event {
    /**
     * Carries no layer name, graphics or partial tick, unlike the real event.
     */
    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {}
}
