package pages.settings;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu's configure button opens the mod's menu (the "modmenu" entrypoint).
 */
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // VillagerRerollMenuScreen needs a constructor taking the parent screen that Mod Menu
        // passes.
        return VillagerRerollMenuScreen::new;
    }
}
