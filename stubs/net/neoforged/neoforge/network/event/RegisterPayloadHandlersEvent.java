// Stand-in for NeoForge's RegisterPayloadHandlersEvent: not the real class.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    /** There is one client in this process, so no versions are compared. */
    public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(); }
}
