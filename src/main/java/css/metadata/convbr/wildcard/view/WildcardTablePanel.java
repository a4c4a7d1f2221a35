/*
 * Renders one wildcard table as a bordered panel. It holds a description row with a delete button,
 * then three state rows, the first two of which also carry a condition combo. Below them sit
 * side-by-side Actions and Inactions lists, each with one extra row for adding a command. Each
 * combo and value pair is an ItemEditor that writes edits back through the adapter. A changed
 * command rebuilds the whole tables tab, because the number of rows depends on the command list.
 * Red star labels are set by index through the set*Indicator methods, so callers' indexes must
 * follow the order the rows are built here.
 */
package css.metadata.convbr.wildcard.view;

import css.metadata.convbr.wildcard.adapter.DescriptionItem;
import css.metadata.convbr.wildcard.adapter.IListItem;
import css.metadata.convbr.wildcard.adapter.WildCardAdapter;
import css.metadata.convbr.wildcard.model.CommandItem;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WildcardTablePanel extends JPanel
{
	private final WildCardAdapter m_oAdapter;
	private final WildCardTablesTab m_oTablesTab;
	private final JLabel m_oDescIndicator;
	private final JLabel[] m_aoConditionIndicators = new JLabel[2];
	/**
	 * For each state, slot 0 marks the item and slot 1 its value.
	 */
	private final JLabel[][] m_aoStateIndicators = new JLabel[3][];
	/**
	 * One entry per command row, the trailing blank row included.
	 */
	private final List<JLabel[]> m_oActionIndicators = new ArrayList<JLabel[]>();
	private final List<JLabel[]> m_oInactionIndicators = new ArrayList<JLabel[]>();

	public WildcardTablePanel(WildCardAdapter adapter, WildCardTablesTab tablesTab, final int tableIdx, int nTables)
	{
		m_oAdapter = adapter;
		m_oTablesTab = tablesTab;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Tables are numbered from 1 in the title, so index 0 of 3 reads Table 1 of 3.
		setBorder(BorderFactory.createTitledBorder("Table " + (tableIdx + 1) + " of " + nTables + " - "
			+ DescriptionItem.getTableTypeGuiString(adapter.getWildCardModel().getTable(tableIdx))));

		JPanel row = addRow(this);
		row.add(new JLabel("Description"));
		final DescriptionItem descItem = adapter.getDescriptionItem(tableIdx);
		final JTextField descField = new JTextField(descItem.getDescription(), 25);
		descField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only changed text reaches the adapter, so pressing Enter or leaving the field
				// with the same text does nothing.
				if (false == descItem.getDescription().equals(descField.getText()))
				{
					descItem.setDescription(descField.getText());
					m_oAdapter.performDescriptionItemUpdate(descItem);
				}
			}
		});
		descField.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				// Losing focus reuses the Enter handler, so leaving the field also commits the
				// text.
				descField.postActionEvent();
			}
		});
		row.add(descField);
		m_oDescIndicator = addIndicator(row);
		JButton deleteButton = new JButton("Delete Table");
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The whole tab is rebuilt only on success, since the index and title of every
				// later panel shift.
				if (m_oAdapter.deleteTable(tableIdx))
				{
					m_oTablesTab.build();
				}
			}
		});
		row.add(deleteButton);

		// Both lists are read by position: states need at least three entries and conditions at
		// least two, or get throws.
		List<IListItem> states = adapter.getSelectedStates(tableIdx);
		List<IListItem> conditions = adapter.getSelectedConditions(tableIdx);
		for (int stateIdx = 0; stateIdx < 3; stateIdx++)
		{
			row = addRow(this);
			row.add(new JLabel("State " + (stateIdx + 1)));
			// -1 marks an editor that is not a command, so its edits skip the command index and
			// the full rebuild.
			new ItemEditor(row, adapter.getAllStateListItems(tableIdx, stateIdx), states.get(stateIdx), -1, true);
			m_aoStateIndicators[stateIdx] = new JLabel[] {addIndicator(row), addIndicator(row)};
			// Conditions exist only after the first two states, so condition indexes run from 0 to
			// 1.
			if (stateIdx < 2)
			{
				new ItemEditor(row, adapter.getAllConditionListItems(stateIdx, tableIdx), conditions.get(stateIdx), -1, false);
				m_aoConditionIndicators[stateIdx] = addIndicator(row);
			}
		}
		JPanel commandsPanel = new JPanel(new GridLayout(1, 2));
		commandsPanel.add(createCommandsPanel(tableIdx, true, m_oActionIndicators));
		commandsPanel.add(createCommandsPanel(tableIdx, false, m_oInactionIndicators));
		add(commandsPanel);
	}

	private JPanel createCommandsPanel(int tableIdx, boolean isAction, List<JLabel[]> indicators)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder(isAction ? "Actions" : "Inactions"));
		List<IListItem> commands = m_oAdapter.getSelectedCommands(isAction, tableIdx);
		// The loop runs one past the list, so two commands give three rows; the extra row starts
		// on the first offered item so that a new command can be picked.
		for (int cmdIdx = 0; cmdIdx <= commands.size(); cmdIdx++)
		{
			JPanel row = addRow(panel);
			List<IListItem> allItems = m_oAdapter.getAllCommandListItems(isAction, tableIdx);
			// allItems must not be empty, because the blank row selects its first entry.
			new ItemEditor(row, allItems, cmdIdx < commands.size() ? commands.get(cmdIdx) : allItems.get(0), cmdIdx, true);
			// Indicators are appended in row order, so the commandIdx of setCommandIndicator is
			// the row index.
			indicators.add(new JLabel[] {addIndicator(row), addIndicator(row)});
		}
		return panel;
	}

	private static JPanel addRow(JPanel parent)
	{
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		parent.add(row);
		return row;
	}

	static JLabel addIndicator(JPanel parent)
	{
		// A space rather than empty text keeps the label's size when it toggles to a star.
		JLabel indicator = new JLabel(" ");
		indicator.setForeground(Color.RED);
		parent.add(indicator);
		return indicator;
	}

	static void setIndicator(JLabel indicator, int value)
	{
		// Any nonzero value shows the star; 0 clears it.
		indicator.setText(0 != value ? "*" : " ");
	}

	public void setTableDescIndicator(int value)
	{
		setIndicator(m_oDescIndicator, value);
	}

	public void setConditionIndicator(int conditionIdx, int value)
	{
		setIndicator(m_aoConditionIndicators[conditionIdx], value);
	}

	public void setStateIndicator(int stateIdx, int value)
	{
		setIndicator(m_aoStateIndicators[stateIdx][0], value);
	}

	public void setStateValueIndicator(int stateIdx, int value)
	{
		setIndicator(m_aoStateIndicators[stateIdx][1], value);
	}

	public void setCommandIndicator(boolean isAction, int commandInd, int valueInd, int commandIdx)
	{
		// Throws if commandIdx is greater than the number of selected commands, because only that
		// many rows plus one were built.
		JLabel[] indicators = (isAction ? m_oActionIndicators : m_oInactionIndicators).get(commandIdx);
		setIndicator(indicators[0], commandInd);
		setIndicator(indicators[1], valueInd);
	}

	/**
	 * Binds a combo, and optionally a value field, to one list item, and keeps m_oCurrentItem as
	 * the item last applied.
	 */
	private class ItemEditor implements ActionListener
	{
		private final JComboBox<IListItem> m_oCombo = new JComboBox<IListItem>();
		private final JTextField m_oValueField = new JTextField(4);
		private final int m_nCommandIdx;
		private IListItem m_oCurrentItem;

		ItemEditor(JPanel row, List<IListItem> items, IListItem selectedItem, int commandIdx, boolean bHasValueField)
		{
			m_nCommandIdx = commandIdx;
			m_oCurrentItem = selectedItem;
			for (IListItem item : items)
			{
				// Any item whose text equals the selected one is replaced by the selected instance
				// itself, so the identity checks in actionPerformed hold.
				m_oCombo.addItem(item.toString().equals(selectedItem.toString()) ? selectedItem : item);
			}
			m_oCombo.setSelectedItem(selectedItem);
			// A non-editable JComboBox ignores setSelectedItem for an object it does not hold, so
			// a selected item with no text match is appended and then selected.
			if (selectedItem != m_oCombo.getSelectedItem())
			{
				m_oCombo.addItem(selectedItem);
				m_oCombo.setSelectedItem(selectedItem);
			}
			// The listener is added after the initial selection, so setting up the combo fires no
			// update.
			m_oCombo.addActionListener(this);
			row.add(m_oCombo);
			if (bHasValueField)
			{
				m_oValueField.addActionListener(this);
				row.add(m_oValueField);
				showValue();
			}
		}

		private void showValue()
		{
			// Items without a value get a disabled, blank field; resetting the text from the item
			// also discards invalid input.
			m_oValueField.setEnabled(m_oCurrentItem.hasValue());
			m_oValueField.setText(m_oCurrentItem.hasValue() ? String.valueOf(m_oCurrentItem.getValue()) : "");
		}

		/**
		 * Handles both a combo selection and Enter in the value field. A value edit parses the
		 * text into the selected item. Picking the same item again does nothing. A command swap
		 * the adapter refuses puts the old item back.
		 */
		public void actionPerformed(ActionEvent e)
		{
			IListItem item = (IListItem) m_oCombo.getSelectedItem();
			boolean bIsCommand = m_nCommandIdx >= 0;
			boolean bIsValueChange = m_oValueField == e.getSource();
			if (bIsValueChange)
			{
				try
				{
					item.setValue(Integer.parseInt(m_oValueField.getText().trim()));
				}
				catch (NumberFormatException ex)
				{
					// Text that is not a number is replaced by the item's stored value, and
					// nothing is sent to the adapter.
					showValue();
					return;
				}
			}
			else if (item == m_oCurrentItem)
			{
				return;
			}
			else if (bIsCommand && false == m_oAdapter.isCommandChangeAllowed(m_oCurrentItem, item))
			{
				// Reselecting fires this listener again, but then the item equals m_oCurrentItem
				// and the call returns at once.
				m_oCombo.setSelectedItem(m_oCurrentItem);
				return;
			}
			// The cast assumes that command lists hold CommandItem objects; the row index tells
			// the adapter which slot to write.
			if (bIsCommand)
			{
				((CommandItem) item).setCommandIdx(m_nCommandIdx);
			}
			m_oAdapter.performListItemUpdate(item);
			// A new command rebuilds the whole tab, which replaces this editor, so local state is
			// kept only for value edits and for items that are not commands.
			if (bIsCommand && false == bIsValueChange)
			{
				m_oTablesTab.build();
			}
			else
			{
				m_oCurrentItem = item;
				showValue();
			}
		}
	}
}
