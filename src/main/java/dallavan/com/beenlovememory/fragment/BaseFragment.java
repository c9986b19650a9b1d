/*
 * Base class for the app's fragments that binds each fragment to its host activity. onAttach keeps
 * the host context and, for each of four listener interfaces the host implements, keeps it cast to
 * that type, and onDetach clears all of them again. Once the view exists, onViewCreated calls the
 * subclass's initialize, where views can be looked up through findView.
 */
package dallavan.com.beenlovememory.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import dallavan.com.beenlovememory.listener.ColorChangeListener;
import dallavan.com.beenlovememory.listener.FourthListener;
import dallavan.com.beenlovememory.listener.ShapeFontChangeListener;
import dallavan.com.beenlovememory.listener.WallpaperChangeListener;

public abstract class BaseFragment extends Fragment {

    /**
     * Context kept from onAttach until onDetach; getContext() returns null once the fragment is
     * detached.
     */
    protected Context attachedContext = null;

    /**
     * Each listener stays null when the host does not implement that interface, so subclasses must
     * check for null before calling it.
     */
    protected ShapeFontChangeListener shapeFontListener = null;
    protected ColorChangeListener colorListener = null;
    protected WallpaperChangeListener wallpaperListener=null;
    protected FourthListener fourthListener=null;
    @Override
    public Context getContext() {
        // Falls back to the framework context when nothing was attached, for example after
        // onDetach.
        return attachedContext != null ? attachedContext : super.getContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;

        if (context instanceof ShapeFontChangeListener) {
            shapeFontListener = (ShapeFontChangeListener) context;
        }

        if (context instanceof ColorChangeListener) {
            colorListener = (ColorChangeListener) context;
        }

        if (context instanceof WallpaperChangeListener) {
            wallpaperListener = (WallpaperChangeListener) context;
        }

        if (context instanceof FourthListener) {
            fourthListener = (FourthListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drop the host so a kept fragment does not hold a destroyed activity.
        attachedContext = null;
        shapeFontListener = null;
        colorListener = null;
        wallpaperListener = null;
        fourthListener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Running initialize here rather than in onCreateView means the view is already set, so
        // findView works inside it.
        initialize();
    }

    /**
     * Run all initialization methods here for start-up
     */
    protected abstract void initialize();

    public <T extends View> T findView(int id) {
        // Only valid between view creation and view destruction, since getView() returns null
        // outside that span. The cast to T is unchecked, so a wrong type fails at the caller.
        return getView().findViewById(id);
    }
}
