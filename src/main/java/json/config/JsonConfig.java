/*
 * Builds the shared DataMapper used for JSON. It ignores unknown properties, keeps empty strings
 * from being read as null objects, writes dates without timestamps, omits null values by default
 * and sets auto-detect visibility.
 */
package json.config;

import annotation.AutoDetect;
import annotation.Inclusion;

import mapping.DataMapper;
import mapping.ReadFeature;
import mapping.WriteConfig;
import mapping.WriteFeature;

public class JsonConfig {

    /**
     * This is built once at class load; each call to createMapper returns a new mapper.
     */
    public static final DataMapper mapper = createMapper();

    static {
        createMapper();
    }

    public static DataMapper createMapper() {
        DataMapper mapper = new DataMapper(null, null, null);
        mapper.configure(ReadFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, false);
        mapper.configure(ReadFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // Clear WRITE_DATES_AS_TIMESTAMPS; the config is only replaced when its flags change
        WriteFeature feature = WriteFeature.WRITE_DATES_AS_TIMESTAMPS;
        WriteConfig config = mapper.serializationConfig;
        int features = config.writeFeatures;
        // The bit is cleared by ANDing with the inverted mask, e.g. features 0b1010 with mask
        // 0b0010 gives 0b1000.
        int newFeatures = features & ~feature.mask;
        mapper.serializationConfig = newFeatures != features
                ? new WriteConfig(config, config.mapperFeatures, newFeatures, config.generatorFeatures,
                        config.generatorFeaturesToChange, config.formatWriteFeatures, config.formatWriteFeaturesToChange)
                : config;

        Inclusion.Include include = Inclusion.Include.NON_NULL;
        // NON_NULL is passed for both arguments and installed as the default inclusion for all
        // types through configOverrides.
        Inclusion.Value init = Inclusion.Value.construct(include, include);
        mapper.configOverrides.defaultInclusion = init;

        // Visibility kinds are passed as plain ints: kind 4 becomes ANY, and kinds 1 and 5 become
        // NONE.
        mapper.setVisibility(4, AutoDetect.Visibility.ANY);
        AutoDetect.Visibility none = AutoDetect.Visibility.NONE;
        mapper.setVisibility(1, none);
        mapper.setVisibility(5, none);
        return mapper;
    }
}
