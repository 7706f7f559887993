/*
 * Represents one falling bitmap that moves down a wavy vertical path made of quadratic curves.
 * generatePath picks the column, the start and end points and the control points. init decodes the
 * bitmap and takes the shared Path, PathMeasure and Matrix. draw rebuilds the path into those
 * shared objects, advances progress by speed and paints the bitmap at that fraction of the path
 * length. setImageRes must be called before init, and setSplitCount before generatePath, because
 * those methods read the values.
 */
package com.cydavo.shop.anim.fallanim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class FallingFlake {
    private float speed = 0.005f;
    private int splitCount;
    private List<PointF> controlPoints;
    private List<PointF> endPoints;
    private PointF startPoint;
    private PointF endPoint;
    private float[] position;
    private float[] tangent;
    private int imageRes;
    private Bitmap bitmap;
    private float progress;
    private int duration;
    private int elapsed;
    private Paint paint;
    private int splitLimit = 3;
    private int stepSize = 10;
    private Matrix matrix;
    private Path path;
    private PathMeasure pathMeasure;

    public void setImageRes(int fallViewImg) {
        imageRes = fallViewImg;
    }

    public void setSplitCount(int splitCount) {
        this.splitCount = splitCount;
    }

    public void init(Context context, int imgScaleSize, Path path, PathMeasure pathMeasure, Matrix matrix) {
        paint = new Paint();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize shrinks the decoded bitmap; for example, 4 yields a quarter of the width
        // and height.
        options.inSampleSize = imgScaleSize;
        bitmap = BitmapFactory.decodeResource(context.getResources(), imageRes, options);
        this.matrix = matrix;
        position = new float[2];
        tangent = new float[2];
        this.path = path;
        this.pathMeasure = pathMeasure;
    }

    public void draw(Canvas canvas, int width, int height) {
        if (controlPoints == null || endPoints == null) {
            return;
        }
        // The path is rebuilt on every draw because the Path and PathMeasure are shared with the
        // other flakes.
        path.reset();

        path.moveTo(startPoint.x, startPoint.y);
        for (int i = 0; i < splitCount; i++) {
            path.quadTo(controlPoints.get(i).x, controlPoints.get(i).y, endPoints.get(i).x, endPoints.get(i).y);
        }
        // controlPoints holds one more entry than splitCount, and that last entry shapes the final
        // segment down to endPoint.
        int count = controlPoints.size();
        path.quadTo(controlPoints.get(count - 1).x, controlPoints.get(count - 1).y, endPoint.x, endPoint.y);

        pathMeasure.setPath(path, false);
        Logger.log( "mMeasure.getLength():" + pathMeasure.getLength());
        Logger.log( "mDuration:" + duration);
        Logger.log( "mSpeed:" + speed);
        elapsed += 10;
        Logger.log( "curTime:" + elapsed);
        // Progress grows by speed once per frame, not by time; at a speed of 0.01 a flake needs
        // 100 frames to land.
        progress += speed;
        Logger.log("mCurrentValue:" + progress);
        Logger.log( "mMeasure.getLength() * mCurrentValue:" + (pathMeasure.getLength() * progress));
        // PathMeasure pins the distance to the path length, so progress past 1 keeps the flake at
        // the end point.
        pathMeasure.getPosTan(pathMeasure.getLength() * progress, position, tangent);
        matrix.reset();
        // Offsets by half the bitmap size so the bitmap is centred on the path point.
        matrix.postTranslate(position[0] - bitmap.getWidth() / 2, position[1] - bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    public void generatePath(int width, int height) {
        RandomRange random = new RandomRange();
        // The flake stays in a column at least 100 px from either edge; the start point, end point
        // and all end points share this x, and only the control points stray sideways.
        float distanceX = random.between(100.0f, width - 100);
        // Splits the height into splitCount+1 bands; for example, a height of 1200 with splitCount
        // 3 gives a splitY of 300 and end points at 300, 600 and 900.
        int splitY = height / (splitCount + 1);
        controlPoints = new ArrayList<>();
        endPoints = new ArrayList<>();

        startPoint = new PointF();
        startPoint.x = distanceX;
        // Starts 50 to 150 px above the top so the flake enters from off screen.
        startPoint.y = random.between(-150.0f, -50.0f);

        endPoint = new PointF();
        endPoint.x = distanceX;
        endPoint.y = height;

        for (int i = 0; i < splitCount; i++) {
            PointF pointF = new PointF(0, 0);
            pointF.x = distanceX;
            pointF.y = (i + 1) * splitY;
            endPoints.add(pointF);

            pointF = new PointF(0, 0);
            // Each control point sits halfway up its band and is shifted 20 px plus a random
            // offset of up to 100 px either way, which gives each segment its own sideways bulge.
            pointF.x = 20.0f + distanceX + random.between(-100.0f, 100.0f);
            pointF.y = (i + 1) * splitY - splitY / 2;
            controlPoints.add(pointF);
        }
        PointF pointF = new PointF(0, 0);
        pointF.x = 20.0f + distanceX + random.between(-100.0f, 100.0f);
        pointF.y = height - splitY / 2;
        controlPoints.add(pointF);
    }

    public float getProgress() {
        return progress;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
