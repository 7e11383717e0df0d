package androidx.databinding;

/**
 * Normally generated: lists the app's instance binding adapters. This app has none.
 */
public interface DataBindingComponent {
}
