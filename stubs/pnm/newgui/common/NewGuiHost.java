// Stand-in for the host program: an example that opens the Wildcard Tables window on a codeplug properties file.
package pnm.newgui.common;

import css.core.cplconverter.cpl.model.BasicTreeItem;
import css.metadata.convbr.wildcard.adapter.ConvBrWildCardAdapter;
import css.metadata.convbr.wildcard.adapter.WildCardAdapter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class NewGuiHost implements ActionListener
{
	// field, default value, label, choices
	private static final String[][] FIELDS = {{"convBRWildcard", "1", "Wildcard mode", "1", "2"},
		{"brStationType", "1", "Station type", "1", "2", "3"}, {"convBRPhonePatch", "2", "Phone patch", "1", "2"},
		{"convBRMainStandby", "1", "Main/Standby", "1", "2", "3"}, {"convBRWildcardData", ""}};

	private final File m_oFile;
	private final BasicTreeItem m_oOptions;
	private final ConvBrWildCardAdapter m_oAdapter;

	private NewGuiHost(File file) throws IOException
	{
		m_oFile = file;
		m_oOptions = readCodeplug(file);
		m_oAdapter = new ConvBrWildCardAdapter(m_oOptions);
	}

	public static void main(String[] args) throws IOException
	{
		final NewGuiHost host = new NewGuiHost(new File(args.length > 0 ? args[0] : "codeplug.properties"));
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				host.show();
			}
		});
	}

	private static BasicTreeItem readCodeplug(File file) throws IOException
	{
		Properties codeplug = new Properties();
		if (file.exists())
		{
			FileInputStream in = new FileInputStream(file);
			codeplug.load(in);
			in.close();
		}
		BasicTreeItem options = new BasicTreeItem(WildCardAdapter.SCREEN_CONVBR_OPTIONS, "Options", null);
		for (String[] asField : FIELDS)
		{
			options.addChild(new BasicTreeItem(asField[0], asField[0], codeplug.getProperty(asField[0], asField[1])));
		}
		return options;
	}

	private void show()
	{
		JDesktopPane desktop = new JDesktopPane();
		desktop.add(m_oAdapter.getJInternalFrame());
		m_oAdapter.handleScreensReady();
		JToolBar toolBar = new JToolBar();
		for (String[] asField : FIELDS)
		{
			if (asField.length > 2)
			{
				JComboBox<String> combo = new JComboBox<String>(Arrays.copyOfRange(asField, 3, asField.length));
				combo.setSelectedItem(m_oOptions.find(asField[0]).getValue());
				combo.setActionCommand(asField[0]);
				combo.addActionListener(this);
				toolBar.add(new JLabel(" " + asField[2] + " "));
				toolBar.add(combo);
			}
		}
		for (String sButton : new String[] {"Write", "Report", "Defaults", "Import...", "Compare..."})
		{
			JButton button = new JButton(sButton);
			button.addActionListener(this);
			toolBar.add(button);
		}
		JFrame frame = new JFrame("Codeplug " + m_oFile);
		frame.add(toolBar, BorderLayout.NORTH);
		frame.add(desktop);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1000, 720);
		frame.setVisible(true);
		m_oAdapter.showWindow();
	}

	public void actionPerformed(ActionEvent e)
	{
		String sCommand = e.getActionCommand();
		try
		{
			if (e.getSource() instanceof JComboBox)
			{
				String value = (String) ((JComboBox<?>) e.getSource()).getSelectedItem();
				m_oOptions.getChildItems().get(sCommand).setValue(value);
				m_oAdapter.getPnmFieldsListener().fieldChanged(WildCardAdapter.SCREEN_CONVBR_OPTIONS, sCommand, value);
			}
			else if ("Write".equals(sCommand))
			{
				if (m_oAdapter.validateOnWrite(new Object[0]) && m_oAdapter.runPreWriteProcessing(true))
				{
					Properties codeplug = new Properties();
					for (BasicTreeItem field : m_oOptions.getChildItems().values())
					{
						codeplug.setProperty(field.getInternalName(), field.getValue());
					}
					FileOutputStream out = new FileOutputStream(m_oFile);
					codeplug.store(out, "Codeplug");
					out.close();
					m_oAdapter.applyChanges();
				}
			}
			else if ("Report".equals(sCommand))
			{
				FileWriter fw = new FileWriter(m_oFile + ".html");
				m_oAdapter.printCustomReport(fw);
				fw.close();
			}
			else if ("Defaults".equals(sCommand))
			{
				m_oAdapter.loadDefaultTables(false);
			}
			else
			{
				JFileChooser chooser = new JFileChooser(m_oFile.getAbsoluteFile().getParentFile());
				if (JFileChooser.APPROVE_OPTION != chooser.showOpenDialog(null))
				{
					return;
				}
				if ("Import...".equals(sCommand))
				{
					m_oAdapter.loadFromWinRSSCodeplug(chooser.getSelectedFile());
				}
				else
				{
					boolean bSame = new ConvBrWildCardAdapter(m_oOptions)
						.isTheSameAs(new ConvBrWildCardAdapter(readCodeplug(chooser.getSelectedFile())));
					JOptionPane.showMessageDialog(null, bSame ? "The same" : "Different");
				}
			}
		}
		catch (IOException ex)
		{
			NewGuiUtilities.showWarningMsgBox(ex.toString(), m_oAdapter.getWindowId());
		}
	}
}
