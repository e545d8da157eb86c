package androidx.lifecycle.runtime;

/**
 * A stripped-down version of the androidx.lifecycle R class providing only
 * references to the id resources used for tagging ViewTree owners.
 */
public final class R {

    private R() {
        // This class is not instantiable.
    }

    /**
     * Resource IDs related to Lifecycle functionality.
     */
    public static final class id {
        private id() {
        }

        public static final int view_tree_lifecycle_owner = 2131368033;
    }
}
