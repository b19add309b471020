/*
 * Hands out in-memory DAOs, each created on its first request and reused for the life of this
 * client, so the data a DAO holds lasts across calls. InMemoryUserDAO keeps its owner in a static
 * field, so that user outlives any single client. There is no in-memory VitaminDSources DAO.
 */
package com.privelor.dminder.database;

public class InMemoryDatabaseClient implements DatabaseClient {

    private DailySupplementDoseDAO dailySupplementDoseDAO;
    private DailyUVIndexDAO dailyUVIndexDAO;
    private ForecastDAO forecastDAO;
    private SolarSessionDAO solarSessionDAO;
    private SupplementDoseDAO supplementDoseDAO;
    private UserDAO userDAO;

    @Override
    public DailySupplementDoseDAO getDailySupplementDoseDAO() {
        if (dailySupplementDoseDAO == null){
            dailySupplementDoseDAO = new InMemoryDailySupplementDoseDAO();
        }
        return dailySupplementDoseDAO;
    }

    @Override
    public DailyUVIndexDAO getDailyUVIndexDAO() {
        if (dailyUVIndexDAO == null){
            dailyUVIndexDAO = new InMemoryDailyUVIndexDAO();
        }
        return dailyUVIndexDAO;
    }

    @Override
    public ForecastDAO getForecastDAO() {
        if (forecastDAO == null){
            forecastDAO = new InMemoryForecastDAO();
        }
        return forecastDAO;
    }

    @Override
    public SolarSessionDAO getSolarSessionDAO() {
        if (solarSessionDAO == null){
            solarSessionDAO = new InMemorySolarSessionDAO();
        }
        return solarSessionDAO;
    }

    @Override
    public SupplementDoseDAO getSupplementDoseDAO() {
        if (supplementDoseDAO == null){
            supplementDoseDAO = new InMemorySupplementDoseDAO();
        }
        return supplementDoseDAO;
    }

    @Override
    public UserDAO getUserDAO() {
        if (userDAO == null){
            userDAO = new InMemoryUserDAO();
        }
        return userDAO;
    }

    /**
     * Returns null, so DatabaseManager.getVitaminDSourcesDAO also returns null while this client
     * is installed.
     */
    @Override
    public VitaminDSourcesDAO getVitaminDSourcesDAO() {
        return null;
    }
}
