/*
 * Runs ItemsAndEnchantsLoader.load on the bundled data and checks two max levels. It also checks
 * that the enchantment order and the merged librarian buy list hold no repeats, and that the
 * merged list starts with wheat and holds every item of the three lists it merges.
 */
package pages.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The shipped item lists and enchantments, as the loader reads them. */
class ItemsAndEnchantsLoaderTest {

    @Test
    void readsMaxLevelsAndMergesTheItemListsWithoutRepeats() {
        ItemsAndEnchantsLoader.Data data = ItemsAndEnchantsLoader.load();

        assertEquals(1, data.enchantmentMaxLevel.get("minecraft:mending"));
        assertEquals(5, data.enchantmentMaxLevel.get("minecraft:sharpness"));
        // A HashSet drops repeats, so equal sizes mean there are none.
        assertEquals(data.enchantmentOrder.size(), new HashSet<>(data.enchantmentOrder).size());
        List<String> merged = data.librarianBuyItemOrder;
        assertEquals(merged.size(), new HashSet<>(merged).size());
        assertEquals("minecraft:wheat", merged.get(0));
        assertTrue(merged.containsAll(data.librarianNonBookItems) && merged.containsAll(data.armorerItems)
                && merged.containsAll(data.wanderingTraderItems));
        assertTrue(data.librarianNonBookItems.contains("minecraft:paper"));
    }
}
