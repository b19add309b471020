package s;

/**
 * Enum constants that are kept as int codes: code n stands for the constant with ordinal n - 1
 * (0 is no constant).
 */
public final class ComponentMapper {

    public static int ordinal(int code) {
        if (code == 0) {
            throw new NullPointerException("no constant for code 0");
        }
        return code - 1;
    }

    /**
     * The codes of the drawer entries, in order: entry n has code n + 1.
     */
    public static int[] drawerListItemValues() {
        int[] values = new int[19];
        for (int i = 0; i < values.length; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
