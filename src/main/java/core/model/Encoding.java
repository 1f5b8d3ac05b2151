/*
 * Immutable value wrapping a non-null name; the constructor throws NullPointerException on null,
 * and equals, hashCode and toString all depend only on that name.
 */
package core.model;

public final class Encoding 
{
	
	@Override
	public final String toString() 
	{
		return "Encoding{name=\"" + name + "\"}";
	}
	
	public Encoding(final String name) {
			if (name == null) {
				throw new NullPointerException("name is null");
			}
			this.name = name;
    }

	@Override
	public final boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Encoding)) {
			return false;
		}
		final Encoding encoding = (Encoding)o;
		return this.name.equals(encoding.name);
	}
	
	@Override
	public final int hashCode() {
		// 1 * 1000003 is just 1000003, so equal names always give equal hashes.
		return (1 * 1000003 ^ this.name.hashCode());
	}

	public final String name;
}
