// Stand-in for Bukkit's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Unlike Bukkit's, this class extends ConfigurationSection, so any plugin.yml key can be read by
 * path.
 */
public class PluginDescriptionFile extends ConfigurationSection {
	public PluginDescriptionFile(InputStream yaml) {
		super(yaml);
	}

	public String getName() {
		return getString("name");
	}

	public String getVersion() {
		return getString("version");
	}
}
