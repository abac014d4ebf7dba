package pages.settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1887;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7924;

/**
 * Rows for the Enchants and Auto Buy pages: enchantments first, then items.
 */
public final class EnchantAndItemListBuilder {

    /**
     * isEnchant tells the two kinds of row apart in one list.
     */
    public record Entry(String id, String displayName, String searchKey, boolean isEnchant) {
        Entry(String id, String displayName, boolean isEnchant) {
            // Same search key as the Auto Sell page's rows: name and id, lower case.
            this(id, displayName, (displayName + " " + id).toLowerCase(Locale.ROOT), isEnchant);
        }
    }

    /**
     * Enchantments are data-driven, so only those of the loaded order that the world's registry
     * holds are listed.
     */
    public static List<Entry> build(class_5455 registryManager) {
        List<Entry> out = new ArrayList<>();
        // Read from the given registry manager, so each world lists its own enchantments.
        class_2378<class_1887> enchantments = registryManager.method_30530(class_7924.field_41265);
        for (String id : VillagerRerollConfig.getEnchantmentOrder()) {
            class_2960 identifier = class_2960.method_60654(id);
            // Ids from the order that this registry lacks are skipped without a message.
            if (enchantments.method_10250(identifier)) {
                out.add(new Entry(id, ModTranslations.enchantDisplayName(identifier), true));
            }
        }
        for (String id : VillagerRerollConfig.getLibrarianBuyItemOrder()) {
            // Items get no registry check; every id in the item order becomes a row.
            out.add(new Entry(id, ModTranslations.itemDisplayName(id), false));
        }
        return out;
    }
}
