/*
 * Names the wildcard screen's three tabs and turns the adapter's current selections into a child
 * tree under a base item. The tables tab gives one child per table. The inputs and outputs tabs
 * give one child per entity of that kind.
 */
package css.metadata.convbr.wildcard.model;

import css.core.cplconverter.cpl.model.BasicTreeItem;
import css.core.cplconverter.cpl.model.TreeItem;
import css.metadata.convbr.wildcard.adapter.DescriptionItem;
import css.metadata.convbr.wildcard.adapter.IListItem;
import css.metadata.convbr.wildcard.adapter.WildCardAdapter;
import css.metadata.convbr.wildcard.adapter.binarygrp.BinaryGroupEntities;

import java.util.List;

public enum TabItem
{
	WILDCARD_INPUTS("Wildcard Inputs"), WILDCARD_OUTPUTS("Wildcard Outputs"), WILDCARD_TABLES("Wildcard Tables");

	private final String m_sName;

	private TabItem(String name)
	{
		m_sName = name;
	}

	public String getName()
	{
		return m_sName;
	}

	public TreeItem convert(TreeItem base, WildCardAdapter adapter)
	{
		// The tab node's internal name is the base name plus "." plus the constant name, and it
		// has no value.
		BasicTreeItem converted = new BasicTreeItem(base.getInternalName() + "." + name(), m_sName, null);
		if (WILDCARD_TABLES == this)
		{
			for (int tableIdx = 0; tableIdx < adapter.getTableCount(); tableIdx++)
			{
				// The six fields are joined by "|" in this order: description, table-type label,
				// states, conditions, actions, inactions. Children are named from 1, as table1,
				// table2 and so on.
				String value = adapter.getDescriptionItem(tableIdx).getDescription() + "|"
					+ DescriptionItem.getTableTypeGuiString(adapter.getWildCardModel().getTable(tableIdx)) + "|"
					+ toText(adapter.getSelectedStates(tableIdx)) + "|" + toText(adapter.getSelectedConditions(tableIdx)) + "|"
					+ toText(adapter.getSelectedActionCommands(tableIdx)) + "|" + toText(adapter.getSelectedInactionCommands(tableIdx));
				converted.addChild(new BasicTreeItem("table" + (tableIdx + 1), "Table " + (tableIdx + 1), value));
			}
		}
		else
		{
			for (BinaryGroupEntities entity : BinaryGroupEntities.values())
			{
				// The inputs tab takes non-output entities and the outputs tab takes output ones;
				// the tables tab never reaches here.
				if (entity.isOutputEntity() == (WILDCARD_OUTPUTS == this))
				{
					// getSelectedBinaryGroupItemForEntity must not return null, because toString
					// is called on its result.
					converted.addChild(new BasicTreeItem(entity.name(), entity.toString(),
						adapter.getSelectedBinaryGroupItemForEntity(entity).toString()));
				}
			}
		}
		return converted;
	}

	private static String toText(List<IListItem> items)
	{
		StringBuilder text = new StringBuilder();
		for (IListItem item : items)
		{
			// Every item ends with ';', and the value is added only when the item has one. For
			// example, Start Timer with operand 3 and value 5 gives "Start Timer 3 5;", and an
			// empty list gives "".
			text.append(item).append(item.hasValue() ? " " + item.getValue() : "").append(';');
		}
		return text.toString();
	}
}
