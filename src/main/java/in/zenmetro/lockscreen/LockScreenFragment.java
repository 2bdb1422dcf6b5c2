/*
 * Inflates the unlock layout for a fragment and sets its two images so the lock icon shows and the
 * news image is hidden.
 */
package in.zenmetro.lockscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mbcareapp.R;

public class LockScreenFragment extends Fragment {

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_unlock, container, false);

        ImageView lsnews = rootView.findViewById(R.id.lsnews);
        lsnews.setVisibility(View.GONE);

        ImageView lslock = rootView.findViewById(R.id.lslock);
        lslock.setVisibility(View.VISIBLE);

        return rootView;
    }
}
