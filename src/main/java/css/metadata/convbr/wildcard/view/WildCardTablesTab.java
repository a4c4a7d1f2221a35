/*
 * Shows one WildcardTablePanel per table the adapter reports, stacked in a scroll pane and
 * followed by an Add Table button. build discards every panel and recreates them from the adapter,
 * so it is the single refresh path. The add button calls it, and the table panels call it back
 * through their reference to this tab. m_oTablePanels keeps the panels in table order for lookup
 * by index.
 */
package css.metadata.convbr.wildcard.view;

import css.metadata.convbr.wildcard.adapter.WildCardAdapter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WildCardTablesTab extends JPanel
{
	private final WildCardAdapter m_oAdapter;
	private final JPanel m_oTablesPanel = new JPanel();
	private final List<WildcardTablePanel> m_oTablePanels = new ArrayList<WildcardTablePanel>();

	public WildCardTablesTab(WildCardAdapter adapter)
	{
		super(new BorderLayout());
		m_oAdapter = adapter;
		m_oTablesPanel.setLayout(new BoxLayout(m_oTablesPanel, BoxLayout.Y_AXIS));
		JPanel topPanel = new JPanel(new BorderLayout());
		// In the NORTH of a BorderLayout the rows keep their preferred height instead of
		// stretching to fill the viewport.
		topPanel.add(m_oTablesPanel, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(topPanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		add(scrollPane);
	}

	public void build()
	{
		// Both lists are cleared together so that lookup by index matches the rebuilt panels.
		m_oTablesPanel.removeAll();
		m_oTablePanels.clear();
		int nTables = m_oAdapter.getTableCount();
		for (int tableIdx = 0; tableIdx < nTables; tableIdx++)
		{
			WildcardTablePanel tablePanel = new WildcardTablePanel(m_oAdapter, this, tableIdx, nTables);
			m_oTablePanels.add(tablePanel);
			m_oTablesPanel.add(tablePanel);
		}
		JButton addButton = new JButton("Add Table");
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A negative result means no table was added; the test expects -1 once the size
				// limit is reached, and the screen is then left unchanged.
				if (m_oAdapter.addTable() >= 0)
				{
					build();
				}
			}
		});
		m_oTablesPanel.add(addButton);
		revalidate();
		repaint();
	}

	public WildcardTablePanel getPanelForTableIdx(int tableIdx)
	{
		// An index outside the current panels, for example one from before a rebuild shrank the
		// list, gives null.
		return tableIdx >= 0 && tableIdx < m_oTablePanels.size() ? m_oTablePanels.get(tableIdx) : null;
	}
}
