// Stand-in for Bukkit's YAML settings, read with dotted paths.
package org.bukkit.configuration;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class ConfigurationSection {
	private final Map<String, Object> values = new HashMap<>();

	public ConfigurationSection(InputStream yaml) {
		this((Map<?, ?>) new Yaml().load(yaml));
	}

	public ConfigurationSection(Map<?, ?> yaml) {
		// YAML reads a key such as 1 as a number.
		yaml.forEach((key, value) -> values.put(String.valueOf(key), value));
	}

	/**
	 * The deep flag is ignored, and the internal map itself is returned, where Bukkit returns a
	 * new map.
	 */
	public Map<String, Object> getValues(boolean deep) {
		return values;
	}

	private Object get(String path) {
		Object value = values;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? new ConfigurationSection((Map<?, ?>) value).values.get(key) : null;
		}
		return value;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<?, ?>) value) : null;
	}

	public String getString(String path) {
		return Objects.toString(get(path), null);
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}
}
