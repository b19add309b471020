/*
 * Contract with a single operation: saving a VitaminDSources record.
 */
package com.privelor.dminder.database;

import com.privelor.dminder.model.VitaminDSources;

public interface VitaminDSourcesDAO {
    public void save(VitaminDSources dSources);
}
