// Stand-in for the host program's listener of codeplug table changes.
package pnm.newgui.common;

public interface PnmTablesListener
{
}
