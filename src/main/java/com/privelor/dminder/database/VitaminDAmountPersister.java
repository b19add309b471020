/*
 * ORMLite data persister that stores an IntHolder in an INTEGER column as its int value. Writing
 * null stores 0, so such a field reads back as IntHolder(0); a NULL column reads back as null.
 */
package com.privelor.dminder.database;

import app.solar.IntHolder;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.IntegerObjectType;

public class VitaminDAmountPersister extends IntegerObjectType {

    private static final VitaminDAmountPersister singleton = new VitaminDAmountPersister();

    public VitaminDAmountPersister() {
        super(SqlType.INTEGER, new Class[]{IntHolder.class});
    }

    /**
     * ORMLite obtains persister instances through this static getSingleton method when a field
     * names this class as its persister.
     */
    public static VitaminDAmountPersister getSingleton() {
        return singleton;
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        if (javaObject == null) {
            return 0;
        } else {
            IntHolder result = (IntHolder) javaObject;
            return result.value;
        }
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int i) {
        if (sqlArg == null)
            return null;
        return new IntHolder((Integer) sqlArg);
    }
}
