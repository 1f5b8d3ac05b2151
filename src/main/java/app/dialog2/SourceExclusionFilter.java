/*
 * Predicate that keeps name-index pairs whose name does not contain the source string;
 * TryOtherAppsDialog uses it to filter its app list.
 */
package app.dialog2;

import java.util.function.Predicate;

import app.data.NameIndexPair;

public final class SourceExclusionFilter implements Predicate<NameIndexPair>
{
    public final String source;

    public SourceExclusionFilter(final String source)
    {
        this.source = source;
    }

    @Override
    public boolean test(final NameIndexPair o)
    {
        return !o.name.contains(source);
    }
}
