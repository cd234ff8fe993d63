package app.fragment;

import androidx.fragment.app.Fragment;

/**
 * An exception associated with a fragment.
 */
public final class FragmentStateException extends FragmentRuntimeException
{
    /**
     * Wraps a message together with the fragment it concerns; the fragment is kept in the
     * inherited field.
     */
    public FragmentStateException(Fragment fragment, String message)
    {
        super(fragment, message);
    }
}
