/*
 * Joins the wildcard adapter to the PNM options item. Incoming field-change callbacks are routed
 * to the matching adapter handler, and the field values are read and written on the options item.
 * Wildcard data is stored as a single uppercase hex string, two digits per byte, and converted
 * back to bytes on load.
 */
package css.metadata.convbr.wildcard.adapter;

import css.core.cplconverter.cpl.model.BasicTreeItem;
import css.core.cplconverter.cpl.model.TreeItem;
import pnm.newgui.common.PnmFieldsListener;
import pnm.newgui.common.PnmTablesListener;

public class WildCardFieldsHandler implements PnmFieldsListener, PnmTablesListener
{
	public static final String FIELD_CONVBR_WILDCARD_DATA = "convBRWildcardData";

	private final WildCardAdapter m_oAdapter;
	private final BasicTreeItem m_oOptionsItem;

	public WildCardFieldsHandler(WildCardAdapter adapter, BasicTreeItem optionsItem)
	{
		m_oAdapter = adapter;
		m_oOptionsItem = optionsItem;
	}

	public void fieldChanged(String screenName, String fieldName, String value)
	{
		// A change on the hardware screen is checked first and wins regardless of the field name;
		// it refreshes both binary-group sides and the screen.
		if (WildCardAdapter.SCREEN_CONVBR_HW.equals(screenName))
		{
			m_oAdapter.handleBinaryGroupsDependencies(true, true, true);
		}
		else if (WildCardAdapter.FIELD_CONVBR_WILDCARD.equals(fieldName))
		{
			m_oAdapter.handleWildcardModeChange(WildCardAdapter.VALUE_CONVBR_WC_EXPANDED.equals(value));
		}
		else if (WildCardAdapter.FIELD_CONVBR_STATION_TYPE.equals(fieldName))
		{
			// Station, phone-patch and main/standby values must be decimal integers, or parseInt
			// throws.
			m_oAdapter.handleStationTypeChanged(Integer.parseInt(value));
		}
		else if (WildCardAdapter.FIELD_CONVBR_PHONE_PATCH.equals(fieldName))
		{
			m_oAdapter.handlePhonePatchChanged(Integer.parseInt(value));
		}
		else if (WildCardAdapter.FIELD_CONVBR_MAIN_STDBY.equals(fieldName))
		{
			m_oAdapter.handleMainStandbyModeChanged(Integer.parseInt(value));
		}
	}

	public void setWildCardsModeField(boolean isExpanded)
	{
		setFieldValue(WildCardAdapter.FIELD_CONVBR_WILDCARD,
			isExpanded ? WildCardAdapter.VALUE_CONVBR_WC_EXPANDED : WildCardAdapter.VALUE_CONVBR_WC_BASIC);
	}

	/**
	 * Each byte becomes two uppercase hex digits, with negative bytes taken as unsigned; for
	 * example, bytes 0x0A and 0xFF give "0AFF". The field is written only when forced or when the
	 * text differs from the stored value.
	 */
	public void setPnmWildcardFields(byte[] wildcardBytes, boolean forceUpdate)
	{
		StringBuilder hex = new StringBuilder();
		for (byte b : wildcardBytes)
		{
			hex.append(String.format("%02X", b));
		}
		if (forceUpdate || false == hex.toString().equals(getFieldValue(FIELD_CONVBR_WILDCARD_DATA)))
		{
			setFieldValue(FIELD_CONVBR_WILDCARD_DATA, hex.toString());
		}
	}

	public byte[] getWildcardsBytes(TreeItem baseItem)
	{
		TreeItem field = baseItem.find(FIELD_CONVBR_WILDCARD_DATA);
		return null == field ? null : toBytes(field.getValue());
	}

	/**
	 * Reads two characters per byte, so a trailing odd character is ignored; for example, "0AFF"
	 * gives {10, -1}. A null or empty string gives null, and non-hex text throws
	 * NumberFormatException.
	 */
	static byte[] toBytes(String hex)
	{
		if (null == hex || hex.isEmpty())
		{
			return null;
		}
		byte[] abBytes = new byte[hex.length() / 2];
		for (int idx = 0; idx < abBytes.length; idx++)
		{
			abBytes[idx] = (byte) Integer.parseInt(hex.substring(2 * idx, 2 * idx + 2), 16);
		}
		return abBytes;
	}

	public PnmTablesListener getTablesListener()
	{
		return this;
	}

	/**
	 * Returns null when no field of that name exists.
	 */
	public String getFieldValue(String fieldName)
	{
		TreeItem field = m_oOptionsItem.find(fieldName);
		return null == field ? null : field.getValue();
	}

	private void setFieldValue(String fieldName, String value)
	{
		m_oOptionsItem.getChildItems().get(fieldName).setValue(value);
	}
}
