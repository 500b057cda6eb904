// Stand-in for the Bukkit API's PlayerInventory (not the real one): 36 slots, stacks of up to 64.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];

    public int getSize()                            { return slots.length; }
    public ItemStack getItem(int slot)              { return slots[slot]; }
    public void setItem(int slot, ItemStack item)   { slots[slot] = item; }

    /** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            ItemStack item = items[n];
            int left = item.getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < slots.length && left > 0; i++) {
                    boolean fits = pass == 0 ? item.isSimilar(slots[i]) : slots[i] == null;
                    if (!fits) continue;
                    if (slots[i] == null) {
                        slots[i] = item.clone();
                        slots[i].setAmount(0);
                    }
                    // Every type stacks to 64 here, unlike Bukkit, which uses each material's own
                    // maximum, such as 16 or 1.
                    int added = Math.min(left, 64 - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + added);
                    left -= added;
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(n, rest);
            }
        }
        return leftover;
    }
}
