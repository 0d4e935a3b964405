// Stand-in for Forge's RegisterClientReloadListenersEvent (Forge 47).
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/**
 * Only appends to the given list; Forge registers the listener on the resource manager.
 */
public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    private final List<PreparableReloadListener> ecouteurs;
    public RegisterClientReloadListenersEvent(List<PreparableReloadListener> ecouteurs) { this.ecouteurs = ecouteurs; }
    public void registerReloadListener(PreparableReloadListener ecouteur) { ecouteurs.add(ecouteur); }
}
