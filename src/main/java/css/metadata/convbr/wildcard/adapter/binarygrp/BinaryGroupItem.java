/*
 * Immutable pairing of a binary group with the entity it is assigned to, created only through
 * createItem. It displays as the group name, so combo boxes list group labels.
 */
package css.metadata.convbr.wildcard.adapter.binarygrp;

public class BinaryGroupItem
{
	private final BinaryGroups m_eGroup;
	private final BinaryGroupEntities m_eEntity;

	private BinaryGroupItem(BinaryGroups group, BinaryGroupEntities entity)
	{
		m_eGroup = group;
		m_eEntity = entity;
	}

	public static BinaryGroupItem createItem(BinaryGroups group, BinaryGroupEntities entity)
	{
		return new BinaryGroupItem(group, entity);
	}

	public BinaryGroups getGroup()
	{
		return m_eGroup;
	}

	public BinaryGroupEntities getEntity()
	{
		return m_eEntity;
	}

	@Override
	public String toString()
	{
		return m_eGroup.toString();
	}
}
