// Stand-in for Forge's MinecraftForge: holds the game's event bus.
package net.minecraftforge.common;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

public final class MinecraftForge {

    public static final EventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {}

    /** Calls each registered @SubscribeEvent method whose parameter type the posted event is. */
    public static final class EventBus {
        private record Listener(Object owner, Method method) {}

        private final List<Listener> listeners = new ArrayList<>();

        /** A Class registers its static handlers, any other object its instance handlers. */
        public void register(Object target) {
            boolean statics = target instanceof Class<?>;
            Class<?> type = statics ? (Class<?>) target : target.getClass();
            for (Method method : type.getDeclaredMethods()) {
                // A method with the wrong static-ness or without exactly one parameter is skipped
                // silently in this stub, unlike Forge's event bus, which throws on registering it.
                if (method.isAnnotationPresent(SubscribeEvent.class)
                        && Modifier.isStatic(method.getModifiers()) == statics
                        && method.getParameterCount() == 1) {
                    method.setAccessible(true);
                    listeners.add(new Listener(statics ? null : target, method));
                }
            }
        }

        public <E> E post(E event) {
            for (Listener listener : List.copyOf(listeners)) {
                if (listener.method().getParameterTypes()[0].isInstance(event)) {
                    try {
                        listener.method().invoke(listener.owner(), event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Listener " + listener.method() + " failed", e.getCause());
                    }
                }
            }
            return event;
        }
    }
}
