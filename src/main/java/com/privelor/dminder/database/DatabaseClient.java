/*
 * Hands out one DAO for each stored entity type; DatabaseManager forwards every DAO request to
 * whichever implementation it was given.
 */
package com.privelor.dminder.database;

public interface DatabaseClient {


    DailySupplementDoseDAO getDailySupplementDoseDAO();

    DailyUVIndexDAO getDailyUVIndexDAO();

    ForecastDAO getForecastDAO();

    SolarSessionDAO getSolarSessionDAO();

    SupplementDoseDAO getSupplementDoseDAO();

    UserDAO getUserDAO();

    VitaminDSourcesDAO getVitaminDSourcesDAO();

}
