package com.talmevo.app.interfaceKit;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.widget.ImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;

/**
 * Root of all configs (views, rows, item prototypes). Holds the runtime state that a config
 * resolves (data object, data array, parent) and is Parcelable, so a config can travel in a
 * fragment's arguments under "config".
 *
 * The app runs in one process, so a config is parcelled by reference: writeToParcel keeps the
 * instance in a registry and writes its key, and CREATOR hands the same instance back.
 */
public abstract class IKConfig implements Parcelable, DeepCopyable<IKConfig> {

    private static final SparseArray<IKConfig> PARCELLED = new SparseArray<>();
    private static int nextParcelKey = 1;

    /**
     * iOS UIViewContentMode name for images: scaleToFill, scaleAspectFit, scaleAspectFill,
     * center, top, bottom, left, right, ...
     */
    public String contentMode = null;

    /** The data object this config shows, resolved at runtime. */
    public transient DKDataObject internDataObject;
    /** A data array handed in at runtime (e.g. by an action). */
    public transient DKDataArray internDataArray;
    /** The config this one is part of (e.g. the list of a cell prototype). */
    public transient IKConfig parentConfig;
    /** Told when the config changes. */
    public transient ConfigObserver observer;
    /** Set once init() has resolved data object and data array. */
    public transient boolean isInitialized = false;
    /** _ID and entity (with package) of internDataObject, for fragment arguments. */
    public transient long dataObjectId;
    public transient String dataObjectEntity;

    private transient int parcelKey;

    protected IKConfig() {
    }

    protected IKConfig(IKConfig other) {
        contentMode = other.contentMode;
        internDataObject = other.internDataObject;
        internDataArray = other.internDataArray;
        parentConfig = other.parentConfig;
        dataObjectId = other.dataObjectId;
        dataObjectEntity = other.dataObjectEntity;
    }

    @Override
    public abstract IKConfig deepCopy();

    /**
     * Sets the data object. It does not reset isInitialized; subclasses decide when to resolve.
     */
    public void setDataObject(DKDataObject dataObject) {
        internDataObject = dataObject;
    }

    public void setInternDataArray(DKDataArray dataArray) {
        internDataArray = dataArray;
    }

    /**
     * Marks the config as not initialized, so that the next init() resolves again.
     */
    public void invalidate() {
        isInitialized = false;
    }

    /**
     * Resolves a config string against a data object: a value holding "@dataObject.&lt;attr&gt;"
     * is resolved through the object (null without one), any other value is a literal.
     */
    public static String resolveStringValue(String value, DKDataObject dataObject) {
        if (value == null || !value.contains("@dataObject.")) {
            return value;
        }
        return dataObject == null ? null : dataObject.getValueForMethod(value);
    }

    /**
     * Scale type for the placeholder bitmap shown until the real image has loaded.
     */
    protected void resetScaleType(ImageView imageView) {
        applyScaleType(imageView, ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Scale type for the loaded image, mapped from contentMode.
     */
    protected void setImageScaleType(ImageView imageView) {
        applyScaleType(imageView, scaleTypeFor(contentMode));
    }

    /**
     * A CircleImageView draws centre-cropped only and rejects every other scale type.
     */
    private static void applyScaleType(ImageView imageView, ImageView.ScaleType scaleType) {
        if (!(imageView instanceof CircleImageView)) {
            imageView.setScaleType(scaleType);
        }
    }

    static ImageView.ScaleType scaleTypeFor(String contentMode) {
        if (contentMode == null) {
            return ImageView.ScaleType.FIT_CENTER;
        }
        switch (contentMode) {
            case "scaleToFill":
                return ImageView.ScaleType.FIT_XY;
            case "scaleAspectFill":
                return ImageView.ScaleType.CENTER_CROP;
            case "center":
                return ImageView.ScaleType.CENTER;
            case "top":
            case "left":
            case "topLeft":
                return ImageView.ScaleType.FIT_START;
            case "bottom":
            case "right":
            case "bottomRight":
                return ImageView.ScaleType.FIT_END;
            default:
                return ImageView.ScaleType.FIT_CENTER;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        synchronized (PARCELLED) {
            if (parcelKey == 0) {
                parcelKey = nextParcelKey++;
                PARCELLED.put(parcelKey, this);
            }
        }
        dest.writeInt(parcelKey);
    }

    public static final Creator<IKConfig> CREATOR = new Creator<IKConfig>() {
        @Override
        public IKConfig createFromParcel(Parcel source) {
            synchronized (PARCELLED) {
                return PARCELLED.get(source.readInt());
            }
        }

        @Override
        public IKConfig[] newArray(int size) {
            return new IKConfig[size];
        }
    };
}
