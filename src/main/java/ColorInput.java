/*
 * Abstract AWT panel for entering a color, either as three labelled integer fields or as a single
 * label, with subclasses filling the fields through setValues. On each key release in a field, the
 * text is parsed, held to 0..255 and stored in t1Value..t3Value. An Event with id 0 and the panel
 * itself as argument is then posted to the parent, where ColorPanel reads the values back.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

abstract class ColorInput extends Panel {
  //Vorlage fuer Colorinputs

  TextField t1 = new TextField(), t2, t3;
  Label lhex;
  int t1Value, t2Value, t3Value;

  abstract void setValues(Color c);

  ColorInput(Color c, String h1, String h2, String h3) {
    // t1 comes from its field initializer and t2, t3 are created here, all before setValues(c)
    // runs, so the three fields exist when it is called.
    t2 = new TextField();
    t3 = new TextField();
    setValues(c);
    setLayout(null);
    Label l1 = new Label(h1), l2 = new Label(h2), l3 = new Label(h3);
    l1.setBounds(0, 0, 40, 20);
    l2.setBounds(0, 25, 40, 20);
    l3.setBounds(0, 50, 40, 20);
    t1.setBounds(80, 0, 40, 20);
    t2.setBounds(80, 25, 40, 20);
    t3.setBounds(80, 50, 40, 20);
    add(l1);
    add(l2);
    add(l3);
    add(t1);
    add(t2);
    add(t3);
    setSize(120, 70);
  }

  /**
   * Single-label form: t2 and t3 stay null, t1 is never added, and only lhex is shown.
   */
  ColorInput(Color c, String h) {
    lhex = new Label(h);
    setValues(c);
    setLayout(null);
    lhex.setBounds(0, 0, 130, 20);
    add(lhex);
    setSize(130, 30);
  }

  public boolean handleEvent(Event e) {
    if (e.target == t1 && e.id == Event.KEY_RELEASE) {
      try {
        t1Value = Integer.parseInt(t1.getText());
        // Values outside 0..255 are clamped and written back, so the field always shows the
        // value actually used.
        if (t1Value > 255 || t1Value < 0) {
          t1Value = t1Value < 0 ? 0 : 255;
          t1.setText(String.valueOf(t1Value));
        }
        colorChanged();
        return true;
      } catch (Exception x) {
        // Text that is not an integer, such as an empty field or letters, is replaced by the last
        // accepted value, and no change is posted.
        t1.setText(String.valueOf(t1Value));
        return true;
      }
    } else if (e.target == t2 && e.id == Event.KEY_RELEASE) {
      try {
        t2Value = Integer.parseInt(t2.getText());
        if (t2Value > 255 || t2Value < 0) {
          t2Value = t2Value < 0 ? 0 : 255;
          t2.setText(String.valueOf(t2Value));
        }
        colorChanged();
        return true;
      } catch (Exception x) {
        t2.setText(String.valueOf(t2Value));
        return true;
      }
    } else if (e.target == t3 && e.id == Event.KEY_RELEASE) {
      try {
        t3Value = Integer.parseInt(t3.getText());
        if (t3Value > 255 || t3Value < 0) {
          t3Value = t3Value < 0 ? 0 : 255;
          t3.setText(String.valueOf(t3Value));
        }
        colorChanged();
        return true;
      } catch (Exception x) {
        t3.setText(String.valueOf(t3Value));
        return true;
      }
    } else {
      return false;
    }
  }

  private void colorChanged() {
    Event e = new Event(this, 0, this);
    this.getParent().postEvent(e);
  }




}
