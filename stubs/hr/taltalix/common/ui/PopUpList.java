// Stand-in for the POS program that loads this plug-in (not the POS's own code): a drop-down list to pick one entry from.
package hr.taltalix.common.ui;

import javax.swing.JComboBox;

/**
 * A plain combo box of labels; LeftRight uses it to pick the target shown on its right side.
 */
public class PopUpList extends JComboBox<String> {
}
