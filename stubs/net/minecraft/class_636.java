// Stand-in for net.minecraft.client.network.ClientPlayerInteractionManager (no part of the mod). It also
// gives the game server's answers: a block breaks after a few progress calls, a held block is placed
// against the face hit, and a villager with offers opens its trade screen. A villager loses its offers
// when its job site is broken and takes its next trade roll when the block is placed there again.
package net.minecraft;

public final class class_636 {
	private static final int BREAK_CALLS = 3;
	private static int nextSyncId = 0;
	private final class_310 client;
	private class_2338 breaking;
	private int progress;

	public class_636(class_310 client) {
		this.client = client;
	}

	public class_1269 method_2905(class_746 player, class_1297 entity, class_1268 hand) {
		if (!(entity instanceof class_1646 villager) || villager.offers.isEmpty()) return class_1269.field_5811;
		client.method_1507(new class_492(new class_1728(++nextSyncId, villager.offers), class_2561.method_43470("Villager")));
		System.out.println("[WORLD] the villager's trade screen opened (sync id " + nextSyncId + ")");
		return class_1269.field_5812;
	}

	public boolean method_2910(class_2338 pos, class_2350 direction) {
		breaking = pos;
		progress = 0;
		return true;
	}

	public boolean method_2902(class_2338 pos, class_2350 direction) {
		if (!pos.equals(breaking)) return method_2910(pos, direction);
		if (++progress >= BREAK_CALLS) {
			System.out.println("[WORLD] broke " + client.field_1687.method_8320(pos).method_26204().method_8389().method_63680().getString() + " at " + pos);
			client.field_1687.method_8501(pos, class_2246.field_10124.method_9564());
			breaking = null;
			for (class_1297 e : client.field_1687.entities) {
				if (e instanceof class_1646 villager && pos.equals(villager.jobSite)) villager.offers = new class_1916();
			}
		}
		return true;
	}

	public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hit) {
		class_1799 held = hand == class_1268.field_5810 ? player.method_6079()
				: player.method_31548().method_5438(player.method_31548().method_67532());
		class_2338 on = hit.method_17777();
		class_2338 target = new class_2338(on.method_10263() + hit.side.dx, on.method_10264() + hit.side.dy, on.method_10260() + hit.side.dz);
		class_2248 block = held.method_7960() ? null : class_2248.BY_ITEM.get(held.method_7909());
		if (block == null || !client.field_1687.method_8320(target).method_27852(class_2246.field_10124)) return class_1269.field_5811;
		client.field_1687.method_8501(target, block.method_9564());
		held.method_7934(1);
		System.out.println("[WORLD] placed " + block.method_8389().method_63680().getString() + " at " + target);
		for (class_1297 e : client.field_1687.entities) {
			if (e instanceof class_1646 villager && target.equals(villager.jobSite)) {
				villager.offers = villager.rolls.isEmpty() ? new class_1916() : villager.rolls.poll();
			}
		}
		return class_1269.field_5812;
	}

	public void method_2925() {
		// The game also sends an abort-breaking packet here; this one only forgets the block.
		breaking = null;
	}
}
