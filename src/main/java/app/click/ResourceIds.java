/*
 * Holds attribute id arrays for reading styled attributes; a TypedArray built from one is indexed
 * by position, so each entry's place in its array is where its value is read.
 */
package app.click;

/**
 *  Attribute id arrays.
 */
public final class ResourceIds {
    public static final int[] menuIds = new int[]{
        16843015, 2130968711, 2130968718, 2130968719};
    public static final int[] paddingIds = new int[]{
        2130968635, 2130968636, 2130968637, 2130968638, 2130968639, 2130968640, 2130968641,
        2130968642, 2130968643, 2130969311, 2130969312, 2130969370
    };
    public static final int[] tintIds = new int[]{2130968901, 2130969370};
    public static final int[] sizeIds = new int[]{2130968634};

}
