package androidx.databinding;

/**
 * The app's merged binding mapper (what the data-binding compiler generates for the application module):
 * it asks the mapper of each module that has layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.renvivex.commonui.DataBinderMapperImpl());
    }
}
