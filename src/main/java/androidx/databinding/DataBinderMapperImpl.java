package androidx.databinding;

/** Generated-style root mapper that DataBindingUtil loads: it merges each module's binder mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.sollelix.android.DataBinderMapperImpl());
    addMapper(new com.module.message.DataBinderMapperImpl());
    addMapper(new com.module.recommend.DataBinderMapperImpl());
    addMapper(new com.module.match.DataBinderMapperImpl());
    addMapper(new com.module.user.DataBinderMapperImpl());
  }
}
