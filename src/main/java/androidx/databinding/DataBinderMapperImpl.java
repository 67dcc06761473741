package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates by this name. Android's build generates it; here it
 * merges the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new co.kr.norralix.DataBinderMapperImpl());
    }
}
