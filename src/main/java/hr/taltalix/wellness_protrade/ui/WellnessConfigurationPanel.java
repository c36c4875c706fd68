package hr.taltalix.wellness_protrade.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import hr.taltalix.common.processor.Processor;
import hr.taltalix.common.processor.ProcessorException;
import hr.taltalix.common.utilities.ColorCheckBox;
import hr.taltalix.plaf.touchscreen.UtilitiesInput;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.model.PosKonfiguracijaProcessor;
import hr.taltalix.wellness_protrade.controller.WellnessConfigurationProcessor;
import hr.taltalix.wizard.WizardStepPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;


public class WellnessConfigurationPanel extends WizardStepPanel {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("bundles/Plugin");

    //<editor-fold defaultstate="collapsed" desc="*  Instance fields...  *">
    private WellnessConfigurationProcessor processor;
    private KagApplication application;
    private JCheckBox enabledCheckBox;
    private ColorCheckBox naplataBarcodeCheckBox;
    private JTextField addressTextField;
    private JSpinner portSpinner;
    private JPanel mainPanel;

    //</editor-fold>


    public WellnessConfigurationPanel(KagApplication application, WellnessConfigurationProcessor processor, WizardStepPanel wsp) {
        super(wsp);
        this.processor = processor;
        this.application = application;

        $$$setupUI$$$();
        layoutComponents();
        initialize();
    }

    private void initialize() {
        setEnabledCheckBox();
        setShowNaplataBarcode();
        setAddressTextField();
        setPortSpinner();
    }

    //<editor-fold defaultstate="collapsed" desc="*  Private methods...  *">

    private void layoutComponents() {
        setLayout(new BorderLayout());
        this.add(mainPanel);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="*  Initialize methods...  *">

    private void setEnabledCheckBox() {
        enabledCheckBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                WellnessConfigurationPanel.this.enableComponents();
            }
        });
    }

    private void setShowNaplataBarcode() {
        naplataBarcodeCheckBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                WellnessConfigurationPanel.this.enableComponents();
            }
        });
    }

    private void enableComponents() {
        boolean enabled = enabledCheckBox.isSelected();

        naplataBarcodeCheckBox.setEnabled(enabled);
        addressTextField.setEnabled(enabled);
        portSpinner.setEnabled(enabled);
    }

    private void setPortSpinner() {
        SpinnerNumberModel model = new SpinnerNumberModel();
        model.setMinimum(1);
        portSpinner.setModel(model);
        application.getPosUIManager().setLookAndFeel(portSpinner);
        JFormattedTextField portTextField = ((JSpinner.DefaultEditor) portSpinner.getEditor()).getTextField();
        UtilitiesInput.showKeyboardOnClick(portTextField);
    }

    private void setAddressTextField() {
        addressTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                System.out.println("lala");
            }
        });

        application.getPosUIManager().setLookAndFeel(addressTextField);
        UtilitiesInput.showKeyboardOnClick(addressTextField);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="*  Public methods...  *">
    @Override
    public void setProcessor(Processor processor) {
        this.processor = (WellnessConfigurationProcessor)processor;
    }

    @Override
    public void readSettings(final Object settings)  throws IllegalArgumentException {
        PosKonfiguracijaProcessor posKonfiguracijaProcessor = (PosKonfiguracijaProcessor) settings;
        Kasa kasa = posKonfiguracijaProcessor.getKasa();
        if (null == kasa) {
            throw new ProcessorException("null==kasa");
        }


        processor.setKasa(kasa);

        enabledCheckBox.setSelected(processor.isEnabled());
        naplataBarcodeCheckBox.setSelected(processor.isNaplataBarcode());
        addressTextField.setText(processor.getHost());
        portSpinner.setValue(processor.getPort());

        enableComponents();
    }

    @Override
    public void storeSettings(final Object settings) throws IllegalArgumentException {
        processor.setEnabled(enabledCheckBox.isSelected());
        processor.setNaplataBarcode(naplataBarcodeCheckBox.isSelected());
        processor.setHost(addressTextField.getText());
        processor.setPort((Integer) portSpinner.getValue());
    }
    //</editor-fold>

    private void createUIComponents() {
        naplataBarcodeCheckBox = new ColorCheckBox("Barcode", "Barcode");
    }


    @Override
    public String getDescription() {
        return WellnessConfigurationPanel.BUNDLE.getString("description.wellness");
    }

    @Override
    public String getStepLabel() {
        return WellnessConfigurationPanel.BUNDLE.getString("title.wellness");
    }

    @Override
    public boolean canGoBack() {
        return true;
    }


    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        JPanel panel1 = new JPanel();
        mainPanel = panel1;
        panel1.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JCheckBox checkBox1 = new JCheckBox();
        enabledCheckBox = checkBox1;
        checkBox1.setText("Dozvoljeno");
        panel1.add(checkBox1, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        Container container1 = new JPanel();
        container1.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(container1, new GridConstraints(1, 0, 1, 2, 0, 3, 3, 3, null, null, null));
        JLabel label1 = new JLabel();
        label1.setText("Server");
        container1.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField textField1 = new JTextField();
        addressTextField = textField1;
        container1.add(textField1, new GridConstraints(0, 1, 1, 2, 8, 1, 6, 0, null, new Dimension(250, -1), null));
        JLabel label2 = new JLabel();
        label2.setText("Port");
        container1.add(label2, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JSpinner spinner1 = new JSpinner();
        portSpinner = spinner1;
        container1.add(spinner1, new GridConstraints(1, 1, 1, 1, 8, 1, 6, 0, null, null, null));
        final Spacer spacer1 = new Spacer();
        container1.add(spacer1, new GridConstraints(1, 2, 1, 1, 0, 1, 6, 1, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(1, 2, 1, 1, 0, 1, 6, 1, null, null, null));
        final Spacer spacer3 = new Spacer();
        panel1.add(spacer3, new GridConstraints(3, 1, 1, 1, 0, 2, 1, 6, null, null, null));
        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridBagLayout());
        panel2.setVisible(false);
        panel1.add(panel2, new GridConstraints(2, 0, 1, 3, 0, 3, 3, 3, null, null, null));
        panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Opcije", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null));
        AbstractButton checkBox2 = naplataBarcodeCheckBox;
        checkBox2.setText("Barcode");
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.ipadx = 45;
        gridBagConstraints.ipady = 30;
        panel2.add(checkBox2, gridBagConstraints);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
