// Stand-in for the game's launcher with Fabric Loader (no part of the mod): the example. It loads the mod
// through fabric.mod.json's client entrypoint (which reads the saved settings), builds the player's
// surroundings (a lectern in front of the player, a librarian behind it, lecterns in the hotbar), hands
// the villager the trade rolls named on the command line, presses the trades-finder key and ticks until
// the roller stops or a tick cap. What the player wants comes from the mod's saved settings.
//
//   args: trade rolls such as minecraft:mending:1:12 (Mending I for 12 emeralds; books joined with '+' make
//   more trades); --hotbar=N lecterns in the hotbar (default 16); --keys=LETTERS the keys pressed at start
//   (default R, the trades finder; none with --trade); --trade: the player opens the villager's trades (its first roll) instead.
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
import net.minecraft.class_1268;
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
	private static final int TRADE_TICKS = 200;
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
		String keys = null;
		boolean trade = false;
		List<String> rolls = new ArrayList<>();
		for (String arg : args) {
			if (arg.startsWith("--hotbar=")) hotbar = Integer.parseInt(arg.substring("--hotbar=".length()));
			else if (arg.startsWith("--keys=")) keys = arg.substring("--keys=".length());
			else if (arg.equals("--trade")) trade = true;
			else rolls.add(arg);
		}
		class_310 client = newGame(hotbar);
		class_1646 villager = villager(client);
		rolls.forEach(r -> villager.rolls.add(roll(r)));
		for (char key : (keys != null ? keys : trade ? "" : "R").toUpperCase().toCharArray()) press(key);
		if (trade) {
			// The player right-clicks the villager, which offers its first roll.
			villager.offers = villager.rolls.isEmpty() ? new class_1916() : villager.rolls.poll();
			client.field_1761.method_2905(client.field_1724, villager, class_1268.field_5808);
		}
		int ticks = 0;
		do {
			tick(client);
		} while (++ticks < (trade ? TRADE_TICKS : TICK_CAP) && (trade || VillagerJobRollerClient.isRerollRunning()));
		System.out.println(trade || ticks < TICK_CAP ? "[HOST] stopped after " + ticks + " ticks" : "[HOST] tick cap reached");
		for (class_2596<?> packet : client.method_1562().sent) {
			System.out.println("[PACKET] " + (packet instanceof class_2813 click ? "ClickSlot(slot " + click.slot() + ")" : packet));
		}
		for (int i = 0; i < villager.offers.size(); i++) {
			System.out.println("[HOST] trade " + i + " used " + villager.offers.get(i).method_8249() + " of " + villager.offers.get(i).method_8248() + " times");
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
		// The game fires this after its own tick work; here only the event runs, so nothing else
		// in the world advances.
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
	}

	/** A key press outside screens, as the game hands it to the key bindings. */
	public static void press(int keyCode) {
		class_304.method_1420(class_3675.class_307.field_1668.method_1447(keyCode));
	}

	/**
	 * A librarian's trades: 24 paper for an emerald, then each enchanted book of the roll,
	 * "ns:path:level:price", several joined with '+'.
	 */
	public static class_1916 roll(String spec) {
		class_1916 offers = new class_1916();
		offers.add(new class_1914(new class_1799(class_1802.field_8407, 24), class_1799.field_8037, new class_1799(class_1802.field_8687), 16));
		for (String bookSpec : spec.split("\\+")) {
			String[] p = bookSpec.split(":");
			offers.add(new class_1914(new class_1799(class_1802.field_8687, Integer.parseInt(p[3])), new class_1799(class_1802.field_8529),
					book(p[0] + ":" + p[1], Integer.parseInt(p[2])), 12));
		}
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
