// Replacement for com.morecubic.port1201: registration of the mod's event handlers and the port's own events, written from its callers.
package com.morecubic.port1201;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class Port {
    /**
     * Each row is {class name, side tag}: "CLIENT" rows are skipped, unloaded, off the physical client.
     * Every static @SubscribeEvent method of each class goes on the mod bus for a mod-bus event, else
     * on the Forge bus, with its priority. Also makes the port's own events happen.
     */
    public static void init(IEventBus modBus, String[][] classes) {
        boolean client = FMLEnvironment.dist == Dist.CLIENT;
        ClassLoader loader = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getClassLoader();
        for (String[] row : classes) {
            if (!row[1].isEmpty() && !row[1].equals("CLIENT")) throw new IllegalArgumentException("Unknown side tag " + row[1] + " for " + row[0]);
            if (row[1].equals("CLIENT") && !client) continue;
            Class<?> c;
            try {
                c = Class.forName(row[0], false, loader);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Port.init: no class " + row[0], e);
            }
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent a = m.getAnnotation(SubscribeEvent.class);
                if (a != null) ecouter(modBus, m, a);
            }
        }
        modBus.addListener(EventPriority.NORMAL, FMLCommonSetupEvent.class, e -> modBus.post(new RegisterCapabilitiesEvent()));
        if (client) {
            modBus.addListener(EventPriority.NORMAL, FMLClientSetupEvent.class, e -> modBus.post(new RegisterMenuScreensEvent()));
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, TickEvent.ClientTickEvent.class, e -> {
                if (e.phase == TickEvent.Phase.END) MinecraftForge.EVENT_BUS.post(new ClientTickEvent.Post());
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static void ecouter(IEventBus modBus, Method m, SubscribeEvent a) {
        Class<?>[] p = m.getParameterTypes();
        if (!Modifier.isStatic(m.getModifiers()) || p.length != 1 || !Event.class.isAssignableFrom(p[0]))
            throw new IllegalArgumentException("Not a static one-event handler: " + m);
        m.setAccessible(true);
        Class<Event> type = (Class<Event>) p[0];
        IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : MinecraftForge.EVENT_BUS;
        bus.addListener(a.priority(), type, e -> {
            try {
                m.invoke(null, e);
            } catch (InvocationTargetException x) {
                if (x.getCause() instanceof RuntimeException r) throw r;
                if (x.getCause() instanceof Error r) throw r;
                throw new IllegalStateException(x.getCause());
            } catch (IllegalAccessException x) {
                throw new IllegalStateException(x);
            }
        });
    }
}
