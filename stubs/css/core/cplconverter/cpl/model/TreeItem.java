// Stand-in for the host program's codeplug tree node.
package css.core.cplconverter.cpl.model;

import java.util.Map;

public interface TreeItem
{
	String getInternalName();
	Map<String, ? extends TreeItem> getChildItems();
	String getLabel();
	String getName();
	String getValue();
	boolean isTheSameAs(TreeItem treeItem);
	TreeItem find(String internalName);
}
