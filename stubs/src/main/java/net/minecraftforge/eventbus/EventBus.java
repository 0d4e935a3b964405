// Stand-in for Forge's event bus implementation (Minecraft 1.20.1 / Forge 47): listeners by type and priority.
package net.minecraftforge.eventbus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class EventBus implements IEventBus {
    private record Ecouteur(EventPriority priorite, Class<?> type, Consumer<Event> action) {}

    private final List<Ecouteur> ecouteurs = new ArrayList<>();

    @Override @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(Consumer<T> consumer) {
        ajouter(new Ecouteur(EventPriority.NORMAL, null, (Consumer<Event>) consumer));
    }

    @Override @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(EventPriority priority, Class<T> type, Consumer<T> consumer) {
        ajouter(new Ecouteur(priority, type, (Consumer<Event>) consumer));
    }

    private void ajouter(Ecouteur e) {
        ecouteurs.add(e);
        ecouteurs.sort(Comparator.comparing(Ecouteur::priorite)); // stable: registration order within a priority
    }

    @Override
    public void post(Event event) {
        List<Ecouteur> copie;
        synchronized (this) { copie = List.copyOf(ecouteurs); }
        for (Ecouteur e : copie) {
            if (e.type() != null) {
                if (e.type().isInstance(event)) e.action().accept(event);
                continue;
            }
            // Forge works out an untyped listener's event type when it is added; this stub calls
            // the listener with every event and treats its failed cast as a mismatch.
            try {
                e.action().accept(event);
            } catch (ClassCastException ex) {
                // The listener's own cast of the event failed (its frame is hidden, so ours is on top): not its type.
                StackTraceElement[] pile = ex.getStackTrace();
                if (pile.length == 0 || !pile[0].getClassName().equals(EventBus.class.getName())) throw ex;
            }
        }
    }
}
