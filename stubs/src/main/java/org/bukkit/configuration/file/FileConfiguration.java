// Stand-in for Bukkit's FileConfiguration: a YAML file's contents with the plugin jar's defaults behind them.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.configuration.ConfigurationSection;

/**
 * A new Options each call, unlike Bukkit's cached one; both write to the file.
 */
public class FileConfiguration extends ConfigurationSection {
    private final YamlConfiguration file;

    public FileConfiguration(YamlConfiguration file) {
        super(file);
        this.file = file;
    }

    public Options options() {
        return new Options();
    }

    public void save(File target) throws IOException {
        file.save(target);
    }

    public class Options {
        public Options copyDefaults(boolean copy) {
            file.getOptions().setCopyDefaults(copy);
            return this;
        }
    }
}
