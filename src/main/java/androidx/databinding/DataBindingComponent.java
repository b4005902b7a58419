package androidx.databinding;

/** Generated-style data binding component: the layouts use no instance binding adapters. */
public interface DataBindingComponent {
}
