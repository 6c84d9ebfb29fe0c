import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.net.URL;

/**
 * Toolbar button with a small image from the code base. A click while enabled sends its command
 * to the action listeners; the mouse entering it sends command + "$", which MAPresso shows as a
 * hint.
 */
class ImageButton extends Canvas {

  private static final long serialVersionUID = 1L;
  private static final int RAND = 2;
  private final Image image, grauImage;
  private final String command;
  private ActionListener listener;
  private boolean active, pressed, over, frei = true;

  ImageButton(URL codeBase, String imagePath, String command) {
    this.command = command;
    image = Toolkit.getDefaultToolkit().getImage(My.makeURL(codeBase, imagePath));
    // Disabled look: darkened by GrayFilter, then moved halfway to white by BrightFilter.
    grauImage = createImage(new FilteredImageSource(new FilteredImageSource(
        image.getSource(), new GrayFilter(0xffafafaf)), new BrightFilter()));
    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(image, 0);
    tracker.addImage(grauImage, 0);
    try {
      tracker.waitForAll();
    } catch (InterruptedException e) {
      Log.error(e);
    }
    if (tracker.isErrorAny()) Log.warning("image " + imagePath);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  void addActionListener(ActionListener l) {
    listener = AWTEventMulticaster.add(listener, l);
  }

  /** Marks the chosen tool: it is drawn pressed. */
  void setActive(boolean active) {
    this.active = active;
    repaint();
  }

  /**
   * Kept apart from the component's own state: a disabled component gets no mouse events, but the
   * hint on entering is still sent.
   */
  public void setEnabled(boolean b) {
    frei = b;
    repaint();
  }

  public Dimension getPreferredSize() {
    return new Dimension(image.getWidth(this) + 2 * RAND, image.getHeight(this) + 2 * RAND);
  }

  public void paint(Graphics g) {
    int w = getSize().width, h = getSize().height;
    if (active || pressed) {
      g.setColor(Color.lightGray);
      g.fillRect(0, 0, w, h);
    }
    g.drawImage(frei ? image : grauImage,
        (w - image.getWidth(this)) / 2, (h - image.getHeight(this)) / 2, this);
    g.setColor(Color.gray);
    if (active || pressed) g.draw3DRect(0, 0, w - 1, h - 1, false);
    else if (over && frei) g.draw3DRect(0, 0, w - 1, h - 1, true);
  }

  protected void processMouseEvent(MouseEvent e) {
    switch (e.getID()) {
      case MouseEvent.MOUSE_ENTERED:
        over = true;
        send(command + "$");
        break;
      case MouseEvent.MOUSE_EXITED:
        // A release outside the button sends nothing.
        over = pressed = false;
        break;
      case MouseEvent.MOUSE_PRESSED:
        pressed = frei;
        break;
      case MouseEvent.MOUSE_RELEASED:
        if (pressed) {
          pressed = false;
          repaint();
          send(command);
        }
        break;
    }
    repaint();
    super.processMouseEvent(e);
  }

  private void send(String cmd) {
    if (listener != null)
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, cmd));
  }
}
