/*
 * Lists the eight binary points, four inputs and four outputs. A point counts as an output by its
 * name prefix, and its label is built from the part after the underscore, so OUTPUT_3 shows as
 * "Output 3".
 */
package css.metadata.convbr.wildcard.adapter.binarygrp;

public enum BinaryGroupEntities
{
	INPUT_1, INPUT_2, INPUT_3, INPUT_4, OUTPUT_1, OUTPUT_2, OUTPUT_3, OUTPUT_4;

	public boolean isOutputEntity()
	{
		return name().startsWith("OUTPUT");
	}

	@Override
	public String toString()
	{
		return (isOutputEntity() ? "Output " : "Input ") + name().substring(name().indexOf('_') + 1);
	}
}
