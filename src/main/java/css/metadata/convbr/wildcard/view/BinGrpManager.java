/*
 * Builds and keeps in sync the binary-group combo boxes for the input or output entities. Each row
 * shows a label, a combo of every group item for that entity, and a change indicator. Combos and
 * indicators are stored per entity so that refreshDependencies, printBinaryGroups and
 * clearIndicators can reach them later.
 */
package css.metadata.convbr.wildcard.view;

import css.metadata.convbr.wildcard.adapter.WildCardAdapter;
import css.metadata.convbr.wildcard.adapter.binarygrp.BinaryGroupEntities;
import css.metadata.convbr.wildcard.adapter.binarygrp.BinaryGroupItem;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BinGrpManager
{
	private final WildCardAdapter m_oAdapter;
	private final Map<BinaryGroupEntities, JComboBox<BinaryGroupItem>> m_oCombos
		= new EnumMap<BinaryGroupEntities, JComboBox<BinaryGroupItem>>(BinaryGroupEntities.class);
	private final Map<BinaryGroupEntities, JLabel> m_oIndicators
		= new EnumMap<BinaryGroupEntities, JLabel>(BinaryGroupEntities.class);

	public BinGrpManager(WildCardAdapter adapter)
	{
		m_oAdapter = adapter;
	}

	public JPanel createPanel(boolean bOutputs)
	{
		// The grid has three columns per row: label, combo and indicator.
		JPanel gridPanel = new JPanel(new GridLayout(0, 3, 8, 4));
		for (final BinaryGroupEntities entity : BinaryGroupEntities.values())
		{
			if (entity.isOutputEntity() != bOutputs)
			{
				continue;
			}
			final JComboBox<BinaryGroupItem> combo = new JComboBox<BinaryGroupItem>();
			for (BinaryGroupItem item : m_oAdapter.getAllBinGroupsItemsForEntity(entity))
			{
				combo.addItem(item);
			}
			gridPanel.add(new JLabel(entity.toString()));
			gridPanel.add(combo);
			final JLabel indicator = WildcardTablePanel.addIndicator(gridPanel);
			combo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					BinaryGroupItem item = (BinaryGroupItem) combo.getSelectedItem();
					// The update fires only when the group differs from the adapter's current
					// selection. So when refreshDependencies picks the matching item
					// programmatically, the event it fires changes nothing and does not set the
					// indicator.
					if (item.getGroup() != m_oAdapter.getSelectedBinaryGroupItemForEntity(entity).getGroup())
					{
						m_oAdapter.performBinaryGroupItemUpdate(item);
						WildcardTablePanel.setIndicator(indicator, 1);
					}
				}
			});
			m_oCombos.put(entity, combo);
			m_oIndicators.put(entity, indicator);
		}
		// The grid is wrapped in a default FlowLayout panel so it keeps its preferred size instead
		// of stretching.
		JPanel panel = new JPanel();
		panel.add(gridPanel);
		return panel;
	}

	/**
	 * Only combos already created are refreshed. If no item matches the adapter's selection, the
	 * combo keeps its current choice, and the adapter must return a non-null selection.
	 */
	public void refreshDependencies(boolean grpInputs, boolean grpOutputs, boolean bRefreshScreen)
	{
		for (Map.Entry<BinaryGroupEntities, JComboBox<BinaryGroupItem>> entry : m_oCombos.entrySet())
		{
			if (entry.getKey().isOutputEntity() ? grpOutputs : grpInputs)
			{
				JComboBox<BinaryGroupItem> combo = entry.getValue();
				BinaryGroupItem selected = m_oAdapter.getSelectedBinaryGroupItemForEntity(entry.getKey());
				for (int idx = 0; idx < combo.getItemCount(); idx++)
				{
					if (combo.getItemAt(idx).getGroup() == selected.getGroup())
					{
						combo.setSelectedIndex(idx);
					}
				}
			}
		}
	}

	public void printBinaryGroups(FileWriter fw, boolean bInputs) throws IOException
	{
		for (BinaryGroupEntities entity : BinaryGroupEntities.values())
		{
			// With bInputs true this keeps non-output entities, writing lines such as "<p>Input 1
			// = Input Group A</p>".
			if (entity.isOutputEntity() != bInputs)
			{
				fw.write("<p>" + entity + " = " + m_oAdapter.getSelectedBinaryGroupItemForEntity(entity) + "</p>\n");
			}
		}
	}

	public void clearIndicators()
	{
		for (JLabel indicator : m_oIndicators.values())
		{
			WildcardTablePanel.setIndicator(indicator, 0);
		}
	}
}
