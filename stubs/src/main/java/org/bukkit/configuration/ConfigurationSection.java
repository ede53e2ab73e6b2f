// Stand-in for Bukkit's ConfigurationSection: hands each call on to org.bspfsystems.yamlconfiguration.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * Wraps the library section in a new object on each call, unlike Bukkit, which returns the stored
 * section itself.
 */
public class ConfigurationSection {
    protected final org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection yaml;

    public ConfigurationSection(org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection yaml) {
        this.yaml = yaml;
    }

    public Set<String> getKeys(boolean deep) {
        return yaml.getKeys(deep);
    }

    public boolean getBoolean(String path) {
        return yaml.getBoolean(path);
    }

    public int getInt(String path) {
        return yaml.getInt(path);
    }

    public double getDouble(String path) {
        return yaml.getDouble(path);
    }

    public String getString(String path) {
        return yaml.getString(path);
    }

    public List<String> getStringList(String path) {
        return yaml.getStringList(path);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection section = yaml.getConfigurationSection(path);
        return section == null ? null : new ConfigurationSection(section);
    }

    public ConfigurationSection createSection(String path) {
        return new ConfigurationSection(yaml.createSection(path));
    }

    public void set(String path, Object value) {
        yaml.set(path, value);
    }
}
