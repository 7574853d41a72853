// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Runs the @EventHandler methods of registered listeners whose parameter takes the event. */
public class PluginManager
{
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0]))
				handlers.add(new Object[] { listener, method });
	}

	/** An exception in a handler is logged and the next handler runs. */
	public void callEvent(Event event)
	{
		for (Object[] handler : new ArrayList<Object[]>(handlers))
		{
			Method method = (Method) handler[1];
			if (!method.getParameterTypes()[0].isInstance(event)
					|| method.getAnnotation(EventHandler.class).ignoreCancelled() && event.isCancelled())
				continue;
			try
			{
				method.invoke(handler[0], event);
			} catch (InvocationTargetException e)
			{
				Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + method, e.getCause());
			} catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}
}
