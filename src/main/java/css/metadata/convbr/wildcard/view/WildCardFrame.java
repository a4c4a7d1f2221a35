/*
 * Builds a closable, resizable internal window whose tabs come from the given TabItem set, in the
 * set's iteration order. WILDCARD_TABLES gets its own WildCardTablesTab. Every other item gets a
 * panel from a single BinGrpManager, created on first need and then shared. The tables tab stays
 * empty until buildScreen calls its build. The getters return null for any part whose tab was not
 * requested.
 */
package css.metadata.convbr.wildcard.view;

import css.metadata.convbr.wildcard.adapter.WildCardAdapter;
import css.metadata.convbr.wildcard.model.TabItem;

import java.util.Set;

import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;

public class WildCardFrame extends JInternalFrame
{
	private BinGrpManager m_oBinGrpManager = null;
	private WildCardTablesTab m_oTablesTab = null;

	public WildCardFrame(WildCardAdapter adapter, Set<TabItem> tabItems)
	{
		super("Wildcard Tables", true, true, true, true);
		// Closing only hides the frame, so the same instance and its tabs can be shown again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		JTabbedPane tabs = new JTabbedPane();
		for (TabItem tabItem : tabItems)
		{
			if (TabItem.WILDCARD_TABLES == tabItem)
			{
				m_oTablesTab = new WildCardTablesTab(adapter);
				tabs.addTab(tabItem.getName(), m_oTablesTab);
			}
			else
			{
				if (null == m_oBinGrpManager)
				{
					m_oBinGrpManager = new BinGrpManager(adapter);
				}
				// createPanel is passed true only for WILDCARD_OUTPUTS.
				tabs.addTab(tabItem.getName(), m_oBinGrpManager.createPanel(TabItem.WILDCARD_OUTPUTS == tabItem));
			}
		}
		setContentPane(tabs);
		setSize(820, 600);
	}

	public void buildScreen(boolean bTablesOnly)
	{
		if (null != m_oTablesTab)
		{
			m_oTablesTab.build();
		}
		// With bTablesOnly true the binary-group refresh is skipped and only the tables tab is
		// rebuilt.
		if (false == bTablesOnly && null != m_oBinGrpManager)
		{
			m_oBinGrpManager.refreshDependencies(true, true, true);
		}
	}

	public BinGrpManager getBinGrpManager()
	{
		return m_oBinGrpManager;
	}

	public WildCardTablesTab getWildCardTablesTab()
	{
		return m_oTablesTab;
	}

	public void clearBinaryGroupsIndicators()
	{
		if (null != m_oBinGrpManager)
		{
			m_oBinGrpManager.clearIndicators();
		}
	}
}
