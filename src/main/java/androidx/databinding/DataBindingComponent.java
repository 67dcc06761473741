package androidx.databinding;

/**
 * The component type that the binding classes take. Android's build generates it; the app's
 * layouts use no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
