// Stand-in for NeoForge's RenderFrameEvent: not the real class.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class RenderFrameEvent extends Event {
    /**
     * Carries no partial tick, unlike the real event.
     */
    public static class Pre extends RenderFrameEvent {}
}
