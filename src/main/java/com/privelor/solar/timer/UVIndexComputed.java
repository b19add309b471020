package com.privelor.solar.timer;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/**
 * Represents a UV index value computed at a given time.
 */
@DatabaseTable(tableName = "computedUVIndexes")
public class UVIndexComputed implements Serializable {
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField( dataType = DataType.BIG_DECIMAL_NUMERIC)
    private BigDecimal value;

    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date computed;

    /**
     * For ORMLite. Do not use.
     */
    public UVIndexComputed() {
        //required by ORMLite

    }

    public BigDecimal getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "UVIndexComputed{" +
                "value=" + value +
                ", computed=" + computed +
                '}';
    }

    public static class UVIndexComputedBuilder{
        public double value;
        /**
         * Defaults to when the builder was created.
         */
        public Date computed = new Date();
    }

    public UVIndexComputed(UVIndexComputedBuilder builder){
        // BigDecimal.valueOf(double) takes the shortest decimal form and CEILING rounds up to one
        // decimal, so 10.34 gives 10.4. A NaN or infinite value throws NumberFormatException.
        this.value = BigDecimal.valueOf(builder.value).setScale(1, RoundingMode.CEILING);
        this.computed = builder.computed;
    }

}
