// Stand-in for the Bukkit API's NamespacedKey (not the real one).
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) {

    /**
     * The key is not checked, unlike Bukkit, which rejects invalid characters.
     */
    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }
}
