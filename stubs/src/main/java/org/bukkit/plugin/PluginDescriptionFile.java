// Stand-in for the Bukkit API's PluginDescriptionFile (not the real one): read from plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final String version;
    private final Map<String, Object> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> yaml = new Yaml().load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        name = (String) yaml.get("name");
        main = (String) yaml.get("main");
        // A missing version gives the text "null" here, unlike Bukkit, which rejects a plugin.yml
        // without a name, version or main.
        version = String.valueOf(yaml.get("version"));
        commands = (Map<String, Object>) yaml.getOrDefault("commands", Map.of());
    }

    public String getName()                     { return name; }
    public String getMain()                     { return main; }
    public String getVersion()                  { return version; }
    public Map<String, Object> getCommands()    { return commands; }
}
