/*
 * Hosts a HotshowsFrag inside a lazily loaded fragment and passes visibility changes on to it. The
 * view comes from a generated binding. The child is created and placed in the video container only
 * in lazyLoad, and onVisible and onInvisible then resume or pause its playback.
 */
package com.module.recommend.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollelix.android.common.delegate.BaseLazyFragment;
import com.module.recommend.ResourceIds;
import com.module.recommend.databinding.ModuleRecommendVideoFragmentBinding;
import com.module.recommend.hotshows.HotshowsFrag;

public class VideoFragment extends BaseLazyFragment {
    private ModuleRecommendVideoFragmentBinding binding;

    private HotshowsFrag hotshowsFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is inflated into container without attaching, which the three-argument inflate
        // does; the fragment system attaches the returned root.
        binding = ModuleRecommendVideoFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected final void lazyLoad() {
        super.lazyLoad();
        // Each call builds a fresh child, and replace swaps out whatever sits in the container, so
        // the field always points at the child currently shown.
        hotshowsFragment = new HotshowsFrag();
        getChildFragmentManager().beginTransaction()
                .replace(ResourceIds.IdResources.videoContainer, hotshowsFragment)
                .commit();
    }

    @Override
    protected final void onInvisible() {
        super.onInvisible();
        // The field is null until lazyLoad has run, so visibility changes before that are ignored
        // here.
        if (hotshowsFragment != null) {
            hotshowsFragment.pausePlayback();
        }
    }

    @Override
    protected final void onVisible() {
        super.onVisible();
        if (hotshowsFragment != null) {
            hotshowsFragment.resumePlayback();
        }
    }
}
