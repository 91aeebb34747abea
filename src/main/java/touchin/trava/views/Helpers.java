/*
 * Static UI utilities that share no state. They cover Russian plural words for counts, a
 * string-resource shortcut through the App instance, a share flow that requests links and then
 * opens ShareActivity, blurred and masked cover bitmaps, and a grid of adapter cells. The bitmap
 * methods return new bitmaps. setupMoreGroup keeps its grid live by registering an observer on the
 * adapter.
 */
package touchin.trava.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import touchin.trava.activities.ShareActivity;
import touchin.trava.adapters.base.ProviderBasedAdapter;
import touchin.trava.application.App;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.requests.contentrequests.ShareLinksRequest;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.requests.util.ResultRequestWrapper;

/**
 * Shared UI helpers: strings, Russian plural words, sharing, cover bitmaps and the "more" groups.
 */
public final class Helpers {

    /**
     * Side used for the masked cover when neither the mask nor the cover gives a size.
     */
    private static final int DEFAULT_COVER_SIZE = 256;

    private Helpers() {
    }

    /**
     * Box blur of the whole line (edges repeat their last pixel), from in to out, per channel.
     */
    private static void boxBlur(final int[] in, final int[] out, final int width, final int height, final int radius, final boolean horizontal) {
        final int lines = horizontal ? height : width;
        final int length = horizontal ? width : height;
        final int step = horizontal ? 1 : width;
        // The window holds size pixels, so each channel sum divided by size is the mean; radius 2
        // gives 5, and radius 0 gives 1, which leaves pixels unchanged.
        final int size = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            final int start = horizontal ? line * width : line;
            int a = 0, r = 0, g = 0, b = 0;
            // The first window clamps its indices to the line: with radius 2, pixel 0 is counted
            // three times (k = -2, -1, 0), followed by pixels 1 and 2.
            for (int k = -radius; k <= radius; k++) {
                final int pixel = in[start + Math.max(0, Math.min(k, length - 1)) * step];
                // The unsigned shift keeps the sign bit out of the alpha sum; the other channels
                // are masked to 8 bits.
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xFF;
                g += (pixel >> 8) & 0xFF;
                b += pixel & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // Each sum is at most size×255, so every mean stays within 0-255 and never spills
                // into the neighbouring channel.
                out[start + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                // The window moves one pixel: the next one comes in, the first one goes out.
                final int added = in[start + Math.min(i + radius + 1, length - 1) * step];
                // The added index is clamped at length-1 and the removed index at 0, matching the
                // edge repeat of the first window.
                final int removed = in[start + Math.max(i - radius, 0) * step];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xFF) - ((removed >> 16) & 0xFF);
                g += ((added >> 8) & 0xFF) - ((removed >> 8) & 0xFF);
                b += (added & 0xFF) - (removed & 0xFF);
            }
        }
    }

    /**
     * Returns a blurred copy; the source is left as it is. Three box passes each way come close to
     * a Gaussian blur of the given radius.
     */
    public static Bitmap blurBitmap(final Context context, final Bitmap source, final int radius) {
        // copy gives a mutable ARGB_8888 bitmap, so setPixels can write into it whatever the
        // source's config.
        final Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        final int width = result.getWidth();
        final int height = result.getHeight();
        final int[] pixels = new int[width * height];
        // Each pass reads one array and writes the other (horizontal from pixels to buffer,
        // vertical from buffer back to pixels), so every round ends with the result in pixels.
        final int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    public static String formatDaysCount(final int count) {
        return formatPlural(count, "день", "дня", "дней");
    }

    /**
     * Russian plural word for a count: 1, 21 → one; 2-4, 22-24 → few; 0, 5-20, 11-14 → many.
     */
    private static String formatPlural(final int count, final String one, final String few, final String many) {
        // abs keeps negative counts on the same forms: -3 becomes 3 and gives few.
        final int lastTwoDigits = Math.abs(count) % 100;
        final int lastDigit = lastTwoDigits % 10;
        // Checked first because 11-14 end in 1-4 yet take many: 112 gives 12 and many, while 122
        // gives last digit 2 and few.
        if (lastTwoDigits >= 11 && lastTwoDigits <= 14) {
            return many;
        }
        if (lastDigit == 1) {
            return one;
        }
        return lastDigit >= 2 && lastDigit <= 4 ? few : many;
    }

    public static String formatTracksCount(final int count) {
        return formatPlural(count, "трек", "трека", "треков");
    }

    public static String getString(final int resId) {
        // Resolves through the application instance, so it works without a Context at hand.
        return App.getInstance().getString(resId);
    }

    /**
     * The cover (or, without one, the mask drawable itself) cut to the mask's shape, with a mirrored
     * reflection below it that fades out as the reflection drawable's alpha does. The result is a
     * new bitmap the caller owns.
     */
    public static Bitmap roundCover(final Context context, final Bitmap cover, final int maskRes, final int reflectionRes) {
        final Drawable mask = context.getResources().getDrawable(maskRes);
        final Drawable reflection = context.getResources().getDrawable(reflectionRes);
        // Each dimension is chosen on its own: from the mask, otherwise from the cover, otherwise
        // DEFAULT_COVER_SIZE.
        final int width = mask.getIntrinsicWidth() > 0 ? mask.getIntrinsicWidth() : cover != null ? cover.getWidth() : DEFAULT_COVER_SIZE;
        final int height = mask.getIntrinsicHeight() > 0 ? mask.getIntrinsicHeight() : cover != null ? cover.getHeight() : DEFAULT_COVER_SIZE;
        // The reflection height is the drawable's own, capped at the cover height; without one it
        // is a quarter, so a 200-pixel cover gets 50.
        final int reflectionHeight = reflection.getIntrinsicHeight() > 0 ? Math.min(reflection.getIntrinsicHeight(), height) : height / 4;

        final Bitmap top = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas topCanvas = new Canvas(top);
        mask.setBounds(0, 0, width, height);
        // The mask is drawn first, so that its alpha is the destination SRC_ATOP paints over.
        mask.draw(topCanvas);
        if (cover != null) {
            // SRC_ATOP paints the cover only where the mask is, keeping the mask's rounded edges.
            final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            // The cover is scaled to fill the whole width×height, whatever its own aspect ratio.
            topCanvas.drawBitmap(cover, null, new Rect(0, 0, width, height), paint);
        }

        // The result is taller by the reflection, and the area below height starts out
        // transparent.
        final Bitmap result = Bitmap.createBitmap(width, height + reflectionHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        canvas.drawBitmap(top, 0, 0, null);
        // Mirrored around the cover's bottom edge, so the bottom row of the cover comes first.
        canvas.save();
        // Mirroring about y = height maps row y to 2·height − y; rows that land past the result's
        // bottom fall outside the bitmap.
        canvas.scale(1, -1, 0, height);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.restore();
        // DST_IN keeps the reflection only as far as the reflection drawable is opaque.
        final Paint fadePaint = new Paint();
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The reflection drawable is drawn into a separate layer, and when restore composites that
        // layer with DST_IN, only the drawable's alpha is applied to the mirrored pixels.
        canvas.saveLayer(0, height, width, height + reflectionHeight, fadePaint, Canvas.ALL_SAVE_FLAG);
        reflection.setBounds(0, height, width, height + reflectionHeight);
        reflection.draw(canvas);
        canvas.restore();
        // top is only an intermediate and is recycled here; the cover passed in is not recycled.
        top.recycle();
        return result;
    }

    /**
     * Shows up to columnsCount × rowsCount adapter items in the group (an empty LinearLayout), one
     * row of equal cells per columnsCount items; a tap on a cell reports its adapter position. The
     * more button shows only when fullCount is larger than what the group shows. The cells follow
     * later changes of the adapter's data.
     */
    public static void setupMoreGroup(final View root, final int groupId, final int columnsCount, final int rowsCount, final int fullCount,
                                      final ProviderBasedAdapter<?> adapter, final AdapterView.OnItemClickListener onItemClickListener,
                                      final int moreButtonId, final View.OnClickListener onMoreClickListener) {
        // The group must hold only rows created here, because onChanged counts cells as the
        // children of its children.
        final ViewGroup group = (ViewGroup) root.findViewById(groupId);
        if (group instanceof LinearLayout) {
            ((LinearLayout) group).setOrientation(LinearLayout.VERTICAL);
        }
        final View moreButton = root.findViewById(moreButtonId);
        moreButton.setOnClickListener(onMoreClickListener);
        // With 3 columns × 2 rows the group shows 6 cells: fullCount 7 shows the button and
        // fullCount 6 hides it.
        moreButton.setVisibility(fullCount > columnsCount * rowsCount ? View.VISIBLE : View.GONE);

        final DataSetObserver binder = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Never more cells than the grid holds, and fewer when the adapter has fewer
                // items.
                final int count = Math.min(adapter.getCount(), columnsCount * rowsCount);
                int shownCount = 0;
                for (int i = 0; i < group.getChildCount(); i++) {
                    shownCount += ((ViewGroup) group.getChildAt(i)).getChildCount();
                }
                // Cells are rebound in place, and all rebuilt only when the number shown changes.
                if (shownCount != count) {
                    group.removeAllViews();
                }
                for (int position = 0; position < count; position++) {
                    final int column = position % columnsCount;
                    // A row is added when a position reaches a row not built yet: with 3 columns,
                    // position 3 adds row 1.
                    if (group.getChildCount() <= position / columnsCount) {
                        final LinearLayout row = new LinearLayout(group.getContext());
                        // A short last row keeps the column width of the full rows.
                        row.setWeightSum(columnsCount);
                        group.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    final ViewGroup row = (ViewGroup) group.getChildAt(position / columnsCount);
                    final View oldCell = row.getChildAt(column);
                    // The existing cell is offered for reuse; the adapter may return it rebound or
                    // return a new view.
                    final View cell = adapter.getView(position, oldCell, row);
                    // Only a new view replaces the old one and gets a listener; a reused cell
                    // stays at the same row and column, so its listener already has the right
                    // position.
                    if (cell != oldCell) {
                        if (oldCell != null) {
                            row.removeViewAt(column);
                        }
                        // Width 0 with weight 1, against the row's weight sum, gives each cell
                        // 1/columnsCount of the row.
                        row.addView(cell, column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        final int itemPosition = position;
                        cell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // No AdapterView exists, so null is passed as the parent; the id
                                // is read from the adapter at click time.
                                onItemClickListener.onItemClick(null, v, itemPosition, adapter.getItemId(itemPosition));
                            }
                        });
                    }
                }
            }
        };
        // Run once directly, so the grid is filled before any data change is reported.
        binder.onChanged();
        // After this, every data change the adapter reports runs onChanged again.
        adapter.registerDataSetObserver(binder);
    }

    /**
     * Fetches the item's share links, then opens ShareActivity with the link of the chosen network.
     * It runs as the fragment's action request, so the fragment shows its progress meanwhile.
     */
    public static void share(final RequestFragment requestFragment, final SocialNetworkType socialNetworkType,
                             final ContentItemType contentItemType, final int contentId) {
        // On success the listener is told first, and only then does the share screen open.
        requestFragment.actionRequest(new ResultRequestWrapper<ShareLinksRequest.Response>(new ShareLinksRequest(contentId, contentItemType)) {
            @Override
            public void onResultRequestSuccess(final OnResultListener listener, final ShareLinksRequest.Response response) {
                listener.onRequestSuccess();
                // Picks, from the links in the response, the one for the network the caller chose.
                final ShareLinksRequest.Response.Link link = response.getLink(socialNetworkType);
                requestFragment.startActivity(ShareActivity.createIntent(socialNetworkType, link.getTitle(), link.getSubtitle(),
                        link.getDescription(), link.getImageUrl(), link.getContentUrl()));
            }
        });
    }

    /**
     * The text in the app's regular font, e.g. for action bar titles.
     */
    public static CharSequence typeFacedText(final String text) {
        final SpannableString result = new SpannableString(text);
        // The span covers the whole text; EXCLUSIVE_EXCLUSIVE keeps text inserted at either end
        // outside it.
        result.setSpan(new CustomTypefaceSpan(CustomTypeface.RobotoRegular.getTypeface()), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * Sets the typeface both for drawing and for measuring, so text is measured in the same font
     * it is drawn in.
     */
    private static class CustomTypefaceSpan extends MetricAffectingSpan {

        private final Typeface typeface;

        CustomTypefaceSpan(final Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(final TextPaint textPaint) {
            textPaint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(final TextPaint textPaint) {
            textPaint.setTypeface(typeface);
        }
    }

}
