// Stand-in for the game's launcher with Fabric Loader (no part of the mod): the example. It loads the mod
// through fabric.mod.json's client entrypoint (which reads the saved settings), builds the player's
// surroundings (a lectern in front of the player, a librarian behind it, lecterns in the hotbar), hands
// the villager the trade rolls named on the command line, presses the trades-finder key and ticks until
// the roller stops or a tick cap. What the player wants comes from the mod's saved settings.
//
//   args: rolls such as minecraft:mending:1:12 (Mending I for 12 emeralds); "--hotbar=N" lecterns (default 16)
package net.minecraft.client.main;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import logic.VillagerJobRollerClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2596;
import net.minecraft.class_2813;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7924;
import net.minecraft.class_9304;

public final class Main {
	public static final int KEY_R = 82;
	private static final int TICK_CAP = 2000;
	public static final class_2338 LECTERN = new class_2338(0, 64, 2);
	// The world's enchantment registry: enchantments are data in the game, so the host names them.
	private static final Map<class_2960, class_1887> ENCHANTMENTS = new LinkedHashMap<>();
	private static boolean modLoaded;

	static {
		for (String id : List.of("protection", "sharpness", "efficiency", "unbreaking", "fortune", "silk_touch", "looting", "mending")) {
			ENCHANTMENTS.put(class_2960.method_60654(id), new class_1887());
		}
	}

	public static void main(String[] args) {
		int hotbar = 16;
		List<String> rolls = new ArrayList<>();
		for (String arg : args) {
			if (arg.startsWith("--hotbar=")) hotbar = Integer.parseInt(arg.substring("--hotbar=".length()));
			else rolls.add(arg);
		}
		class_310 client = newGame(hotbar);
		rolls.forEach(r -> villager(client).rolls.add(roll(r)));
		press(KEY_R);
		int ticks = 0;
		do {
			tick(client);
		} while (++ticks < TICK_CAP && VillagerJobRollerClient.isRerollRunning());
		System.out.println(ticks < TICK_CAP ? "[HOST] the trades finder stopped after " + ticks + " ticks" : "[HOST] tick cap reached");
		for (class_2596<?> packet : client.method_1562().sent) {
			System.out.println("[PACKET] " + (packet instanceof class_2813 click ? "ClickSlot(slot " + click.slot() + ")" : packet));
		}
	}

	/** Loads the mod once per run, as Fabric Loader does, and builds the player's surroundings. */
	public static class_310 newGame(int lecternsInHotbar) {
		class_1937 world = new class_1937(new class_5455(ENCHANTMENTS));
		// The player stands two blocks in front of the lectern, looking down at it (yaw 0 faces +z).
		class_746 player = new class_746(0.5, 64, 0.5, 35, 0);
		class_310 client = new class_310(world, player);
		if (!modLoaded) {
			modLoaded = true;
			FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		}
		world.method_8501(LECTERN, class_2246.field_16330.method_9564());
		world.entities.add(new class_1646(0.5, 64, 3.5, LECTERN));
		if (lecternsInHotbar > 0) {
			player.method_31548().method_5447(0, new class_1799(class_2246.field_16330.method_8389(), lecternsInHotbar));
		}
		return client;
	}

	public static class_1646 villager(class_310 client) {
		return (class_1646) client.field_1687.entities.get(0);
	}

	public static void tick(class_310 client) {
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
	}

	/** A key press outside screens, as the game hands it to the key bindings. */
	public static void press(int keyCode) {
		class_304.method_1420(class_3675.class_307.field_1668.method_1447(keyCode));
	}

	/** A librarian's two trades: 24 paper for an emerald, and the roll's enchanted book, "ns:path:level:price". */
	public static class_1916 roll(String spec) {
		String[] p = spec.split(":");
		class_1916 offers = new class_1916();
		offers.add(new class_1914(new class_1799(class_1802.field_8407, 24), class_1799.field_8037, new class_1799(class_1802.field_8687), 16));
		offers.add(new class_1914(new class_1799(class_1802.field_8687, Integer.parseInt(p[3])), new class_1799(class_1802.field_8529),
				book(p[0] + ":" + p[1], Integer.parseInt(p[2])), 12));
		return offers;
	}

	public static class_1799 book(String enchantment, int level) {
		class_2960 id = class_2960.method_60654(enchantment);
		Object2IntLinkedOpenHashMap<class_6880<class_1887>> levels = new Object2IntLinkedOpenHashMap<>();
		levels.put(new class_6880<>(class_5321.method_29179(class_7924.field_41265, id), ENCHANTMENTS.get(id)), level);
		class_1799 book = new class_1799(class_1802.field_8598);
		class_1890.method_57530(book, new class_9304(levels));
		return book;
	}
}
