/*
 * Picks one media file and one companion image from parsed VAST creatives. Each select call builds
 * a short-lived selector from the current filter. The selector keeps only creatives whose type the
 * filter matches and returns the one with the lowest distance score: bitrate distance for media
 * files, summed width and height distance for companions. When no creative passes the type check,
 * the lowest score among all of them wins instead, and an empty list yields null.
 */
package com.pelrorio.vast;

import android.util.Log;

import com.pelrorio.filter.AudioFilter;
import com.pelrorio.filter.ImageFilter;
import com.pelrorio.filter.Matcher;
import com.pelrorio.vast.model.Companion;
import com.pelrorio.vast.model.Creative;
import com.pelrorio.vast.model.MediaFile;

import java.util.List;

public class CreativeSelector {
    private static final String TAG = "f";
    public static final AudioFilter DEFAULT_MEDIA_FILTER = new AudioFilter(new String[]{"audio/mp3", "audio/mpeg"});
    public static final ImageFilter DEFAULT_SIZE = new ImageFilter(640, 640);

    private AudioFilter mediaFilter;
    private ImageFilter size;

    public CreativeSelector(AudioFilter mediaFilter, ImageFilter size) {
        // Null arguments fall back to the shared defaults.
        this.mediaFilter = mediaFilter == null ? DEFAULT_MEDIA_FILTER : mediaFilter;
        this.size = size == null ? DEFAULT_SIZE : size;
    }

    public CreativeSelector() {
        this(null, null);
    }

    public AudioFilter getMediaFilter() {
        return mediaFilter;
    }

    public void setMediaFilter(AudioFilter mediaFilter) {
        this.mediaFilter = mediaFilter;
    }

    public ImageFilter getSize() {
        return size;
    }

    public void setSize(ImageFilter size) {
        this.size = size;
    }

    public MediaFile selectMediaFile(List<MediaFile> mediaFiles) {
        // A new selector is built on each call, so a filter changed through the setter takes
        // effect on the next selection.
        return new MediaFileSelector(mediaFilter).select(mediaFiles);
    }

    public Companion selectCompanion(List<Companion> companions) {
        return new CompanionSelector(size).select(companions);
    }

    private interface Selector<T extends Creative> {
        T select(List<T> creatives);
    }

    private abstract class AbstractSelector<T extends Creative, F extends Matcher> implements Selector<T> {
        protected final F criteria;

        public AbstractSelector(F criteria) {
            this.criteria = criteria;
        }

        @Override
        public T select(List<T> creatives) {
            T bestMatch = null;
            // Starting at MAX_VALUE lets the first scored creative win; ties keep the earlier
            // creative because only a strictly lower score replaces it.
            int bestScore = Integer.MAX_VALUE;

            for (T creative : creatives) {
                if (!criteria.matches(creative.type)) {
                    continue;
                }

                int score = score(creative);
                if (score < bestScore) {
                    bestScore = score;
                    bestMatch = creative;
                }
            }

            // nothing matched the type filter: take the best score of any type
            if (bestMatch == null) {
                bestScore = Integer.MAX_VALUE;
                for (T creative : creatives) {
                    int score = score(creative);
                    if (score < bestScore) {
                        bestScore = score;
                        bestMatch = creative;
                    }
                }
            }

            Log.d(TAG, "select: " + (bestMatch != null ? bestMatch : "null"));
            return bestMatch;
        }

        protected abstract int score(T creative);
    }

    private class MediaFileSelector extends AbstractSelector<MediaFile, AudioFilter> {
        public MediaFileSelector(AudioFilter criteria) {
            super(criteria);
        }

        @Override
        protected int score(MediaFile creative) {
            // With a filter bitrate of 128, files at 96 and 192 score 32 and 64, so the 96 file is
            // chosen.
            return Math.abs(criteria.bitrate - creative.bitrate);
        }
    }

    private class CompanionSelector extends AbstractSelector<Companion, ImageFilter> {
        public CompanionSelector(ImageFilter criteria) {
            super(criteria);
        }

        @Override
        protected int score(Companion creative) {
            // Width and height distances are summed, so against 640x640 a 600x700 image scores
            // 40 + 60 = 100 and 680x600 scores 80.
            return Math.abs(criteria.width - creative.width) +
                Math.abs(criteria.height - creative.height);
        }
    }
}
