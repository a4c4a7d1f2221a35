/*
 * Exercises ConvBrWildCardAdapter over an options tree of BasicTreeItem fields and checks the hex
 * it writes back to convBRWildcardData. open builds a fresh tree and adapter and calls
 * handleScreensReady. The helpers data, change and types read whatever the last open set up, so
 * each test that uses them opens first. The tests cover loading corrupt input, edits through list
 * items, table limits, table types driven by the option fields, indicators, binary groups, the
 * report, tree comparison, import and the parser's rejections.
 */
package css.metadata.convbr.wildcard.adapter;

import static org.junit.Assert.*;

import css.core.cplconverter.cpl.model.BasicTreeItem;
import css.metadata.convbr.wildcard.adapter.binarygrp.BinaryGroupEntities;
import css.metadata.convbr.wildcard.adapter.binarygrp.BinaryGroupItem;
import css.metadata.convbr.wildcard.model.CommandIndicatorHandler;
import css.metadata.convbr.wildcard.model.CommandItem;
import css.metadata.convbr.wildcard.model.StateIndicatorHandler;
import css.metadata.convbr.wildcard.model.WildCardBytesParser;
import css.metadata.convbr.wildcard.model.WildCardModel;
import css.metadata.convbr.wildcard.model.WildCardTable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class WildCardAdapterTest
{
	// Input 1, Output 1 in group A; "Hi": Input Active 7 AND Carrier Detect; Start Timer 3 9, Key Transmitter; Select Channel 2
	private static final String DATA = "0100000003000000" + "01" + "00024869040701000000" + "0100" + "02050309" + "01" + "010602";
	private static final String NO_GROUPS = "0000000000000000";
	private static final String EMPTY_TABLE = "000000000000000000000000";

	private BasicTreeItem m_oOptions;
	private ConvBrWildCardAdapter m_oAdapter;

	private ConvBrWildCardAdapter open(String mode, String data)
	{
		m_oOptions = new BasicTreeItem("br_options", "Options", null);
		String[] asFields = {"convBRWildcard", mode, "brStationType", "1", "convBRPhonePatch", "2", "convBRMainStandby", "1", "convBRWildcardData", data};
		// Steps by two over the name and value pairs.
		for (int idx = 0; idx < asFields.length; idx += 2)
		{
			m_oOptions.addChild(new BasicTreeItem(asFields[idx], "", asFields[idx + 1]));
		}
		m_oAdapter = new ConvBrWildCardAdapter(m_oOptions);
		m_oAdapter.handleScreensReady();
		return m_oAdapter;
	}

	private String data()
	{
		return m_oOptions.find("convBRWildcardData").getValue();
	}

	private void change(String name, String value)
	{
		// Only notifies the adapter's listener; the tree field's own value is left as it was.
		m_oAdapter.getPnmFieldsListener().fieldChanged("br_options", name, value);
	}

	private static WildCardModel parse(String hex) throws IOException
	{
		WildCardBytesParser parser = new WildCardBytesParser();
		// parse skips the adapter, so bad bytes surface as an IOException rather than being
		// replaced by defaults.
		parser.setWildCardInput(WildCardFieldsHandler.toBytes(hex));
		return parser.createModel();
	}

	private String types()
	{
		WildCardModel model = m_oAdapter.getWildCardModel();
		String types = "";
		for (int idx = 0; idx < model.getTablesCount(); idx++)
		{
			// Each table adds its type's first letter, so three tables can read UTS.
			types += model.getTable(idx).getTableType().name().charAt(0);
		}
		return types;
	}

	private static IListItem pick(List<IListItem> items, String name)
	{
		for (IListItem item : items)
		{
			if (item.toString().equals(name))
			{
				return item;
			}
		}
		// Fails the test, naming the item that was not found.
		throw new AssertionError(name);
	}

	@Test
	public void opensTablesAndDefaultsCorruptBytes()
	{
		assertEquals("Hi|User|Input Active 7;Carrier Detect;;|AND;;|Start Timer 3 9;Key Transmitter;|Select Channel 2;",
			open("1", DATA).getChildItems().get("br_options.WILDCARD_TABLES").find("table1").getValue());
		// Valid data is written back unchanged after loading.
		assertEquals(DATA, data());
		open("1", "FF");
		// Unparseable bytes are replaced by no groups and one empty table, and that is written
		// back to the field.
		assertEquals(NO_GROUPS + "01" + EMPTY_TABLE, data());
	}

	@Test
	public void editsReachTheField() throws IOException
	{
		open("1", "");
		// The arguments are table then state, so this picks for the second state of table 0.
		IListItem state = pick(m_oAdapter.getAllStateListItems(0, 1), "Input Active");
		state.setValue(5);
		m_oAdapter.performListItemUpdate(state);
		m_oAdapter.performListItemUpdate(pick(m_oAdapter.getAllConditionListItems(0, 0), "OR"));
		String[] asCommands = {"Set Output 2", "Key Transmitter", "Clear Output 4", ""};
		// idx % 2 alternates slots 0 and 1, so later picks overwrite earlier ones, leaving Clear
		// Output 4 in slot 0 and the empty-named item in slot 1.
		for (int idx = 0; idx < asCommands.length; idx++)
		{
			CommandItem command = (CommandItem) pick(m_oAdapter.getAllCommandListItems(true, 0), asCommands[idx]);
			command.setCommandIdx(idx % 2);
			m_oAdapter.performListItemUpdate(command);
		}
		DescriptionItem description = m_oAdapter.getDescriptionItem(0);
		description.setDescription("Door");
		m_oAdapter.performDescriptionItemUpdate(description);
		assertEquals(NO_GROUPS + "01" + "0004446F6F72" + "000004050000" + "0200" + "010404" + "00", data());
	}

	@Test
	public void addsAndDeletesTablesWithinMemory()
	{
		open("1", "");
		// On a one-table model the new table gets index 1.
		assertEquals(1, m_oAdapter.addTable());
		assertTrue(m_oAdapter.deleteTable(0));
		// An index past the end gives false rather than an exception.
		assertFalse(m_oAdapter.deleteTable(5));
		// Table 0 plus seven added tables, with descriptions of 255 A's and 157 for the last,
		// bring the serialized size to exactly 2047; the next add is refused with -1.
		for (int idx = 0; idx < 8; idx++)
		{
			DescriptionItem description = m_oAdapter.getDescriptionItem(idx == 0 ? 0 : m_oAdapter.addTable());
			// new String(char[n]) holds n NUL characters, which replace turns into n A's.
			description.setDescription(new String(new char[idx < 7 ? 255 : 157]).replace('\0', 'A'));
			m_oAdapter.performDescriptionItemUpdate(description);
		}
		assertEquals(2047, m_oAdapter.getWildCardModel().getLastSerializedSize());
		assertEquals(-1, m_oAdapter.addTable());
		assertEquals(8, m_oAdapter.getTableCount());
		List<IListItem> commands = m_oAdapter.getAllCommandListItems(true, 0);
		// Swapping the first listed command for Start Timer 1 is refused, while Key Transmitter is
		// allowed.
		assertFalse(m_oAdapter.isCommandChangeAllowed(commands.get(0), pick(commands, "Start Timer 1")));
		assertTrue(m_oAdapter.isCommandChangeAllowed(commands.get(0), pick(commands, "Key Transmitter")));
	}

	@Test
	public void optionFieldsAddAndRemoveTables()
	{
		open("1", "");
		// Triples of field, new value and the expected table-type letters. Each step starts from
		// the state the previous step left, so the order matters.
		String[] asChanges = {"brStationType", "2", "UT", "brStationType", "1", "U", "convBRPhonePatch", "1", "U",
			"convBRWildcard", "2", "U", "convBRPhonePatch", "1", "UP", "convBRPhonePatch", "2", "U",
			"convBRMainStandby", "2", "UM", "convBRMainStandby", "3", "US", "convBRMainStandby", "1", "U"};
		for (int idx = 0; idx < asChanges.length; idx += 3)
		{
			change(asChanges[idx], asChanges[idx + 1]);
			// Field and value form the assertion message, so a failure names its step.
			assertEquals(asChanges[idx] + asChanges[idx + 1], asChanges[idx + 2], types());
		}
	}

	@Test
	public void basicModeSwitchesOnExpandedItemsAndHidesThem()
	{
		open("1", "");
		String items = m_oAdapter.getAllStateListItems(0, 0).toString() + m_oAdapter.getAllCommandListItems(true, 0);
		// In mode 1 the state and action lists contain no item with Station Active, Phone Patch or
		// Route in its text.
		assertFalse(items, items.contains("Station Active") || items.contains("Phone Patch") || items.contains("Route"));
		open("1", NO_GROUPS + "01" + "0200070000000000000001070100");
		// Data that uses such an item switches convBRWildcard to 2 on load.
		assertEquals("2", m_oOptions.find("convBRWildcard").getValue());
	}

	@Test
	public void indicatorsShowDependencyChangesUntilApplied()
	{
		open("1", "");
		// Station type 2 adds a second table, UT in the option test, and that table is checked
		// here.
		change("brStationType", "2");
		WildCardTable table = m_oAdapter.getWildCardModel().getTable(1);
		StateIndicatorHandler states = new StateIndicatorHandler();
		CommandIndicatorHandler commands = new CommandIndicatorHandler();
		// The first pass expects both indicators at 1 (1 * 10 + 1 = 11). applyChanges then clears
		// them, so the second pass expects 0.
		for (int expected = 1; expected >= 0; expected--)
		{
			states.calculateIndicators(table, 0);
			commands.calculateIndicators(table.getActions().get(0), table.getRefTable().getActions(), 0);
			assertEquals(expected * 11, states.getStateInd() * 10 + commands.getCommandInd());
			m_oAdapter.applyChanges();
		}
	}

	@Test
	public void binaryGroupIsWrittenAndReadBack()
	{
		open("1", "");
		List<BinaryGroupItem> groups = m_oAdapter.getAllBinGroupsItemsForEntity(BinaryGroupEntities.OUTPUT_2);
		assertEquals("[None, Output Group A, Output Group B]", groups.toString());
		// Index 2 is Output Group B; reopening on the written data shows that the choice
		// persisted.
		m_oAdapter.performBinaryGroupItemUpdate(groups.get(2));
		open("1", data());
		assertEquals("Output Group B", m_oAdapter.getSelectedBinaryGroupItemForEntity(BinaryGroupEntities.OUTPUT_2).toString());
	}

	@Test
	public void reportHoldsTabsTablesAndGroups() throws IOException
	{
		open("1", DATA);
		// The report comes from a fresh adapter that had only getChildItems called, not
		// handleScreensReady.
		m_oAdapter = new ConvBrWildCardAdapter(m_oOptions);
		m_oAdapter.getChildItems();
		File file = File.createTempFile("report", ".html");
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		m_oAdapter.printCustomReport(writer);
		writer.close();
		String report = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		for (String expected : new String[] {"Wildcard Inputs", "Input 1 = Input Group A", "Wildcard Outputs",
			"Output 1 = Output Group A", "Wildcard Tables", "Description = Hi", "Start Timer 3  9"})
		{
			assertTrue(expected, report.contains(expected));
		}
	}

	@Test
	public void treeComparesCodeplugs()
	{
		// The receiver is evaluated before the argument, so two separate adapters are compared
		// even though open replaces the fields.
		assertTrue(open("1", DATA).isTheSameAs(open("1", DATA)));
		// One changed digit in DATA makes the trees differ.
		assertFalse(open("1", DATA).isTheSameAs(open("1", DATA.replace("0602", "0603"))));
	}

	@Test
	public void importsOlderCodeplug() throws IOException
	{
		open("1", "");
		File file = File.createTempFile("codeplug", ".xml");
		file.deleteOnExit();
		// The import reads the convBRWildcardData element of an XML file.
		Files.write(file.toPath(), ("<cp><convBRWildcardData>" + DATA + "</convBRWildcardData></cp>").getBytes("UTF-8"));
		m_oAdapter.loadFromWinRSSCodeplug(new File(file + ".missing"));
		// Importing a file that does not exist leaves no groups and one empty table.
		assertEquals(NO_GROUPS + "01" + EMPTY_TABLE, data());
		m_oAdapter.loadFromWinRSSCodeplug(file);
		assertEquals(DATA, data());
	}

	@Test
	public void defaultTablesFollowTheOptionFields()
	{
		open("2", NO_GROUPS + "02" + EMPTY_TABLE + EMPTY_TABLE);
		m_oOptions.getChildItems().get("brStationType").setValue("2");
		// The values are set on the tree directly, without notifying the listener.
		m_oOptions.getChildItems().get("convBRMainStandby").setValue("3");
		m_oAdapter.loadDefaultTables(false);
		assertEquals("UU", types());
		// With false the types stay UU; with true the option fields yield UTS.
		m_oAdapter.loadDefaultTables(true);
		assertEquals("UTS", types());
	}

	@Test
	public void parserRefusesFaultyBytes()
	{
		open("1", "");
		// Each string must make the parser throw IOException; the AssertionError is not caught by
		// the IOException handler, so an accepted string fails the test.
		for (String faulty : new String[] {"00000000000000", NO_GROUPS + "01" + "000000000000000000000163" + "00",
			NO_GROUPS + "01" + EMPTY_TABLE + "00"})
		{
			try
			{
				parse(faulty);
				throw new AssertionError(faulty);
			}
			catch (IOException e)
			{
			}
		}
	}
}
