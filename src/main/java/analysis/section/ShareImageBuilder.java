/*
 * Turns a view into a PNG and offers it through the system share sheet. share runs drawShareImage,
 * which snapshots the view and composes it into shareBitmap between a centred stock-code header
 * and a left-aligned footer string, then saveImage, which writes shareBitmap to the share
 * directory; saveImage reads shareBitmap, so it must follow drawShareImage. share then recycles
 * and clears shareBitmap in a finally block and, if a file was written, sends it through a
 * FileProvider content URI in an ACTION_SEND chooser. Text and background colours come from the
 * context's theme at construction.
 */
package analysis.section;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.file.UserDataDirectory;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

public final class ShareImageBuilder {

    public final Context context;
    public final View view;
    public final Code code;
    /**
     * Computed once in the constructor from code.toString(), so code must not be null; used as the
     * header text and in the share subject.
     */
    public final String stockCode;
    public final String name;
    
    /**
     * These hold colour values taken from TypedValue.data, not resource ids.
     */
    public final int backgroundColor;
    public final int primaryTextColor;
    public final int secondaryTextColor;
    
    /**
     * Set by drawShareImage; null before it runs and after share releases it.
     */
    public Bitmap shareBitmap;

    public ShareImageBuilder(final Context context, final View view, final Code code, final String name) {
        this.context = context;
        this.view = view;
        this.code = code;
        this.stockCode = code.toString();
        this.name = name;
        
        // One TypedValue serves all three lookups, so each colour is copied out of data before the
        // next resolve overwrites it.
        final TypedValue typedValue = new TypedValue();
        
        this.context.getTheme().resolveAttribute(R.attr.primaryTextColor, typedValue, true);
        this.primaryTextColor = typedValue.data;

        this.context.getTheme().resolveAttribute(R.attr.secondaryTextColor, typedValue, true);
        this.secondaryTextColor = typedValue.data;
        
        this.context.getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true);
        this.backgroundColor = typedValue.data;
    }
    
    /**
     * Ascent is negative in Paint.FontMetrics, so absolute values are summed; for example, leading
     * 0, ascent -26 and descent 7 give a line height of 33 px.
     */
    public static float getFontHeight(final Paint.FontMetrics fontMetrics) {
        return (Math.abs(fontMetrics.leading) + Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent));
    }

    public final void drawShareImage() {
        // The cache is enabled only for this capture so getDrawingCache can return a rendered
        // bitmap; it is disabled again below.
        this.view.setDrawingCacheEnabled(true);
        Bitmap viewBitmap = this.view.getDrawingCache();
        final Bitmap shareViewBitmap;
        if (viewBitmap == null) {
            // No drawing cache is available, so draw the view manually.
            final int viewWidth = view.getWidth();
            final int viewHeight = view.getHeight();
            // Uses the view's laid-out size; Bitmap.createBitmap throws if either is zero, so the
            // view must have been laid out.
            viewBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            final Canvas tmpCanvas = new Canvas(viewBitmap);
            view.draw(tmpCanvas);
            shareViewBitmap = Bitmap.createBitmap(viewBitmap);
        } else {
            shareViewBitmap = Bitmap.createBitmap(viewBitmap);
        }
        viewBitmap.recycle();
        // Turns the cache back off so the capture leaves the view's drawing state as it was.
        this.view.destroyDrawingCache();
        this.view.setDrawingCacheEnabled(false);
        
        final int shareViewHeight = shareViewBitmap.getHeight();
        final int shareViewWidth = shareViewBitmap.getWidth();
        
        final Paint codePaint = new Paint();
        codePaint.setColor(primaryTextColor);
        codePaint.setAntiAlias(true);
        codePaint.setTextSize(GuiUtils.spToPx(14.0F));
        codePaint.setTypeface(GuiUtils.robotoRegular);
        codePaint.setTextAlign(Paint.Align.CENTER);
        final Rect codePaintRect = new Rect();
        codePaint.getTextBounds(stockCode, 0, stockCode.length(), codePaintRect);
        final Paint.FontMetrics codeFontMetrics = codePaint.getFontMetrics();
        final int codeTopPadding = GuiUtils.dpToPx(8.0F);
        final int codeBottomPadding = codeTopPadding;
        // Header band height is the line height plus 8 dp above and below; at density 2 with a 33
        // px line that is 33 + 16 + 16 = 65 px.
        final int codeHeight = (int)getFontHeight(codeFontMetrics) + codeTopPadding + codeBottomPadding;
        // Text-bounds width of the code; it matters only if the code is wider than the snapshot.
        final int codeWidth = codePaintRect.width();
        
        final String sharedFromJStock = context.getString(R.string.shared_from_jstock);
        final Paint sharedFromJStockPaint = new Paint();
        sharedFromJStockPaint.setColor(secondaryTextColor);
        sharedFromJStockPaint.setAntiAlias(true);
        sharedFromJStockPaint.setTextSize(GuiUtils.spToPx(10.0F));
        sharedFromJStockPaint.setTypeface(GuiUtils.robotoLight);
        sharedFromJStockPaint.setTextAlign(Paint.Align.LEFT);
        final Rect sharedFromJStockPaintRect = new Rect();
        sharedFromJStockPaint.getTextBounds(sharedFromJStock, 0, sharedFromJStock.length(), sharedFromJStockPaintRect);
        final Paint.FontMetrics sharedFromJStockFontMetrics = sharedFromJStockPaint.getFontMetrics();
        final int sharedFromJStockLeftPadding = GuiUtils.dpToPx(20.0F);
        final int sharedFromJStockTopPadding = codeTopPadding;
        final int sharedFromJStockBottomPadding = codeTopPadding;
        final int sharedFromJStockHeight = (int)getFontHeight(sharedFromJStockFontMetrics) + sharedFromJStockTopPadding + sharedFromJStockBottomPadding;
        // Includes the 20 dp inset because the left-aligned footer text starts at that x.
        final int sharedFromJStockWidth = sharedFromJStockPaintRect.width() + sharedFromJStockLeftPadding;
        
        // Stacks header, snapshot and footer vertically; the width is the widest of the three so
        // none is clipped.
        final int bitmapHeight = codeHeight + shareViewHeight + sharedFromJStockHeight;
        final int bitmapWidth = Math.max(Math.max(codeWidth, shareViewWidth), sharedFromJStockWidth);
        shareBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(shareBitmap);
        
        final Paint backgroundColorPaint = new Paint();
        backgroundColorPaint.setAntiAlias(false);
        backgroundColorPaint.setStyle(Paint.Style.FILL);
        backgroundColorPaint.setColor(backgroundColor);
        // A new ARGB_8888 bitmap starts transparent, and the snapshot may be narrower than the
        // bitmap, so the whole area is filled with the theme background first.
        canvas.drawRect(0, 0, bitmapWidth, bitmapHeight, backgroundColorPaint);
        
        // With centre alignment x is the midpoint; the baseline is padding + line height -
        // descent, i.e. padding + leading + |ascent|: with 16 px padding and metrics 0, -26, 7
        // that is 16 + 33 - 7 = 42.
        canvas.drawText(stockCode, bitmapWidth/2, codeTopPadding + getFontHeight(codeFontMetrics) - Math.abs(codeFontMetrics.descent), codePaint);
        // Snapshot drawn at the left edge directly below the header band.
        canvas.drawBitmap(shareViewBitmap, 0, codeHeight, null);
        // Footer baseline is measured up from the bottom edge by the bottom padding plus the
        // descent, so descenders stay inside the bitmap.
        canvas.drawText(sharedFromJStock, sharedFromJStockLeftPadding, bitmapHeight - sharedFromJStockBottomPadding - Math.abs(sharedFromJStockFontMetrics.descent), sharedFromJStockPaint);
        
        // The snapshot has been drawn into shareBitmap, so it is no longer needed.
        shareViewBitmap.recycle();
    }

    /**
     * {@link #drawShareImage} must be called before invoking this function.
     */
    public final File saveImage() {
        final String directory = UserDataDirectory.Share.get();
        // The directory must exist before it is cleared and written to.
        GuiUtils.makeDirectories(directory);

        // Delete all existing share images.
        GuiUtils.deleteRecursively(new File(directory), false);

        // E.g., TTHK.png
        final String fileLocation = UserDataDirectory.Share.get() + code.toString() + ".png";

        final File file = new File(fileLocation);
        FileOutputStream fos = null;
        try {
            // Creates or truncates the file; if it cannot be opened, the catch logs and returns
            // null, which share treats as nothing to send.
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect.
            shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            return file;
        } catch (final FileNotFoundException ex) {
            Log.e("ShareView", "", ex);
            return null;
        } finally {
            // Runs on every path, including the successful return, so the stream is always closed.
            GuiUtils.closeQuietly(fos);
        }
    }
    
    public final void share() {
        File imageFile = null;
        // The finally block frees shareBitmap even if drawing or saving throws; the exception
        // still propagates and no intent is sent.
        try {
            drawShareImage();
            imageFile = saveImage();
        } finally {
            if (shareBitmap != null) {
                shareBitmap.recycle();
                shareBitmap = null;
            }
        }
        // Null when the file could not be written; no share is started.
        if (imageFile == null) {
            return;
        }
        
        // The authority is the package name plus a fixed suffix and must match a FileProvider
        // declared in the manifest whose paths cover the share directory, otherwise getUriForFile
        // throws IllegalArgumentException.
        final Uri uri = FileProvider.getUriForFile(context, JStockApplication.instance.getApplicationContext().getPackageName() + ".org.ixraro.jstock.gui.provider", imageFile);
        
        final Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/png");
        // For code TTHK and title T the subject is "TTHK T - " followed by the shared_from_jstock
        // string.
        share.putExtra(Intent.EXTRA_SUBJECT, stockCode + " " + name + " - " + context.getString(R.string.shared_from_jstock));
        // A chooser with no title lets the user pick the receiving app each time.
        context.startActivity(Intent.createChooser(share, null));
    }
}
