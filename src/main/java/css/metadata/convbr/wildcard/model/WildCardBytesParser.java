/*
 * Rebuilds a WildCardModel from stored bytes. The bytes are one group ordinal per binary entity in
 * enum order, then a table count. Each table has a type ordinal, a length-prefixed ISO-8859-1
 * description, three code/value state pairs, two condition bytes, then counted action and inaction
 * command lists. Input that ends early throws EOFException, and bytes left after the last table
 * throw IOException. For example, eight zero bytes and a zero count give a model with no groups
 * and no tables.
 */
package css.metadata.convbr.wildcard.model;

import css.metadata.convbr.wildcard.adapter.binarygrp.BinaryGroupEntities;
import css.metadata.convbr.wildcard.adapter.binarygrp.BinaryGroupItem;
import css.metadata.convbr.wildcard.adapter.binarygrp.BinaryGroups;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class WildCardBytesParser
{
	private byte[] m_abInput = new byte[0];

	public void setWildCardInput(byte[] wildcardBytes)
	{
		m_abInput = wildcardBytes;
	}

	public WildCardModel createModel() throws IOException
	{
		DataInputStream oIn = new DataInputStream(new ByteArrayInputStream(m_abInput));
		WildCardModel model = new WildCardModel();
		for (BinaryGroupEntities entity : BinaryGroupEntities.values())
		{
			BinaryGroups[] aeGroups = BinaryGroups.values();
			// An ordinal of 0 picks NULL_GRP, which setBinaryGroup treats as removing the entity's
			// assignment.
			model.setBinaryGroup(BinaryGroupItem.createItem(aeGroups[checkCode(oIn.readUnsignedByte(), aeGroups.length)], entity));
		}
		int nTables = oIn.readUnsignedByte();
		for (int tableIdx = 0; tableIdx < nTables; tableIdx++)
		{
			WildCardTable.Type[] aeTypes = WildCardTable.Type.values();
			WildCardTable table = new WildCardTable(aeTypes[checkCode(oIn.readUnsignedByte(), aeTypes.length)]);
			byte[] abDescription = new byte[oIn.readUnsignedByte()];
			oIn.readFully(abDescription);
			table.setDescription(new String(abDescription, StandardCharsets.ISO_8859_1));
			for (int stateIdx = 0; stateIdx < 3; stateIdx++)
			{
				int code = oIn.readUnsignedByte();
				// The check lets code 0 (the empty state) through and rejects codes missing from
				// the StateType registry.
				if (null == StateType.createType(code))
				{
					throw new IOException("Unknown state code: " + code);
				}
				table.setState(stateIdx, code, oIn.readUnsignedByte());
			}
			for (int condIdx = 0; condIdx < 2; condIdx++)
			{
				// This is a signed read, so bytes above 127 become negative and checkCode rejects
				// them along with codes above 2.
				table.setCondition(condIdx, (byte) checkCode(oIn.readByte(), ConditionType.getAllConditionCodes().size()));
			}
			parseCommands(oIn, table.getActions());
			parseCommands(oIn, table.getInactions());
			// Each parsed table becomes its own reference snapshot, so freshly loaded tables show
			// no change indicators.
			table.setReferenceValuesFromTable(table);
			model.addTable(table);
		}
		if (oIn.available() > 0)
		{
			throw new IOException(oIn.available() + " bytes left over");
		}
		return model;
	}

	private static int checkCode(int code, int nCodes) throws IOException
	{
		if (code < 0 || code >= nCodes)
		{
			throw new IOException("Unknown code: " + code);
		}
		return code;
	}

	private static void parseCommands(DataInputStream oIn, List<Command> commands) throws IOException
	{
		int nCommands = oIn.readUnsignedByte();
		for (int cmdIdx = 0; cmdIdx < nCommands; cmdIdx++)
		{
			// This is a signed read to match CommandType.createType(byte); the operand and value
			// are read only when the type declares them.
			byte code = oIn.readByte();
			CommandType type = CommandType.createType(code);
			if (null == type)
			{
				throw new IOException("Unknown command code: " + code);
			}
			int operand = type.hasOperand() ? oIn.readUnsignedByte() : 0;
			commands.add(new Command(type, operand, type.hasValue() ? oIn.readUnsignedByte() : 0));
		}
	}
}
