/*
 * Each getter returns a fresh one-element array holding a predefined table. The table has a
 * description, a state code in the first slot with value 0, one action, and an inaction unless
 * none is given. The commands come from the CommandType registry, so init must already have loaded
 * those codes.
 */
package css.metadata.convbr.wildcard.model;

public class PredefinedTablesStorage
{
	// state and command codes of ConvBrWildCardAdapter's type tables
	public static WildCardTable[] getTRCTables()
	{
		return createTables(WildCardTable.Type.TRC_TABLE_TYPE, "TRC Keyup", 2, createCommand(1, 0), createCommand(2, 0));
	}

	public static WildCardTable[] getPhonePatchTables()
	{
		// The phone-patch table has no inaction, so null is passed and the inaction list stays
		// empty.
		return createTables(WildCardTable.Type.PHONEPATCH_TABLE_TYPE, "Phone Patch", 7, createCommand(7, 1), null);
	}

	public static WildCardTable[] getMainTables()
	{
		return createTables(WildCardTable.Type.MAIN_TABLE_TYPE, "Main Station", 8, createCommand(3, 1), createCommand(4, 1));
	}

	public static WildCardTable[] getStandbyTables()
	{
		return createTables(WildCardTable.Type.STANDBY_TABLE_TYPE, "Standby Station", 9, createCommand(3, 2), createCommand(4, 2));
	}

	private static WildCardTable[] createTables(WildCardTable.Type tableType, String description, int stateCode,
		Command action, Command inaction)
	{
		WildCardTable table = new WildCardTable(tableType);
		table.setDescription(description);
		// Only slot 0 is set; slots 1 and 2 keep code 0, the empty state.
		table.setState(0, stateCode, 0);
		table.getActions().add(action);
		if (null != inaction)
		{
			table.getInactions().add(inaction);
		}
		return new WildCardTable[] {table};
	}

	private static Command createCommand(int code, int operand)
	{
		CommandType type = CommandType.createType((byte) code);
		// If the code is not registered, createType returns null and getDefaultValue throws
		// NullPointerException.
		return new Command(type, operand, type.getDefaultValue());
	}
}
