package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * Stand-in for Bukkit's plugin manager: it finds a listener's @EventHandler methods and calls
 * them in priority order, skipping those of disabled plugins. Within a priority, listeners keep
 * the order they were registered in, and a listener's methods go by name.
 */
public class PluginManager {

    private final List<Object[]> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        Method[] methods = listener.getClass().getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Object[] {handler.priority(), plugin, listener, method});
            }
        }
        handlers.sort(Comparator.comparing(h -> (EventPriority) h[0]));
    }

    public <T extends Event> T callEvent(T event) {
        for (Object[] h : new ArrayList<>(handlers)) {
            Method method = (Method) h[3];
            if (!((Plugin) h[1]).isEnabled() || !method.getParameterTypes()[0].isInstance(event))
                continue;
            try {
                method.invoke(h[2], event);
            } catch (InvocationTargetException e) {
                System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + method.getName());
                e.getCause().printStackTrace(System.out);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }
}
