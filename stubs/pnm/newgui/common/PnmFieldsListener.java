// Stand-in for the host program's listener of codeplug field changes made on other screens.
package pnm.newgui.common;

public interface PnmFieldsListener
{
	void fieldChanged(String screenName, String fieldName, String value);
}
