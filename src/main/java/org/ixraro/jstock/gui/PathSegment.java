package org.ixraro.jstock.gui;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Region;

/**
 * A consecutive series of lines, and the {@link Paint} used to render them.
 */
final class PathSegment {
    public final Path path;

    public final Paint paint;

    public final float length;
    private final static Region emptyRegion = new Region();
    private final static Region fullRegion = new Region(
            Integer.MIN_VALUE, Integer.MIN_VALUE,
            Integer.MAX_VALUE, Integer.MAX_VALUE);
    /**
     * Create a {@link PathSegment} from a {@link Path} and {@link Paint}.
     */
    public PathSegment(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;

        // forceClosed is false, so length is that of the first contour as drawn, without a closing
        // segment.
        PathMeasure pathMeasure = new PathMeasure(path, false);
        this.length = pathMeasure.getLength();

        // The region of the path is computed, but its bounds are not kept.
        Region region = emptyRegion;
        // The clip spans the whole int range, so the path's region is never cut by it.
        region.setPath(path, fullRegion);
        region.getBounds();
    }
}
