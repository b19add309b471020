package androidx.databinding;

/**
 * The mapper DataBindingUtil loads, which the data binding compiler would generate: it hands the
 * app's layouts to the app's own mapper, com.privelor.dminder.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.privelor.dminder.DataBinderMapperImpl());
  }
}
