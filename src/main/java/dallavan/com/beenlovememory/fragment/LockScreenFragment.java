/*
 * Shows a screen for picking a lock screen image, with a two-column grid of four bundled images, a
 * back button and a banner ad. initialize() runs three setup steps in order: back button, grid,
 * then ad. Each step finds its views in the layout inflated by onCreateView. The grid's adapter
 * reports clicks back to this fragment through its listener interface.
 */
package dallavan.com.beenlovememory.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dallavan.com.beenlovememory.adapter.ImageShapeAdapter;
import dallavan.com.beenlovememory.model.ImageShapeBlm;

import com.dallavan.core.BannerAdHelper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.love.diary.beenlovememory.R;

import java.util.ArrayList;
import java.util.List;

public class LockScreenFragment extends BaseFragment implements ImageShapeAdapter.OnItemClickListener {

    /**
     * Rebuilt by loadLockScreenImages on each call; it is the same list handed to the adapter.
     */
    private List<ImageShapeBlm> imageShapes;
    private BannerAdHelper bannerAd;
    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment framework attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_lock_screen, container, false);
        return view;
    }

    @Override
    protected void initialize() {
        initBackButton();
        initRecyclerView();
        initBannerAd();
    }

    public void initBackButton() {
        findView(R.id.btn_out_select_lock_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only when the back stack has an entry, so if this fragment was added
                // without addToBackStack the button does nothing.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    public void initRecyclerView() {
        RecyclerView recyclerViewLockScreen = findView(R.id.recyclerView_lock_screen);
        ImageShapeAdapter imageShapeAdapter = new ImageShapeAdapter(getContext(),
                loadLockScreenImages());
        // The fragment registers itself as the adapter's click listener.
        imageShapeAdapter.setListener(this);
        // Two columns, so the four images lay out as two rows of two.
        recyclerViewLockScreen.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerViewLockScreen.setAdapter(imageShapeAdapter);
    }

    public void initBannerAd() {
        // The helper gets the fl_ads_banner container and is given the standard banner size and
        // the ad unit id from resources before loadAd runs.
        bannerAd = new BannerAdHelper(attachedContext, findView(R.id.fl_ads_banner))
                .setAdSize(AdSize.BANNER).setAdUnitId(getString(R.string.admob_id_banner));
        bannerAd.loadAd();
    }

    public List<ImageShapeBlm> loadLockScreenImages() {
        // Each call builds a new list and replaces the field. Every entry pairs a name key with a
        // drawable resource id, not a URL.
        imageShapes = new ArrayList<>();
        imageShapes.add(new ImageShapeBlm("lock_screen_1", R.drawable.lock_screen_one));
        imageShapes.add(new ImageShapeBlm("lock_screen_2", R.drawable.lock_screen_two));
        imageShapes.add(new ImageShapeBlm("lock_screen_3", R.drawable.lock_screen_three));
        imageShapes.add(new ImageShapeBlm("lock_screen_4", R.drawable.lock_screen_four));

        return imageShapes;
    }

    @Override
    public void onLockScreenChanged() {

    }
}
