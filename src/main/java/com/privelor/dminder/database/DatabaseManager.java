/*
 * Process-wide holder for the active DatabaseClient. getInstance lazily creates one shared
 * manager, setDatabase installs the client, and each DAO getter forwards to that client.
 */
package com.privelor.dminder.database;

public class DatabaseManager {

    /**
     * Null until setDatabase runs; every DAO getter dereferences it, so calling one first throws
     * NullPointerException.
     */
    private DatabaseClient database;

    private static DatabaseManager instance;

    public static DatabaseManager getInstance(){
        if (instance == null){
            instance = new DatabaseManager();
        }
        return instance;
    }

    public DailySupplementDoseDAO getDailySupplementDoseDAO(){
        return database.getDailySupplementDoseDAO();
    }

    public DailyUVIndexDAO getDailyUVIndexDAO(){
        return database.getDailyUVIndexDAO();
    }

    public DatabaseClient getDatabase() {
        return database;
    }


    public ForecastDAO getForecastDAO(){
        return database.getForecastDAO();
    }

    public SolarSessionDAO getSolarSessionDAO(){
        return database.getSolarSessionDAO();
    }

    public SupplementDoseDAO getSupplementDoseDAO(){
        return database.getSupplementDoseDAO();
    }

    public UserDAO getUserDAO(){
        return database.getUserDAO();
    }

    public VitaminDSourcesDAO getVitaminDSourcesDAO(){
        return database.getVitaminDSourcesDAO();
    }

    public void setDatabase(DatabaseClient database) {
        this.database = database;
    }
}
