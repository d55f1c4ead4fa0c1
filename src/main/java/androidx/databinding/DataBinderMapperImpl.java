package androidx.databinding;

/** What the data-binding compiler generates in the app: DataBindingUtil instantiates it by name. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.belratro.jiechuang.DataBinderMapperImpl());
    }
}
