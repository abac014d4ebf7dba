/*
 * Holds the three key bindings in static fields that onInitializeClient fills before the tick
 * handler is registered, so onEndTick always finds them set. Each tick first handles every press
 * queued on each key, then picks the state-machine call, so a trades-finder toggle made this tick
 * already decides which call runs. The two setting toggles save the whole config on each press and
 * report the new state in chat. The message, logging, key and reroll helpers are public static for
 * use by other classes.
 */
package logic;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pages.settings.ConfigStorage;
import pages.settings.ModTranslations;
import pages.settings.VillagerRerollConfig;

/**
 * Client entrypoint: loads the saved settings, registers the three keys, and on every client tick
 * takes key presses, then runs the trades finder or, when it is not running, auto-buy and auto-sell.
 */
public class VillagerJobRollerClient implements ClientModInitializer {
	private static final Logger LOGGER = LoggerFactory.getLogger("villager_tools");
	private static final String CHAT_PREFIX = "[VJT] ";
	// GLFW key codes of R, B and N.
	private static final int DEFAULT_TRADES_FINDER_KEY = 82;
	private static final int DEFAULT_AUTO_BUY_KEY = 66;
	private static final int DEFAULT_AUTO_SELL_KEY = 78;

	/**
	 * Null until onInitializeClient runs, so the getters return null before then.
	 */
	private static class_304 villagerRerollKey;
	private static class_304 autoBuyKey;
	private static class_304 autoSellKey;

	@Override
	public void onInitializeClient() {
		// Settings load before the keys exist and before the first tick can read or save them.
		ConfigStorage.load();
		villagerRerollKey = register("villager_tools.key.trades_finder", DEFAULT_TRADES_FINDER_KEY);
		autoBuyKey = register("villager_tools.key.auto_buy", DEFAULT_AUTO_BUY_KEY);
		autoSellKey = register("villager_tools.key.auto_sell", DEFAULT_AUTO_SELL_KEY);
		// Registered last, after all three keys are assigned.
		ClientTickEvents.END_CLIENT_TICK.register(VillagerJobRollerClient::onEndTick);
	}

	private static class_304 register(String translationKey, int code) {
		// The binding returned by Fabric is the one kept and polled each tick.
		return KeyBindingHelper.registerKeyBinding(
				new class_304(translationKey, class_3675.class_307.field_1668, code, class_304.class_11900.field_62556));
	}

	private static void onEndTick(class_310 client) {
		// The loop runs until the call returns false, so every press queued since the last tick is
		// handled; two presses in one tick start and then stop the finder.
		while (villagerRerollKey.method_1436()) {
			toggleReroll();
		}
		while (autoBuyKey.method_1436()) {
			VillagerRerollConfig.setAutoBuyMatchingTradeEnabled(!VillagerRerollConfig.isAutoBuyMatchingTradeEnabled());
			showMessage(client, onOff("villager_tools.gui.auto_buy", VillagerRerollConfig.isAutoBuyMatchingTradeEnabled()));
			// Saved on each press, so the file always holds the value just shown in chat.
			ConfigStorage.save();
		}
		while (autoSellKey.method_1436()) {
			VillagerRerollConfig.setAutoSellEnabled(!VillagerRerollConfig.isAutoSellEnabled());
			showMessage(client, onOff("villager_tools.gui.auto_sell", VillagerRerollConfig.isAutoSellEnabled()));
			ConfigStorage.save();
		}
		// Checked after the key loops, so a start or stop from this tick already applies.
		if (isRerollRunning()) {
			VillagerRerollStateMachine.tick(client);
		} else {
			VillagerRerollStateMachine.tryStandaloneAutoBuy(client);
		}
	}

	// The same words the pages' toggle buttons show, e.g. "Auto Buy: ON".
	private static String onOff(String labelKey, boolean on) {
		return ModTranslations.get(labelKey) + " " + ModTranslations.get(on ? "villager_tools.gui.on" : "villager_tools.gui.off");
	}

	public static void showMessage(class_310 client, String message) {
		// Does nothing when the client or its field_1724 is null, so callers need not check.
		if (client != null && client.field_1724 != null) {
			client.field_1724.method_7353(class_2561.method_43470(CHAT_PREFIX + message), false);
		}
	}

	public static void showGreenMessage(class_310 client, String message) {
		if (client != null && client.field_1724 != null) {
			// Same as showMessage, but the formatting from method_27692 covers the whole text,
			// prefix included.
			client.field_1724.method_7353(class_2561.method_43470(CHAT_PREFIX + message).method_27692(class_124.field_1060), false);
		}
	}

	public static void logWarn(String message, Throwable error) {
		LOGGER.warn(message, error);
	}

	public static class_304 getVillagerRerollKey() {
		return villagerRerollKey;
	}

	public static class_304 getAutoBuyKey() {
		return autoBuyKey;
	}

	public static class_304 getAutoSellKey() {
		return autoSellKey;
	}

	/**
	 * Puts each key back on its own default code, skipping a null key so this can run before
	 * initialisation, then calls the static method_1426 once for all bindings and has the client's
	 * options object save, which is where the bindings are kept.
	 */
	public static void resetKeyBindingsToDefaults() {
		for (class_304 key : new class_304[] {villagerRerollKey, autoBuyKey, autoSellKey}) {
			if (key != null) key.method_1422(key.method_1429());
		}
		class_304.method_1426();
		class_310 client = class_310.method_1551();
		if (client != null && client.field_1690 != null) {
			client.field_1690.method_1640();
		}
	}

	public static boolean isRerollRunning() {
		return VillagerRerollStateMachine.isRunning();
	}

	/**
	 * The message reads the state after start or stop, so it shows the state actually reached; if
	 * start leaves the machine stopped, it reports OFF.
	 */
	public static void toggleReroll() {
		if (isRerollRunning()) {
			VillagerRerollStateMachine.stop();
		} else {
			VillagerRerollStateMachine.start();
		}
		showMessage(class_310.method_1551(), onOff("villager_tools.gui.trades_finder", isRerollRunning()));
	}
}
