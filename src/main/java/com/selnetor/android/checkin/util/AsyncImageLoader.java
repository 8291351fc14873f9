/*
 * Loads drawables from files in the app's private storage on a background thread and hands them
 * back on the thread that asked for them, keeping results in a soft-reference cache keyed by file
 * name. loadDrawable is the entry point; loadImageFromFile does the actual read and can be
 * overridden.
 */
package com.selnetor.android.checkin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {

    /**
     * Synchronized because loader threads write entries while the caller's thread reads them; soft
     * references let the system reclaim drawables under memory pressure.
     */
    private Map<String, SoftReference<Drawable>> imageCache =  Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

    private Context context;

    public AsyncImageLoader(Context context){
        this.context = context;
    }


    /**
     * On a live cache hit returns the drawable at once and never calls the callback; otherwise
     * returns null and later calls the callback with the drawable, or with null if loading failed.
     * A cleared or failed entry counts as a miss and is reloaded.
     */
    public Drawable loadDrawable(final String imageName, final ImageCallback callback ) {

        if (imageCache.containsKey(imageName) ) {

            SoftReference<Drawable> softReference = imageCache.get(imageName);

            if ( softReference.get() != null ) {

                    return softReference.get();

            }

        }

        // Created on the calling thread so handleMessage, and with it the callback, runs there;
        // that thread needs a Looper.
        final Handler handler = new Handler() {

            public void handleMessage(Message message) {

                callback.imageLoaded((Drawable) message.obj, imageName );

            }

        };

        new Thread(){

            public void run() {

                Drawable drawable;
                try {
                    drawable = loadImageFromFile( imageName );
                } catch (RuntimeException e) {
                    drawable = null;
                }

                // A failure is cached as a reference to null, which the get() check above treats
                // as a miss on the next call.
                imageCache.put(imageName, new SoftReference<Drawable>(drawable));

                Message message = handler.obtainMessage(0, drawable);

                handler.sendMessage(message);

            }

        }.start();

        return null;

    }

    /**
     * Any failure is rethrown unchecked on the loader thread.
     */
    protected Drawable loadImageFromFile(String imageName){

        InputStream in = null;
        try {
            in = context.openFileInput(imageName);
            // openFileInput resolves the name in the app's private files directory; the stream is
            // closed in finally whether decoding succeeds or fails.
            return Drawable.createFromStream(in, "src" );
        } catch (Exception e){
            throw new RuntimeException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }



    }


    public interface ImageCallback {

        public void imageLoaded(Drawable imageDrawable,String imageName);

    }

}
