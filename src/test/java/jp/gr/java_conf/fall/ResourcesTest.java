package jp.gr.java_conf.fall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The app's resource package loads: a drawable, a raw sound and a font, as the game reads them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcesTest {

    @Test
    public void drawableSoundAndFontLoadFromThePackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // No density scaling, so the bitmap keeps the file's 48-pixel width.
        options.inScaled = false;
        Bitmap ice = BitmapFactory.decodeResource(context.getResources(), R.drawable.block_ice, options);
        assertEquals(48, ice.getWidth());
        // The pixel in the middle of the 48x48 block.
        assertEquals(0xFFA0E0FF, ice.getPixel(24, 24));

        AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.get1);
        assertNotNull(afd);
        // Only an uncompressed entry opens as a file descriptor: the WAV header and samples.
        assertTrue(afd.getLength() > 44);
        SoundPool pool = new SoundPool.Builder().setMaxStreams(4).build();
        // load returns a sound ID above 0 when the sound loads.
        assertTrue(pool.load(context, R.raw.get1, 0) > 0);
        pool.release();

        // The font the game uses, read from the assets folder.
        assertNotNull(Typeface.createFromAsset(context.getAssets(), "PixelMplus12-Regular.ttf"));
    }
}
