// Stand-in for the Bukkit server, written for Hats: a section of a configuration, read through dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ConfigurationSection {

	protected final Map<String, Object> map;

	public ConfigurationSection(Map<String, Object> map) { this.map = map; }

	Object get(String path) {
		String[] keys = path.split("\\.", 2);
		if (keys.length == 1) return map.get(path);
		ConfigurationSection section = getConfigurationSection(keys[0]);
		return section != null ? section.get(keys[1]) : null;
	}

	public boolean isSet(String path) { return get(path) != null; }

	public void set(String path, Object value) {
		String[] keys = path.split("\\.", 2);
		// A null value is stored here as a key without a value, where Bukkit removes the key.
		if (keys.length == 1) map.put(path, value);
		else new ConfigurationSection((Map<String, Object>) map.computeIfAbsent(keys[0], k -> new LinkedHashMap<>())).set(keys[1], value);
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List) for (Object o : (List<?>) value) list.add(String.valueOf(o));
		return list;
	}

	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	public int getInt(String path) {
		Object value = get(path);
		// Only a Number counts here; Bukkit also parses a number written as text.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	public boolean isConfigurationSection(String path) { return get(path) instanceof Map; }

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (String key : map.keySet()) {
			keys.add(key);
			ConfigurationSection section = getConfigurationSection(key);
			if (deep && section != null) for (String sub : section.getKeys(true)) keys.add(key + "." + sub);
		}
		return keys;
	}
}
