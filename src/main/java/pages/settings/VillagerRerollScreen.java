/*
 * Serves as the base for the mod's screens: it keeps the parent screen, loads translations on init
 * and fills the background before the superclass draws. Both method_25419, which also switches
 * back to the parent, and method_25432 go through runBeforeCloseOnce, so a subclass's beforeClose
 * hook runs at most once per instance.
 */
package pages.settings;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public abstract class VillagerRerollScreen extends class_437 {

    protected final class_437 parent;
    private static final int BACKGROUND_COLOR = 0xE0101010;

    /**
     * Never reset, so beforeClose cannot run again even when both close paths are taken.
     */
    private boolean didBeforeClose = false;

    protected VillagerRerollScreen(class_2561 title, class_437 parent) {
        super(title);
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        ModTranslations.ensureLoaded();
    }

    protected static String tr(String key) {
        return ModTranslations.get(key);
    }

    protected void beforeClose() {
    }

    private void runBeforeCloseOnce() {
        if (!didBeforeClose) {
            didBeforeClose = true;
            beforeClose();
        }
    }

    @Override
    public void method_25419() {
        runBeforeCloseOnce();
        if (field_22787 != null)
            field_22787.method_1507(parent);
    }

    @Override
    public void method_25432() {
        runBeforeCloseOnce();
        super.method_25432();
    }

    @Override
    public boolean method_25422() {
        return true;
    }

    /**
     * The config screen calls this to fill its own background, since it does not call this class's
     * render.
     */
    protected int backgroundColor() {
        return BACKGROUND_COLOR;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, backgroundColor());
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
