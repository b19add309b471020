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
}
