import java.awt.Color;

/** Shows the current colour as a hexadecimal number, e.g. "Hex: #0aff00". */
class HexInput extends ColorInput {

  private static final long serialVersionUID = 1L;

  HexInput(Color c) {
    super(c, "Hex:");
  }

  /** Called by the super constructor after lhex is made, so the label shows c from the start. */
  void setValues(Color c) {
    lhex.setText("Hex: " + My.colorAsHex(c));
  }
}
