// Stand-in for Bukkit's PluginDescriptionFile: a plugin.yml.
package org.bukkit.plugin;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;

public class PluginDescriptionFile {
    private final YamlConfiguration yaml;
    private final URL url;

    public PluginDescriptionFile(YamlConfiguration yaml, URL url) {
        this.yaml = yaml;
        this.url = url;
    }

    public String getName() {
        return yaml.getString("name");
    }

    public String getMain() {
        return yaml.getString("main");
    }

    /** depend and softdepend together: the plugins to enable first. */
    public List<String> getLoadAfter() {
        List<String> names = new ArrayList<>(yaml.getStringList("depend"));
        names.addAll(yaml.getStringList("softdepend"));
        return names;
    }

    /**
     * Gives only command names, unlike Bukkit's map of each command's properties.
     */
    public Set<String> getCommands() {
        ConfigurationSection commands = yaml.getConfigurationSection("commands");
        return commands == null ? Collections.<String>emptySet() : commands.getKeys(false);
    }

    /** A file beside plugin.yml in the plugin's jar or folder. */
    public URL getResource(String name) throws java.net.MalformedURLException {
        return new URL(url, name);
    }
}
