// Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview, not served): an
// ImageView that loads a picture from a Uri, turns it in steps of 90 degrees and crops it, at once
// on the calling thread. The crop area is not moved by hand: SQUARE takes the largest square in
// the middle, FREE the whole picture; the result is scaled to the output size where one is set.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum CropMode {SQUARE, FREE}

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(270);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap source;
    private int angle;
    private CropMode cropMode = CropMode.FREE;
    private int outputWidth;
    private int outputHeight;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    public void setOutputWidth(int width) {
        outputWidth = width;
    }

    public void setOutputHeight(int height) {
        outputHeight = height;
    }

    public void rotateImage(RotateDegrees degrees) {
        angle = (angle + degrees.degrees) % 360;
        if (source != null) {
            setImageBitmap(rotated(source));
        }
    }

    public Load load(Uri uri) {
        return new Load(uri);
    }

    public Crop crop(Uri uri) {
        return new Crop(uri);
    }

    public class Load {
        private final Uri uri;

        Load(Uri uri) {
            this.uri = uri;
        }

        /**
         * Loads, shows and calls back at once on the calling thread, so the callback runs before
         * execute returns; SimpleCropView itself decodes on a worker thread and calls back later.
         */
        public void execute(LoadCallback callback) {
            try {
                source = decode(uri);
                setImageBitmap(rotated(source));
                callback.onSuccess();
            } catch (IOException e) {
                callback.onError(e);
            }
        }
    }

    public class Crop {
        private final Uri uri;

        Crop(Uri uri) {
            this.uri = uri;
        }

        /**
         * Crops and calls back at once on the calling thread, unlike SimpleCropView, which crops
         * on a worker thread.
         */
        public void execute(CropCallback callback) {
            try {
                Bitmap picture = rotated(source != null ? source : decode(uri));
                int width = picture.getWidth(), height = picture.getHeight();
                if (cropMode == CropMode.SQUARE) {
                    int side = Math.min(width, height);
                    picture = Bitmap.createBitmap(picture, (width - side) / 2, (height - side) / 2, side, side);
                }
                if (outputWidth > 0 && outputHeight > 0) {
                    picture = Bitmap.createScaledBitmap(picture, outputWidth, outputHeight, true);
                }
                callback.onSuccess(picture);
            } catch (IOException e) {
                callback.onError(e);
            }
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("no picture at " + uri);
            }
            return bitmap;
        }
    }

    private Bitmap rotated(Bitmap bitmap) {
        if (angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
