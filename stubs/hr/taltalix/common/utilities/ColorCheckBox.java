// Stand-in for the POS program that loads this plug-in (not the POS's own code): a check box whose text and colour show its state.
package hr.taltalix.common.utilities;

import java.awt.Color;

import javax.swing.JCheckBox;

/**
 * Shows selectedText on a green background when selected, unselectedText on the normal
 * background when not.
 */
public class ColorCheckBox extends JCheckBox {

    private static final Color SELECTED_COLOR = new Color(120, 200, 120);

    private final String selectedText;
    private final String unselectedText;
    private final Color normalBackground;

    public ColorCheckBox(String selectedText, String unselectedText) {
        super(unselectedText);
        this.selectedText = selectedText;
        this.unselectedText = unselectedText;
        this.normalBackground = getBackground();
        addItemListener(e -> showState());
    }

    private void showState() {
        boolean selected = isSelected();
        setText(selected ? selectedText : unselectedText);
        setOpaque(selected);
        setBackground(selected ? SELECTED_COLOR : normalBackground);
    }
}
