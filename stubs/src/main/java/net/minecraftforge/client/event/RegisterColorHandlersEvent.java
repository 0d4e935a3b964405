// Stand-in for Forge's RegisterColorHandlersEvent (Forge 47): item tints, not kept (items are drawn nowhere here).
package net.minecraftforge.client.event;

import net.minecraft.client.color.item.ItemColor;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static class Item extends RegisterColorHandlersEvent {
        public void register(ItemColor couleur, net.minecraft.world.item.Item... objets) {}
    }
}
