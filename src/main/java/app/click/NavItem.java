package app.click;

/**
 * Item shown in the navigation drawer.
 */
public interface NavItem {
    boolean isHidden();

    /**
     * Values returned by getType(); the adapter lays out SECTION items differently.
     */
    public static final int SECTION = 1;
    public static final int ENTRY = 2;

    int getType();

    NavEntry getChild(int index);

    int getChildCount();

    String getTitle();
}
