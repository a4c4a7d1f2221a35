/*
 * Defines the five group choices; their ordinals are the bytes that WildCardModel writes and
 * WildCardBytesParser reads. NULL_GRP is at ordinal 0, so 0 means unassigned, and reordering the
 * constants changes the stored format.
 */
package css.metadata.convbr.wildcard.adapter.binarygrp;

public enum BinaryGroups
{
	NULL_GRP("None"), INPUT_GRP_A("Input Group A"), INPUT_GRP_B("Input Group B"),
	OUTPUT_GRP_A("Output Group A"), OUTPUT_GRP_B("Output Group B");

	private final String m_sName;

	private BinaryGroups(String name)
	{
		m_sName = name;
	}

	public boolean isOutputGroup()
	{
		return name().startsWith("OUTPUT");
	}

	public boolean isNullGroup()
	{
		return NULL_GRP == this;
	}

	@Override
	public String toString()
	{
		return m_sName;
	}
}
