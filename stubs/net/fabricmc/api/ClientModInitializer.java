// Stand-in for Fabric Loader's net.fabricmc.api.ClientModInitializer (no part of the mod).
package net.fabricmc.api;

public interface ClientModInitializer {
	void onInitializeClient();
}
