// Stand-in for the Bukkit API's ItemMeta (not the real one): display name, lore and data container.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable {

    private String displayName;
    private List<String> lore;
    private PersistentDataContainer container = new PersistentDataContainer();

    public boolean hasDisplayName()             { return displayName != null; }
    public String getDisplayName()              { return displayName; }
    public void setDisplayName(String name)     { displayName = name; }
    public List<String> getLore()               { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore)      { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public PersistentDataContainer getPersistentDataContainer() { return container; }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.container = container.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(displayName, m.displayName)
                && Objects.equals(lore, m.lore) && container.equals(m.container);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, container); }
}
