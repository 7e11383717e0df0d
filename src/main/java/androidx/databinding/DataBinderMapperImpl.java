package androidx.databinding;

/**
 * Normally generated: the merged mapper that DataBindingUtil loads, joining this app's mapper
 * (which adds the libraries' mappers it depends on).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Only the app's mapper is added here; the libraries' mappers are reached through it.
        addMapper(new com.sellalin.exam.android.DataBinderMapperImpl());
    }
}
