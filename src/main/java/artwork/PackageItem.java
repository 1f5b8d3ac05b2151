package artwork;

/**
 * A cassette add-on package offered in the store; key is its package name.
 */
public final class PackageItem {
    /**
     * Set once in the constructor; the package name tells the add-ons apart.
     */
    public final String key;

    public PackageItem(String key) {
        this.key = key;
    }
}
