// Stand-in for Mod Menu's com.terraformersmc.modmenu.api.ModMenuApi (no part of the mod): Mod Menu opens
// the screen this factory makes when its configure button is clicked.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
	default ConfigScreenFactory<?> getModConfigScreenFactory() {
		return parent -> null;
	}
}
