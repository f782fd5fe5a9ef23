// Stand-in for Bukkit's plug-in base.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private final Server server = Bukkit.getServer();
	private final PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
	private final File config = new File(new File(server.plugins, description.getName()), "config.yml");
	private ConfigurationSection values;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Logger getLogger() {
		return Logger.getLogger(description.getName());
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	/**
	 * A missing file throws here; Bukkit gives an empty config, with the jar's config.yml as
	 * defaults.
	 */
	public ConfigurationSection getConfig() {
		if (values == null) {
			try (InputStream yaml = new FileInputStream(config)) {
				values = new ConfigurationSection(yaml);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return values;
	}

	public void saveDefaultConfig() {
		if (!config.exists()) {
			config.getParentFile().mkdirs();
			try {
				Files.copy(getClass().getClassLoader().getResourceAsStream("config.yml"), config.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
