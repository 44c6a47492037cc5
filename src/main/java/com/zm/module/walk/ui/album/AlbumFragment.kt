/*
 * Shows the album named by the albumId argument. onVisible asks the view model to load it whenever
 * that id changes. The albumLiveData observer, set up on first visibility, fills the header, loads
 * the collect state, wires the collect button and adds the chapter list child. Switching albums
 * removes the old chapter child first, so the observer can add a fresh one.
 */
package com.zm.module.walk.ui.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.zm.base.BaseFragment
import com.zm.base.ext.loadCover
import com.zm.module.walk.R
import com.zm.module.walk.component.AlbumChapterFragment

/** The album page (/module_walk/article_detail_page {albumId}): the album's details, collect, and its chapters. */
class AlbumFragment : BaseFragment() {
    private val viewModel by lazy { ViewModelProvider(this).get(AlbumViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_album, container, false)

    override fun onFragmentFirstVisible() {
        val view = requireView()
        view.findViewById<View>(R.id.ivBack).setOnClickListener { navigator.back() }
        val collect = view.findViewById<TextView>(R.id.tvCollect)
        // The label follows each collect state the view model publishes.
        viewModel.collectLiveData.observe(viewLifecycleOwner) { collect.setText(if (it) R.string.collected else R.string.collect) }
        viewModel.albumLiveData.observe(viewLifecycleOwner) { album ->
            album ?: return@observe
            view.findViewById<ImageView>(R.id.ivAlbumCover).loadCover(album.cover_url)
            view.findViewById<TextView>(R.id.tvAlbumTitle).text = album.album_title
            view.findViewById<TextView>(R.id.tvAlbumTags).text = album.album_tags
            view.findViewById<TextView>(R.id.tvAlbumIntro).text = album.album_intro
            viewModel.loadCollectState(album.id)
            // Toggles the state. A true state uncollects, while false or a state not yet known
            // collects.
            collect.setOnClickListener { viewModel.collect(album, viewModel.collectLiveData.value != true) }
            // Adds a chapter child only when none is present, so the same album arriving again
            // does not stack a second list.
            if (childFragmentManager.findFragmentById(R.id.albumChapters) == null) {
                childFragmentManager.beginTransaction()
                    .add(R.id.albumChapters, AlbumChapterFragment.newInstance(album)).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Id of the album last requested. It is null until onVisible first runs, so the first visit
     * always loads.
     */
    private var albumId: Long? = null

    /** Shows the album the route names, and another one when the page is returned to with it (navigating to an open page). */
    override fun onVisible() {
        // A missing bundle or key gives 0, which is then loaded like any other id.
        val next = arguments?.getLong("albumId") ?: 0L
        if (next == albumId) return
        // commitNow removes the old chapter list at once. The observer's check then finds no child
        // when the new album arrives and adds a new one.
        childFragmentManager.findFragmentById(R.id.albumChapters)?.let { childFragmentManager.beginTransaction().remove(it).commitNow() }
        viewModel.loadAlbum(next.also { albumId = it })
    }
}
