/*
 * Keeps at most one TipWindow open, disposing the previous one before showing a new tip.
 */
import java.awt.Frame;
import java.awt.event.MouseMotionAdapter;

/**
 * class TipWindowMouseAdapter
 */
class TipWindowMouseAdapter extends MouseMotionAdapter {
    private TipWindow tp;

    TipWindowMouseAdapter(Frame fr) {
    }

    private void evWeg() {
        if (tp != null) {
            tp.dispose();
            tp = null;
        }
    }


    /**
     * An empty text only hides the current tip; a new tip appears 10 pixels below y.
     */
    void showTip(int x, int y, String text) {
        evWeg();
        if ("".equals(text)) {
            return;
        }
        tp = new TipWindow(My.getFrame(), text, x, y + 10);
    }
}
