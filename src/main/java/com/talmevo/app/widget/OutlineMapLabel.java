/*
 * Shows one map marker as either a text label on a rounded grey box or a small icon, placed so a
 * chosen anchor point sits on a given screen position. The constructor picks an image from the
 * location or from its point of interest's page and sizes the view from it; with no image it sizes
 * from the text layout. performMeasure turns the fixed size or text size into layout params and
 * the pivot, and transform then moves, scales and fades the view around that pivot. An attached
 * extended label takes over visibility and gets the same moves.
 */
package com.talmevo.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.talmevo.app.App;
import com.talmevo.app.dataKit.IGAttachment;
import com.talmevo.app.resourceManager.AssetHolder;
import com.talmevo.app.resourceManager.ResourceManager;
import com.talmevo.app.util.FileUtil;
import com.talmevo.app.util.Helper;
import com.talmevo.models.Exhibitor;
import com.talmevo.models.Page;
import com.talmevo.models.PointOfInterest;
import com.talmevo.models.TdomLoc;

public class OutlineMapLabel extends View implements MapLabel {

    private final Listener listener;
    private final String controllerPath;
    private final boolean visibleAtStandardViewingDistance;
    private final TdomLoc tdomLoc;
    String text;
    private boolean visibleAtStandardDistance;
    private TextPaint fillPaint;
    private StaticLayout fillLayout;
    private TextPaint outlinePaint;
    private StaticLayout outlineLayout;
    /**
     * Fixed pixel size from an icon; while either is zero, performMeasure sizes the view from the
     * text layout instead.
     */
    private int fixedWidth = 0;
    private int fixedHeight = 0;
    /**
     * Anchor as fractions of the view's width and height; 0.5 centres it, and anchorY 1.0 puts the
     * anchor on the bottom edge.
     */
    private float anchorX;
    private float anchorY;
    /**
     * Anchor in pixels, set by performMeasure and subtracted in transform so the anchor lands on
     * the target point.
     */
    private float absAnchorX;
    private float absAnchorY;
    private ExtendedMapLabel extendedMapLabel;
    private boolean highlighted;
    private boolean enabled;
    private boolean favorite;
    private BitmapDrawable customBackgroundImage = null;
    /**
     * Line limit, applied only when the text is wrapped on API 23 and up.
     */
    int numberOfLines = 4;
    private Bitmap favoriteImage = null;

    /**
     * The paint and single-line layout must exist before any performMeasure call, since the
     * text-sized path reads outlineLayout.
     */
    public OutlineMapLabel(Context context, Listener listener, String controllerPath, String labelText, TdomLoc tdomLoc,
                           boolean visibleAtStandardViewingDistance, boolean enabled) {

        super(context);

        this.listener = listener;
        this.controllerPath = controllerPath;
        this.text = labelText;
        this.tdomLoc = tdomLoc;
        this.visibleAtStandardViewingDistance = visibleAtStandardViewingDistance;
        this.enabled = enabled;

        // Null text becomes empty, so the paint and layout code always has a string to measure.
        if (this.text == null) {
            this.text = "";
        }

        setupTextPaint();

        anchorX = 0.5f;
        anchorY = 0.5f;



        String imageUrl = null;

        if (tdomLoc != null) {
            imageUrl = tdomLoc.getImage();
        }

        // Falls back to the first "map_icon" image on the point of interest's page when the
        // location has no image of its own.
        if (imageUrl == null && tdomLoc != null) {
            PointOfInterest pointOfInterest = tdomLoc.getPoint_of_interest();
            if (pointOfInterest != null) {
                Page page = pointOfInterest.getPage();
                if (page != null) {
                    IGAttachment firstImageAttachment = page.firstImageAttachment("map_icon");
                    if (firstImageAttachment != null) {
                        imageUrl = firstImageAttachment.url();
                    }
                }
            }
        }

        if (imageUrl != null) {

            // A URL with "http" in it is loaded asynchronously; any other value is treated as a
            // local file.
            if (imageUrl.contains("http")) {
                ResourceManager.downloadAttachmentWithURL(imageUrl, 48, 48, new ResourceManager.ImageDownloadListener() {
                    @Override
                    public void success(String sourceURL, Bitmap bitmap) {
                        // The icon replaces the label only for a non-empty source and a real
                        // bitmap; failure keeps the placeholder size.
                        if (sourceURL != null && !sourceURL.isEmpty() && bitmap != null) {
                            setDownloadedBitmap(bitmap);
                            performMeasure();
                        }
                    }

                    @Override
                    public void failure() {
                    }
                });

                // Holds a 24dp square while the download runs; the grey background and padding
                // further down are never set on this path.
                fixedWidth = Helper.dipToPx(24);
                fixedHeight = Helper.dipToPx(24);

                performMeasure();

                return;

            }
            else
            {
                // A local icon takes its size from the bitmap scaled to the screen density, then
                // becomes the background.
                Bitmap bitmap = FileUtil.getResolutionResolvedBitmap(imageUrl);

                if (bitmap != null) {
                    fixedWidth = bitmap.getScaledWidth(App.getContext().getResources().getDisplayMetrics());
                    fixedHeight = bitmap.getScaledHeight(App.getContext().getResources().getDisplayMetrics());
                    anchorY = 1.0f;// Anchor at the bottom edge of the icon

                    customBackgroundImage = new BitmapDrawable(bitmap);
                    setBackground(customBackgroundImage);
                }
            }
        }

        // No icon was loaded, so the label gets the grey box and is sized from its text.
        if (customBackgroundImage == null) {
            GradientDrawable normalDrawable = new GradientDrawable();
            // Enabled gives 255 (white fill), disabled gives 127 (mid grey); the fill alpha 0xf0
            // keeps it slightly see-through.
            int greyLevel = (int)((enabled ? 1.0 : 0.5)*0xff);
            normalDrawable.setColor(Color.argb(0xf0, greyLevel, greyLevel, greyLevel));
            normalDrawable.setCornerRadius(Helper.dipToPx(2));
            int strokeColor = Color.rgb(greyLevel, greyLevel, greyLevel);
            normalDrawable.setStroke(1, strokeColor);
            setBackground(normalDrawable);

            // Padding is only horizontal; performMeasure adds it to the text width.
            int padding = Helper.dipToPx(2);
            setPadding(padding, 0, padding, 0);
        }

        performMeasure();
    }

    /**
     * A downloaded icon is 25dp, not the 24dp placeholder, and clearing the text keeps onDraw from
     * painting text over it.
     */
    private void setDownloadedBitmap(Bitmap bitmap) {
        fixedWidth = Helper.dipToPx(25);
        fixedHeight = Helper.dipToPx(25);
        customBackgroundImage = new BitmapDrawable(bitmap);
        text = "";

        setBackground(customBackgroundImage);

    }

    /**
     * Works out the view's size, pivot and layout params from the fixed icon size or, if there is
     * none, from the text layout plus padding, with caps.
     */
    private void performMeasure() {

        int width = fixedWidth;
        int height = fixedHeight;

        // True when either fixed size is zero, so a label with only one icon dimension still falls
        // back to its text size.
        if (width * height == 0)

        {

            // Caps in pixels: 74dp wide; 80dp tall, applied only below API 23.
            int maxLabelWidth = Helper.dipToPx(74);
            int maxLabelHeight = Helper.dipToPx(80);

            width = outlineLayout.getWidth() + getPaddingLeft() + getPaddingRight();

            if (width > maxLabelWidth) {

                // The builder can limit lines, so on API 23 and up height is bounded by
                // numberOfLines; older layouts wrap with no line limit and are clamped by
                // maxLabelHeight instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    outlineLayout = StaticLayout.Builder.obtain(text, 0, text.length(), outlinePaint, maxLabelWidth).setMaxLines(numberOfLines).build();
                } else {
                    outlineLayout = new StaticLayout(text, outlinePaint, maxLabelWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                }

                // Take new layout into account
                width = maxLabelWidth;
            }

            height = outlineLayout.getHeight() + getPaddingTop() + getPaddingBottom();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                height = Math.min(height, maxLabelHeight);
            }

            // Widens by 40 pixels so the star drawn in onDraw fits beside the text.
            if (isFavorite()) {
                width += 40;
            }
        }

        // With anchor 0.5 and a width of 60 the pivot is 30, so scaling in transform grows around
        // the anchor and not the corner.
        absAnchorX = anchorX * width;
        absAnchorY = anchorY * height;
        setPivotX(absAnchorX);
        setPivotY(absAnchorY);

        // FrameLayout params carry only the size; the position comes from the translation set in
        // transform.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        setLayoutParams(layoutParams);
    }

    /**
     * Tells the listener on every press (ACTION_DOWN) and still hands the event to View, whose
     * result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Detect action down on this label
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onLabelClicked(this);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public TdomLoc getTDomLoc() {
        return tdomLoc;
    }

    @Override
    public void addToParentView(ViewGroup parent) {
        parent.addView(this);
    }

    /**
     * The label is detached only when its parent is a ViewManager; with no parent it does nothing.
     */
    @Override
    public void removeFromParentView() {
        ViewParent parent = this.getParent();
        if (parent != null) {
            if (parent instanceof ViewManager) {
                ((ViewManager) parent).removeView(this);
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden label takes no space in its parent.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setVisibility(int visibility) {
        // While an extended label is attached, it receives the visibility and this label stays hidden.
        if (extendedMapLabel != null) {
            extendedMapLabel.setVisibility(visibility);
            super.setVisibility(View.GONE);
        } else {
            super.setVisibility(visibility);
        }
    }

    /**
     * True for a path with no '#' or one ending in '#': "a/b" and "a/b#" are scene nodes, "a#b" is
     * not.
     */
    @Override
    public boolean representsSceneNode() {
        return controllerPath.endsWith("#") || !controllerPath.contains("#");
    }

    public void transform(float x, float y, float scale, float alpha) {
        transform(x, y, scale, alpha, false);
    }

    @Override
    public void transform(float x, float y, float scale, float alpha, boolean animated) {

        // With the anchor at 30,40 and a target of 100,200 the view is moved by 70,160; fractions
        // are dropped by the int cast.
        int translationX = (int)(x - absAnchorX);
        int translationY = (int)(y - absAnchorY);

        setTranslationX(translationX);
        setTranslationY(translationY);
        setScaleX(scale);
        setScaleY(scale);
        setAlpha(alpha);
        // The extended label gets the position and alpha but not the scale, and is the only user
        // of the animated flag here.
        if (extendedMapLabel != null){
            extendedMapLabel.transform(x, y, alpha, animated);
        }
    }

    @Override
    public String getControllerPath() {
        return controllerPath;
    }

    @Override
    public void setHighlighted(boolean isHighlighted) {
        highlighted = isHighlighted;
    }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void setFavorite(boolean favorite) {
        // No-op when unchanged. favoriteImage is non-null only while favourite. The label is
        // measured again, so its width takes the star in or out.
        if (this.favorite == favorite) {
            return;
        }
        if (favorite) {
            this.favoriteImage = AssetHolder.getFavoriteButtonSelected();
        } else {
            this.favoriteImage = null;
        }
        this.favorite = favorite;
        performMeasure();
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public boolean isVisibleAtStandardViewingDistance() {
        return visibleAtStandardViewingDistance;
    }

    /**
     * The extended label is linked back to this one, and the highlighted flag follows whether one
     * is attached.
     */
    @Override
    public void setExtendedMapLabel(ExtendedMapLabel extendedMapLabel) {
        this.extendedMapLabel = extendedMapLabel;

        if (this.extendedMapLabel != null) {

            this.extendedMapLabel.setParentLabel(this);
            setHighlighted(true);
        }
        else
        {
            setHighlighted(false);
        }
    }

    @Override
    public Exhibitor getExhibitor () {
        return null;
    }

    /**
     * Builds the text paint at 11 scaled by screen density and a layout exactly as wide as the
     * text, so the text starts on one line.
     */
    private void setupTextPaint() {
        outlinePaint = new TextPaint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTextSize(11f * getResources().getDisplayMetrics().density);

        // Enabled text is black (0); disabled text is dark grey (0xFF times 0.2, so 51).
        int greyValue = (int) (enabled ? 0xFF * 0.0 : 0xFF * 0.2);
        outlinePaint.setColor(Color.rgb(greyValue, greyValue, greyValue));

        int width = (int) outlinePaint.measureText(text);
        outlineLayout = new StaticLayout(text, outlinePaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    /**
     * Draws the favourite star and then, if there is no icon background, the text inside the
     * padding; save and restore keep the shifts from leaking out.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        canvas.save();
        int left = getPaddingLeft();
        if (isFavorite()) {

            Matrix matrix = new Matrix();
            matrix.setScale(0.5f, 0.5f);

            canvas.save();
            // The star is drawn at half size, 6dp left of the view's edge, centred on the view's
            // height.
            int x = Helper.dipToPx(-6);
            // center the scaled image vertically in the view
            float y = canvas.getHeight() * 0.5f - (favoriteImage.getHeight() * 0.5f) * 0.5f;
            canvas.translate(x, y);
            canvas.drawBitmap(this.favoriteImage, matrix, null);
            canvas.restore();

            // Moves the text 15dp right of the padding to clear the star.
            left += Helper.dipToPx(15);
        }
        canvas.translate(left, getPaddingTop());

        // With an icon as background, only the icon shows and no text is drawn.
        if (customBackgroundImage == null) {
            outlineLayout.draw(canvas);
        }

        canvas.restore();
    }
}
