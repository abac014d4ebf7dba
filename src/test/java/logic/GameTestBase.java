package logic;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_1646;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;

import pages.settings.VillagerRerollConfig;

/** A fresh world (the example's) for each test, with the mod's settings back at their defaults. */
public abstract class GameTestBase {
    protected class_310 client;
    protected class_1646 villager;

    @BeforeEach
    void newGame() {
        client = Main.newGame(16);
        villager = Main.villager(client);
        // The config, roller and keys are all reset, so no setting, run or key change carries over
        // from an earlier test.
        VillagerRerollConfig.resetToDefaults();
        VillagerRerollStateMachine.stop();
        VillagerJobRollerClient.resetKeyBindingsToDefaults();
    }

    protected void ticks(int n) {
        for (int i = 0; i < n; i++) {
            Main.tick(client);
        }
    }

    /** Presses the trades-finder key and ticks until the roller stops. */
    protected void runTradesFinder() {
        Main.press(Main.KEY_R);
        Main.tick(client);
        // Capped at 1000 ticks, so a roller that never stops fails the assertions instead of
        // hanging.
        for (int i = 0; i < 1000 && VillagerJobRollerClient.isRerollRunning(); i++) {
            Main.tick(client);
        }
    }

    protected List<String> chat() {
        return client.field_1724.messages;
    }

    /** Packets by their record names, e.g. "class_2863[tradeId=1]"; clicks as "click". */
    protected List<String> packets() {
        // Every click becomes "click", so tests compare lists without the click's fields.
        return client.method_1562().sent.stream()
                .map(p -> p instanceof net.minecraft.class_2813 ? "click" : p.toString())
                .collect(Collectors.toList());
    }
}
