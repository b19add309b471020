/*
 * Declares callbacks for tile operations. Each takes a Context and a tile id, and the add and
 * update callbacks also take the id of an item within that tile.
 */
package app.shealth;

import android.content.Context;

public interface TileActionHandler {
    void addTileItem(Context context, String tileId, String itemId);
    void updateTileItem(Context context, String tileId, String itemId);
    void removeTile(Context context, String tileId);
    void requestTile(Context context, String tileId);
    void dismissTile(Context context, String tileId);
    void launchTile(Context context, String tileId);
}
