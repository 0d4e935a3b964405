// Stand-in for Forge's RegisterColorHandlersEvent (Forge 47): item tints.
package net.minecraftforge.client.event;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.color.item.ItemColors;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static class Item extends RegisterColorHandlersEvent {
        private final ItemColors couleurs;
        public Item(ItemColors couleurs) { this.couleurs = couleurs; }
        public void register(ItemColor couleur, net.minecraft.world.item.Item... objets) {
            for (net.minecraft.world.item.Item o : objets) couleurs.couleurs.put(o, couleur);
        }
    }
}
