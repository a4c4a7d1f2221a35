// Stand-in for the host program's codeplug converter type.
package css.core.cplconverter.cpl.model;

public interface TreeItemTranslator
{
}
