package com.gallator.growit.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays an animation-list drawable frame by frame on an ImageView. Only the frame on screen is
 * decoded, so long full-screen animations don't hold every bitmap in memory at once, as an
 * AnimationDrawable would.
 */
public class FrameAnimationDrawable {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * One item of the animation-list: its drawable and how long it shows, in milliseconds.
     */
    public static class MyFrame {
        int drawableRes;
        int duration;
    }

    public interface OnFramesLoadedListener {
        void onFramesLoaded(List<MyFrame> frames);
    }

    /**
     * Reads the items of the animation-list resource animationRes, in order, and hands them to
     * listener. A resource that can't be read gives the frames read up to that point.
     */
    public static void loadRaw(int animationRes, Context context, OnFramesLoadedListener listener) {
        List<MyFrame> frames = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(animationRes);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    MyFrame frame = new MyFrame();
                    frame.drawableRes = parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0);
                    frame.duration = parser.getAttributeIntValue(ANDROID_NS, "duration", 0);
                    frames.add(frame);
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // keep the frames read so far
        } finally {
            parser.close();
        }
        listener.onFramesLoaded(frames);
    }

    /**
     * Shows the frames one after another on imageView, each for its duration, then runs
     * onFinished. The last frame stays on the view.
     */
    public static void animateRawManually(List<MyFrame> frames, ImageView imageView, Runnable onFinished) {
        showFrame(frames, 0, imageView, onFinished);
    }

    private static void showFrame(final List<MyFrame> frames, final int index, final ImageView imageView,
                                  final Runnable onFinished) {
        if (index >= frames.size()) {
            onFinished.run();
            return;
        }
        MyFrame frame = frames.get(index);
        Resources resources = imageView.getResources();
        imageView.setImageBitmap(BitmapFactory.decodeResource(resources, frame.drawableRes));
        imageView.postDelayed(() -> showFrame(frames, index + 1, imageView, onFinished), frame.duration);
    }
}
