// Stand-in for Minecraft's ToastManager: shown toasts, updated with the time since each was added and
// dropped once they ask to hide.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ToastManager {
    private final Map<Toast, Long> shown = new LinkedHashMap<>();
    private long now;

    public void addToast(Toast toast) {
        shown.put(toast, now);
    }

    @SuppressWarnings("unchecked")
    public <T extends Toast> T getToast(Class<? extends T> type, Object token) {
        for (Toast t : shown.keySet()) {
            if (type.isInstance(t) && t.getToken().equals(token)) return (T) t;
        }
        return null;
    }

    public double getNotificationDisplayTimeMultiplier() {
        return 1.0;
    }

    public List<Toast> visible() { return new ArrayList<>(shown.keySet()); }

    /** Moves the clock to nowMillis and lets each toast decide whether it still shows. */
    public void update(long nowMillis) {
        now = nowMillis;
        for (Toast t : visible()) {
            t.update(this, now - shown.get(t));
            if (t.getWantedVisibility() == Toast.Visibility.HIDE) shown.remove(t);
        }
    }

    public void render(GuiGraphicsExtractor g, Font font) {
        int y = 0;
        for (Toast t : visible()) {
            g.pose().pushMatrix();
            g.pose().translate(g.guiWidth() - t.width(), y);
            t.extractRenderState(g, font, now - shown.get(t));
            g.pose().popMatrix();
            y += t.height();
        }
    }
}
