// Stand-in for the host program's codeplug node: a named value with ordered children.
package css.core.cplconverter.cpl.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class BasicTreeItem implements TreeItem
{
	private final String m_sInternalName;
	private final String m_sLabel;
	private String m_sValue;
	private final Map<String, BasicTreeItem> m_oChildItems = new LinkedHashMap<String, BasicTreeItem>();

	public BasicTreeItem(String internalName, String label, String value)
	{
		m_sInternalName = internalName;
		m_sLabel = label;
		m_sValue = value;
	}

	public void addChild(BasicTreeItem oChild)
	{
		m_oChildItems.put(oChild.getInternalName(), oChild);
	}

	public void setValue(String value)
	{
		m_sValue = value;
	}

	public String getInternalName()
	{
		return m_sInternalName;
	}

	public Map<String, BasicTreeItem> getChildItems()
	{
		return m_oChildItems;
	}

	public String getLabel()
	{
		return m_sLabel;
	}

	public String getName()
	{
		return m_sLabel;
	}

	public String getValue()
	{
		return m_sValue;
	}

	public boolean isTheSameAs(TreeItem treeItem)
	{
		if (null == treeItem || false == m_sInternalName.equals(treeItem.getInternalName())
			|| (null == m_sValue ? null != treeItem.getValue() : false == m_sValue.equals(treeItem.getValue())))
		{
			return false;
		}
		Map<String, ? extends TreeItem> otherChildItems = treeItem.getChildItems();
		if (null == otherChildItems || otherChildItems.size() != m_oChildItems.size())
		{
			return false;
		}
		for (Entry<String, BasicTreeItem> entry : m_oChildItems.entrySet())
		{
			if (false == entry.getValue().isTheSameAs(otherChildItems.get(entry.getKey())))
			{
				return false;
			}
		}
		return true;
	}

	public TreeItem find(String internalName)
	{
		return m_oChildItems.get(internalName);
	}
}
