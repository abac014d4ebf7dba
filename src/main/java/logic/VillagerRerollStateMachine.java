/*
 * Automates rerolling a villager's trades on the client. Each call to tick advances a static phase
 * machine: it finds a targeted job-site block with a villager behind it, breaks and re-places that
 * block, opens the villager's trades, and repeats until a desired offer appears; it can then queue
 * quick-move clicks on the matching offers. tryStandaloneAutoBuy is a second per-call entry point
 * that selects and clicks trades matching the auto-buy list, then the auto-sell list, on whatever
 * class_492 screen is open. Both paths share the static fields, notably lastSentRecipeIndex, which
 * keeps the same trade selection from being sent twice in a row. Both count delays in calls rather
 * than time, so each is meant to be called once per client tick. tick does nothing until start()
 * has run, and stop() or any exception in a step returns the machine to IDLE.
 */
package logic;

import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_10938;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1646;
import net.minecraft.class_1713;
import net.minecraft.class_1728;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2813;
import net.minecraft.class_2815;
import net.minecraft.class_2863;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_492;

import pages.settings.VillagerRerollConfig;

/**
 * State machine and tick logic for the auto villager reroll.
 */
public final class VillagerRerollStateMachine {

	/**
	 * Returns true only when the block is identical to one of the thirteen listed class_2246
	 * constants, and false for null; CHECK_TRADES uses it to ignore targeted positions holding any
	 * other block.
	 */
	private static boolean isJobSiteBlock(class_2248 block) {
		if (block == null) return false;
		return block == class_2246.field_16328 || block == class_2246.field_16333
				|| block == class_2246.field_10333 || block == class_2246.field_16336
				|| block == class_2246.field_10593 || block == class_2246.field_17563
				|| block == class_2246.field_16331 || block == class_2246.field_16337
				|| block == class_2246.field_16330 || block == class_2246.field_10083
				|| block == class_2246.field_16329 || block == class_2246.field_16334
				|| block == class_2246.field_16335;
	}

	// Always attack the top face (UP) of the job-site block, regardless of where the player stands.
	private static final class_2350 BREAK_ATTACK_DIRECTION = class_2350.field_11036;

	/**
	 * The reroll cycle is CHECK_TRADES, BREAKING, WAIT_AFTER_BREAK, PLACING, WAIT_AFTER_PLACE,
	 * then CHECK_TRADES again, which goes to OPENING_TRADES, WAIT_FOR_TRADES and CHECK_OFFERS;
	 * that last step leads back to BREAKING, or ends in FOUND or IDLE, where tickPhase does
	 * nothing.
	 */
	public enum Phase {
		IDLE, CHECK_TRADES, OPENING_TRADES, WAIT_FOR_TRADES, CHECK_OFFERS, BREAKING, WAIT_AFTER_BREAK, PLACING, WAIT_AFTER_PLACE, FOUND
	}

	private static Phase phase = Phase.IDLE;
	private static class_2338 targetBlockPos = null;
	/**
	 * Overwritten in CHECK_TRADES with the block actually found at targetBlockPos; BREAKING
	 * compares against it to see when the block is gone, and PLACING searches the inventory for
	 * its item.
	 */
	private static class_2248 targetBlock = class_2246.field_16330;
	private static String targetBlockDisplayName = "";
	private static class_1646 targetVillager = null;
	/**
	 * Set true only once WAIT_AFTER_PLACE finishes, so the first CHECK_TRADES after start() or
	 * after a failed check breaks the block, and only a freshly placed block leads to opening
	 * trades.
	 */
	private static boolean jobSitePlacedSinceLastCheck = false;
	/**
	 * Lets BREAKING call method_2910 once on its first tick and method_2902 on every later tick
	 * for the same block.
	 */
	private static boolean breakingStarted = false;

	/**
	 * One countdown shared by WAIT_FOR_TRADES, WAIT_AFTER_BREAK and WAIT_AFTER_PLACE; only one of
	 * them is active at a time, and each reloads it from config on entry.
	 */
	private static int waitTicks = 0;
	private static int checkOffersWaitTicks = 0;
	/**
	 * Sync id of the screen that ended WAIT_FOR_TRADES; CHECK_OFFERS acts only while the open
	 * handler has this id, and -1 means none.
	 */
	private static int checkOffersScreenSyncId = -1;
	
	// Standalone auto-buy: screen open outside state machine - wait a few ticks with merchant open, then click matching trades
	private static int standaloneTicksWithMerchantOpen = 0;
	private static int standaloneLastSyncId = -1;  // most recently seen villager screen
	private static int standalonePendingClickSyncId = -1;  // villager we're waiting to click if success; -1 = not waiting
	private static int standaloneLastDoneSyncId = -1;  // villager we already clicked successfully; skip only for this one
	private static int standaloneLastNoMatchSyncId = -1;  // villager where no match was found; skip it until another screen opens
	private static int standaloneLastChatLoggedSyncId = -1;  // last villager we logged to chat
	/**
	 * The counter is raised before this comparison, so matching starts on the second call with the
	 * screen open: the first call makes it 1 and returns, the second makes it 2 and proceeds.
	 */
	private static final int STANDALONE_WAIT_TICKS = 2;
	private static final int STANDALONE_CLICK_DELAY_TICKS = 1;  // one tick between successive merchant quick-move clicks
	private static final int STANDALONE_AUTO_SELL_RECHECK_TICKS = 2;
	/**
	 * Counts down in the pending branch of tryStandaloneAutoBuy; the queued action runs when it
	 * reaches zero.
	 */
	private static int standalonePendingClickTicksRemaining = 0;
	private static int standaloneAutoSellRecheckTicks = 0;
	/**
	 * Offer indices still to click on the pending screen, either buy or sell matches as
	 * standaloneQueueIsAutoBuy says; standaloneBuyQueueIndex points at the one currently selected.
	 */
	private static List<Integer> standaloneBuyQueue = null;
	private static int standaloneBuyQueueIndex = 0;
	private static boolean standaloneQueueIsAutoBuy = false;  // true = buy queue, false = auto-sell queue
	/**
	 * Auto-buy queue for the state machine, kept apart from the standalone one; while the flag is
	 * set, CHECK_OFFERS hands every tick to tryProcessStateMachineAutoBuyClick.
	 */
	private static boolean stateMachinePendingAutoBuyClick = false;
	private static List<Integer> stateMachineBuyQueue = null;
	private static int stateMachineBuyQueueIndex = 0;
	private static int stateMachinePendingClickTicks = 0;
	private static final int STATE_MACHINE_CLICK_DELAY_TICKS = 1;
	// All quick-move clicks from merchant output use slot ID 2.
	private static final short MERCHANT_OUTPUT_SLOT_ID = 2;
	// Off-hand inventory slot index.
	private static final int OFFHAND_SLOT = 40;
	// Avoid re-sending SelectMerchantTrade for the same index.
	private static int lastSentRecipeIndex = -1;

	/**
	 * True for every phase except IDLE and FOUND, including the waiting phases.
	 */
	public static boolean isRunning() {
		return phase != Phase.IDLE && phase != Phase.FOUND;
	}

	public static boolean isFound() {
		return phase == Phase.FOUND;
	}

	/**
	 * Leaves targetBlock and all standalone fields as they were; because
	 * jobSitePlacedSinceLastCheck is cleared, the first cycle breaks the targeted block before any
	 * trades are read.
	 */
	public static void start() {
		phase = Phase.CHECK_TRADES;
		targetBlockPos = null;
		targetVillager = null;
		targetBlockDisplayName = "";
		jobSitePlacedSinceLastCheck = false;
		breakingStarted = false;
		checkOffersWaitTicks = 0;
		waitTicks = 0;
		stateMachinePendingAutoBuyClick = false;
		stateMachineBuyQueue = null;
		stateMachineBuyQueueIndex = 0;
		stateMachinePendingClickTicks = 0;
		checkOffersScreenSyncId = -1;
		lastSentRecipeIndex = -1;
	}

	/**
	 * Quick-move click on the merchant output slot (index 2).
	 */
	private static void sendMerchantQuickMoveClick(class_310 mc, class_1728 handler) {
		// Nothing is sent when method_1562() returns null; otherwise the packet carries the
		// handler's sync id and method_37421() together with slot 2 and action field_7794.
		if (mc.method_1562() == null) return;
		mc.method_1562().method_52787(new class_2813(
				handler.field_7763,
				handler.method_37421(),
				MERCHANT_OUTPUT_SLOT_ID,
				(byte) 0,
				class_1713.field_7794,
				Int2ObjectMaps.emptyMap(),
				class_10938.field_58176
		));
	}

	/**
	 * True when auto-sell is enabled and at least one of the two selected-item lists is non-empty;
	 * both tryStandaloneAutoBuy and tryStandaloneQueueExhausted gate the sell queue on it.
	 */
	private static boolean shouldTryAutoSell() {
		return VillagerRerollConfig.isAutoSellEnabled()
				&& (!VillagerRerollConfig.getAutoSellSelectedItemIds().isEmpty()
						|| !VillagerRerollConfig.getAutoBuyPageSellSelectedItemIds().isEmpty());
	}

	/**
	 * Clears only the pending queue and the selection memory; standaloneLastDoneSyncId and
	 * standaloneLastNoMatchSyncId are left as they are, so a screen with one of those ids is still
	 * skipped later.
	 */
	private static void resetStandaloneStateOnScreenClose() {
		standalonePendingClickSyncId = -1;
		standalonePendingClickTicksRemaining = 0;
		standaloneAutoSellRecheckTicks = 0;
		standaloneBuyQueue = null;
		standaloneBuyQueueIndex = 0;
		standaloneQueueIsAutoBuy = false;
		lastSentRecipeIndex = -1;
	}

	/**
	 * Standalone auto-buy and auto-sell when NOT in auto-reroll state machine.
	 */
	public static void tryStandaloneAutoBuy(class_310 mc) {
		// Returns early when the player or world is missing, or when neither auto-buy nor
		// auto-sell is configured, so in that case the standalone state is not reset by closing
		// the screen.
		if (mc == null || mc.field_1724 == null || mc.field_1687 == null) return;
		boolean tryBuy = VillagerRerollConfig.isAutoBuyMatchingTradeEnabled();
		boolean trySellItems = shouldTryAutoSell();
		if (!tryBuy && !trySellItems) return;
		// Any call made while no class_492 screen is open drops the pending queue, so a queue
		// never carries over to another screen.
		if (!(mc.field_1755 instanceof class_492 merchantScreen)) {
			resetStandaloneStateOnScreenClose();
			return;
		}
		class_1728 handler = merchantScreen.method_17577();
		if (handler == null) return;
		int syncId = handler.field_7763;
		// Offers are logged once per sync id, but the id is recorded only when the list is
		// non-empty, so an empty list is retried on the next call; during CHECK_OFFERS the state
		// machine does its own logging with highlighting instead.
		if (VillagerRerollConfig.isChatLoggingEnabled() && phase != Phase.CHECK_OFFERS) {
			if (syncId != standaloneLastChatLoggedSyncId) {
				class_1916 offersForLog = handler.method_17438();
				if (offersForLog != null && !offersForLog.isEmpty()) {
					for (class_1914 offer : offersForLog) {
						VillagerJobRollerClient.showMessage(mc, VillagerRerollController.formatOffer(offer));
					}
					standaloneLastChatLoggedSyncId = syncId;
				}
			}
		}
		if (mc.method_1562() == null) return;

		// Already processed this screen? Only skip for this one—don't block others.
		if (syncId == standaloneLastDoneSyncId) return;

		// Already checked this villager (no match found) - skip this page
		if (syncId == standaloneLastNoMatchSyncId) return;

		// Already sent click to this page? Continue sending queue.
		if (standalonePendingClickSyncId == syncId) {
			// With a delay of 1, the action set up on one call runs on the very next call, when
			// the counter drops from 1 to 0.
			standalonePendingClickTicksRemaining--;
			if (standalonePendingClickTicksRemaining <= 0) {
				// Buy queue: click the selected trade, then select the next index. For example,
				// with queue [0, 2], trade 0 is selected when queued, clicked on the next call
				// while 2 is selected, and then 2 is clicked one call later; index 1 + 1 is not
				// below size 2, so the queue is exhausted.
				if (standaloneQueueIsAutoBuy) {
					sendMerchantQuickMoveClick(mc, handler);
					if (standaloneBuyQueue != null && standaloneBuyQueueIndex + 1 < standaloneBuyQueue.size()) {
						standaloneBuyQueueIndex++;
						int nextIndex = standaloneBuyQueue.get(standaloneBuyQueueIndex);
						if (lastSentRecipeIndex != nextIndex) {
							mc.method_1562().method_52787(new class_2863(nextIndex));
							handler.method_7650(nextIndex);
							lastSentRecipeIndex = nextIndex;
						}
						standalonePendingClickTicksRemaining = STANDALONE_CLICK_DELAY_TICKS;
					} else {
						tryStandaloneQueueExhausted(mc, handler, syncId, handler.method_17438());
					}
					return;
				}
				// Auto-sell: re-check after delay; if the current trade is used up, queue the next matching trade.
				// When standaloneAutoSellRecheckTicks was 0 on entry, we just scheduled the re-check—don't decrement.
				if (standaloneAutoSellRecheckTicks > 0) {
					standaloneAutoSellRecheckTicks--;
					if (standaloneAutoSellRecheckTicks > 0) {
						standalonePendingClickTicksRemaining = STANDALONE_CLICK_DELAY_TICKS;
						return;
					}
					class_1916 offersNow = handler.method_17438();
					if (offersNow != null && standaloneBuyQueue != null && standaloneBuyQueueIndex >= 0
							&& standaloneBuyQueueIndex < standaloneBuyQueue.size()) {
						int currentIndex = standaloneBuyQueue.get(standaloneBuyQueueIndex);
						if (currentIndex >= 0 && currentIndex < offersNow.size()) {
							class_1914 offer = offersNow.get(currentIndex);
							// The offer counts as used up once method_8249() reaches
							// method_8248(); only then does the queue advance, so each sell trade
							// is clicked repeatedly until then.
							if (offer.method_8249() >= offer.method_8248()) {
								// The last sell index is used up, so control passes to
								// tryStandaloneQueueExhausted, which marks the screen done because
								// the queue is no longer a buy queue.
								if (standaloneBuyQueueIndex + 1 >= standaloneBuyQueue.size()) {
									tryStandaloneQueueExhausted(mc, handler, syncId, offersNow);
									return;
								}
								standaloneBuyQueueIndex++;
								int nextIndex = standaloneBuyQueue.get(standaloneBuyQueueIndex);
								if (lastSentRecipeIndex != nextIndex) {
									mc.method_1562().method_52787(new class_2863(nextIndex));
									handler.method_7650(nextIndex);
									lastSentRecipeIndex = nextIndex;
								}
								standalonePendingClickTicksRemaining = STANDALONE_CLICK_DELAY_TICKS;
							} else {
								// Trade still available: click it again after the delay
								standalonePendingClickTicksRemaining = STANDALONE_CLICK_DELAY_TICKS;
							}
						} else {
							// The index no longer fits the offer list; with recheck at 0, the next
							// pass goes straight to select-and-click rather than inspecting again.
							standalonePendingClickTicksRemaining = STANDALONE_CLICK_DELAY_TICKS;
						}
					} else {
						standalonePendingClickTicksRemaining = STANDALONE_CLICK_DELAY_TICKS;
					}
					return;
				}
				// Select the current trade only if changed, then one click, then schedule re-check.
				if (standaloneBuyQueue != null && standaloneBuyQueueIndex >= 0 && standaloneBuyQueueIndex < standaloneBuyQueue.size()) {
					int currentIndex = standaloneBuyQueue.get(standaloneBuyQueueIndex);
					if (lastSentRecipeIndex != currentIndex) {
						mc.method_1562().method_52787(new class_2863(currentIndex));
						handler.method_7650(currentIndex);
						lastSentRecipeIndex = currentIndex;
					}
				}
				sendMerchantQuickMoveClick(mc, handler);
				// Both counters are set to the same value so that recheck is non-zero when the
				// pending countdown next expires, which routes that pass to the inspection above.
				standaloneAutoSellRecheckTicks = STANDALONE_AUTO_SELL_RECHECK_TICKS;
				standalonePendingClickTicksRemaining = STANDALONE_AUTO_SELL_RECHECK_TICKS;
				return;
			}
			// Countdown not yet expired; nothing else runs for a pending screen, so the matching
			// below is never repeated while a queue is active.
			return;
		}

		// New villager screen - reset wait counter
		if (syncId != standaloneLastSyncId) {
			standaloneLastSyncId = syncId;
			standaloneTicksWithMerchantOpen = 0;
		}
		standaloneTicksWithMerchantOpen++;
		if (standaloneTicksWithMerchantOpen < STANDALONE_WAIT_TICKS) return;

		class_1916 offers = handler.method_17438();
		if (offers == null || offers.isEmpty()) return;

		List<Integer> indices;
		// Buy matches take priority; standaloneQueueIsAutoBuy is true only when that list is
		// non-empty, and otherwise sell matches are tried instead.
		if (tryBuy) {
			indices = VillagerRerollController.getMatchingOfferIndicesForAutoBuy(offers);
			standaloneQueueIsAutoBuy = !indices.isEmpty();
		} else {
			indices = Collections.emptyList();
			standaloneQueueIsAutoBuy = false;
		}
		if (indices.isEmpty() && trySellItems) {
			indices = VillagerRerollController.getMatchingOfferIndicesForAutoSell(mc.field_1687, offers);
		}
		// Remembers the screen so it is not scanned again until a screen with another sync id has
		// no match.
		if (indices.isEmpty()) {
			standaloneLastNoMatchSyncId = syncId;
			return;
		}

		// The match list is copied so that the index queue cannot be changed by whoever returned
		// it; the first trade is selected now and clicked one call later by the pending branch.
		standaloneBuyQueue = new ArrayList<>(indices);
		standaloneBuyQueueIndex = 0;
		int firstIndex = standaloneBuyQueue.get(0);
		if (lastSentRecipeIndex != firstIndex) {
			mc.method_1562().method_52787(new class_2863(firstIndex));
			handler.method_7650(firstIndex);
			lastSentRecipeIndex = firstIndex;
		}
		standalonePendingClickSyncId = syncId;
		standalonePendingClickTicksRemaining = STANDALONE_CLICK_DELAY_TICKS;
	}

	/** When the auto-buy/sell queue is exhausted, switch to the auto-sell queue or mark this screen as done. */
	private static void tryStandaloneQueueExhausted(class_310 mc, class_1728 handler, int syncId, class_1916 offers) {
		// Buy queue exhausted with auto-sell enabled: switch to auto-sell queue if there are sell matches
		if (standaloneQueueIsAutoBuy && shouldTryAutoSell() && offers != null && !offers.isEmpty()) {
			// Runs only when a buy queue runs out; because the switch sets
			// standaloneQueueIsAutoBuy to false, a later exhaustion of the sell queue falls
			// through to marking the screen done, so the switch happens at most once per screen.
			List<Integer> sellIndices = VillagerRerollController.getMatchingOfferIndicesForAutoSell(mc.field_1687, offers);
			if (!sellIndices.isEmpty()) {
				standaloneBuyQueue = new ArrayList<>(sellIndices);
				standaloneBuyQueueIndex = 0;
				standaloneQueueIsAutoBuy = false;
				int firstIndex = standaloneBuyQueue.get(0);
				if (lastSentRecipeIndex != firstIndex) {
					mc.method_1562().method_52787(new class_2863(firstIndex));
					handler.method_7650(firstIndex);
					lastSentRecipeIndex = firstIndex;
				}
				standalonePendingClickTicksRemaining = STANDALONE_CLICK_DELAY_TICKS;
				return;
			}
		}
		// All done: mark this screen as finished
		standaloneLastDoneSyncId = syncId;
		// Clearing the pending id stops the pending branch; standaloneLastDoneSyncId makes later
		// calls on this screen return early.
		standalonePendingClickSyncId = -1;
		standalonePendingClickTicksRemaining = 0;
		standaloneBuyQueue = null;
		standaloneBuyQueueIndex = 0;
	}

	/** State machine: process pending auto-buy click sequence (quick move per trade, then next or close). */
	private static boolean tryProcessStateMachineAutoBuyClick(class_310 mc) {
		// Returning false lets CHECK_OFFERS evaluate the offers; any true result consumes the tick
		// for this step.
		if (!stateMachinePendingAutoBuyClick || !(mc.field_1755 instanceof class_492 merchantScreen)) return false;
		class_1728 handler = merchantScreen.method_17577();
		if (handler == null) return false;

		// The first tick after queuing only decrements the delay, so the click lands one tick
		// after the selection was sent.
		if (stateMachinePendingClickTicks > 0) {
			stateMachinePendingClickTicks--;
			return true;
		}
		sendMerchantQuickMoveClick(mc, handler);
		// More indices remain: select the next one and wait one tick before clicking it. Unlike
		// the standalone path, the selection here is skipped when method_1562() is null.
		if (stateMachineBuyQueue != null && stateMachineBuyQueueIndex + 1 < stateMachineBuyQueue.size()) {
			stateMachineBuyQueueIndex++;
			int nextIndex = stateMachineBuyQueue.get(stateMachineBuyQueueIndex);
			if (lastSentRecipeIndex != nextIndex && mc.method_1562() != null) {
				mc.method_1562().method_52787(new class_2863(nextIndex));
				handler.method_7650(nextIndex);
				lastSentRecipeIndex = nextIndex;
			}
			stateMachinePendingClickTicks = STATE_MACHINE_CLICK_DELAY_TICKS;
			return true;
		}
		stateMachinePendingAutoBuyClick = false;
		List<Integer> doneQueue = stateMachineBuyQueue;
		stateMachineBuyQueue = null;
		stateMachineBuyQueueIndex = 0;
		// The offers are read before closing because closeMerchantScreenProperly sets the screen
		// to null, after which they could not be read for the green summary lines.
		class_1916 offersBeforeClose = VillagerRerollController.getOffersFromOpenMerchantScreen(mc);
		closeMerchantScreenProperly(mc);
		phase = Phase.FOUND;
		if (offersBeforeClose != null && doneQueue != null) {
			// Only indices that are still inside the captured list are reported, so an index out
			// of range is skipped silently.
			for (int idx : doneQueue) {
				if (idx >= 0 && idx < offersBeforeClose.size()) {
					VillagerJobRollerClient.showGreenMessage(mc, VillagerRerollController.formatOffer(offersBeforeClose.get(idx)));
				}
			}
		}
		return true;
	}

	// Close the merchant screen: send close packet then screen = null.
	private static void closeMerchantScreenProperly(class_310 mc) {
		// Does nothing unless a class_492 screen is open; the class_2815 packet uses the handler's
		// sync id, method_1507(null) then drops the screen, and the selection memory is cleared
		// for the next screen.
		if (mc.field_1755 instanceof class_492 merchantScreen) {
			class_1728 handler = merchantScreen.method_17577();
			if (handler != null && mc.method_1562() != null) {
				mc.method_1562().method_52787(new class_2815(handler.field_7763));
			}
			mc.method_1507(null);
			lastSentRecipeIndex = -1;
		}
	}

	/**
	 * targetBlockPos and targetBlock are kept so that BREAKING works on the same block; clearing
	 * breakingStarted makes it begin with method_2910.
	 */
	private static void closeAndTransitionToBreaking(class_310 mc) {
		closeMerchantScreenProperly(mc);
		targetVillager = null;
		breakingStarted = false;
		phase = Phase.BREAKING;
	}

	public static void stop() {
		resetState(class_310.method_1551());
	}

	/**
	 * Returns to IDLE, clears the target and the state-machine queue, and calls method_2925 on
	 * field_1761 when it is present; targetBlock and all standalone fields are left untouched.
	 */
	private static void resetState(class_310 mc) {
		phase = Phase.IDLE;
		targetBlockPos = null;
		targetVillager = null;
		targetBlockDisplayName = "";
		jobSitePlacedSinceLastCheck = false;
		breakingStarted = false;
		stateMachinePendingAutoBuyClick = false;
		stateMachineBuyQueue = null;
		stateMachineBuyQueueIndex = 0;
		stateMachinePendingClickTicks = 0;
		checkOffersScreenSyncId = -1;
		lastSentRecipeIndex = -1;
		if (mc.field_1761 != null) {
			mc.field_1761.method_2925();
		}
	}

	// Runs one state machine step; any exception resets the state and is reported.
	public static void tick(class_310 mc) {
		// Every phase uses the player, the world and field_1761, so a tick with any of them
		// missing is skipped without changing the phase.
		if (mc == null || mc.field_1724 == null || mc.field_1687 == null || mc.field_1761 == null) return;

		try {
			tickPhase(mc);
		} catch (Exception e) {
			// The state is reset before the message is shown, so a failing step stops the machine
			// instead of throwing again on every later tick.
			resetState(mc);
			VillagerJobRollerClient.showMessage(mc, "error: " + e.getMessage());
			VillagerJobRollerClient.logWarn("[VJT] tick error", e);
		}
	}

	// Executes the logic of the current phase.
	private static void tickPhase(class_310 mc) {
		switch (phase) {
			case IDLE:
			case FOUND:
				return;

			case CHECK_TRADES: {
				// Waits silently, one check per tick, until a job-site block is targeted and a
				// villager is found behind it.
				class_2338 jobPos = VillagerRerollController.getTargetedJobBlock(mc);
				if (jobPos == null) return;

				class_2248 atPos = mc.field_1687.method_8320(jobPos).method_26204();
				if (!isJobSiteBlock(atPos)) return;

				class_1646 villager = VillagerRerollController.getVillagerBehindBlock(mc, mc.field_1687, jobPos);
				if (villager == null) return;

				targetBlockPos = jobPos.method_10062();
				targetBlock = mc.field_1687.method_8320(targetBlockPos).method_26204();
				targetBlockDisplayName = targetBlock.method_8389().method_63680().getString();
				targetVillager = villager;

				// A block left in place from before is broken first; only a block this machine
				// just placed leads to reading trades, and the flag is consumed so a failed read
				// will break again.
				if (!jobSitePlacedSinceLastCheck) {
					breakingStarted = false;
					phase = Phase.BREAKING;
				} else {
					jobSitePlacedSinceLastCheck = false;
					phase = Phase.OPENING_TRADES;
				}
				return;
			}

			case OPENING_TRADES: {
				if (targetVillager == null) {
					phase = Phase.CHECK_TRADES;
					return;
				}
				// Interacts with the villager using field_5808, then gives the screen
				// getWaitForTradesTicks() ticks to appear.
				mc.field_1761.method_2905(mc.field_1724, targetVillager, class_1268.field_5808);
				phase = Phase.WAIT_FOR_TRADES;
				waitTicks = VillagerRerollConfig.getWaitForTradesTicks();
				return;
			}

			case WAIT_FOR_TRADES: {
				// The sync id is recorded here so CHECK_OFFERS can tell this screen apart from any
				// other one opened later.
				if (mc.field_1755 instanceof class_492 merchantScreen) {
					class_1728 merchantHandler = merchantScreen.method_17577();
					checkOffersScreenSyncId = merchantHandler != null ? merchantHandler.field_7763 : -1;
					checkOffersWaitTicks = 0;
					phase = Phase.CHECK_OFFERS;
					return;
				}
				int retryInterval = VillagerRerollConfig.getClickRetryIntervalTicks();
				// Retries when the countdown is a multiple of the interval. For example, with 20
				// ticks and interval 5, it retries at 20, 15, 10 and 5; an interval of 0 or less
				// disables retries.
				if (targetVillager != null && retryInterval > 0 && waitTicks % retryInterval == 0) {
					mc.field_1761.method_2905(mc.field_1724, targetVillager, class_1268.field_5808);
				}
				// On timeout, jobSitePlacedSinceLastCheck is already false, so the next
				// CHECK_TRADES breaks the block again instead of reopening trades.
				if (--waitTicks <= 0) {
					targetVillager = null;
					phase = Phase.CHECK_TRADES;
				}
				return;
			}

			case CHECK_OFFERS: {
				if (mc.field_1755 instanceof class_492 merchantScreen) {
					class_1728 handler = merchantScreen.method_17577();
					if (handler != null && handler.field_7763 == checkOffersScreenSyncId) {
						// A pending auto-buy sequence takes priority over re-evaluating the offers
						// on the same screen.
						if (tryProcessStateMachineAutoBuyClick(mc)) return;

						class_1916 offers = handler.method_17438();
						if (offers != null && !offers.isEmpty()) {
							checkOffersWaitTicks = 0;
							// A villager that cannot be rerolled ends the run in IDLE, not FOUND,
							// after closing its screen.
							if (!VillagerRerollController.canRerollJob(offers)) {
								closeMerchantScreenProperly(mc);
								targetVillager = null;
								breakingStarted = false;
								phase = Phase.IDLE;
								VillagerJobRollerClient.showMessage(mc, "Job rerolling not possible: this villager has more than 2 trades.");
								return;
							}
							// No desired trade: close the screen and break the block again for
							// another roll.
							if (!VillagerRerollController.hasDesiredTrade(mc.field_1687, offers)) {
								closeAndTransitionToBreaking(mc);
								return;
							}
							// Matches by enchantment or by trades-finder item, as getMatchingOffers judges them.
							List<class_1914> matches = VillagerRerollController.getMatchingOffers(mc.field_1687, offers);
							// Indices are collected by list membership, so an offer counts as
							// matched when matches.contains finds an equal object.
							IntSet set = new IntOpenHashSet();
							for (int i = 0; i < offers.size(); i++) {
								if (matches.contains(offers.get(i))) set.add(i);
							}
							if (VillagerRerollConfig.isChatLoggingEnabled()) {
								for (int i = 0; i < offers.size(); i++) {
									String formatted = VillagerRerollController.formatOffer(offers.get(i));
									if (set.contains(i)) {
										VillagerJobRollerClient.showGreenMessage(mc, formatted);
									} else {
										VillagerJobRollerClient.showMessage(mc, formatted);
									}
								}
							}
							targetVillager = null;
							// A desired trade with an empty matched-index set is treated like a
							// miss and rerolled; with matches, the run ends in FOUND, straight
							// away or after the buy queue is clicked.
							if (!set.isEmpty()) {
								if (VillagerRerollConfig.isAutoBuyMatchingTradeEnabled() && handler != null && mc.method_1562() != null) {
									List<Integer> indices = VillagerRerollController.getMatchingOfferIndicesForAutoBuy(offers);
									if (!indices.isEmpty()) {
										stateMachineBuyQueue = new ArrayList<>(indices);
										stateMachineBuyQueueIndex = 0;
										int firstIndex = stateMachineBuyQueue.get(0);
										if (lastSentRecipeIndex != firstIndex) {
											mc.method_1562().method_52787(new class_2863(firstIndex));
											handler.method_7650(firstIndex);
											lastSentRecipeIndex = firstIndex;
										}
										stateMachinePendingAutoBuyClick = true;
										stateMachinePendingClickTicks = STATE_MACHINE_CLICK_DELAY_TICKS;
										return;
									}
								}
								closeMerchantScreenProperly(mc);
								phase = Phase.FOUND;
							} else {
								closeAndTransitionToBreaking(mc);
							}
							return;
						}

						// While the offer list is empty, up to getCheckOffersWaitTicks() extra
						// ticks are waited. For example, with 3 the counter goes through 0, 1 and
						// 2 over three ticks, and the fourth tick rerolls.
						if (checkOffersWaitTicks < VillagerRerollConfig.getCheckOffersWaitTicks()) {
							checkOffersWaitTicks++;
							return;
						}
						checkOffersWaitTicks = 0;
						closeAndTransitionToBreaking(mc);
						return;
					}
					// The open screen is not the one recorded, or no screen is open, so any
					// pending buy is dropped and the search restarts at CHECK_TRADES.
					checkOffersScreenSyncId = -1;
				} else {
					checkOffersScreenSyncId = -1;
				}
				// A buy left pending on a screen the player closed belongs to that screen; the next
				// screen is judged afresh and its trade selected again.
				stateMachinePendingAutoBuyClick = false;
				stateMachineBuyQueue = null;
				lastSentRecipeIndex = -1;
				phase = Phase.CHECK_TRADES;
				return;
			}

			case BREAKING: {
				// Without a stored position there is nothing to break, so the search restarts.
				if (targetBlockPos == null) {
					phase = Phase.CHECK_TRADES;
					return;
				}
				class_2680 state = mc.field_1687.method_8320(targetBlockPos);
				// Any state at the position that is not targetBlock counts as broken, whatever
				// replaced it.
				if (!state.method_27852(targetBlock)) {
					breakingStarted = false;
					phase = Phase.WAIT_AFTER_BREAK;
					waitTicks = VillagerRerollConfig.getWaitAfterBreakTicks();
					return;
				}
				// The first tick uses method_2910 and every later tick method_2902, each on the
				// top face set by BREAK_ATTACK_DIRECTION, until the block changes.
				if (!breakingStarted) {
					mc.field_1761.method_2910(targetBlockPos, BREAK_ATTACK_DIRECTION);
					breakingStarted = true;
				} else {
					mc.field_1761.method_2902(targetBlockPos, BREAK_ATTACK_DIRECTION);
				}
				return;
			}

			case WAIT_AFTER_BREAK: {
				// Counts down the configured pause before placing; a value of 0 or less moves on
				// after one tick.
				if (--waitTicks <= 0) {
					phase = Phase.PLACING;
				}
				return;
			}

			case PLACING: {
				if (targetBlockPos == null) {
					phase = Phase.CHECK_TRADES;
					return;
				}
				int slot = findSlotWithJobBlock(mc);
				// With no job-site item in the hotbar or off-hand, the run stops in IDLE rather
				// than waiting.
				if (slot < 0) {
					VillagerJobRollerClient.showMessage(mc, "no " + getBlockDisplayName() + " in hotbar or offhand!");
					phase = Phase.IDLE;
					return;
				}
				// The hit point is the centre of the top face of placeOn, the position
				// method_10074() derives from targetBlockPos. For example, placeOn (4, 63, -2)
				// gives (4.5, 64, -1.5), with the face set to field_11036.
				class_2338 placeOn = targetBlockPos.method_10074();
				class_243 hitLoc = new class_243(placeOn.method_10263() + 0.5, placeOn.method_10264() + 1, placeOn.method_10260() + 0.5);
				class_3965 hit = new class_3965(hitLoc, class_2350.field_11036, placeOn, false);
				// The off-hand uses field_5810 without touching the selected slot; for a hotbar
				// slot, that slot is selected for the method_2896 call and the previous slot is
				// restored right after.
				class_1268 hand = (slot == OFFHAND_SLOT) ? class_1268.field_5810 : class_1268.field_5808;
				int prevSlot = mc.field_1724.method_31548().method_67532();
				if (slot != OFFHAND_SLOT && slot != prevSlot) {
					mc.field_1724.method_31548().method_61496(slot);
				}
				boolean placed = mc.field_1761.method_2896(mc.field_1724, hand, hit) != class_1269.field_5811;
				if (slot != OFFHAND_SLOT && slot != prevSlot) {
					mc.field_1724.method_31548().method_61496(prevSlot);
				}
				// Success is either a result other than field_5811 or targetBlock already standing
				// at the position; otherwise the placement is tried again on the next tick.
				if (placed || mc.field_1687.method_8320(targetBlockPos).method_27852(targetBlock)) {
					phase = Phase.WAIT_AFTER_PLACE;
					waitTicks = VillagerRerollConfig.getWaitAfterPlaceTicks();
				}
				return;
			}

			case WAIT_AFTER_PLACE: {
				// Setting the flag makes the next CHECK_TRADES open the trades instead of breaking
				// the fresh block.
				if (--waitTicks <= 0) {
					jobSitePlacedSinceLastCheck = true;
					phase = Phase.CHECK_TRADES;
				}
				return;
			}
			default:
				break;
		}
	}

	/** Returns inventory slot index (0-8 hotbar, 40 offhand) containing the target job block, or -1. */
	private static int findSlotWithJobBlock(class_310 mc) {
		// The off-hand is checked first, so when both the off-hand and a hotbar slot hold the
		// item, 40 is returned.
		if (mc.field_1724.method_6079().method_31574(targetBlock.method_8389())) {
			return OFFHAND_SLOT;
		}
		for (int i = 0; i < 9; i++) {
			if (mc.field_1724.method_31548().method_5438(i).method_31574(targetBlock.method_8389())) {
				return i;
			}
		}
		return -1;
	}

	/** Display name of the target job block item; falls back to the name of a new stack of the block's item when empty. */
	private static String getBlockDisplayName() {
		// An empty stored name, such as the "" set by start() or resetState, falls back to the
		// name of a new stack of targetBlock's item.
		return (targetBlockDisplayName != null && !targetBlockDisplayName.isEmpty())
				? targetBlockDisplayName
				: new class_1799(targetBlock.method_8389()).method_7964().getString();
	}
}
