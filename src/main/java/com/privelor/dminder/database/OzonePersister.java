/*
 * ORMLite persister that stores an IntHolder in an SQL integer column. Writing null stores 0,
 * while reading a null column gives null, so a null that was written comes back as an IntHolder
 * holding 0.
 */
package com.privelor.dminder.database;

import app.solar.IntHolder;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.IntegerObjectType;

public class OzonePersister extends IntegerObjectType {

    /**
     * Created once when the class loads; getSingleton returns this instance so that ORMLite can
     * reuse it.
     */
    private static final OzonePersister singleton = new OzonePersister();

    public OzonePersister() {
        super(SqlType.INTEGER, new Class[]{IntHolder.class});
    }

    public static OzonePersister getSingleton(){
        return singleton;
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        if (javaObject == null) return 0;
        return ((IntHolder)javaObject).value;
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        if (sqlArg == null) return null;
        // Casts the column value to Integer, so the column must be read as an integer.
        return new IntHolder((Integer) sqlArg);
    }
}
