package androidx.databinding;

/**
 * The component the bindings are made with; this app's binding adapters are all static, so it
 * supplies none.
 */
public interface DataBindingComponent {
}
