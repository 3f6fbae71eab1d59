/*
 * Callback contract passing an int identifier and an Android Bundle to its implementer.
 */
package app.telvetra.ifund.listener;

import android.os.Bundle;

public interface OnFragmentInteractionListener {
    public void onFragmentInteraction(int fragmentId, Bundle bundle);
}
