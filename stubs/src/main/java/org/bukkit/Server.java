// Stand-in for a Bukkit server with Vault and an in-memory economy.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	public final File plugins;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<String, Double> balances = new HashMap<>();
	private final Economy economy = (name, amount) -> {
		if (amount < 0) {
			return new EconomyResponse(false);
		}
		System.out.println("[Economy] " + name + " has $" + balances.merge(name, amount, Double::sum));
		return new EconomyResponse(true);
	};
	private JavaPlugin plugin;

	public Server(File plugins) {
		this.plugins = plugins;
		Bukkit.server = this;
	}

	public JavaPlugin load(File jar) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()});
		String main = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml")).getString("main");
		plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		return plugin;
	}

	/**
	 * Only prints; Bukkit sends the message to every online player and returns how many got it.
	 */
	public void broadcastMessage(String message) {
		System.out.println(message);
	}

	/**
	 * Returns the server itself, where Bukkit returns a separate plugin manager;
	 * getServicesManager does the same.
	 */
	public Server getPluginManager() {
		return this;
	}

	public Server getServicesManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * The plugin argument is ignored; Bukkit ties the listener to it.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Only Economy is known here; Bukkit returns whatever provider was registered for the class.
	 */
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return service == Economy.class ? new RegisteredServiceProvider<>(service.cast(economy)) : null;
	}

	// The console (name null) holds every permission, a player those whose default is true.
	private Player sender(String name) {
		return new Player() {
			public String getName() {
				return name;
			}

			public String getDisplayName() {
				return name;
			}

			public void sendMessage(String message) {
				System.out.println(name == null ? message : "[to " + name + "] " + message);
			}

			public boolean hasPermission(String permission) {
				Object declared = plugin.getDescription().getConfigurationSection("permissions").getValues(false).get(permission);
				return name == null || declared instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) declared).get("default"));
			}
		};
	}

	public synchronized void handle(String line) {
		String[] said = line.split(": ", 2);
		Player sender = sender(said.length == 2 ? said[0] : null);
		String text = said[said.length - 1];
		try {
			if (text.startsWith("/")) {
				String[] words = text.substring(1).split(" ");
				plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(sender, text);
			for (Listener listener : listeners) {
				for (Method method : listener.getClass().getMethods()) {
					if (method.isAnnotationPresent(EventHandler.class)) {
						method.invoke(listener, event);
					}
				}
			}
			if (!event.isCancelled()) {
				broadcastMessage("<" + sender.getDisplayName() + "> " + text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		JavaPlugin plugin = server.load(new File(args[0]));
		new Timer(true).scheduleAtFixedRate(new TimerTask() {
			public void run() {
				synchronized (server) {
					server.scheduler.tick();
				}
			}
		}, 0, 50);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.handle(line);
		}
		plugin.onDisable();
	}
}
