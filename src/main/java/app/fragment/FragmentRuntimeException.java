package app.fragment;

import androidx.fragment.app.Fragment;

/**
 * An exception related to and associated with a {@link Fragment}.
 */
public abstract class FragmentRuntimeException extends RuntimeException
{
    /** The associated fragment. */
    public final Fragment fragment;

    /**
     * Sets the message through RuntimeException and stores the fragment it concerns, which may be
     * null since nothing here checks it.
     */
    public FragmentRuntimeException(Fragment fragment, String message)
    {
        super(message);

        this.fragment = fragment;
    }
}
